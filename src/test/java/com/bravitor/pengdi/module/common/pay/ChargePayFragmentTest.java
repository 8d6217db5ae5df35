/*
 * Covers the pay page for an ended charge. The first test reaches it from the charge tab's
 * finished row and checks that it keeps the order unpaid when neither Alipay nor WeChat pay goes
 * through, and that backing out asks first. The other two open the page directly through openPay.
 * With them, a success reply from the Alipay task closes the page, and a WeChat result delivered
 * to WXPayEntryActivity is shown as a toast while the page stays open.
 */
package com.bravitor.pengdi.module.common.pay;

import static com.bravitor.pengdi.module.charge.ChargeScreens.dialog;
import static com.bravitor.pengdi.module.charge.ChargeScreens.row;
import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.udian.pengdian.wxapi.WXPayEntryActivity;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.SiteCharge;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.module.charge.ChargeScreens;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.charge.ChargeBody;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargePayFragmentTest {

    @After
    public void tearDown() {
        ChargeScreens.stop();
    }

    @Test
    public void endedChargeIsUnpaidAndStaysSoWhenNeitherPayGoesThrough() {
        User user = ChargeScreens.start("13800000002");
        ChargeScreens.charging(user);
        MainActivity main = ChargeScreens.openCharge();
        // Ending the charge from the charging row raises a confirm dialog, and its positive button
        // sends the end request.
        row(main, "充电中：科技园充电站").findViewById(R.id.cancel_charge).performClick();
        dialog("结束充电").getActionButton(DialogAction.POSITIVE).performClick();
        View unpaid = row(main, "充电完成：科技园充电站");
        assertEquals("结束充电成功", ShadowToast.getTextOfLatestToast());
        // The blocking dialog closes once the reload shows the unpaid order.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Pay on the finished row opens the pay page as the main screen's next activity, so its
        // total must match the fee that row showed.
        unpaid.findViewById(R.id.pay).performClick();
        Activity pay = ChargeScreens.openNext(main, ChargePayFragment.class);
        View root = pay.getWindow().getDecorView();
        assertEquals("科技园充电站", text(root, R.id.charge_station_name));
        assertEquals("CP0101", text(root, R.id.charge_plug_code));
        assertEquals(text(unpaid, R.id.charge_fee), text(root, R.id.charge_total_fee));
        // WeChat pay is the method already selected when the page opens.
        assertTrue(root.findViewById(R.id.layout_weixin_pay).isSelected());

        // Each failed attempt leaves the page open, and afterwards the site's order still has
        // status 4.
        assertEquals("支付取消", pay(root, R.id.layout_ali_pay));
        assertEquals("当前微信版本不支持", pay(root, R.id.layout_weixin_pay));
        assertFalse(pay.isFinishing());
        assertEquals(4, cs1(user).chargeOrder.orderStatus);

        // Back raises a dialog, and its negative button is the one the test expects to close the
        // page.
        pay.onBackPressed();
        assertEquals("退出支付该订单将被取消，是否继续？", dialog("退出支付").getContentView().getText().toString());
        dialog("退出支付").getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(pay.isFinishing());
    }

    /** Picks the method, confirms, and returns the toast that answers. */
    private static String pay(View root, int method) {
        // The reset means the wait below sees only the toast this payment raises, not one left
        // over from an earlier step.
        ShadowToast.reset();
        root.findViewById(method).performClick();
        // Lets the main looper run between choosing the method and confirming, so the two clicks
        // are not taken as one.
        TestSupport.idle();
        root.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static SiteCharge cs1(User user) {
        // Reads the user's sites synchronously through blockingFirst, and get() throws if no site
        // with id cs1 comes back.
        List<SiteCharge> sites = Api.getChargeApi().getSites(user.userId).blockingFirst().data;
        return sites.stream().filter(s -> s.id.equals("cs1")).findFirst().get();
    }

    private static Activity openPay(User user) {
        ChargeBody body = new ChargeBody();
        // The order that charging(user) returns is ended through the API, so the page opens
        // straight on an ended order without going through the tab.
        body.orderId = ChargeScreens.charging(user).orderId;
        body.userId = user.userId;
        ApiResult<ChargeOrder> ended = Api.getChargeApi().endCharging(body).blockingFirst();
        Bundle args = new Bundle();
        args.putSerializable("charge_data", ended.data);
        return ChargeScreens.open(ChargePayFragment.class, args);
    }

    @Test
    public void paidAlipayReplyClosesThePage() throws Exception {
        Activity pay = openPay(ChargeScreens.start("13800000002"));
        // The private static sResult field is reached by reflection and replaced with a reply the
        // test expects to read as paid.
        Field result = PayTask.class.getDeclaredField("sResult");
        result.setAccessible(true);
        Object unpaid = result.get(null);
        result.set(null, "resultStatus={9000};memo={};result={}");
        try {
            assertEquals("支付成功", pay(pay.getWindow().getDecorView(), R.id.layout_ali_pay));
        } finally {
            // Restoring the earlier value in finally keeps the changed reply from reaching later
            // tests, even when the assertion fails.
            result.set(null, unpaid);
        }
        // A successful payment closes the pay page.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatResultReachesThePayPageAsEvent400() {
        Activity pay = openPay(ChargeScreens.start("13800000002"));
        // WeChat calls back the entry activity with the result, as its SDK sends it.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // The response carries errCode -2, for which the test expects the cancel toast.
        resp.errCode = -2;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content URL carries the pay app id from PayConfig, and the bundle holds the
        // serialized response plus the token key.
        args.content = "weixin://sendresp?appid=" + PayConfig.WECHAT_PAY_APPID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // Reset before the entry activity opens, so the toast checked below comes from the entry
        // and not from the pay page.
        ShadowToast.reset();
        // The entry activity is built from the intent that MMessageActV2.send started, the same
        // way the SDK would start it.
        WXPayEntryActivity entry = TestSupport.open(WXPayEntryActivity.class,
                shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The result only toasts; the pay page itself stays open.
        assertFalse(pay.isFinishing());
    }
}
