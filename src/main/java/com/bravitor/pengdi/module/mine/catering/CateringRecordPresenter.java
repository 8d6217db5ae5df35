/*
 * Runs the catering order list request for the fragment: it copies the paging condition into a
 * CateringOrderBody, calls the catering API on the io scheduler and delivers the reply on a
 * scheduler built from the presenter's handler. The subscription is bound to DESTROY_VIEW, so it
 * is disposed once the fragment's view is destroyed and no callback reaches mView after that.
 */
package com.bravitor.pengdi.module.mine.catering;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.catering.CateringOrderBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CateringRecordPresenter extends CateringRecordContract.ICateringRecordPresenter {

    public CateringRecordPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void queryRecord(CateringRecordCondition condition) {
        // A new body is built per call; the condition is only read, never changed.
        CateringOrderBody body = new CateringOrderBody();
        body.lastOrderTime = condition.lastOrderTime;
        body.userId = condition.userId;
        body.size = condition.size;
        Api.getCateringApi().orderList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<CateringOrder>>>() {
                    @Override
                    public void accept(ApiResult<List<CateringOrder>> listApiResult) throws Exception {
                        // A reply that is not successful is reported with its msg, on the same
                        // path as a stream error.
                        if (listApiResult.isSuccess()) {
                            mView.showOrders(listApiResult.data);
                        } else {
                            mView.showError(listApiResult.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error signalled by the stream is turned into a message by
                        // ExceptionUtil and reported through showError.
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    protected void destroy() {

    }
}
