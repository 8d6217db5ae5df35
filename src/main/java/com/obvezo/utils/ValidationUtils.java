package com.obvezo.utils;

import java.util.regex.Pattern;

public final class ValidationUtils {

    /**
     * Mainland mobile numbers: 11 digits, starting with 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
