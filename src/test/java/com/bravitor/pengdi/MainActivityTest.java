/*
 * Drives MainActivity in Robolectric after a real login against the replacement server. It covers
 * the five bottom buttons and their tab fragments, the back-twice exit, the expired-token dialog
 * chain that ends on the login screen, and the logout event. setUp only logs in, and each test
 * calls open() itself, so a test can change the stored user before the screen exists. tearDown
 * destroys the controller that open() built. Started activities are read from the shadow's queue
 * through next(), which skips intents of other classes.
 */
package com.bravitor.pengdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.DialogActivity;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.module.login.LoginFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * BUTTONS and TAGS are parallel arrays: index i pairs a bottom button with the tag its tab
     * fragment is found under, so index 2 is 餐饮 in both.
     */
    private static final int[] BUTTONS = {R.id.tv_main_charger, R.id.tv_main_maintain, R.id.tv_main_catering,
            R.id.tv_main_apartment, R.id.tv_main_mine};
    private static final String[] TAGS = {"充电", "维保", "餐饮", "公寓", "我的"};

    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() {
        // Every test starts logged in as this number; the login goes through Api to the
        // replacement server and stores the returned user in App.
        TestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        // The bus outlives the test: unregister the screen.
        mController.pause().stop().destroy();
    }

    private void open() {
        // setup() creates, starts and resumes the screen, so the first requests and bus
        // registration have already run when mMain is read.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
    }

    @Test
    public void serverMenuTurnsOnFiveButtonsThatSwitchTabsAndBackTwiceExits() {
        open();
        // The mine button turning visible marks that the menu answer has been applied; before that
        // the buttons cannot be checked.
        TestSupport.waitFor(() -> mMain.findViewById(R.id.tv_main_mine).getVisibility() == View.VISIBLE);
        assertShown(0);
        // Walking from the last button down to the first makes every click change the tab: the
        // screen starts on 0, the first click goes to 4 and the last one returns to 0.
        for (int i = BUTTONS.length - 1; i >= 0; i--) {
            View button = mMain.findViewById(BUTTONS[i]);
            assertTrue(button.getVisibility() == View.VISIBLE && button.isEnabled());
            button.performClick();
            TestSupport.idle();
            assertShown(i);
        }
        // 更多餐品 (event 200) clicks the catering button.
        EventBus.bus().post(new EventBusEvent(200));
        TestSupport.idle();
        assertShown(2);

        // The main looper's clock moves on 3 seconds before the two presses, which then follow
        // with no time between them: the first only shows the toast, the second finishes the
        // screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        mMain.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(mMain.isFinishing());
        mMain.onBackPressed();
        assertTrue(mMain.isFinishing());
    }

    private void assertShown(int index) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment tab = mMain.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // Exactly one index may be shown: its button must be selected and its fragment
            // visible, and all others neither; the tag is the assertion message.
            assertEquals(TAGS[i], i == index, mMain.findViewById(BUTTONS[i]).isSelected());
            assertEquals(TAGS[i], i == index, tab != null && tab.isVisible());
        }
    }

    @Test
    public void expiredTokenLeadsThroughTheDialogToLogin() {
        // The stored user's token is replaced before open(), so MainActivity's first requests
        // carry a token the server refuses.
        User user = App.getInstance().getLoginUser();
        user.token = "expired";
        App.getInstance().setUser(user);
        open();
        // Peeking leaves the intent in the queue for next() to take.
        TestSupport.waitFor(() -> shadowOf(mMain).peekNextStartedActivity() != null);
        Intent dialogIntent = next(DialogActivity.class);
        // The flags must equal exactly these two; any extra flag fails the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, dialogIntent.getFlags());

        // The dialog screen is built from the very intent MainActivity started, so it sees the
        // same extras.
        Activity host = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", dialog.getTitleView().getText().toString());
        assertEquals("您的登录信息已过期, 请重新登录", dialog.getContentView().getText().toString());
        // Confirming must log out, leaving App with no user, and finish the dialog screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(App.getInstance().getLoginUser());
        assertTrue(host.isFinishing());

        // The MainActivity intent from the queue is handed to the existing controller as a new
        // intent, which must start CommonActivity on LoginFragment and finish the main screen.
        mController.newIntent(next(MainActivity.class));
        assertEquals(LoginFragment.class.getName(), next(CommonActivity.class).getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void logoutEventClosesTheMainScreen() {
        open();
        // Event 100 must finish the screen and clear App's user once the looper has run.
        EventBus.bus().post(new EventBusEvent(100));
        TestSupport.idle();
        assertTrue(mMain.isFinishing());
        assertNull(App.getInstance().getLoginUser());
    }

    /** The next started activity of that class (each 1001 reply starts the dialog again). */
    private Intent next(Class<?> cls) {
        Intent intent;
        // Each intent taken is removed from the queue, so intents of other classes ahead of the
        // match are dropped; if the queue runs dry, the null intent makes the loop throw and the
        // test fails.
        do {
            intent = shadowOf(mMain).getNextStartedActivity();
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
