package com.obvezo.utils;

public final class Md5 {
    public static String MD5(String text) { return null; }
}
