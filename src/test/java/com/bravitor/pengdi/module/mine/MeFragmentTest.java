/*
 * Tests the 我的 tab of MainActivity for seeded users. They check that it shows the user's name and
 * phone and that its last toolbar icon starts the message list in CommonActivity. They also open
 * the user info screen, which is started for a result, and confirm logout in its dialog. After
 * logout the login user must be cleared, both screens must finish and the login screen must be
 * started.
 */
package com.bravitor.pengdi.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.module.login.LoginFragment;
import com.bravitor.pengdi.module.message.MessageFragment;
import com.bravitor.pengdi.module.mine.user.UserInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Runs after every test, pass or fail, so screens opened through TestSupport in one test do
     * not carry into the next.
     */
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    /** The 我的 tab as MainActivity opens it. */
    private static View openTab(MainActivity main) {
        // The tab switch is a fragment transaction; idling lets it commit so the fragment can be
        // found under the MainActivity.MINE tag.
        main.findViewById(R.id.tv_main_mine).performClick();
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.MINE).getView();
    }

    @Test
    public void showsTheUserAndItsToolbarIconOpensTheMessages() {
        TestSupport.login("13800000001");
        MainActivity main = TestSupport.open(MainActivity.class, null);
        View page = openTab(main);
        assertEquals("张三", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.phone)).getText().toString());

        Toolbar toolbar = page.findViewById(R.id.base_tool_bar);
        // The messages icon is taken as the toolbar's last child, and getCreatedFromResId proves
        // which drawable it was built from.
        ImageView icon = (ImageView) toolbar.getChildAt(toolbar.getChildCount() - 1);
        assertEquals(R.drawable.ic_mine_messages, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        // Robolectric records the started intent instead of launching anything, so the target
        // class and fragment extra can be inspected.
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(MessageFragment.class.getName(), messages.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
    }

    @Test
    public void userInfoShowsTheUserAndLogoutEndsTheSessionForTheLoginScreen() {
        TestSupport.login("13800000002");
        MainActivity main = TestSupport.open(MainActivity.class, null);
        openTab(main).findViewById(R.id.info).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // A fragment's startActivityForResult is routed through FragmentActivity, which packs the
        // fragment index into the upper 16 bits, so only the lower 16 bits carry the fragment's
        // own request code 10.
        assertEquals(10, started.requestCode & 0xffff);
        assertEquals(UserInfoFragment.class.getName(), started.intent.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        // The recorded intent is launched as a real activity so the user info fragment can be
        // inspected.
        Activity info = TestSupport.open(CommonActivity.class, started.intent);
        assertEquals("李四", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000002", ((TextView) info.findViewById(R.id.phone)).getText().toString());

        info.findViewById(R.id.logout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", dialog.getContentView().getText().toString());
        // Confirming the dialog runs the logout; idling lets queued main-thread work finish before
        // the checks.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idle();
        assertNull(App.getInstance().getLoginUser());
        // Logout must finish MainActivity too, not only the info screen that started the login
        // screen.
        assertTrue(main.isFinishing());
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        assertTrue(info.isFinishing());
    }
}
