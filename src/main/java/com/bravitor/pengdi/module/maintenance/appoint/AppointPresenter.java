/*
 * Implements the appointment presenter with two network calls. Each runs on an IO thread, hands
 * its result to a scheduler built from the paused handler, and is dropped once the fragment's view
 * is destroyed. Results go to the view: a successful ApiResult goes to the matching success
 * callback, an unsuccessful one sends its msg to showError, and a thrown error is turned into a
 * message by ExceptionUtil.
 */
package com.bravitor.pengdi.module.maintenance.appoint;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.maintenance.ReserveBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AppointPresenter extends AppointContract.IAppointPresenter {

    public AppointPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void reserve(AppointCondition condition) {
        // Copies the form into the request body; the condition's periodId is sent as periodKey.
        ReserveBody body = new ReserveBody();
        body.date = condition.date;
        body.desc = condition.desc;
        body.periodKey = condition.periodId;
        body.siteId = condition.siteId;
        body.type = condition.type;

        Api.getMaintenanceApi().postReservation(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<MaintenanceOrder>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<MaintenanceOrder>>() {
                    @Override
                    public void accept(ApiResult<MaintenanceOrder> result) throws Exception {
                        // result.data is passed on without a null check.
                        if (result.isSuccess())
                            mView.showAppointSuccess(result.data);
                        else
                            mView.showError(result.msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void availableDate(AppointCondition condition) {
        Api.getMaintenanceApi().availableDate()
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<List<AppointmentTime>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<AppointmentTime>>>() {
                    @Override
                    public void accept(ApiResult<List<AppointmentTime>> result) throws Exception {
                        // A successful result can still carry null data; the fragment treats null
                        // the same as an empty list.
                        if (result.isSuccess())
                            mView.showAvailableDateSuccess(result.data);
                        else
                            mView.showError(result.msg);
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
