/*
 * Base for presenters: onAttach stores the view, and onDetach drops it, clears every Disposable
 * added through addDisposable, then calls the subclass's onDestroy.
 */
package com.obvezo.lib.core.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<T> {

    protected T mView;

    // 此为所有 Disposables 的容器管理类
    private CompositeDisposable mCompositeDisposables = new CompositeDisposable();

    public void onAttach(T view) {
        mView = view;
    }

    public void onDetach() {
        // clear disposes the tracked Disposables but keeps the container usable for later
        // additions.
        mView = null;
        // 回收
        mCompositeDisposables.clear();
        onDestroy();
    }

    /**
     * 子类在这里实现自己的逻辑
     */
    protected abstract void onDestroy();

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposables.add(disposable);
    }
}
