/*
 * Runs the two catering requests behind the menu page and passes each reply to the view. Both run
 * on the IO scheduler, deliver on the fragment's PausedHandler, and are ended when the view is
 * destroyed. A failed API result passes its msg, and a thrown error passes ExceptionUtil's
 * message, both to the same failure callback.
 */
package com.bravitor.pengdi.module.catering.category;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.result.CateringInfoResult;
import com.bravitor.pengdi.bean.apibean.result.CateringResult;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.catering.CateringListBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FoodPresenter extends FoodContract.IFoodPresenter {

    public FoodPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void site() {
        // subscribeOn IO keeps the request off the main thread; observeOn the paused-handler
        // scheduler brings the reply back through the fragment's handler.
        Api.getCateringApi()
                .sites()
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<CateringInfoResult>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<CateringInfoResult>>() {
                    @Override
                    public void accept(ApiResult<CateringInfoResult> result) throws Exception {
                        if (result.isSuccess()) {
                            // Only the first site is used; the whole date list goes along to the
                            // view.
                            mView.showSite(result.data.siteList.get(0), result.data.dateList);
                        } else {
                            mView.showSiteFailed(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showSiteFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    public void list(FoodCondition condition) {

        // The request body takes the date as dietDate and the site as siteId.
        CateringListBody body = new CateringListBody();
        body.dietDate = condition.date;
        body.siteId = condition.siteId;

        Api.getCateringApi()
                .list(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<CateringResult>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<CateringResult>>() {
                    @Override
                    public void accept(ApiResult<CateringResult> result) throws Exception {
                        if (result.isSuccess()) {
                            // On success the meal list goes to the view, which dispatches meals by
                            // name.
                            mView.showCatering(result.data.dietSupplyList);
                        } else {
                            mView.showCateringFailed(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showCateringFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    /**
     * Nothing to release here; both requests already end with the view's lifecycle.
     */
    @Override
    protected void destroy() {

    }

}
