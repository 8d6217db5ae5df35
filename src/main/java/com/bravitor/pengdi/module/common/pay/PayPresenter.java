/*
 * Turns a PayCondition into payment requests and reports each outcome to the view. Each of the
 * three request methods copies fields from the condition into a request body or query arguments
 * and runs the call on the RxJava io scheduler. It then delivers the result on a scheduler built
 * from the shared handler and stops delivery once the fragment's view is destroyed. A successful
 * ApiResult goes to a typed view callback. A server-side failure sends its msg to showError, and a
 * thrown error sends the text from ExceptionUtil to the same showError.
 */
package com.bravitor.pengdi.module.common.pay;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.Payment;
import com.bravitor.pengdi.bean.localbean.DietBuy;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.catering.DietPayBody;
import com.bravitor.pengdi.network.body.pay.PayBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PayPresenter extends PayContract.IPayPresenter {

    /**
     * Both the lifecycle provider and the handler go to the base presenter, whose
     * mLifecycleProvider and mHandler every request below uses for binding and delivery.
     */
    public PayPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }


    @Override
    public void createChargeOrder(PayCondition condition) {
        PayBody body = new PayBody();
        body.orderId = condition.orderId;
        body.userId = condition.userId;
        body.paymentType = condition.paymentType;
        // The lifecycle binding is composed after observeOn, so once DESTROY_VIEW is emitted the
        // stream ends and neither consumer touches mView on a torn-down screen.
        Api.getPayApi()
                .createChargeOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<Payment>>() {
                    @Override
                    public void accept(ApiResult<Payment> result) throws Exception {
                        // isSuccess picks the callback; result.data is read only on success, so a
                        // failed result never reaches showCreateOrderSuccess.
                        if (result.isSuccess()) {
                            mView.showCreateOrderSuccess(result.data);
                        } else {
                            mView.showError(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors arrive here rather than as a failed ApiResult,
                        // and end in the same showError call.
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void createDietOrder(PayCondition condition) {
        // Builds the meal order body from the condition; the order of the assignments does not
        // matter, since each one sets an independent field.
        DietPayBody body = new DietPayBody();
        body.createIp = condition.createIp;
        body.dietDate = condition.dietDate;
        // Each Diet becomes one DietBuy holding its id and count, so a condition with three dishes
        // yields three dietList entries in the same order; an empty list sends an order with no
        // items.
        for (Diet diet : condition.diets) {
            DietBuy dietBuy = new DietBuy();
            dietBuy.dietId = diet.id;
            dietBuy.dietNumber = diet.count;
            body.dietList.add(dietBuy);
        }
        body.dietSupplyId = condition.dietSupplyId;
        body.paymentType = condition.paymentType;
        body.price = condition.price;
        body.siteId = condition.siteId;

        // Uses the same handling as createChargeOrder, including showCreateOrderSuccess, so the
        // view cannot tell from the callback which kind of order was created.
        Api.getPayApi().dietOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<Payment>>() {
                    @Override
                    public void accept(ApiResult<Payment> result) throws Exception {
                        if (result.isSuccess()) {
                            mView.showCreateOrderSuccess(result.data);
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
    public void queryFee(PayCondition condition) {
        // The fee lookup needs only the site and user ids; the whole ChargeFee list is passed to
        // showFeeSuccess unchanged.
        Api.getChargeApi()
                .fee(condition.siteId, condition.userId)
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

    /**
     * Nothing to release here: each request stream ends through its lifecycle binding rather than
     * being tracked by the presenter.
     */
    @Override
    protected void destroy() {

    }
}
