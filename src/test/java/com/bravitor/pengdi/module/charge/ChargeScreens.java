package com.bravitor.pengdi.module.charge;

import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.charge.ChargeBody;
import com.bravitor.pengdi.network.body.charge.ReserveBody;

import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

/**
 * The charge screens as the tests drive them. Charge orders change the server for good (an unpaid
 * order is never paid here), so each test gets a fresh replacement server seeded from the data
 * file, and its screens are destroyed at the end.
 */
public final class ChargeScreens {

    private static ReplacementServer sServer;

    /** Starts a fresh server, points Api at it and logs the user in. */
    public static User start(String phoneNum) {
        sServer = ReplacementServer.start(0);
        System.setProperty("api.base.url", sServer.baseUrl());
        return TestSupport.login(sServer, phoneNum);
    }

    /** Destroys the screens (the bus outlives the test), stops the server and points Api back. */
    public static void stop() {
        TestSupport.closeAll();
        sServer.stop();
        TestSupport.server();
    }

    /** The charge tab, the first tab of the main screen, once its sites are listed. */
    public static MainActivity openCharge() {
        MainActivity main = TestSupport.open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.station_name) != null);
        return main;
    }

    /** The screen of the next activity started from `from`, which must host the fragment. */
    public static Activity openNext(Activity from, Class<?> fragment) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        return TestSupport.open(CommonActivity.class, intent);
    }

    /** A screen opened as ActivityUtil.startActivity opens it. */
    public static Activity open(Class<?> fragment, Bundle args) {
        Intent intent = new Intent(App.getInstance(), CommonActivity.class)
                .putExtra(BaseExtraKeys.KEY_FRAGMENT, fragment.getName()).putExtra(BaseExtraKeys.KEY_ARGS, args);
        return TestSupport.open(CommonActivity.class, intent);
    }

    /** Waits for the list row whose title starts with the text (state prefix and site name). */
    public static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View[] found = {null};
        TestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.station_name);
                if (name != null && name.getText().toString().startsWith(title)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the shown MaterialDialog with the title. */
    public static MaterialDialog dialog(String title) {
        MaterialDialog[] found = {null};
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MaterialDialog && d.isShowing()
                        && title.equals(((MaterialDialog) d).getTitleView().getText().toString())) {
                    found[0] = (MaterialDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A reservation made on the server before the screens open (cs1 has free piles). */
    public static ChargeOrder reserve(User user, String siteId) {
        ReserveBody body = new ReserveBody();
        body.siteId = siteId;
        body.userId = user.userId;
        ApiResult<ChargeOrder> result = Api.getChargeApi().reserve(body).blockingFirst();
        assertTrue(result.msg, result.isSuccess());
        return result.data;
    }

    /** A reservation at cs1 that is already charging. */
    public static ChargeOrder charging(User user) {
        ChargeBody body = new ChargeBody();
        body.orderId = reserve(user, "cs1").orderId;
        body.userId = user.userId;
        ApiResult<ChargeOrder> result = Api.getChargeApi().startCharging(body).blockingFirst();
        assertTrue(result.msg, result.isSuccess());
        return result.data;
    }
}
