/*
 * Reports how many items a wheel view's adapter holds.
 */
package com.obvezo.lib.core.view.wheelview;

public interface WheelViewAdapter {
    int getItemsCount();
}
