/*
 * Exercises the maintenance tab and the screens it opens, in name order: site list and an open
 * repair booking, booking a maintenance slot, a booking's detail page, the my-queue page, the
 * booking form's time check, the block an open booking puts on new bookings, an unknown site's
 * code, and a walk-in ticket. Every activity a test opens is recorded in mOpened through openTab
 * or open, so tearDown can destroy them all. Bookings are made and cancelled either through the UI
 * or directly through the maintenance API with book and cancel.
 */
package com.bravitor.pengdi.module.maintenance;

import static com.bravitor.pengdi.TestSupport.text;
import static com.bravitor.pengdi.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.module.common.qrcode.ScanFragment;
import com.bravitor.pengdi.module.maintenance.appoint.AppointFragment;
import com.bravitor.pengdi.module.maintenance.order.MaintenanceOrderFragment;
import com.bravitor.pengdi.module.maintenance.scan.ScanMaintenanceFragment;
import com.bravitor.pengdi.module.mine.queue.QueueFragment;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.maintenance.CancelBody;
import com.bravitor.pengdi.network.body.maintenance.ReserveBody;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.view.wheelview.WheelView;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.squareup.otto.Subscribe;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The maintenance tab against the replacement server. User 10005 starts with no maintenance
 * orders; each test leaves it without open bookings, and the last test (by name) leaves it
 * holding a ticket. 10002 holds a called and 10003 a waiting ticket at 科技园维保中心 (seed).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MaintenanceTest {

    /**
     * The phone number openAppoint uses as user 10005, the user that tests which book log in as.
     */
    private static final String FREE = "13800000005";

    /**
     * Controllers of every activity opened in the test; index 0 is the main screen from the first
     * openTab.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * Event types that onEvent received while this test was registered on the bus.
     */
    private final List<Integer> mEvents = new ArrayList<>();
    /**
     * Set by openTab: the main screen and the view of its 维保 fragment.
     */
    private MainActivity mMain;
    private View mTab;

    @After
    public void tearDown() {
        // ButterKnife's click debouncer waits for a posted runnable; the bus and the queue poll
        // outlive the test: close every screen.
        TestSupport.idle();
        // Each controller is paused, stopped and destroyed in turn, so nothing it started keeps
        // running into the next test.
        for (ActivityController<?> c : mOpened) {
            c.pause().stop().destroy();
        }
        // Clears the image path set by openScan.
        System.clearProperty("qrcode.image");
    }

    @Test
    public void t1_sitesAndOpenRepairBooking() {
        openTab("13800000002");
        RecyclerView list = mTab.findViewById(R.id.recyclerView);
        // Waits until both sites have loaded and the repair booking of the user with phone ending
        // 02 is shown.
        TestSupport.waitFor(() -> sites(list) == 2 && mTab.findViewById(R.id.layout_repair).isShown());
        View row = row(list, 0);
        assertEquals("科技园维保中心", text(row, R.id.station_name));
        assertEquals("深圳市南山区科苑路15号地面停车场东侧", text(row, R.id.address));
        assertEquals("3个", text(row, R.id.work_count));
        assertEquals("1位", text(row, R.id.queue_count));
        assertEquals("08:30-18:00", text(row, R.id.service_time));
        assertEquals("福田维保中心", text(row(list, 1), R.id.station_name));
        // The label and the site name are separated by four spaces.
        assertEquals("已预约维修：    科技园维保中心", text(mTab, R.id.repair_place));
        assertTrue(text(mTab, R.id.repair_date).startsWith("今天  "));
        // That user has no maintenance booking, so its block stays hidden.
        assertFalse(mTab.findViewById(R.id.layout_maintain).isShown());
    }

    @Test
    public void t2_bookAMaintenanceSlot() {
        // Opens the form for the second site; the booking below comes back with site ms2.
        Activity appoint = openAppoint(1);
        TextView type = appoint.findViewById(R.id.appoint_type);
        assertEquals("维修", type.getText().toString());
        // The type field is selected while its popup menu is up, and pickMenu then picks 保养 from
        // that menu.
        type.performClick();
        assertTrue(type.isSelected());
        pickMenu(appoint, "保养");
        assertEquals("保养", type.getText().toString());

        appoint.findViewById(R.id.appoint_time).performClick();
        TestSupport.waitFor(() -> appoint.findViewById(R.id.wheel_view1) != null);
        // The dates are read from the API to build the expected label; the wheel moves to the last
        // date and confirm takes that date's first period, so the label is periodDate, two spaces,
        // then the first periodStr.
        List<AppointmentTime> days = Api.getMaintenanceApi().availableDate().blockingFirst().data;
        AppointmentTime day = days.get(days.size() - 1);
        ((WheelView) appoint.findViewById(R.id.wheel_view1)).setCurrentItem(days.size() - 1);
        appoint.findViewById(R.id.confirm).performClick();
        TestSupport.idle();
        assertEquals(day.periodDate + "  " + day.periodList.get(0).periodStr, text(appoint, R.id.appoint_time));
        ((EditText) appoint.findViewById(R.id.appoint_desc)).setText(" 更换机油 ");

        // Submit asks for confirmation first, titled after the chosen type.
        appoint.findViewById(R.id.submit).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("保养预约", confirm.getTitleView().getText().toString());
        assertEquals("确认是否预约？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(appoint.isFinishing());

        Intent next = shadowOf(appoint).getNextStartedActivity();
        MaintenanceOrder order = (MaintenanceOrder) next.getBundleExtra(BaseExtraKeys.KEY_ARGS).getSerializable("data");
        // Type 2 for 保养, while book(1, ...) in t3 gives a 维修 booking; the description comes back
        // with its outer spaces trimmed.
        assertEquals(2, order.orderType);
        assertEquals("ms2", order.siteId);
        assertEquals("更换机油", order.orderDesc);
        Activity page = open(next, MaintenanceOrderFragment.class);
        assertEquals("保养预约", text(page, R.id.title));
        // Only repair bookings can be cancelled from the page.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.cancel).getVisibility());

        // Back on the tab the booking shows above the sites.
        mOpened.get(0).pause().resume();
        // Relies on pausing and resuming the main screen, mOpened's first entry, to bring the new
        // booking up on the tab.
        TestSupport.waitFor(() -> mTab.findViewById(R.id.layout_maintain).isShown());
        assertEquals("已预约保养：    福田维保中心", text(mTab, R.id.maintenance_place));
        // Only the end of the date line is checked: the formatted reserve date, two spaces, then
        // the period.
        assertTrue(text(mTab, R.id.maintenance_date).endsWith("  " + MaintenanceUtil.getTime(order.reserveDate)
                + "  " + order.timePeriodValue));
        // Cancelled through the API, so user 10005 leaves this test without an open booking.
        cancel(order);
    }

    @Test
    public void t3_bookingDetailWithDishesNavigationAndMoreDishes() {
        // Logging in comes first because book takes no user argument of its own.
        TestSupport.login(FREE);
        MaintenanceOrder booked = book(1, "ms1");
        // The finally cancels the booking even if an assertion fails.
        try {
            openTab(FREE);
            TestSupport.waitFor(() -> mTab.findViewById(R.id.layout_repair).isShown());
            mTab.findViewById(R.id.layout_repair).performClick();
            Activity page = open(shadowOf(mMain).getNextStartedActivity(), MaintenanceOrderFragment.class);
            assertEquals("维修预约", text(page, R.id.title));
            assertEquals("维修", text(page, R.id.type));
            assertEquals(booked.orderNo, text(page, R.id.order_no));
            // The time line is the date and period, followed by a second line telling the user to
            // arrive early.
            assertEquals(MaintenanceUtil.getTime(booked.reserveDate) + "  " + booked.timePeriodValue
                    + "\n请提前15分钟到场取号，过号需要重新排队", text(page, R.id.time));
            assertEquals(booked.address, text(page, R.id.address));
            assertTrue(page.findViewById(R.id.cancel).isShown());

            // The dish list loads after the page opens, so the test waits for its layout.
            TestSupport.waitFor(() -> page.findViewById(R.id.layout_diet).isShown());
            RecyclerView dishes = page.findViewById(R.id.recyclerView);
            // The expected name and price come from the adapter's first dish and are compared with
            // the first row on screen.
            Diet dish = ((BaseRecyclerViewAdapter<Diet>) dishes.getAdapter()).getData().get(0);
            View row = row(dishes, 0);
            assertEquals(dish.dietName, text(row, R.id.name));
            assertEquals("¥" + dish.getPrice(), text(row, R.id.real_price));

            // Navigation goes to the order's own site.
            PackageInfo amap = new PackageInfo();
            // Installing a package with this name makes the navigation sheet offer it as its first
            // row.
            amap.packageName = "com.autonavi.minimap";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
            page.findViewById(R.id.navi).performClick();
            TestSupport.idle();
            RecyclerView sheet = page.findViewById(R.id.list_dialog_content);
            assertEquals("高德导航", text(row(sheet, 0), R.id.content));
            row(sheet, 0).performClick();
            String uri = shadowOf(page).getNextStartedActivity().getDataString();
            // The destination in the started URI is the booking's own latitude and longitude; the
            // surrounding & keeps a longer number from matching.
            assertTrue(uri, uri.contains("&dlat=" + booked.lat + "&dlon=" + booked.lng + "&"));

            // 更多餐品 posts event 200 (on which the main screen opens the catering tab) and closes.
            EventBus.bus().register(this);
            // this is registered only around the click, so onEvent records just the events that
            // click posts; unregistering in finally keeps later tests from adding to mEvents.
            try {
                page.findViewById(R.id.more_diet).performClick();
            } finally {
                EventBus.bus().unregister(this);
            }
            // Exactly one event is posted, of type 200.
            assertEquals(Collections.singletonList(200), mEvents);
            assertTrue(page.isFinishing());
        } finally {
            cancel(booked);
        }
    }

    @Test
    public void t4_myQueueShowsTheWaitingOrCalledTicketOrOffersAScan() {
        // The user with phone ending 03 holds a waiting walk-in ticket with nobody ahead of it.
        openTab("13800000003");
        mTab.findViewById(R.id.my_queue).performClick();
        View card = queueCard(open(shadowOf(mMain).getNextStartedActivity(), QueueFragment.class));
        assertEquals("现场号", text(card, R.id.type));
        assertEquals("维保排号", text(card, R.id.maintenance_type));
        assertFalse(card.findViewById(R.id.layout_reserved_time).isShown());
        assertEquals("粤B24680", text(card, R.id.car_no));
        assertEquals("13800000003", text(card, R.id.phone));
        assertEquals("0位", text(card, R.id.waiting_count));

        // After switching user, the queue page is opened directly from queueIntent rather than
        // through the tab.
        TestSupport.login("13800000002");
        card = queueCard(open(queueIntent(), QueueFragment.class));
        // A called ticket shows its call time and the bay it was called to.
        assertTrue(text(card, R.id.queue_date).startsWith("叫号时间："));
        assertEquals("粤B67890", text(card, R.id.car_no));
        assertEquals("2号卡位", text(card, R.id.position));

        TestSupport.login(FREE);
        // User 10005 has no ticket yet, so the list shows a single row offering a scan.
        Activity queue = open(queueIntent(), QueueFragment.class);
        RecyclerView list = queue.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.scan) != null);
        list.getChildAt(0).findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(queue).getNextStartedActivity();
        assertEquals(ScanFragment.class.getName(), scan.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        // The scanner is told it came from the queue page, with scan_type 2, the same type the
        // toolbar scan in openScan sends.
        assertEquals("QueueFragment", scan.getBundleExtra(BaseExtraKeys.KEY_ARGS).getString("from"));
        assertEquals(2, scan.getBundleExtra(BaseExtraKeys.KEY_ARGS).getInt("scan_type"));
    }

    @Test
    public void t5_bookingWithoutATimeIsRefused() {
        // Submitting the first site's form with no time chosen toasts and opens no dialog.
        Activity appoint = openAppoint(0);
        appoint.findViewById(R.id.submit).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A date without periods shows its placeholder row, and confirming it picks no time.
        List<AppointmentTime> days = Api.getMaintenanceApi().availableDate().blockingFirst().data;
        // A date with an empty period list is appended and handed straight to the fragment, as if
        // the server had sent it.
        AppointmentTime full = new AppointmentTime();
        full.periodDate = "2030-01-01";
        full.periodList = new ArrayList<>();
        days.add(full);
        ((AppointFragment) ((CommonActivity) appoint).getSupportFragmentManager().getFragments().get(0))
                .showAvailableDateSuccess(days);
        ((WheelView) appoint.findViewById(R.id.wheel_view1)).setCurrentItem(days.size() - 1);
        // Confirming on that date leaves no time chosen, so the next submit is refused again.
        appoint.findViewById(R.id.confirm).performClick();
        TestSupport.idle();
        // The reset matters because the expected toast is the same text as before and would
        // otherwise pass on its own.
        ShadowToast.reset();
        appoint.findViewById(R.id.submit).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void t6_anOpenRepairBookingBlocksBookingUntilCancelled() {
        TestSupport.login(FREE);
        // No try/finally here; this test cancels the booking through its page further down.
        book(1, "ms1");
        openTab(FREE);
        RecyclerView list = mTab.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> sites(list) == 2 && mTab.findViewById(R.id.layout_repair).isShown());
        // Booking at the second site raises the block dialog instead of starting the form.
        row(list, 1).findViewById(R.id.appoint).performClick();
        MaterialDialog blocked = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("预约维保", blocked.getTitleView().getText().toString());
        assertEquals("您当前已有预约中的订单，预约订单完成之后才能预约新的维保服务哦！", blocked.getContentView().getText().toString());
        assertNull(shadowOf(mMain).getNextStartedActivity());
        blocked.getActionButton(DialogAction.POSITIVE).performClick();

        // Two pages of the same booking: the first cancels it, the second is refused.
        mTab.findViewById(R.id.layout_repair).performClick();
        // The same intent is opened twice, giving two pages for one booking.
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        Activity page = open(detail, MaintenanceOrderFragment.class);
        Activity stale = open(detail, MaintenanceOrderFragment.class);
        page.findViewById(R.id.cancel).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消预约", dialog.getTitleView().getText().toString());
        assertEquals("如果需要重新预约，请重新提交订单，\n是否继续？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());

        // The second page still shows its cancel button, but the server now refuses, and the page
        // stays open.
        stale.findViewById(R.id.cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> "订单不可取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        // Back on the tab the booking is gone and booking is open again.
        mOpened.get(0).pause().resume();
        // After the main screen resumes, the repair block is hidden and the second site's button
        // opens the booking form.
        TestSupport.waitFor(() -> !mTab.findViewById(R.id.layout_repair).isShown());
        row(list, 1).findViewById(R.id.appoint).performClick();
        assertEquals(AppointFragment.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
    }

    @Test
    public void t7_aCodeOfAnUnknownSiteIsRefused() throws Exception {
        // Scans a code naming a site that does not exist; the scanner toasts, stays open and
        // starts nothing.
        Activity scan = openScan(FREE, "nosuchsite");
        TestSupport.waitFor(() -> "维保网点不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    /** Last by name: user 10005 keeps the ticket it takes. */
    @Test
    public void t8_scanTakesAWalkInTicketAndShowsTheQueue() throws Exception {
        // A valid code for site ms2 closes the scanner and opens the ticket page for that site.
        Activity scan = openScan(FREE, "ms2");
        TestSupport.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertTrue(scan.isFinishing());
        Activity result = open(shadowOf(scan).getNextStartedActivity(), ScanMaintenanceFragment.class);
        assertEquals("您前面还有0人", text(result, R.id.queue_count));
        assertEquals("粤B97531", text(result, R.id.car_no));
        assertEquals(result.getString(R.string.maintenance_not_scan_result_tip), text(result, R.id.tips));
        // A walk-in scan shows neither the reserved block nor the type block.
        assertFalse(result.findViewById(R.id.layout_reserved).isShown());
        assertFalse(result.findViewById(R.id.layout_type).isShown());
        assertEquals("现场取号", text(result, R.id.take_ticket));

        result.findViewById(R.id.take_ticket).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认取号吗？", dialog.getContentView().getText().toString());
        // Confirming takes the ticket, closes the page and opens the queue page, which shows the
        // new walk-in ticket.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> "取号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(result.isFinishing());
        View card = queueCard(open(shadowOf(result).getNextStartedActivity(), QueueFragment.class));
        assertEquals("现场号", text(card, R.id.type));
        assertEquals("粤B97531", text(card, R.id.car_no));
    }

    /**
     * An Otto subscriber; it receives events only while t3 has this test registered on the bus.
     */
    @Subscribe
    public void onEvent(EventBusEvent event) {
        mEvents.add(event.getType());
    }

    /** Logs in, opens the main screen and switches to the 维保 tab. */
    private void openTab(String phone) {
        TestSupport.login(phone);
        // The controller is recorded so tearDown destroys this main screen too.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        mOpened.add(c);
        mMain = c.get();
        // The tab button appears only after the main screen has set up, so the click waits for it.
        TestSupport.waitFor(() -> mMain.findViewById(R.id.tv_main_maintain).getVisibility() == View.VISIBLE);
        mMain.findViewById(R.id.tv_main_maintain).performClick();
        TestSupport.idle();
        // The tab is looked up by its 维保 tag; the tests work on its view.
        Fragment tab = mMain.getSupportFragmentManager().findFragmentByTag("维保");
        mTab = tab.getView();
    }

    /** The booking form of a site, opened from its row as user 10005. */
    private Activity openAppoint(int site) {
        openTab(FREE);
        RecyclerView list = mTab.findViewById(R.id.recyclerView);
        // Waits on the adapter's data, not on drawn rows, before clicking a row's book button.
        TestSupport.waitFor(() -> sites(list) == 2);
        row(list, site).findViewById(R.id.appoint).performClick();
        return open(shadowOf(mMain).getNextStartedActivity(), AppointFragment.class);
    }

    /** The scanner opened by the 维保 toolbar, with the camera stand-in reading a site's code. */
    private Activity openScan(String phone, String siteId) throws Exception {
        File png = File.createTempFile("site", ".png");
        png.deleteOnExit();
        // The code is the app's maintenance ticket URI with the site id appended; ScanFragmentTest
        // shows that a code of this scheme with no host is refused.
        BitMatrix matrix = new QRCodeWriter().encode("pengd://maintenance/ticket/take?siteId=" + siteId,
                BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // One pixel per cell, set cells black and the rest white, at 240 by 240.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", png);
        // The property is set and the permission granted before the tab opens, so the scanner
        // finds both in place.
        System.setProperty("qrcode.image", png.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        openTab(phone);
        Toolbar bar = mTab.findViewById(R.id.base_tool_bar);
        // Clicks every toolbar child whose class is exactly ImageView; a subclass of ImageView
        // would be skipped.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getClass() == ImageView.class) {
                bar.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // The toolbar opens the scanner with scan_type 2.
        assertEquals(2, intent.getBundleExtra(BaseExtraKeys.KEY_ARGS).getInt("scan_type"));
        return open(intent, ScanFragment.class);
    }

    private static int sites(RecyclerView list) {
        // Counts the adapter's data rather than the RecyclerView's children, so rows that are not
        // laid out still count.
        return ((BaseRecyclerViewAdapter<?>) list.getAdapter()).getData().size();
    }

    private Intent queueIntent() {
        // The queue page opened in CommonActivity without going through the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        return intent.putExtra(BaseExtraKeys.KEY_FRAGMENT, QueueFragment.class.getName());
    }

    private static View queueCard(Activity queue) {
        RecyclerView list = queue.findViewById(R.id.recyclerView);
        // Waits for a single row that has a car number, which is a ticket card rather than the
        // scan row.
        TestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.car_no) != null);
        return list.getChildAt(0);
    }

    /** Opens the screen an intent of ActivityUtil names. */
    private Activity open(Intent intent, Class<?> fragment) {
        // Fails if the intent names a different fragment before building the activity from it.
        assertEquals(fragment.getName(), intent.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        ActivityController<CommonActivity> c = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        mOpened.add(c);
        return c.get();
    }

    /** Taps the item of the shown popup menu. */
    private static void pickMenu(Activity activity, String title) {
        // Goes through every root view the window manager shadow holds, popups included, and uses
        // the first ListView found in each.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView menu = find(root, ListView.class);
            if (menu != null) {
                for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                    if (title.equals(menu.getAdapter().getItem(i).toString())) {
                        // Clicks the item at position i with id i and no item view, then lets the
                        // looper run the menu's callback.
                        menu.performItemClick(null, i, i);
                        TestSupport.idle();
                        return;
                    }
                }
            }
        }
        // Reached only when no shown menu has an item with that title.
        throw new AssertionError("no menu item " + title);
    }

    private static <V> V find(View view, Class<V> type) {
        // Depth-first, parent before children; returns the first match or null when the tree has
        // none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MaintenanceOrder book(int type, String siteId) {
        // Uses the first available date and its first period, so it fails if the API returns no
        // dates or no periods.
        AppointmentTime day = Api.getMaintenanceApi().availableDate().blockingFirst().data.get(0);
        ReserveBody body = new ReserveBody();
        body.type = type;
        body.siteId = siteId;
        body.date = day.periodDate;
        body.periodKey = day.periodList.get(0).periodKey;
        body.desc = "";
        MaintenanceOrder order = Api.getMaintenanceApi().postReservation(body).blockingFirst().data;
        // A null order means the server refused the booking.
        assertNotNull(order);
        return order;
    }

    private static void cancel(MaintenanceOrder order) {
        CancelBody body = new CancelBody();
        body.orderId = order.id;
        // blockingFirst waits for the reply; the reply itself is ignored.
        Api.getMaintenanceApi().cancelReservation(body).blockingFirst();
    }
}
