package com.bravitor.pengdi.base;

import android.os.Bundle;
import com.obvezo.PausedHandler;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
public abstract class AppBaseActivity<V extends AppBaseView, T extends BasePresenter<V>> extends RxAppCompatActivity {
    protected LifecycleProvider<ActivityEvent> mLifecycleProvider = this;
    protected T mPresenter;
    protected abstract T initPresenter();
    protected abstract Status getCurrentStatus();
    protected abstract String getPageTitle();
    protected abstract int getContentView();
    protected abstract void initData(Bundle savedInstanceState);
    public PausedHandler getHandler() { return null; }
    public void onNotify(EventBusEvent event) { }
    public void setLoadingIndicator(boolean loading) { }
}
