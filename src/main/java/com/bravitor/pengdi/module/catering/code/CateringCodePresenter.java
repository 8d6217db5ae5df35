/*
 * Loads the meal codes from the catering API and passes the outcome to the view. Each call to
 * dietCode starts an independent request.
 */
package com.bravitor.pengdi.module.catering.code;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.DietCode;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CateringCodePresenter extends CateringCodeContract.ICateringCodePresenter {

    public CateringCodePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    /**
     * Nothing to release here, because each request is bound to the fragment's lifecycle.
     */
    @Override
    protected void destroy() {
    }

    @Override
    public void dietCode() {
        // The request runs on IO threads. Results come back through a scheduler built on mHandler,
        // and bindUntilEvent ends the stream when the fragment's view is destroyed, so no callback
        // reaches a view that no longer exists.
        Api.getCateringApi().dietCode()
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<List<DietCode>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<List<DietCode>>>() {
                    @Override
                    public void accept(ApiResult<List<DietCode>> result) throws Exception {
                        // A reply flagged as failed goes to showError with the server's msg. A
                        // successful reply passes its data through unchanged.
                        if (result.isSuccess()) {
                            mView.showCode(result.data);
                        } else {
                            mView.showError(result.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing failures are turned into text by ExceptionUtil and
                        // take the same error path as a failed reply.
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }
}
