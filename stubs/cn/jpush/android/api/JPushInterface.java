package cn.jpush.android.api;

import android.content.Context;
public class JPushInterface {
    public static String getRegistrationID(Context context) { return null; }
}
