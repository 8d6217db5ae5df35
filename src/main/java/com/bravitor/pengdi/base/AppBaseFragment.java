package com.bravitor.pengdi.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import com.obvezo.PausedHandler;
import com.obvezo.lib.core.base.BaseFragment;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
public abstract class AppBaseFragment<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> extends BaseFragment<V, T> {
    protected LifecycleProvider<FragmentEvent> mLifecycleProvider = this;
    protected LayoutInflater mInflater;
    protected View mErrorView;
    protected View mEmptyView;
    protected abstract int getContentView();
    protected abstract Status getCurrentStatus();
    protected abstract String getPageTitle();
    protected abstract void initData(Bundle savedInstanceState);
    protected abstract void initView(View view);
    public PausedHandler getHandler() { return null; }
    protected void processMessage(Message msg) { }
    public void onNotify(EventBusEvent event) { }
    public boolean onBackPressed() { return false; }
    public void setLoadingIndicator(boolean loading) { }
    protected void switchStatus(Status status) { }
    protected void setEmptyView(View emptyView) { }
    protected void requestBaseInit(String title) { }
    protected Toolbar getToolBar() { return null; }
    protected View getToolBarShadow() { return null; }
    protected View getStatusBar() { return null; }
    protected void showProcessDialog() { }
    protected void dismissProcessDialog() { }
    protected void toastMsg(String msg) { }
}
