/*
 * Loads the maintenance sites and the user's maintenance orders in a single request, sending the
 * condition's latitude and longitude. The call runs on the IO scheduler, and results are observed
 * through a PausedHandlerScheduler on the fragment's handler. The stream is bound to DESTROY_VIEW,
 * so no result arrives after the view is gone. A successful result is split into two view calls,
 * sites first and then orders; a server failure and a thrown error both end in showQueryError.
 */
package com.bravitor.pengdi.module.maintenance;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.Maintenance;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MaintenancePresenter extends MaintenanceContract.IMaintenancePresenter {

    public MaintenancePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler pausedHandler) {
        super(lifecycleProvider, pausedHandler);
    }

    /**
     * Nothing to release here, because the request's lifetime is tied to the fragment lifecycle in
     * querySites.
     */
    @Override
    protected void destroy() {

    }

    @Override
    public void querySites(MaintenanceCondition condition) {
        Api.getMaintenanceApi()
                .maintenanceSite(condition.lat,condition.lng)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<Maintenance>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<Maintenance>>() {
                    @Override
                    public void accept(ApiResult<Maintenance> result) throws Exception {
                        // Both lists come from one payload, so the sites and the orders on screen
                        // always belong to the same response.
                        if (result.isSuccess()) {
                            mView.showSiteSuccess(result.data.siteList);
                            mView.showOrderSuccess(result.data.maintenanceOrderList);
                        } else {
                            mView.showQueryError(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ExceptionUtil turns the throwable into text, so network errors reach the
                        // view the same way server messages do.
                        mView.showQueryError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }
}
