package com.obvezo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
public final class AndroidUtils {
    public static int dp2px(Context context, float dp) { return 0; }
    public static void hideInputMethod(Activity activity, View view) { }
    public static String getVersionName(Context context) { return null; }
    public static boolean isPackageInstall(Context context, String packageName) { return false; }
    public static void market(Activity activity, String packageName) { }
}
