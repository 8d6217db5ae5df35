/*
 * Tests the login page, opened the way the app opens it: CommonActivity naming LoginFragment. The
 * first test swaps RxJava's computation scheduler for a TestScheduler, so the send-code countdown
 * moves only when the test advances the clock. It then logs in with the code the server issued and
 * checks the intent that starts the main screen, the logged-in user, and the stored number that a
 * fresh login page fills in. The second test checks the input checks made before anything is sent,
 * and how a failure reply from the server is shown.
 */
package com.bravitor.pengdi.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvezo.DBUtils;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.base.App;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private static final String PHONE = "13800000002";

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The login page as Splash, MainActivity and logout open it (ActivityUtil → CommonActivity). */
    static Activity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(BaseExtraKeys.KEY_FRAGMENT, LoginFragment.class.getName());
        // setup() takes the activity through create, start and resume, so its views exist when the
        // helper returns.
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    @Test
    public void sendsCodeCountsDownAndLogsInRememberingTheNumber() {
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler gets the same clock, which the test advances
        // by hand.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Called before the page opens, and called again later to read the code it issued for the
        // phone.
        TestSupport.server();
        Activity login = openLogin();
        TextView sendCode = login.findViewById(R.id.send_code);
        ((EditText) login.findViewById(R.id.input_phone)).setText(PHONE);

        sendCode.performClick();
        TestSupport.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays disabled while the countdown runs.
        assertFalse(sendCode.isEnabled());
        // One second in, the label reads 60s; after sixty more the label is back to its text and
        // the button is enabled again.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestSupport.idle();
        assertEquals("60s", sendCode.getText().toString());
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        TestSupport.idle();
        assertEquals("发送验证码", sendCode.getText().toString());
        assertTrue(sendCode.isEnabled());

        ((EditText) login.findViewById(R.id.input_code)).setText(TestSupport.server().issuedCode(PHONE));
        login.findViewById(R.id.login).performClick();
        // peek waits without consuming the intent, so getNextStartedActivity can still read it on
        // the next line.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(login.isFinishing());
        assertEquals("10002", App.getInstance().getLoginUser().userId);
        assertEquals(PHONE, DBUtils.read("username"));

        // A second login page fills in the phone number stored under username.
        assertEquals(PHONE, ((EditText) openLogin().findViewById(R.id.input_phone)).getText().toString());
    }

    @Test
    public void checksNumberAndCodeBeforeSending() {
        TestSupport.server();
        Activity login = openLogin();
        EditText phone = login.findViewById(R.id.input_phone);
        // Send with no number is refused.
        click(login, R.id.send_code);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        // A seven-digit number is refused at login before the code is checked.
        click(login, R.id.login);
        assertEquals("手机号码输入错误", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        // With a valid number, login then asks for the code.
        click(login, R.id.login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A failure reply is toasted as the server words it.
        phone.setText("13900000009");
        ((EditText) login.findViewById(R.id.input_code)).setText("123456");
        // The number 13900000009 has no code issued, so the server refuses it and the page shows
        // the server's own words and stays open.
        click(login, R.id.login);
        TestSupport.waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    /** ButterKnife drops a second click until the main looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }
}
