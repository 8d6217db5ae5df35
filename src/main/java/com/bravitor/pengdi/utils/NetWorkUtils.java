package com.bravitor.pengdi.utils;

public final class NetWorkUtils {
    public static String getIPAddress(boolean useIPv4) { return null; }
}
