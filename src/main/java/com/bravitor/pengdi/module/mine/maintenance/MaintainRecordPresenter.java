/*
 * Loads one page of maintenance records for the fields of a condition and hands the outcome to the
 * view. The request runs on an IO thread. Results come back through a scheduler built on the
 * presenter's paused handler, and the chain is bound to the fragment lifecycle.
 */
package com.bravitor.pengdi.module.mine.maintenance;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MaintainRecordPresenter extends IMaintainRecordContract.IMaintainRecordPresenter {
    public MaintainRecordPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void queryRecord(MaintainRecordCondition condition) {
        Api.getMaintenanceApi().records(condition.lastOrderTime, condition.size, condition.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<MaintenanceOrder>>>() {
                    @Override
                    public void accept(ApiResult<List<MaintenanceOrder>> apiResult) throws Exception {
                        // A reply the server marks unsuccessful goes to showError with its
                        // message. A transport failure in the error consumer also ends in
                        // showError, so the view handles both the same way.
                        if (apiResult.isSuccess()) {
                            mView.showRecord(apiResult.data);
                        } else {
                            mView.showError(apiResult.msg);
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

    }
}
