/*
 * Hashes a string to its MD5 hex form.
 */
package com.obvezo.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {

    /**
     * The MD5 digest of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    public static String MD5(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform, so this unchecked wrap is only
            // reached if the runtime lacks it.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest.digest(text.getBytes(Charset.forName("UTF-8")))) {
            // Each byte yields two digits, high nibble first; the 0xf mask drops the sign
            // extension, so byte -1 gives 15 and 15, written ff.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
