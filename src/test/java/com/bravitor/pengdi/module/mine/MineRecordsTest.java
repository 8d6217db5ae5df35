/*
 * Tests the three record lists that the Me tab opens: charge, catering and maintenance. Each test
 * opens a list through openFromMe and checks each bound row against the adapter's data. It then
 * checks paging: the load-more footer, a short final page and a failed page that is retried.
 * Logging in as the user without records and reopening the screen must then show that list's
 * empty-state text. The last test runs the failed-page retry on the two lists that have a second
 * page only for user 10003.
 */
package com.bravitor.pengdi.module.mine;

import static com.bravitor.pengdi.TestSupport.text;
import static com.bravitor.pengdi.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;
import com.bravitor.pengdi.module.mine.catering.detail.CateringRecordDetailFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three record lists as the Me tab opens them. In the seed user 10001 has 12 charge orders,
 * 3 catering orders (one paid, one cancelled) and 4 maintenance orders of both types; 10004 has
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class MineRecordsTest {

    /**
     * Runs after every test, pass or fail, so screens opened through TestSupport in one test do
     * not carry into the next.
     */
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    /**
     * Charge status labels indexed by orderStatus 0 to 5; a status outside that range would throw
     * instead of failing the assertion.
     */
    private static final String[] CHARGE_STATUS = {"已取消", "排队中", "已预约", "充电中", "待支付", "已完成"};
    /**
     * Repair status labels indexed by orderStatus 0 to 6; entries 4 and 5 are null, so no label is
     * given for those statuses.
     */
    private static final String[] REPAIR_STATUS = {"已取消", "已预约", "已取号", "已叫号", null, null, "已完成"};

    @Test
    public void chargeRecordsComeTenAPageUntilAShortPageThenAnEmptyList() {
        TestSupport.login("13800000001");
        RecyclerView list = openFromMe(R.id.item_charger).findViewById(R.id.recyclerView);
        BaseRecyclerViewAdapter<ChargeOrder> adapter = adapter(list);
        TestSupport.waitFor(() -> adapter.getData().size() == 10);
        // The first page of 10 plus the load-more footer.
        assertEquals(11, adapter.getItemCount());
        ChargeOrder first = adapter.getData().get(0);
        View row = row(list, 0);
        // The fee is shown as getRealPrice() followed by " 元".
        assertEquals(first.getRealPrice() + " 元", text(row, R.id.fee));
        assertEquals(CHARGE_STATUS[first.orderStatus], text(row, R.id.status));
        assertEquals(first.chargingPileNo, text(row, R.id.plug_code));
        assertEquals(first.siteName, text(row, R.id.address));
        assertEquals(first.orderNo, text(row, R.id.order_no));

        // The next page fails once and is retried; the seed's 12 orders then end paging on a short
        // page.
        TestSupport.failedPageOffersARetry(list);
        List<ChargeOrder> all = adapter.getData();
        assertTrue(all.size() < 20);
        // Charge orders must come newest first by chargingEndTime, strictly decreasing.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).chargingEndTime > all.get(i).chargingEndTime);
        }
        // After the short page no footer row remains.
        assertEquals(all.size(), adapter.getItemCount());

        // A new login followed by a freshly opened screen makes the list load for user 10004, who
        // has no charge orders.
        TestSupport.login("13800000004");
        assertEmpty(openFromMe(R.id.item_charger), "暂无充电记录");
    }

    @Test
    public void cateringOrdersOpenTheirDetailAndAnEmptyListSaysSo() {
        TestSupport.login("13800000001");
        Activity records = openFromMe(R.id.item_take_food);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        BaseRecyclerViewAdapter<CateringOrder> adapter = adapter(list);
        // With only a few orders the list fits one page, so the wait is for the list to appear
        // rather than for a page size.
        TestSupport.waitFor(list::isShown);
        List<CateringOrder> orders = adapter.getData();
        // The seed's 3 catering orders give a single short page: at least 3 and fewer than 10
        // rows, with no footer row.
        assertTrue(orders.size() >= 3 && orders.size() < 10);
        assertEquals(orders.size(), adapter.getItemCount());
        // Status 2 is expected to show 已支付 with its status block, and status 0 to show 已取消 without
        // it; indexOf fails the test if no order has the status.
        int paidAt = indexOf(orders, 2);
        CateringOrder paid = orders.get(paidAt);
        View row = row(list, paidAt);
        assertEquals(paid.dietSupplyName, text(row, R.id.diet_type));
        assertEquals("已支付", text(row, R.id.diet_status));
        assertTrue(row.findViewById(R.id.layout_status).isShown());
        assertEquals("正在备餐", text(row, R.id.order_status));
        // The price is expected as realPrice / 100 followed by 元, on both the row and the detail
        // page.
        assertEquals(paid.realPrice / 100 + "元", text(row, R.id.order_price));
        assertEquals(MaintenanceUtil.getWholeTime(paid.createDate), text(row, R.id.order_time));

        // The row tap is recorded as an intent for the detail fragment, which is then launched to
        // check its fields against the same order.
        row.performClick();
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(CateringRecordDetailFragment.class.getName(), detail.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        Activity page = TestSupport.open(CommonActivity.class, detail);
        // type_time joins the supply name and the order date from MaintenanceUtil.getTime with a
        // single space.
        assertEquals(paid.dietSupplyName + " " + MaintenanceUtil.getTime(paid.createDate), text(page, R.id.type_time));
        assertEquals(paid.orderDesc, text(page, R.id.order_detail));
        assertEquals(paid.siteName, text(page, R.id.address));
        assertEquals(paid.realPrice / 100 + "元", text(page, R.id.cost));
        assertEquals(paid.orderNo, text(page, R.id.order_no));
        // The cancelled order's row is read from the same list after the detail page was opened;
        // its status block must be hidden.
        View cancelled = row(list, indexOf(orders, 0));
        assertEquals("已取消", text(cancelled, R.id.diet_status));
        assertFalse(cancelled.findViewById(R.id.layout_status).isShown());

        TestSupport.login("13800000004");
        assertEmpty(openFromMe(R.id.item_take_food), "暂无餐饮订单");
    }

    @Test
    public void maintenanceRecordsEndOnAShortFirstPageAndAnEmptyListSaysSo() {
        TestSupport.login("13800000001");
        RecyclerView list = openFromMe(R.id.item_maintanence).findViewById(R.id.recyclerView);
        BaseRecyclerViewAdapter<MaintenanceOrder> adapter = adapter(list);
        TestSupport.waitFor(() -> !adapter.getData().isEmpty());
        List<MaintenanceOrder> orders = adapter.getData();
        // Fewer than 10: no load-more row, so no further page is asked for.
        assertTrue(orders.size() < 10);
        assertEquals(orders.size(), adapter.getItemCount());
        for (int i = 0; i < orders.size(); i++) {
            MaintenanceOrder order = orders.get(i);
            View row = row(list, i);
            // orderType 2 is labelled 保养, and every other type 维修.
            assertEquals(order.orderType == 2 ? "保养" : "维修", text(row, R.id.type));
            assertEquals(REPAIR_STATUS[order.orderStatus], text(row, R.id.status));
            // appoint_date joins the reserve date from MaintenanceUtil.getTime and the booked time
            // period with a space.
            assertEquals(MaintenanceUtil.getTime(order.reserveDate) + " " + order.timePeriodValue, text(row, R.id.appoint_date));
            assertEquals(order.orderNo, text(row, R.id.order_no));
        }

        TestSupport.login("13800000004");
        assertEmpty(openFromMe(R.id.item_maintanence), "暂无维保记录");
    }

    /** 10003 has 11 maintenance and 11 catering orders (seed): two pages each. */
    @Test
    public void aFailedNextPageOfMaintenanceOrCateringRecordsOffersARetry() {
        // User 10003's 11 orders of each kind give a full first page of 10 and a second page of 1.
        TestSupport.login("13800000003");
        // Each list is opened from a new MainActivity in turn; both must fail their second page
        // once and recover on retry.
        for (int item : new int[]{R.id.item_maintanence, R.id.item_take_food}) {
            RecyclerView list = openFromMe(item).findViewById(R.id.recyclerView);
            TestSupport.waitFor(() -> adapter(list).getData().size() == 10);
            TestSupport.failedPageOffersARetry(list);
        }
    }

    /** Taps the row on the 我的 tab and opens the screen it starts. */
    private static Activity openFromMe(int item) {
        // Each call opens a new MainActivity, so the list loads for whoever is logged in at that
        // moment. The tab tap is idled so its fragment is in place before the item is tapped. The
        // recorded intent is then launched as a CommonActivity.
        MainActivity main = TestSupport.open(MainActivity.class, null);
        main.findViewById(R.id.tv_main_mine).performClick();
        TestSupport.idle();
        main.findViewById(item).performClick();
        return TestSupport.open(CommonActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static void assertEmpty(Activity records, String text) {
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // The list shows once the page leaves its loading state.
        TestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.base_empty_text) != null);
        // The empty state is the list's only child, and its text must match the screen's message.
        assertEquals(text, text(list.getChildAt(0), R.id.base_empty_text));
    }

    /**
     * Returns the first order with the given status. Throwing AssertionError instead of returning
     * -1 makes a missing status fail the test with its own message rather than as an index error.
     */
    private static int indexOf(List<CateringOrder> orders, int status) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).orderStatus == status) {
                return i;
            }
        }
        throw new AssertionError("no order with status " + status);
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseRecyclerViewAdapter<T> adapter(RecyclerView list) {
        // Unchecked cast: the caller picks T, and a wrong choice only shows up as a
        // ClassCastException when items are read.
        return (BaseRecyclerViewAdapter<T>) list.getAdapter();
    }
}
