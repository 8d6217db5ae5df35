package com.obvezo.lib.core.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setViewAdapter(WheelViewAdapter adapter) { }
    public void setDrawShadows(boolean draw) { }
    public void setCyclic(boolean cyclic) { }
    public void setCurrentItem(int index) { }
    public void addChangingListener(OnWheelChangedListener listener) { }
}
