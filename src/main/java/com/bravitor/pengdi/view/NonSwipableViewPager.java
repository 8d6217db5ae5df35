package com.bravitor.pengdi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
public class NonSwipableViewPager extends ViewPager {
    public NonSwipableViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
