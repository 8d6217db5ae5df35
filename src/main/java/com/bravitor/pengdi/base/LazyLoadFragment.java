package com.bravitor.pengdi.base;

/**
 * Base of AppLocationFragment. Nothing extends that, so it adds nothing to AppBaseFragment.
 */
public abstract class LazyLoadFragment<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> extends AppBaseFragment<V, T> {
}
