package com.bravitor.pengdi.base;

/**
 * Desc: base fragment with location hooks; they do nothing by default
 */
public abstract class AppLocationFragment<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> extends LazyLoadFragment<V, T> {

    protected void activate() {
    }

    protected void requestBDLocation() {
    }

    protected void deactivate() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
