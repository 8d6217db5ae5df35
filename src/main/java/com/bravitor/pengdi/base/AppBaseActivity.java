package com.bravitor.pengdi.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base activity: content view and bindings, a handler held while the activity is paused, the
 * presenter (attached from create to destroy) and EventBus registration from create to destroy.
 */
public abstract class AppBaseActivity<V extends AppBaseView, T extends BasePresenter<V>> extends RxAppCompatActivity {

    protected LifecycleProvider<ActivityEvent> mLifecycleProvider = this;
    protected T mPresenter;

    private PausedHandler mHandler;
    private Unbinder mUnbinder;

    protected abstract T initPresenter();

    protected abstract Status getCurrentStatus();

    protected abstract String getPageTitle();

    protected abstract int getContentView();

    protected abstract void initData(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        mUnbinder = ButterKnife.bind(this);
        // Held until the first onResume.
        mHandler = new PausedHandler();
        mHandler.pause();
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onAttach((V) this);
        }
        EventBus.bus().register(this);
        initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.resume();
    }

    @Override
    protected void onPause() {
        mHandler.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.bus().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        mUnbinder.unbind();
        super.onDestroy();
    }

    public PausedHandler getHandler() {
        return mHandler;
    }

    /**
     * Does nothing here; subclasses re-declare it with @Subscribe to receive events.
     */
    public void onNotify(EventBusEvent event) {
    }

    /**
     * No activity shows a busy state; nothing calls this.
     */
    public void setLoadingIndicator(boolean loading) {
    }
}
