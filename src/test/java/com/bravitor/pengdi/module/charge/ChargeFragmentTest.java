/*
 * Robolectric tests drive the charge tab of the main screen against a fresh replacement server,
 * started per test through ChargeScreens.start, which must run before openCharge because it points
 * Api at that server and logs the user in. Rows are found by the prefix of their station_name
 * text, which carries the order state (none, "预约排队中：", "预约成功：", "充电中：", "充电完成：") before the site
 * name. One test skips the server and hands built SiteCharge lists straight to
 * ChargeFragment.showSiteSuccess. tearDown closes the screens and stops the server after each
 * test.
 */
package com.bravitor.pengdi.module.charge;

import static com.bravitor.pengdi.module.charge.ChargeScreens.dialog;
import static com.bravitor.pengdi.module.charge.ChargeScreens.row;
import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.SiteCharge;
import com.bravitor.pengdi.bean.apibean.User;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ChargeFragmentTest {

    /**
     * Runs after failing tests too, so a later test never sees this test's screens or server.
     */
    @After
    public void tearDown() {
        ChargeScreens.stop();
    }

    @Test
    public void sitesAreListedAndTheBannerFollowsTheNetwork() {
        ChargeScreens.start("13800000002");
        MainActivity main = ChargeScreens.openCharge();
        View site = row(main, "科技园充电站");
        assertEquals("00:00-24:00", text(site, R.id.service_time));
        assertEquals("深圳市南山区科苑路15号地下停车场", text(site, R.id.address));
        assertEquals("3个", text(site, R.id.plug_total_count));
        assertEquals("3个", text(site, R.id.plug_free_count));
        // cs2's only pile is taken by a seeded charging order.
        assertEquals("0个", text(row(main, "福田中心充电站"), R.id.plug_free_count));
        // Called only to wait for the third site's row to appear.
        row(main, "宝安中心充电站");

        View banner = main.findViewById(R.id.layout_network_unavailable);
        // The banner reacts to the connectivity broadcast asynchronously, so its visibility is
        // polled with waitFor rather than read at once.
        main.sendBroadcast(network(NetworkInfo.State.DISCONNECTED));
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        main.sendBroadcast(network(NetworkInfo.State.CONNECTED));
        TestSupport.waitFor(() -> banner.getVisibility() == View.GONE);
    }

    /**
     * DetailedState.valueOf(state.name()) relies on the two enums sharing the constant name, as
     * CONNECTED and DISCONNECTED do. The NetworkInfo is a Wi-Fi network with subtype 0 that is
     * marked available.
     */
    private static Intent network(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void showFeeOpensTheTariff() {
        ChargeScreens.start("13800000002");
        MainActivity main = ChargeScreens.openCharge();
        row(main, "科技园充电站").findViewById(R.id.show_fee).performClick();
        // The tariff dialog has one period per line, so splitting on "\n" gives the five periods.
        String[] lines = dialog("资费详情").getContentView().getText().toString().split("\n");
        assertEquals(5, lines.length);
        // The total is the sum of the two fees: 0.35 + 0.4 = 0.75 元/度.
        assertEquals("00:00-08:00 电费0.35元/度 服务费0.4元/度 合计0.75元/度", lines[0]);
    }

    @Test
    public void appointQueuesOrReservesAndCancelUndoesIt() {
        ChargeScreens.start("13800000002");
        MainActivity main = ChargeScreens.openCharge();
        // No free pile at cs2: the user joins the queue.
        row(main, "福田中心充电站").findViewById(R.id.appoint).performClick();
        dialog("预约充电").getActionButton(DialogAction.POSITIVE).performClick();
        // With the only pile at cs2 taken, confirming queues the user, and the row title takes the
        // queue prefix.
        View queue = row(main, "预约排队中：福田中心充电站");
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1人", text(queue, R.id.queue_count));
        // The queue timer starts at zero, so right after joining the queue it still shows
        // 00:00:ss.
        assertTrue(text(queue, R.id.queue_time).startsWith("00:00:"));
        queue.findViewById(R.id.cancel_queue).performClick();
        dialog("取消排队").getActionButton(DialogAction.POSITIVE).performClick();
        // After the cancel is confirmed, the plain row comes back.
        row(main, "福田中心充电站");
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());

        row(main, "科技园充电站").findViewById(R.id.appoint).performClick();
        dialog("预约充电").getActionButton(DialogAction.POSITIVE).performClick();
        // cs1 has free piles, so the same action reserves a pile at once instead of queueing.
        View reserved = row(main, "预约成功：科技园充电站");
        assertEquals("CP0101", text(reserved, R.id.charge_plug_code));
        assertEquals("B1层A区01号", text(reserved, R.id.charge_plug_position));
        // Only the leading digits are checked because the lock countdown keeps ticking.
        assertTrue(text(reserved, R.id.plug_lock_countdown).startsWith("00:1"));
        reserved.findViewById(R.id.cancel_appointment).performClick();
        dialog("取消预约").getActionButton(DialogAction.POSITIVE).performClick();
        // Cancelling releases the reserved pile, so the free count is back to all three.
        assertEquals("3个", text(row(main, "科技园充电站"), R.id.plug_free_count));
    }

    @Test
    public void naviOffersTheMapApps() {
        User user = ChargeScreens.start("13800000002");
        // The reservation exists before the tab opens, so the first list already draws the
        // reserved row.
        ChargeScreens.reserve(user, "cs1");
        MainActivity main = ChargeScreens.openCharge();
        row(main, "预约成功：科技园充电站").findViewById(R.id.navi).performClick();
        TestSupport.idle();
        RecyclerView sheet = main.getWindow().getDecorView().findViewById(R.id.list_dialog_content);
        TestSupport.waitFor(() -> sheet.getChildCount() == 2);
        assertEquals("高德导航", text(sheet.getChildAt(0), R.id.content));
        assertEquals("百度导航", text(sheet.getChildAt(1), R.id.content));
        // No map app here: the market page of Amap opens.
        sheet.getChildAt(0).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        // The data string is also the failure message, so a mismatch shows which URI was opened.
        assertTrue(market.getDataString(), market.getDataString().contains("com.autonavi.minimap"));
    }

    /** Each order status draws its own row; a charging or unpaid site is shown alone. */
    @Test
    public void rowsFollowTheOrderStatus() {
        ChargeScreens.start("13800000002");
        MainActivity main = ChargeScreens.openCharge();
        ChargeFragment tab = (ChargeFragment) main.getSupportFragmentManager().findFragmentByTag("充电");
        long now = System.currentTimeMillis();
        ChargeOrder queuing = order(1);
        queuing.queueIndex = 2;
        // The queue started 300000 ms (5 minutes) ago, so the timer reads 00:05:ss, or 00:04:59 if
        // it rounds down.
        queuing.queueStartTime = now - 300000;
        ChargeOrder reserved = order(2);
        // Started one minute ago, the lock countdown is still in the range checked below.
        reserved.reserveStartTime = now - 60000;
        // Four sites cover no order, queuing (status 1), reserved (status 2) and completed (status
        // 5).
        tab.showSiteSuccess(Arrays.asList(site("a", null), site("b", queuing), site("c", reserved), site("d", order(5))));
        TestSupport.idle();
        // No order and a completed order (5) both draw the normal row.
        assertNotNull(row(main, "a").findViewById(R.id.appoint));
        assertNotNull(row(main, "d").findViewById(R.id.appoint));
        View queue = row(main, "预约排队中：b");
        assertEquals("2人", text(queue, R.id.queue_count));
        // The waiting time counts from queueStartTime, not from the bind.
        assertTrue(text(queue, R.id.queue_time), text(queue, R.id.queue_time).matches("00:0[45]:\\d\\d"));
        assertTrue(text(row(main, "预约成功：c"), R.id.plug_lock_countdown).startsWith("00:1"));

        ChargeOrder charging = order(3);
        // chargingTimeCost is read as seconds: 90 shows as 00:01:30, and the pattern allows a tick
        // into 00:02.
        charging.chargingTimeCost = 90;
        charging.realPrice = 1.5;
        tab.showSiteSuccess(Arrays.asList(site("a", null), site("e", charging), site("f", order(4))));
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The charging site e is drawn alone, so sites a and f are dropped from the list.
        assertEquals(1, list.getChildCount());
        View row = row(main, "充电中：e");
        assertTrue(text(row, R.id.charge_time).matches("00:0[12]:\\d\\d"));
        assertEquals("1.5 元", text(row, R.id.charge_fee));
        // With the cost at zero and the unpaid site f listed first, f's completed row is the one
        // drawn.
        charging.chargingTimeCost = 0;
        tab.showSiteSuccess(Arrays.asList(site("f", order(4)), site("e", charging)));
        TestSupport.idle();
        assertEquals("充电完成：f", text(row(main, "充电完成：f"), R.id.station_name));
        tab.showSiteSuccess(Arrays.asList(site("e", charging)));
        // A zero time cost shows the placeholder instead of a timer.
        assertEquals("开启充电中...", text(row(main, "充电中：e"), R.id.charge_time));
    }

    private static ChargeOrder order(int status) {
        ChargeOrder order = new ChargeOrder();
        order.orderStatus = status;
        return order;
    }

    /**
     * id and name are both the given string, and order.siteName is set so that state rows read as
     * prefix plus name.
     */
    private static SiteCharge site(String name, ChargeOrder order) {
        SiteCharge site = new SiteCharge();
        site.id = name;
        site.name = name;
        site.chargeOrder = order;
        if (order != null) {
            order.siteName = name;
        }
        return site;
    }
}
