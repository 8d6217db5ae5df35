/*
 * Writes debug messages and warnings with a throwable to the Android log, all under the single tag
 * Ln.
 */
package com.obvezo.utils;

import android.util.Log;

public final class Ln {

    private static final String TAG = "Ln";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
