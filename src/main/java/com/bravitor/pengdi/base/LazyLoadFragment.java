package com.bravitor.pengdi.base;

public abstract class LazyLoadFragment<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> extends AppBaseFragment<V, T> { }
