/*
 * Polls the maintenance ticket API for the logged-in user and pushes each result to the queue
 * view. queryQueue starts an interval stream that fires at once and then every five seconds, turns
 * each tick into a ticket request, and delivers the results on the fragment's paused handler. The
 * single stored Disposable lets a new call or destroy stop the previous poll.
 */
package com.bravitor.pengdi.module.mine.queue;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.QueueRecord;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QueuePresenter extends QueueContract.IQueuePresenter {
    private Disposable mDisposable;

    public QueuePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        super(lifecycleProvider, handler);
    }

    @Override
    public void queryQueue() {
        // Cancels any earlier poll, so repeated calls never run two loops at once.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        // The initial delay of 0 sends the first request immediately; later requests follow every
        // 5 seconds.
        mDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMap(new Function<Long, Observable<ApiResult<QueueRecord>>>() {
                    @Override
                    public Observable<ApiResult<QueueRecord>> apply(@NonNull Long aLong) throws Exception {
                        return Api.getMaintenanceApi().ticket(App.getInstance().getLoginUserId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(mHandler))
                .compose(mLifecycleProvider.<ApiResult<QueueRecord>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<QueueRecord>>() {
                    @Override
                    public void accept(ApiResult<QueueRecord> result) throws Exception {
                        if (result.isSuccess()) {
                            // The API carries at most one record, so the view gets a list of zero
                            // or one entries; a null data field yields an empty list.
                            List<QueueRecord> records = new ArrayList<>();
                            if (result.data != null)
                                records.add(result.data);
                            mView.showQueueSuccess(records);
                        } else mView.showError(result.msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error terminates the interval stream, so polling stops until
                        // queryQueue is called again.
                        mView.showError(ExceptionUtil.getMessage(throwable));
                    }
                });
    }

    @Override
    protected void destroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
