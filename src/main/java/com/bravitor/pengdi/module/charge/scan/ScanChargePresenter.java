/*
 * Sends the scan charge screen's two requests, a fee lookup and a start-charge command, to the
 * charge API on the IO scheduler. It returns the answers to the view through a scheduler built
 * from the inherited handler. Both requests end at the fragment's DESTROY_VIEW event, so destroy
 * holds nothing to release. startCharge reports success or any failure to the view, while queryFee
 * reports only success.
 */
package com.bravitor.pengdi.module.charge.scan;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.charge.ChargeBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ScanChargePresenter extends ScanChargeContract.IScanChargePresenter {
    public ScanChargePresenter(LifecycleProvider<FragmentEvent> provider, PausedHandler handler) {
        super(provider, handler);
    }

    @Override
    public void startCharge(ScanChargeCondition condition) {
        // Only orderId and userId go into the body; the siteId in the condition is not sent to
        // this endpoint.
        ChargeBody body = new ChargeBody();
        body.orderId = condition.orderId;
        body.userId = condition.userId;
        Api.getChargeApi().startCharging(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<ChargeOrder>>() {
                    @Override
                    public void accept(ApiResult<ChargeOrder> result) throws Exception {
                        if (result.isSuccess()) {
                            // The returned ChargeOrder is handed to showStartChargeSuccess; server
                            // messages and exception texts both go to showError.
                            mView.showStartChargeSuccess(result.data);
                        } else {
                            mView.showError(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void queryFee(ScanChargeCondition condition) {
        Api.getChargeApi().fee(condition.siteId, condition.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<ChargeFee>>>() {
                    @Override
                    public void accept(ApiResult<List<ChargeFee>> result) throws Exception {
                        // A failed result or a thrown error never reaches the view, so the fee
                        // text keeps whatever it showed before.
                        if (result.isSuccess()) {
                            mView.showFee(result.data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected void destroy() {

    }
}
