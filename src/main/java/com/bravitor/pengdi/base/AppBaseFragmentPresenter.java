package com.bravitor.pengdi.base;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.base.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * Presenter of a fragment: keeps its lifecycle provider and handler, and hands the detach
 * cleanup to destroy().
 */
public abstract class AppBaseFragmentPresenter<V> extends BasePresenter<V> {

    protected LifecycleProvider<FragmentEvent> mLifecycleProvider;
    protected PausedHandler mHandler;

    public AppBaseFragmentPresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
        mLifecycleProvider = lifecycleProvider;
        mHandler = handler;
    }

    @Override
    protected void onDestroy() {
        destroy();
    }

    protected abstract void destroy();
}
