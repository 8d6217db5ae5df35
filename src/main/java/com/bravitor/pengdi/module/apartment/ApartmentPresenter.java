/*
 * Runs the apartment requests for the view. Each call takes a request from the apartment API, runs
 * it on the io scheduler, and delivers results through a scheduler built from the fragment's
 * handler, stopping once the fragment's view is destroyed. When isSuccess is true the data is
 * passed on, when it is false the msg is passed, and a thrown error passes the text from
 * ExceptionUtil. Loading errors go to showApartmentError, while errors from edits and type lookups
 * go to showError.
 */
package com.bravitor.pengdi.module.apartment;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.Apartment;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.result.ApartmentResult;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.apartment.ApartmentBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ApartmentPresenter extends ApartmentContract.IApartmentPresenter {
    public ApartmentPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void getApartment() {

        // Both server-side refusals and transport errors go to showApartmentError, so the view
        // decides from its own state whether to show the error page.
        Api.getApartmentApi()
                .getApartment()
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<Apartment>>() {
                    @Override
                    public void accept(ApiResult<Apartment> apiResult) throws Exception {
                        if (apiResult.isSuccess()) {
                            mView.showApartmentSuccess(apiResult.data);
                        } else {
                            mView.showApartmentError(apiResult.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showApartmentError(ExceptionUtil.getMessage(throwable));
                    }
                });

    }

    @Override
    public void modifyApartment(ApartmentCondition condition) {
        // Copies the four condition fields into the request body; an id that was never set stays
        // null in the body.
        ApartmentBody body = new ApartmentBody();
        body.apartmentType = condition.apartmentType;
        body.desc = condition.desc;
        body.id = condition.id;
        body.peopleNum = condition.peopleNum;
        Api.getApartmentApi()
                .modifyApartment(body)
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<ApartmentResult>>() {
                    @Override
                    public void accept(ApiResult<ApartmentResult> apiResult) throws Exception {
                        if (apiResult.isSuccess()) {
                            // The returned apartment is shown first, which stores it and restores
                            // the read card, and the confirmation toast follows.
                            mView.showApartmentSuccess(apiResult.data.apartment);
                            mView.showSuccess("提交成功");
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
    public void getApartmentType() {
        Api.getApartmentApi()
                .getApartmentType()
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<String>>>() {
                    @Override
                    public void accept(ApiResult<List<String>> listApiResult) throws Exception {
                        if (listApiResult.isSuccess()) {
                            // The list may be null or empty here; showApartmentTypeSuccess handles
                            // both cases.
                            mView.showApartmentTypeSuccess(listApiResult.data);
                        } else {
                            mView.showError(listApiResult.msg);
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
     * Nothing is released here; each subscription is tied to the view lifecycle instead.
     */
    @Override
    protected void destroy() {

    }
}
