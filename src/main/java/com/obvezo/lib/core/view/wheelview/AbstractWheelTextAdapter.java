package com.obvezo.lib.core.view.wheelview;

import android.content.Context;
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected AbstractWheelTextAdapter(Context context) { }
    protected abstract CharSequence getItemText(int index);
    public void setTextColor(int color) { }
    public void setTextSize(int size) { }
    public void setGravity(int gravity) { }
    public void setPadding(int a, int b, int c, int d) { }
}
