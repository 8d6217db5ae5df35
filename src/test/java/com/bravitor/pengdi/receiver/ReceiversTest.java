/*
 * Checks two broadcast receivers by what they write to the log. JPushReceiver must log each of
 * four push broadcasts, then an intent it does not handle, in that order. A WeChat app-register
 * broadcast must reach the SDK, whose last log line reports the failed signature check.
 */
package com.bravitor.pengdi.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.bravitor.pengdi.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void jpushReceiverLogsEachPushBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared prefix of the JPush actions and extra keys used below.
        String p = "cn.jpush.android.";
        app.sendBroadcast(new Intent(p + "intent.REGISTRATION").putExtra(p + "REGISTRATION_ID", "reg-1"));
        app.sendBroadcast(new Intent(p + "intent.MESSAGE_RECEIVED").putExtra(p + "MESSAGE", "hello"));
        app.sendBroadcast(new Intent(p + "intent.NOTIFICATION_RECEIVED").putExtra(p + "NOTIFICATION_ID", 7));
        app.sendBroadcast(new Intent(p + "intent.CONNECTION").putExtra(p + "CONNECTION_CHANGE", true));
        // Idling the main looper delivers the four queued broadcasts in the order they were sent,
        // before the direct call below.
        TestSupport.idle();
        // Called directly rather than broadcast, so this intent reaches the receiver whatever its
        // filter matches and exercises the unhandled branch.
        new JPushReceiver().onReceive(app, new Intent("other"));

        List<String> logged = new ArrayList<>();
        // Log messages under tag Ln in the order written; the notification broadcast produces two
        // lines, its ID on the second.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ln")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "[JPushReceiver] 接收Registration Id : reg-1",
                "[JPushReceiver] 接收到推送下来的自定义消息: hello",
                "[JPushReceiver] 接收到推送下来的通知",
                "[JPushReceiver] 接收到推送下来的通知的ID: 7",
                "[JPushReceiver]cn.jpush.android.intent.CONNECTION connected state change to true",
                "[JPushReceiver] Unhandled intent - other"), logged);
    }

    @Test
    public void appRegisterRegistersTheWeChatAppId() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        TestSupport.idle();
        // The SDK takes the request; with no WeChat installed here it cannot complete it.
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            logged.add(item.msg);
        }
        // Only the SDK's last line is checked; the lines it writes before it are not pinned.
        assertEquals("register app failed for wechat app signature check failed", logged.get(logged.size() - 1));
    }
}
