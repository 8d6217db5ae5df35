/*
 * Debug logger for JPush broadcasts: the intent action is compared in turn with six JPush action
 * strings, and for the matching one the related extra (registration id, custom message,
 * notification id, rich-push extra or connection state) is written to the log. No other work is
 * done, and any other action is logged as unhandled.
 */
package com.bravitor.pengdi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvezo.utils.Ln;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras returns null when the intent has no extras, so the branches that read from
        // bundle rely on the sender having attached extras.
        Bundle bundle = intent.getExtras();
        // Calling equals on the literal means a null action matches no branch and ends in the
        // unhandled log instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Ln.d("[JPushReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Ln.d("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Ln.d("[JPushReceiver] 接收到推送下来的通知");
            // Bundle.getInt yields 0 when the key is absent, so a logged id of 0 can mean the
            // extra was missing.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Ln.d("[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Ln.d("[JPushReceiver] 用户点击打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Ln.d("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The connection state is read from the intent, not the bundle, and defaults to false
            // when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Ln.d("[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Ln.d("[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }


}
