/*
 * Shows the result of scanning a charging pile and lets the user start charging it. The
 * ChargeOrder passed in the arguments under "charge_data" supplies the pile number and
 * description, plus the ids copied into a ScanChargeCondition. initView then asks the presenter
 * for the fee and runs a once-per-second countdown of the reservation's remaining time on the
 * start button. Tapping that button asks for confirmation in a dialog before calling startCharge.
 * Success posts a bus event and closes the activity, while errors only show a toast.
 */
package com.bravitor.pengdi.module.charge.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.obvezo.lib.core.utils.UIUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.module.charge.ChargeUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScanChargeFragment extends AppBaseFragment<ScanChargeContract.IScanChargeView, ScanChargeContract.IScanChargePresenter> implements ScanChargeContract.IScanChargeView {

    @BindView(R.id.plug_code)
    TextView mPlugCode;
    @BindView(R.id.plug_position)
    TextView mPlugPos;
    @BindView(R.id.plug_fee)
    TextView mPlugFee;
    @BindView(R.id.start_charge)
    Button mStartCharge;

    /**
     * Read from the arguments in initData; initView depends on it already being set.
     */
    private ChargeOrder mChargeOrder;
    /**
     * Seconds left in the reservation when the view was built; it is fixed after initView and
     * serves as both the countdown's start value and its length.
     */
    private int mCount = 0;

    /**
     * Ids sent to the presenter, filled from mChargeOrder in initView, so queryFee and startCharge
     * use the order's ids.
     */
    private ScanChargeCondition mCondition = new ScanChargeCondition();

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.charge_scan_result_ui;
    }

    @Override
    protected ScanChargeContract.IScanChargePresenter initPresenter() {
        return new ScanChargePresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "扫码充电桩结果";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key "charge_data" must match the one the caller used when it built the arguments.
        mChargeOrder = (ChargeOrder) getArguments().getSerializable("charge_data");
    }

    @Override
    protected void initView(View parent) {
        UIUtil.requestStatusBarLight(this, true);

        // Seconds left of the 15-minute reservation
        mCount = (int) (15 * 60 - ((System.currentTimeMillis() - mChargeOrder.reserveStartTime) / 1000));
        // Example: a reservation started 300 seconds ago gives 900 - 300 = 600 seconds; one older
        // than 15 minutes would give a negative value, so it is clamped to 0.
        if (mCount < 0) {
            mCount = 0;
        }

        // interval first emits 0 after one second, and map turns tick n into mCount - n, so with
        // mCount = 3 the button shows 3, 2 and 1 seconds left at one-second steps, and
        // take(mCount) stops before reaching 0. When mCount is 0, take(0) completes at once and
        // the button keeps its layout text.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return mCount - aLong.intValue();
                    }
                })
                .take(mCount)
                .observeOn(PausedHandlerScheduler.from(getHandler()))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The remaining seconds are converted to milliseconds for
                        // ChargeUtil.getTime.
                        String desc = ChargeUtil.getTime(integer * 1000, 0);
                        mStartCharge.setText(desc + "  " + "点击开始充电");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // Copies the order's ids into the condition before the fee query, because queryFee reads
        // siteId and userId from it and startCharge later reads orderId and userId.
        if (mChargeOrder != null) {
            mCondition.orderId = mChargeOrder.orderId;
            mCondition.userId = mChargeOrder.userId;
            mCondition.siteId = mChargeOrder.siteId;
            mPlugCode.setText(mChargeOrder.chargingPileNo);
            mPlugPos.setText(mChargeOrder.chargingPileDesc);
            mPresenter.queryFee(mCondition);
        }
    }

    @OnClick({R.id.close, R.id.start_charge})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.start_charge:
                doCharge();
                break;
        }
    }

    /**
     * Starting a charge needs an explicit yes in this dialog; only the positive button calls
     * startCharge, which sends the ids stored in mCondition.
     */
    private void doCharge() {
        new MaterialDialog.Builder(getActivity())
                .title("开启充电")
                .content("是否开启充电？")
                .positiveText("是")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mPresenter.startCharge(mCondition);
                    }
                }).negativeText("否").show();
    }

    @Override
    public void showStartChargeSuccess(ChargeOrder data) {
        // Posts an EventBusEvent with code 300 to the app-wide bus, then closes the screen.
        dismissProcessDialog();
        toastMsg("开启充电成功");
        EventBus.bus().post(new EventBusEvent(300));
        finish();
    }

    @Override
    public void showFee(List<ChargeFee> result) {
        // The fee list is formatted by ChargeUtil.getFeeDesc; the presenter calls this only when
        // the fee request succeeds.
        mPlugFee.setText(ChargeUtil.getFeeDesc(result));
    }

    @Override
    public void showError(String error) {
        dismissProcessDialog();
        toastMsg(error);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the activity through finish, so the same exit animation plays as with the
        // close button.
        finish();
        return true;
    }

    private void finish() {
        getActivity().finish();
        // overridePendingTransition must follow finish(); 0 means no enter animation for the
        // screen underneath, and exit_down animates this one out.
        getActivity().overridePendingTransition(0, R.anim.exit_down);
    }
}
