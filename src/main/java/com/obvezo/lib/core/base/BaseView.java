/*
 * Contract for views that can show or hide a loading indicator.
 */
package com.obvezo.lib.core.base;

public interface BaseView<T> {

    void setLoadingIndicator(boolean loading);

}
