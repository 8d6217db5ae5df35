package com.bravitor.pengdi.base;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.base.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Presenter of an activity: keeps its lifecycle provider and handler, and hands the detach
 * cleanup to destroy().
 */
public abstract class AppBaseActivityPresenter<V> extends BasePresenter<V> {

    protected LifecycleProvider<ActivityEvent> mLifecycleProvider;
    protected PausedHandler mHandler;

    public AppBaseActivityPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider, PausedHandler handler) {
        mLifecycleProvider = lifecycleProvider;
        mHandler = handler;
    }

    @Override
    protected void onDestroy() {
        destroy();
    }

    protected abstract void destroy();
}
