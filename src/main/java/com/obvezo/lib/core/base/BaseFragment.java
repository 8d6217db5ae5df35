package com.obvezo.lib.core.base;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment<V extends BaseView, T extends BasePresenter<V>> extends RxFragment {

    protected T mPresenter;

    protected abstract T initPresenter();

    /**
     * Asked by the host activity before its own back handling. Returns true when the press is
     * consumed.
     */
    public boolean onBackPressed() {
        return false;
    }
}
