/*
 * Charging payment screen. It shows the charge order passed in the arguments (station, duration,
 * energy, start and end times, pile number and price) and pays it through the base class's WeChat
 * or Alipay flow. It can also show the station's fee table. confirmPay and showChargeFee both copy
 * ids from the order into the shared condition, show the progress dialog and call the presenter.
 * The reply comes back through showCreateOrderSuccess, showFeeSuccess or showError.
 */
package com.bravitor.pengdi.module.common.pay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.squareup.otto.Subscribe;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.module.charge.ChargeUtil;

import java.util.List;

public class ChargePayFragment extends AbstractPayFragment {

    /**
     * Order from the charge_data argument; initView skips the details when it is null, but
     * confirmPay and showChargeFee read it without a check, so they need it set.
     */
    private ChargeOrder mChargeOrder;

    @BindView(R.id.charge_station_name)
    TextView mChargeStationName;
    @BindView(R.id.charge_total_time)
    TextView mChargeTotalTime;
    @BindView(R.id.charge_total_charger)
    TextView mChargeTotalCharger;
    @BindView(R.id.charge_start_time)
    TextView mChargeStartTime;
    @BindView(R.id.charge_end_time)
    TextView mChargeEndTime;
    @BindView(R.id.charge_plug_code)
    TextView mChargePlugCode;
    @BindView(R.id.charge_total_fee)
    TextView mChargeTotalFee;

    @Override
    public int getType() {
        return PAY_CHARGER;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pay_charge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mChargeOrder = (ChargeOrder) getArguments().getSerializable("charge_data");
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        // Forces the Alipay row visible whatever its visibility in the layout.
        mLayoutAliPay.setVisibility(View.VISIBLE);
        if (mChargeOrder != null) {
            // chargingTimeCost is scaled by 1000 in long arithmetic, so a large value cannot
            // overflow int; 3600 becomes 3,600,000, passed to ChargeUtil.getTime with 0L as the
            // second argument.
            mChargeTotalTime.setText(ChargeUtil.getTime(mChargeOrder.chargingTimeCost * 1000L, 0L));
            mChargeStationName.setText(mChargeOrder.siteName);
            mChargeStartTime.setText(ChargeUtil.getReserveTime(mChargeOrder.chargingStartTime));
            mChargeEndTime.setText(ChargeUtil.getReserveTime(mChargeOrder.chargingEndTime));
            mChargePlugCode.setText(mChargeOrder.chargingPileNo);
            mChargeTotalCharger.setText(mChargeOrder.chargingUseElect + "度");
            mChargeTotalFee.setText(mChargeOrder.getRealPrice() + " 元");
            mConfirmPay.setText("¥ " + mChargeOrder.getRealPrice() + "   确认支付");
        }
    }

    @Override
    protected void showChargeFee() {
        // A fee lookup needs only site and user; the reply goes to showFeeSuccess, which closes
        // the dialog.
        mCondition.siteId = mChargeOrder.siteId;
        mCondition.userId = mChargeOrder.userId;
        showProcessDialog();
        mPresenter.queryFee(mCondition);
    }

    @Override
    protected void confirmPay() {
        // Payment needs the order's user and order id, plus the paymentType chosen in the base
        // class.
        mCondition.userId = mChargeOrder.userId;
        mCondition.orderId = mChargeOrder.orderId;
        showProcessDialog();
        mPresenter.createChargeOrder(mCondition);
    }

    @Override
    public void showFeeSuccess(List<ChargeFee> fees) {
        dismissProcessDialog();
        // ChargeUtil turns the fee list into text shown in a one-button dialog.
        showFeeDialog(ChargeUtil.getFeeDesc(fees));
    }

    @Override
    public boolean onBackPressed() {
        showConfirmOut();
        return true;
    }

    private void showConfirmOut() {
        new MaterialDialog.Builder(getActivity())
                .title("退出支付")
                .content("退出支付该订单将被取消，是否继续？")
                .positiveText("继续支付")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .negativeText("退出")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Unlike the catering screen, exiting goes through finish; since getType
                        // returns PAY_CHARGER, no event is posted and the activity simply closes.
                        finish();
                    }
                })
                .show();
    }

    private void showFeeDialog(String feeDesc) {
        new MaterialDialog.Builder(getActivity())
                .title("资费详情")
                .content(feeDesc)
                .positiveText("我知道了")
                .show();
    }

    @Subscribe
    @Override
    public void onNotify(EventBusEvent event) {
        super.onNotify(event);
    }
}
