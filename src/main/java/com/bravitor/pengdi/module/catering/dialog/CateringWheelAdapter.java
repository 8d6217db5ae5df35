/*
 * Supplies a list of date strings to a WheelView as item text.
 */
package com.bravitor.pengdi.module.catering.dialog;

import android.content.Context;

import com.obvezo.lib.core.view.wheelview.AbstractWheelTextAdapter;

import java.util.List;

public class CateringWheelAdapter extends AbstractWheelTextAdapter {

    private List<String> mFoodDates;

    protected CateringWheelAdapter(Context context, List<String> dates) {
        super(context);
        mFoodDates = dates;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mFoodDates.get(index);
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, but getItemText has no such guard.
        return mFoodDates == null ? 0 : mFoodDates.size();
    }
}
