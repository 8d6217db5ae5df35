/*
 * Drives the 餐饮 tab of MainActivity against the replacement server in Robolectric. It covers the
 * period tabs and which one is open at a given server time, the date picker, a meal page's types
 * and dishes, the cart and its dialog, the pay page with a set Alipay answer, and the pickup-code
 * list. Each test runs in the Shanghai time zone. clockAt() moves the server's clock through a
 * system property, open() logs in and waits for the tab and its three meal pages, and pickDate()
 * switches the day. tearDown undoes the clock, the URL, the screens, the Alipay answer and the
 * time zone.
 */
package com.bravitor.pengdi.module.catering;

import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.obvezo.lib.core.view.wheelview.WheelView;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.bean.apibean.DietCategory;
import com.bravitor.pengdi.bean.apibean.MealCategory;
import com.bravitor.pengdi.module.catering.category.BaseFoodFragment;
import com.bravitor.pengdi.module.catering.code.CateringCodeFragment;
import com.bravitor.pengdi.module.common.pay.CateringPayFragment;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.catering.CateringOrderBody;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 餐饮 tab as MainActivity opens it, against the replacement server (canteen 科技园员工餐厅,
 * three days, all three periods served on later days; today's periods close at 09:30, 13:30 and
 * 19:30 Shanghai time). User 10005 orders; 10001 holds a seeded pickup code; 10004 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class CateringTest {

    /**
     * This number logs in as the ordering user, whose orders are later read back under userId
     * 10005.
     */
    private static final String ORDERER = "13800000005";
    private static final ZoneId SHANGHAI = ZoneId.of("Asia/Shanghai");

    /**
     * The JVM's default time zone as it was before setUp, put back in tearDown.
     */
    private TimeZone mZone;
    /**
     * Controllers kept so tearDown can destroy the screens; mPage is the CommonActivity of a pay
     * or pickup-code page and stays null when a test opens none.
     */
    private ActivityController<MainActivity> mMain;
    private ActivityController<CommonActivity> mPage;
    /**
     * The catering fragment that open() finds by its tag; most helpers read from it.
     */
    private CateringFragment mTab;

    @Before
    public void setUp() {
        // The phone is in China, as the server's dates are.
        mZone = TimeZone.getDefault();
        // Changing the default zone makes the app's date handling use Shanghai, matching the
        // server's dates.
        TimeZone.setDefault(TimeZone.getTimeZone(SHANGHAI));
        // Points Api at the server again, undoing any base URL a previous test left behind.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Without the offset the server runs on the real clock again.
        System.clearProperty("server.clock.offset");
        TestSupport.server();
        // The bus outlives the test: unregister every screen.
        if (mPage != null) {
            // The pay or code page goes first, then the main screen, each through pause, stop and
            // destroy.
            mPage.pause().stop().destroy();
        }
        if (mMain != null) {
            mMain.pause().stop().destroy();
        }
        // PayTask's static sResult is put back to a 6001 cancel answer after every test, because
        // aPaidAnswerClosesThePayPageAndEmptiesEveryCart sets a 9000 one there.
        ReflectionHelpers.setStaticField(PayTask.class, "sResult", "resultStatus={6001};memo={用户取消};result={}");
        TimeZone.setDefault(mZone);
    }

    @Test
    public void canteenShowsSiteDateAndPeriodsWithAClosedOneGreyedAndRefusingTaps() {
        // At 10:00 breakfast (closed 09:30) is over and lunch (closing 13:30) is current, so the
        // pager opens on page 1 and supper is a later period.
        clockAt(10);
        open(ORDERER);
        assertEquals("科技园员工餐厅", toolbarText(1));
        assertEquals(CateringUtil.getToday(), toolbarText(2));
        TabLayout tabs = mTab.getView().findViewById(R.id.tabLayout);
        ViewPager pager = mTab.getView().findViewById(R.id.viewPager);
        assertEquals("早餐", title(tabs, 0).getText().toString());
        // The colours mark state: divider for a closed period, main colour for the open page, gray
        // for one that can still be opened.
        assertEquals(color(R.color.divider), title(tabs, 0).getCurrentTextColor());
        assertEquals(color(R.color.main_color_normal), title(tabs, 1).getCurrentTextColor());
        assertEquals(color(R.color.text_gray), title(tabs, 2).getCurrentTextColor());
        assertEquals(1, pager.getCurrentItem());

        title(tabs, 0).performClick();
        assertEquals("早餐已停止供餐，去看看其他时段的餐饮吧", ShadowToast.getTextOfLatestToast());
        // A tap beside the title, on the tab itself, opens nothing either.
        tapCorner(tabView(tabs, 0));
        assertEquals(1, pager.getCurrentItem());
        // A corner tap on the supper tab does switch: the pager moves to 2 and the colours of
        // supper and lunch swap.
        tapCorner(tabView(tabs, 2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(color(R.color.main_color_normal), title(tabs, 2).getCurrentTextColor());
        assertEquals(color(R.color.text_gray), title(tabs, 1).getCurrentTextColor());
    }

    @Test
    public void noPeriodLeftShowsTheEmptyViewAndAFailureTheErrorViewBothRetrying() {
        // At 20:00 today's last period closed at 19:30, so the tab has nothing to show and
        // displays its empty view.
        clockAt(20);
        open(ORDERER);
        View empty = view(mTab, "mEmptyView");
        assertEquals("暂无餐饮信息", ((TextView) empty.findViewById(R.id.base_empty_text)).getText().toString());
        assertTrue(empty.isShown());

        // Port 1 on the local host makes the retry from the empty view fail, which must bring up
        // the error view.
        System.setProperty("api.base.url", "http://127.0.0.1:1/pd-api/v1/");
        empty.performClick();
        TestSupport.waitFor(() -> view(mTab, "mErrorView") != null && view(mTab, "mErrorView").isShown());
        TestSupport.server();
        // With the server back and the clock at 10:00, the error view's retry must load the
        // content.
        clockAt(10);
        view(mTab, "mErrorView").performClick();
        TestSupport.waitFor(() -> content(mTab).isShown());
    }

    @Test
    public void anotherDateFromThePickerReloadsEveryMealPage() {
        open(ORDERER);
        // Index 1 of the picker's dates is the next day, labelled with 明天 after its formatted
        // date.
        List<Long> dates = pickDate(1);
        assertEquals(MaintenanceUtil.getTime(dates.get(1)) + " 明天", toolbarText(2));
        for (int i = 0; i < 3; i++) {
            // Each page keeps the chosen day as the Long from mDates turned into a string.
            assertEquals(dates.get(1) + "", page(i).mCondition.date);
            assertTrue(dishes(page(i)).getAdapter().getItemCount() > 0);
        }
        assertTrue(content(mTab).isShown());
    }

    @Test
    public void aMealShowsItsTypesAndDishesAndATypeTapScrollsToItsFirstDish() {
        open(ORDERER);
        pickDate(1);
        BaseFoodFragment lunch = page(1);
        RecyclerView types = lunch.getView().findViewById(R.id.typeList);
        RecyclerView dishes = dishes(lunch);
        // Types and dishes come from the server's lunch menu for the next day; the first type
        // starts highlighted and the second does not.
        assertEquals("主食", text(types.getChildAt(0), R.id.name));
        assertEquals(color(R.color.main_color_normal), ((TextView) types.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(color(R.color.text_gray), ((TextView) types.getChildAt(1).findViewById(R.id.name)).getCurrentTextColor());
        View rice = dishes.getChildAt(0);
        assertEquals("米饭", text(rice, R.id.name));
        assertEquals("东北大米", text(rice, R.id.desc));
        assertEquals("¥1.0", text(rice, R.id.real_price));
        // Only the shape 剩余<n>份 is checked, not the number of portions left.
        assertTrue(text(rice, R.id.inventory).matches("剩余\\d+份"));
        assertEquals("0", text(rice, R.id.food_count));

        // 副食 starts at the second dish, which comes to the top.
        types.getChildAt(1).performClick();
        TestSupport.idle();
        assertEquals(color(R.color.main_color_normal), ((TextView) types.getChildAt(1).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(color(R.color.text_gray), ((TextView) types.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());
        // After the tap the list has scrolled so that position 1, the first 副食 dish, is the first
        // visible row.
        assertEquals(1, ((LinearLayoutManager) dishes.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("酸菜鱼", text(dishes.getChildAt(0), R.id.name));
    }

    @Test
    public void dishesGoInAndOutOfTheCartUpToTheirStock() {
        open(ORDERER);
        pickDate(1);
        BaseFoodFragment lunch = page(1);
        View bar = lunch.getView().findViewById(R.id.layout_settlement);
        // With an empty cart the bar hides both the count and the buy button.
        assertFalse(bar.findViewById(R.id.shopping_count).isShown());
        assertFalse(bar.findViewById(R.id.shopping_buy).isShown());

        // 酸菜鱼 (¥18.5) has only a few portions: the count stops at the stock.
        View fish = row(lunch, 1);
        // The stock is read from 剩余<n>份 by dropping every non-digit.
        int stock = Integer.parseInt(text(fish, R.id.inventory).replaceAll("\\D", ""));
        // The loop makes stock + 1 taps, one more than there are portions, so the count must stay
        // at the stock.
        for (int i = 0; i <= stock; i++) {
            fish.findViewById(R.id.food_add).performClick();
        }
        // The row is looked up again, scrolled into view, before its count is read.
        fish = row(lunch, 1);
        assertEquals(stock + "", text(fish, R.id.food_count));
        assertEquals(stock + "", text(bar, R.id.shopping_count));
        // The expected price uses Java's double formatting: a stock of 3 gives ¥55.5, a stock of 2
        // gives ¥37.0.
        assertEquals("¥" + stock * 18.5, text(bar, R.id.shopping_price));
        assertTrue(bar.findViewById(R.id.shopping_buy).isShown());

        // Minus stops at 0, and an empty cart hides the count again.
        for (int i = 0; i <= stock; i++) {
            row(lunch, 1).findViewById(R.id.food_minus).performClick();
        }
        assertEquals("0", text(row(lunch, 1), R.id.food_count));
        assertFalse(bar.findViewById(R.id.shopping_count).isShown());
        assertEquals("¥0.0", text(bar, R.id.shopping_price));
    }

    @Test
    public void theCartDialogReviewsEditsClearsAndSettles() {
        open(ORDERER);
        pickDate(1);
        BaseFoodFragment lunch = page(1);
        View bar = lunch.getView().findViewById(R.id.layout_settlement);
        // Tapping the bar with nothing in the cart only toasts; no dialog with total_fee appears.
        bar.performClick();
        assertEquals("请选择一个食物", ShadowToast.getTextOfLatestToast());
        assertNull(decor().findViewById(R.id.total_fee));

        // Two 米饭 at ¥1.0 plus one 宫保鸡丁 make 合计 17.0, so 宫保鸡丁 costs 15.0; one more of it below
        // gives 32.0 and a bar count of 4.
        add(lunch, 0, 2);
        add(lunch, 2, 1);
        bar.performClick();
        TestSupport.idle();
        RecyclerView cart = decor().findViewById(R.id.list_dialog_content);
        assertEquals(2, cart.getChildCount());
        assertEquals("米饭", text(cart.getChildAt(0), R.id.name));
        assertEquals("¥1.0", text(cart.getChildAt(0), R.id.price));
        assertEquals("2", text(cart.getChildAt(0), R.id.food_count));
        assertEquals("宫保鸡丁", text(cart.getChildAt(1), R.id.name));
        assertEquals("合计：17.0元", text(decor(), R.id.total_fee));
        // Editing in the dialog changes the page too.
        cart.getChildAt(1).findViewById(R.id.food_add).performClick();
        TestSupport.idle();
        assertEquals("合计：32.0元", text(decor(), R.id.total_fee));
        assertEquals("2", text(row(lunch, 2), R.id.food_count));
        assertEquals("4", text(bar, R.id.shopping_count));

        // Clear empties the cart and closes the dialog, which the wait detects by total_fee
        // leaving the window.
        decor().findViewById(R.id.clear).performClick();
        TestSupport.waitFor(() -> decor().findViewById(R.id.total_fee) == null);
        assertEquals("0", text(row(lunch, 0), R.id.food_count));
        assertFalse(bar.findViewById(R.id.shopping_count).isShown());

        // Brought down to nothing in the dialog, the cart cannot be settled.
        add(lunch, 0, 1);
        bar.performClick();
        TestSupport.idle();
        ((View) decor().findViewById(R.id.list_dialog_content)).findViewById(R.id.food_minus).performClick();
        // The dialog's only row was just brought down to 0, so settling must refuse with a toast
        // and start no screen.
        settle();
        assertEquals("请选择一份食物", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mMain.get()).getNextStartedActivity());

        add(lunch, 0, 1);
        bar.performClick();
        TestSupport.idle();
        settle();
        // Settling a non-empty cart starts CommonActivity on CateringPayFragment.
        Intent pay = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(CateringPayFragment.class.getName(), pay.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        // The cart is emptied as soon as the pay page starts.
        assertFalse(bar.findViewById(R.id.shopping_count).isShown());
    }

    @Test
    public void payingForAMealSendsTheOrderAndTheUnpaidAnswerKeepsThePage() {
        open(ORDERER);
        // The third date is used; the lunch cart stays outside the supper order.
        List<Long> dates = pickDate(2);
        BaseFoodFragment supper = page(2);
        BaseFoodFragment lunch = page(1);
        add(lunch, 0, 1);
        add(supper, 0, 2);
        add(supper, 1, 1);
        // Only the supper cart reaches the pay page: two 扬州炒饭 at 16.0 and one 牛肉面 at 18.0 total
        // 50.0.
        CommonActivity pay = settleAndOpenPay(supper);
        assertEquals(MaintenanceUtil.getTime(dates.get(2)), text(pay, R.id.catering_date));
        assertEquals("晚餐 扬州炒饭 16.0元\n晚餐 扬州炒饭 16.0元\n晚餐 牛肉面 18.0元", text(pay, R.id.catering_order_detail));
        assertEquals("50.0元", text(pay, R.id.catering_fee));
        assertEquals("¥ 50.0   确认支付", text(pay, R.id.confirm));

        // Alipay is chosen first; confirm then asks PayTask, whose answer here is a cancel, so the
        // page must stay open.
        pay.findViewById(R.id.layout_ali_pay).performClick();
        TestSupport.idle();
        pay.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // Not paid: the other meal keeps its cart.
        assertEquals("1", text(lunch.getView(), R.id.shopping_count));

        // The order is read back through Api: it was created before payment and stays unpaid.
        CateringOrderBody body = new CateringOrderBody();
        body.userId = "10005";
        body.size = 10;
        CateringOrder order = Api.getCateringApi().orderList(body).blockingFirst().data.get(0);
        assertEquals("扬州炒饭x2，牛肉面x1", order.orderDesc);
        assertEquals("晚餐", order.dietSupplyName);
        // realPrice is kept in hundredths of a yuan, so 50.0元 is 5000.
        assertEquals(5000, order.realPrice);
        assertEquals(dates.get(2).longValue(), order.reservationDate);
        assertEquals(CateringOrder.TYPE_UN_PAY, order.orderStatus);
    }

    @Test
    public void aPaidAnswerClosesThePayPageAndEmptiesEveryCart() {
        // A 9000 answer in PayTask's static result field makes the payment succeed.
        ReflectionHelpers.setStaticField(PayTask.class, "sResult", "resultStatus={9000};memo={};result={}");
        open(ORDERER);
        pickDate(2);
        BaseFoodFragment lunch = page(1);
        add(lunch, 0, 1);
        // Both lunch and supper get a dish, but only supper is paid.
        add(page(2), 0, 1);
        CommonActivity pay = settleAndOpenPay(page(2));
        pay.findViewById(R.id.layout_ali_pay).performClick();
        TestSupport.idle();
        pay.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        // After the successful payment the lunch cart is emptied too.
        assertEquals("0", text(row(lunch, 0), R.id.food_count));
        assertFalse(lunch.getView().findViewById(R.id.shopping_count).isShown());
    }

    @Test
    public void tenthsOfAYuanAddUpExactlyInTheCartItsDialogAndThePayPage() {
        open(ORDERER);
        pickDate(1);
        BaseFoodFragment lunch = page(1);
        // 薯片 costs ¥3.3; three of them are ¥9.9.
        add(lunch, 5, 3);
        // In double arithmetic 3 * 3.3 is 9.899999999999999, so these checks on the bar, the
        // dialog and the pay page fail if any of them shows the raw product.
        assertEquals("¥9.9", text(lunch.getView(), R.id.shopping_price));
        lunch.getView().findViewById(R.id.layout_settlement).performClick();
        TestSupport.idle();
        assertEquals("合计：9.9元", text(decor(), R.id.total_fee));
        settle();
        // The pay page was started for a result, so its intent comes from the for-result queue.
        mPage = Robolectric.buildActivity(CommonActivity.class, shadowOf(mMain.get()).getNextStartedActivityForResult().intent).setup();
        CommonActivity pay = mPage.get();
        assertEquals("9.9元", text(pay, R.id.catering_fee));
        assertEquals("¥ 9.9   确认支付", text(pay, R.id.confirm));
    }

    @Test
    public void aMenuWithoutDishesEmptiesTheMealPage() {
        open(ORDERER);
        pickDate(1);
        BaseFoodFragment lunch = page(1);
        // A lunch menu with one type and an empty dish list is passed straight to showCatering,
        // without the server.
        DietCategory type = new DietCategory();
        type.dietTypeKey = "meal";
        type.dietList = new ArrayList<>();
        MealCategory menu = new MealCategory("午餐");
        menu.dietTypeList = new ArrayList<>(Collections.singletonList(type));
        lunch.showCatering(Collections.singletonList(menu));
        TestSupport.idle();
        assertEquals(0, dishes(lunch).getAdapter().getItemCount());
    }

    @Test
    public void myPickupCodesListThePaidMealsAndRefresh() {
        // User 10001 has one seeded paid order; 19.5 is the 1.0 of 米饭 plus the 18.5 of 酸菜鱼.
        CateringCodeFragment codes = openCodes("13800000001");
        RecyclerView list = codes.getView().findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> ((BaseRecyclerViewAdapter<?>) list.getAdapter()).getData().size() == 1);
        View row = list.getChildAt(0);
        assertEquals("386152", text(row, R.id.diet_code));
        assertEquals("午餐", text(row, R.id.diet_supply_name));
        assertEquals("米饭x1，酸菜鱼x1", text(row, R.id.order_desc));
        assertEquals("19.5元", text(row, R.id.price));

        SwipeRefreshLayout refresh = codes.getView().findViewById(R.id.refresh_layout);
        // The refresh is driven by hand: the spinner is switched on and the layout's private
        // listener is called, and the wait lasts until the fragment turns the spinner off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals("386152", text(list.getChildAt(0), R.id.diet_code));

        // openCodes() replaces mMain and mPage, so the current screens are destroyed here;
        // tearDown reaches only the last ones.
        mPage.pause().stop().destroy();
        mMain.pause().stop().destroy();
        codes = openCodes("13800000004");
        RecyclerView none = codes.getView().findViewById(R.id.recyclerView);
        // With no codes the list holds a single row, the empty view.
        TestSupport.waitFor(() -> none.getChildCount() == 1 && none.getChildAt(0).findViewById(R.id.base_empty_text) != null);
        assertEquals("当前没有取餐码", text(none.getChildAt(0), R.id.base_empty_text));
    }

    // ------------------------------------------------------------------ helpers

    /** Sets the server's clock back to the latest hh:00 in Shanghai (today's or yesterday's). */
    private static void clockAt(int hour) {
        // Example: at 08:15 today's 10:00 is still ahead, so yesterday's 10:00 is used and the
        // offset is about minus 22 h 15 min; at 14:00 the offset is minus 4 h. It is never
        // positive.
        ZonedDateTime now = ZonedDateTime.now(SHANGHAI);
        ZonedDateTime at = now.toLocalDate().atTime(hour, 0).atZone(SHANGHAI);
        if (at.isAfter(now)) {
            at = at.minusDays(1);
        }
        // The offset is the millisecond difference from now to the chosen moment, passed as a
        // string system property.
        System.setProperty("server.clock.offset", "" + (at.toInstant().toEpochMilli() - now.toInstant().toEpochMilli()));
    }

    /** Logs in, opens MainActivity, taps 餐饮 and waits until the tab has answered. */
    private void open(String phone) {
        TestSupport.login(phone);
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        mMain.get().findViewById(R.id.tv_main_catering).performClick();
        // The idle lets the tab's transaction run, so the lookup by the 餐饮 tag finds the fragment.
        TestSupport.idle();
        mTab = (CateringFragment) mMain.get().getSupportFragmentManager().findFragmentByTag("餐饮");
        // The tab has answered once either its content or its empty view shows.
        TestSupport.waitFor(() -> content(mTab).isShown() || view(mTab, "mEmptyView").isShown());
        for (int i = 0; i < 3; i++) {
            BaseFoodFragment page = page(i);
            // Each of the three meal pages has loaded once its condition holds a date and its
            // content is visible.
            TestSupport.waitFor(() -> page.mCondition.date != null && content(page).getVisibility() == View.VISIBLE);
        }
    }

    /** Picks a date on the toolbar's wheel and waits until every meal page shows that day. */
    @SuppressWarnings("unchecked")
    private List<Long> pickDate(int pos) {
        // mDates is the fragment's private list of selectable days, read by reflection; index pos
        // in it is the day at wheel position pos.
        List<Long> dates = (List<Long>) ReflectionHelpers.getField(mTab, "mDates");
        // Index 2 of the toolbar texts is the date label, and tapping it opens the wheel.
        toolbarView(2).performClick();
        ((WheelView) decor().findViewById(R.id.wheel_view)).setCurrentItem(pos);
        decor().findViewById(R.id.confirm).performClick();
        for (int i = 0; i < 3; i++) {
            BaseFoodFragment page = page(i);
            // A page counts as switched once its date string matches, its content is visible and
            // its dish list has rows.
            TestSupport.waitFor(() -> page.mCondition.date.equals(dates.get(pos) + "")
                    && content(page).getVisibility() == View.VISIBLE && dishes(page).getChildCount() > 0);
        }
        TestSupport.waitFor(() -> content(mTab).isShown());
        return dates;
    }

    private CateringCodeFragment openCodes(String phone) {
        open(phone);
        mTab.getView().findViewById(R.id.my_catering).performClick();
        // Tapping my_catering must start CommonActivity on CateringCodeFragment.
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(CateringCodeFragment.class.getName(), intent.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        mPage = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        // The code page is the first fragment of the new CommonActivity.
        return (CateringCodeFragment) mPage.get().getSupportFragmentManager().getFragments().get(0);
    }

    private CommonActivity settleAndOpenPay(BaseFoodFragment meal) {
        meal.getView().findViewById(R.id.layout_settlement).performClick();
        TestSupport.idle();
        settle();
        ShadowActivity.IntentForResult started = shadowOf(mMain.get()).getNextStartedActivityForResult();
        // A support fragment's startActivityForResult puts the fragment's index into the high 16
        // bits of the code, so only the low 16 bits are compared.
        assertEquals(CateringPayFragment.REQUEST_CATERING_PAY, started.requestCode & 0xffff);
        mPage = Robolectric.buildActivity(CommonActivity.class, started.intent).setup();
        return mPage.get();
    }

    private void settle() {
        decor().findViewById(R.id.settle).performClick();
        // Settle closes the cart dialog; the wait ends once settle is gone from the window.
        TestSupport.waitFor(() -> decor().findViewById(R.id.settle) == null);
    }

    private void add(BaseFoodFragment meal, int position, int times) {
        for (int i = 0; i < times; i++) {
            // The row is fetched again for every tap, scrolled into view.
            row(meal, position).findViewById(R.id.food_add).performClick();
        }
    }

    private BaseFoodFragment page(int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; positions 0
        // to 2 are breakfast, lunch and supper.
        return (BaseFoodFragment) mTab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static RecyclerView dishes(Fragment meal) {
        return meal.getView().findViewById(R.id.recyclerView);
    }

    /** The laid-out row of one dish, scrolled into view. */
    private static View row(BaseFoodFragment meal, int position) {
        RecyclerView list = dishes(meal);
        list.scrollToPosition(position);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment's own content, apart from its loading, error and empty views. */
    private static View content(Fragment f) {
        // The base page holds the fragment's own layout as the first child of base_content.
        return ((ViewGroup) f.getView().findViewById(R.id.base_content)).getChildAt(0);
    }

    /** A view the base page holds (its error or empty view). */
    private static View view(Fragment f, String field) {
        return ReflectionHelpers.getField(f, field);
    }

    private View decor() {
        // The cart dialog, the date wheel and their buttons are searched for under the main
        // screen's decor view.
        return mMain.get().getWindow().getDecorView();
    }

    /** The tab toolbar's texts: 0 the title, 1 the site, 2 the date label. */
    private TextView toolbarView(int index) {
        // Texts are collected depth-first in layout order, so each index depends on the toolbar's
        // layout.
        List<TextView> texts = new ArrayList<>();
        collect(mTab.getView().findViewById(R.id.base_tool_bar), texts);
        return texts.get(index);
    }

    private String toolbarText(int index) {
        return toolbarView(index).getText().toString();
    }

    private static void collect(View view, List<TextView> out) {
        // TextView subclasses count too; only views that are not TextViews but are ViewGroups get
        // searched further.
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView title(TabLayout tabs, int position) {
        // Each tab has a custom view whose title TextView carries the text and its colour.
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.title);
    }

    private static View tabView(TabLayout tabs, int position) {
        // A TabLayout's first child is the strip that holds the tab views in order.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    /** A finger down and up in the view's top-left corner, outside its centred title. */
    private static void tapCorner(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events land at (1, 1), 10 ms apart, with no meta state; the idle then runs whatever
        // the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        TestSupport.idle();
    }

    private int color(int id) {
        // getColor(id) gives the resolved colour int, which compares directly with
        // getCurrentTextColor().
        return mTab.getResources().getColor(id);
    }
}
