/*
 * Drives the charging screen by turning each user action into a charge API request and routing the
 * outcome to the view. Each request method reads fields from a ChargeCondition, runs the call on
 * the IO scheduler, hands results to a scheduler built from the inherited handler, and calls a
 * success method on the view with the returned data or a failure method with the server message or
 * the exception text. Site queries repeat on a timer and stop when the fragment pauses, while the
 * one-shot requests stop at DESTROY_VIEW. Only the site poll keeps state: a single disposable that
 * querySites replaces and destroy releases.
 */
package com.bravitor.pengdi.module.charge;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.SiteCharge;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.charge.CancelBody;
import com.bravitor.pengdi.network.body.charge.ChargeBody;
import com.bravitor.pengdi.network.body.charge.ReserveBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChargePresenter extends ChargeContract.IChargePresenter {

    /**
     * Subscription of the running site poll, kept so that a new querySites call or destroy can
     * stop it; null until the first query.
     */
    private Disposable mSiteDisposable;

    public ChargePresenter(LifecycleProvider<FragmentEvent> provider, PausedHandler handler) {
        super(provider, handler);
    }

    @Override
    public void querySites(final ChargeCondition condition) {
        // Stops any poll already running, so repeated calls never leave two timers requesting
        // sites at once.
        if (mSiteDisposable != null && !mSiteDisposable.isDisposed()) {
            mSiteDisposable.dispose();
        }
        // Poll the sites every 15 seconds until the fragment is paused
        mSiteDisposable = Observable.interval(0, 15, TimeUnit.SECONDS)
                .flatMap(new Function<Long, Observable<ApiResult<List<SiteCharge>>>>() {
                    @Override
                    public Observable<ApiResult<List<SiteCharge>>> apply(@NonNull Long aLong) throws Exception {
                        // Each tick sends a fresh request for the userId captured from condition;
                        // flatMap does not wait for the previous request, so a request slower than
                        // 15 seconds overlaps the next one and answers can arrive in any order.
                        return Api.getChargeApi().getSites(condition.userId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new Consumer<ApiResult<List<SiteCharge>>>() {
                    @Override
                    public void accept(@NonNull ApiResult<List<SiteCharge>> result) throws Exception {
                        // On success the site list goes to the view; otherwise the server message
                        // is shown and polling carries on with the next tick, because a normal
                        // item does not end the stream.
                        if (result.isSuccess()) {
                            mView.showSiteSuccess(result.data);
                        } else {
                            mView.showSiteFailed(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A thrown error ends the whole interval stream, so polling stops after
                        // this message until querySites is called again.
                        mView.showSiteFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void reserve(ChargeCondition condition) {
        // Builds the reservation body from the chosen site and user; the ChargeOrder the server
        // returns goes to showReserveSuccess, and any failure goes to showError.
        ReserveBody body = new ReserveBody();
        body.siteId = condition.siteId;
        body.userId = condition.userId;
        Api.getChargeApi().reserve(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<ChargeOrder>>() {
                    @Override
                    public void accept(@NonNull ApiResult<ChargeOrder> result) throws Exception {
                        if (result.isSuccess()) {
                            mView.showReserveSuccess(result.data);
                        } else {
                            mView.showError(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void cancel(ChargeCondition condition) {
        // Cancellation is keyed by order id rather than site id, so condition.orderId must hold
        // the reserved order.
        CancelBody body = new CancelBody();
        body.orderId = condition.orderId;
        body.userId = condition.userId;
        Api.getChargeApi().cancelReservation(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        if (result.isSuccess()) {
                            mView.showCancelSuccess();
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
    public void queryFee(ChargeCondition condition) {
        // The fee lookup passes siteId and userId as separate arguments instead of a body, and the
        // returned fee list goes to showFeeSuccess.
        Api.getChargeApi().fee(condition.siteId, condition.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<ChargeFee>>>() {
                    @Override
                    public void accept(ApiResult<List<ChargeFee>> result) throws Exception {
                        if (result.isSuccess()) {
                            mView.showFeeSuccess(result.data);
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
    public void endCharge(ChargeCondition condition) {
        // Ending a charge reuses ChargeBody with the order and user ids; the ChargeOrder the
        // server returns goes to showEndChargeSuccess.
        ChargeBody body = new ChargeBody();
        body.orderId = condition.orderId;
        body.userId = condition.userId;
        Api.getChargeApi().endCharging(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<ChargeOrder>>() {
                    @Override
                    public void accept(ApiResult<ChargeOrder> result) throws Exception {
                        if (result.isSuccess()) {
                            mView.showEndChargeSuccess(result.data);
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
    public void checkUnpaidOrder(ChargeCondition condition) {
        // Sends condition.orderStatus together with the user id; a success result passes its
        // ChargeOrder to showUnpaidOrderSuccess.
        Api.getChargeApi().checkUppaidOrder(condition.orderStatus, condition.userId)
                .subscribeOn(Schedulers.io())
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .subscribe(new Consumer<ApiResult<ChargeOrder>>() {
                    @Override
                    public void accept(ApiResult<ChargeOrder> result) throws Exception {
                        if (result.isSuccess()) {
                            mView.showUnpaidOrderSuccess(result.data);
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
    protected void destroy() {
        // Releases the site poll if it is still running; the other requests need nothing here
        // because each one is bound to DESTROY_VIEW.
        if (mSiteDisposable != null && !mSiteDisposable.isDisposed())
            mSiteDisposable.dispose();
    }
}
