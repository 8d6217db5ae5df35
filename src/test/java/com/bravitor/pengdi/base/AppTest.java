/*
 * Checks that App keeps the logged-in user in DBUtils, so a fresh App instance reads it back, and
 * that logout clears the user while the stored user name stays.
 */
package com.bravitor.pengdi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvezo.DBUtils;
import com.bravitor.pengdi.bean.apibean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void storedUserOutlivesTheAppAndLogoutClearsIt() {
        User user = new User();
        user.userId = "10001";
        user.token = "t-10001";
        App.getInstance().setUser(user);
        DBUtils.write(DBKeys.USER_NAME, "13800000001");

        // A new App, as after a restart, reads the user back from DBUtils.
        App restarted = new App();
        assertEquals("t-10001", restarted.getLoginUser().token);
        assertEquals("10001", restarted.getLoginUserId());

        App.getInstance().logout();
        assertNull(App.getInstance().getLoginUser());
        // A new App created after logout finds no user id either, so logout also cleared the
        // stored copy and not just the running instance.
        assertNull(new App().getLoginUserId());
        assertEquals("13800000001", DBUtils.read(DBKeys.USER_NAME));
    }
}
