/*
 * Implements the catering presenter's two requests. site() loads the canteen list and the
 * available dates, then hands the first canteen and the date list to the view. list() turns a
 * CateringCondition into a request body and hands back the meal categories. Both run on the IO
 * scheduler, deliver through the handler-backed scheduler, and stop when the fragment's view is
 * destroyed.
 */
package com.bravitor.pengdi.module.catering;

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

public class CateringPresenter extends CateringContract.ICateringPresenter {

    public CateringPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    protected void destroy() {

    }

    /***** 获取饭堂和日期 *****/
    @Override
    public void site() {
        Api.getCateringApi().sites()
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<CateringInfoResult>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<CateringInfoResult>>() {
                    @Override
                    public void accept(ApiResult<CateringInfoResult> response) throws Exception {
                        if (response.isSuccess()) {
                            // Only the first canteen is used, so a success response needs at least
                            // one entry in siteList; its dateList is passed through unchanged.
                            mView.showSite(response.data.siteList.get(0), response.data.dateList);
                        } else {
                            // A failed response shows its server message; the throwable branch
                            // below covers network and parse errors through ExceptionUtil.
                            mView.showSiteFailed(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showSiteFailed(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    /***** 获取餐饮数据 *****/
    @Override
    public void list(CateringCondition condition) {
        CateringListBody body = new CateringListBody();
        // The condition's date string is sent as dietDate and its canteen id as siteId.
        body.dietDate = condition.date;
        body.siteId = condition.siteId;
        Api.getCateringApi().list(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<CateringResult>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<CateringResult>>() {
                    @Override
                    public void accept(ApiResult<CateringResult> result) throws Exception {
                        if (result.isSuccess()) {
                            // The dietSupplyList may be null or empty; showCatering treats both as
                            // the empty state.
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
}
