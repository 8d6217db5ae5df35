/*
 * Called by WheelView with the previous and the new current row index.
 */
package com.obvezo.lib.core.view.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
