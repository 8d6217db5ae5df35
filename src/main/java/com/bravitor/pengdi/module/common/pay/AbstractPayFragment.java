/*
 * Shared payment screen for two order kinds. The user picks WeChat or Alipay, then a subclass's
 * confirmPay fills mCondition and asks the presenter to create an order, and
 * showCreateOrderSuccess hands the returned Payment to the matching SDK. WeChat results come back
 * as an event-bus notification to onNotify. Alipay runs on a worker thread and posts its raw
 * result string to the fragment handler, which processMessage parses. On success both paths close
 * the host activity through finish. mCondition.paymentType is the state that ties the selected row
 * to the order request.
 */
package com.bravitor.pengdi.module.common.pay;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.Payment;
import com.bravitor.pengdi.bean.localbean.PayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPayFragment extends AppBaseFragment<PayContract.IPayView, PayContract.IPayPresenter>
        implements PayContract.IPayView {

    /**
     * Values returned by getType; finish checks for PAY_CATERING to decide whether to post an
     * extra bus event before closing.
     */
    public static final int PAY_CHARGER = 0;
    public static final int PAY_CATERING = 1;
    /**
     * Stored in mCondition.paymentType and also compared against Payment.paymentType in
     * showCreateOrderSuccess; a returned type equal to neither launches no SDK.
     */
    public static final String PAYMENT_TYPE_WECHAT = "wechat";
    public static final String PAYMENT_TYPE_ALIPAY = "alipay";


    @BindView(R.id.layout_weixin_pay)
    RelativeLayout mLayoutWeixinPay;
    @BindView(R.id.layout_ali_pay)
    RelativeLayout mLayoutAliPay;
    @BindView(R.id.confirm)
    Button mConfirmPay;

    /**
     * WeChat API handle created in initData; weakUpWxPay uses it, so initData must run before any
     * order result arrives.
     */
    private IWXAPI msgApi;
    /**
     * Request parameters shared by the whole screen: the base class sets paymentType, and
     * subclasses fill the order fields before calling the presenter.
     */
    protected PayCondition mCondition = new PayCondition();

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected PayContract.IPayPresenter initPresenter() {
        return new PayPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "支付";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // WeChat is the default choice, matching the row initView marks as selected.
        mCondition.paymentType = PAYMENT_TYPE_WECHAT;
        msgApi = WXAPIFactory.createWXAPI(getActivity(), PayConfig.WECHAT_PAY_APPID, true);
    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());

        mLayoutWeixinPay.setSelected(true);
    }

    @OnClick({R.id.confirm, R.id.layout_weixin_pay, R.id.layout_ali_pay})
    public void onClick(View view) {
        // The two payment rows act as a radio pair: selecting one clears the other and records its
        // type, while confirm delegates to the subclass.
        switch (view.getId()) {
            case R.id.layout_weixin_pay:
                mLayoutWeixinPay.setSelected(true);
                mLayoutAliPay.setSelected(false);
                mCondition.paymentType = PAYMENT_TYPE_WECHAT;
                break;
            case R.id.layout_ali_pay:
                mLayoutWeixinPay.setSelected(false);
                mLayoutAliPay.setSelected(true);
                mCondition.paymentType = PAYMENT_TYPE_ALIPAY;
                break;
            case R.id.confirm:
                confirmPay();
                break;
        }
    }

    /**
     * Empty by default; subclasses override confirmPay to build and submit the order.
     */
    protected void confirmPay() {
    }

    /**
     * Empty by default; ChargePayFragment overrides it to query the fee table.
     */
    protected void showChargeFee() {
    }

    /**
     * Closes the progress dialog that confirmPay opened, then picks the SDK by the Payment's own
     * type rather than by the current row selection.
     */
    @Override
    public void showCreateOrderSuccess(Payment payment) {
        dismissProcessDialog();
        if (payment.paymentType.equals(PAYMENT_TYPE_WECHAT)) {
            weakUpWxPay(payment);
        } else if (payment.paymentType.equals(PAYMENT_TYPE_ALIPAY)) {
            weakUpAlipay(payment);
        }
    }

    @Override
    public void showFeeSuccess(List<ChargeFee> fees) {
    }

    /**
     * Shared error path for every presenter call: closes the progress dialog and shows the message
     * as a toast.
     */
    @Override
    public void showError(String error) {
        dismissProcessDialog();
        toastMsg(error);
    }

    private void weakUpWxPay(Payment payment) {
        // minimum WeChat API level that supports payment
        if (msgApi.getWXAppSupportAPI() >= 0x22000001) {
            // App id and partner id come from PayConfig; prepay id, nonce, timestamp and signature
            // come from the order response; "Sign=WXPay" is the fixed package value the WeChat SDK
            // expects.
            PayReq request = new PayReq();
            request.appId = PayConfig.WECHAT_PAY_APPID;
            request.partnerId = PayConfig.WECHAT_PAY_PARTNERID;
            request.prepayId = payment.wechatPrepayId;
            request.packageValue = "Sign=WXPay";
            request.nonceStr = payment.wechatNonceStr;
            request.timeStamp = payment.timestamp;
            request.sign = payment.wechatSign;
            // Only hands the request to WeChat; the outcome arrives later as event type 400 in
            // onNotify.
            msgApi.sendReq(request);
        } else {
            toastMsg("当前微信版本不支持");
            dismissProcessDialog();
        }
    }

    /**
     * The what-code that marks a Message as an Alipay result in processMessage.
     */
    private static final int ALIPAY_SDK_FLAG = 1;
    /**
     * Separator between the key=value segments of the Alipay result string, used by
     * interceptAliResult.
     */
    public static final String ALIPAY_SEPERATER = ";";

    private void weakUpAlipay(Payment payment) {
        final String alipayStr = payment.alipayStr;
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and the
        // result string goes back through the handler for UI work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(alipayStr, true);
                Message msg = new Message();
                msg.what = ALIPAY_SDK_FLAG;
                msg.obj = result;
                getHandler().sendMessage(msg);
            }
        }).start();
    }

    /**
     * The base class handles its own messages first; only ALIPAY_SDK_FLAG is handled here, by
     * parsing the string into a PayResult.
     */
    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            case ALIPAY_SDK_FLAG:
                Map<String, String> aliObjMap = interceptAliResult((String) msg.obj);
                PayResult payResult = new PayResult(aliObjMap);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                switch (resultStatus) {
                    case "9000":
                        toastMsg("支付成功");
                        finish();
                        break;
                    // 6001 is reported as a cancel and, like any failure code, leaves the screen
                    // open; only 9000 calls finish.
                    case "6001":
                        toastMsg("支付取消");
                        break;
                    default:
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        toastMsg("支付失败");
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Splits the result at ';', then each segment at '=' into key and value, and strips braces
     * from the value. For example, resultStatus={9000};memo={} yields resultStatus → 9000 and memo
     * → an empty string. Every segment needs an '=' with text after it, or beanItem[1] is out of
     * range.
     */
    private Map<String, String> interceptAliResult(String aliString) {
        Map<String, String> objectMap = new HashMap<>();
        String[] aliStrs = aliString.split(ALIPAY_SEPERATER);
        for (String beanStr : aliStrs) {
            String[] beanItem = beanStr.split("=");
            beanItem[1] = beanItem[1].replace("{", "");
            beanItem[1] = beanItem[1].replace("}", "");
            objectMap.put(beanItem[0], beanItem[1]);
        }
        return objectMap;
    }

    /**
     * Only event type 400 is handled, and its extra must be a WeChat BaseResp.
     */
    @Override
    public void onNotify(EventBusEvent event) {
        switch (event.getType()) {
            // WeChat pay result
            case 400:
                BaseResp resp = (BaseResp) event.getExtra();
                // errCode 0 counts as success and closes the screen, -2 counts as a cancel, and
                // any other code is a failure.
                if (resp.errCode == 0) {
                    toastMsg("支付成功");
                    finish();
                } else if (resp.errCode == -2) {
                    toastMsg("支付取消");
                } else {
                    toastMsg("支付失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called on successful payment by both result paths; for catering it first posts an event of
     * type 510 on the bus, then closes the host activity.
     */
    protected void finish() {
        if (getType()==PAY_CATERING){
            EventBus.bus().post(new EventBusEvent(510));
        }
        getActivity().finish();
    }

    /**
     * Tells finish which order kind this screen pays for: PAY_CHARGER or PAY_CATERING.
     */
    public abstract int getType();
}
