package com.obvezo.lib.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from anywhere on the main thread, using the application context given to init.
 */
public final class Toost {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void message(String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }
}
