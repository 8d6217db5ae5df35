package com.obvezo.utils;

public final class ValidationUtils {
    public static boolean isMobile(String phone) { return false; }
}
