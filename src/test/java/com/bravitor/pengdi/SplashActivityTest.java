/*
 * Checks SplashActivity's two paths in Robolectric. On a first launch it shows a permission
 * dialog, requests three permissions and toasts the denied ones. On later launches it routes
 * straight on by whether DBUtils holds a user. Both paths end in assertRoute, which requires the
 * next screen to start only after a one-second delay and the splash to finish.
 */
package com.bravitor.pengdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.DBUtils;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.bravitor.pengdi.base.DBKeys;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.module.login.LoginFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunAsksOnceNamesWhatIsDeniedAndGoesOnToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v 2.0", ((TextView) splash.findViewById(R.id.splash_tv_version)).getText().toString());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("鹏程电动需要申请以下权限", dialog.getTitleView().getText().toString());
        // The content lists the three permissions one per line; the denied ones in the toast below
        // are named in the same order.
        assertEquals("拍照权限\n存储权限\n电话权限", dialog.getContentView().getText().toString());
        // FIRST_USE is already false while the dialog is still up, so a later launch shows no
        // dialog even if this one is never answered.
        assertFalse(DBUtils.read(DBKeys.FIRST_USE, true));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Taking the permission screen's intent off the queue leaves the route intent as the next
        // one for assertRoute.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        shadowOf(splash).grantPermissions("android.permission.CAMERA");
        // The result is fed by hand with camera granted and the other two denied; the toast joins
        // the two denied names with ", " and appends 权限 after them.
        splash.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("很遗憾, 部分功能的使用依赖于存储权限, 电话权限权限", ShadowToast.getTextOfLatestToast());

        // Denied permissions do not stop the splash from routing on to CommonActivity.
        assertRoute(splash, CommonActivity.class);
    }

    @Test
    public void laterLaunchRoutesByStoredUser() {
        // With FIRST_USE already false no dialog appears, and with no user stored the route is
        // CommonActivity carrying LoginFragment.
        DBUtils.write(DBKeys.FIRST_USE, false);
        Intent login = assertRoute(Robolectric.buildActivity(SplashActivity.class).setup().get(), CommonActivity.class);
        assertEquals(LoginFragment.class.getName(), login.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        assertNull(ShadowDialog.getLatestDialog());

        User user = new User();
        user.userId = "10001";
        // A user with an id stored under KEY_USER switches the next launch to MainActivity.
        DBUtils.write(DBKeys.KEY_USER, user);
        assertRoute(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** Nothing starts before the splash's second is up; then the given screen starts and the splash closes. */
    private static Intent assertRoute(SplashActivity splash, Class<?> next) {
        // idleMainLooper() runs only what is due now without moving the clock, so nothing may have
        // started yet; advancing one second then releases the delayed route.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return intent;
    }
}
