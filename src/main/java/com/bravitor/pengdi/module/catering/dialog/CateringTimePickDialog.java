/*
 * Builds a bottom dialog with one wheel of the given date strings and starts it at the matching
 * date. It tracks the string and index as the wheel turns, and on confirm it dismisses itself and
 * reports both to the listener. Nothing appears until show is called. The listener is read only on
 * confirm, so it can be set before or after the dialog opens.
 */
package com.bravitor.pengdi.module.catering.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obvezo.lib.core.dialog.BottomDialog;
import com.obvezo.lib.core.view.wheelview.OnWheelChangedListener;
import com.obvezo.lib.core.view.wheelview.WheelView;
import com.obvezo.utils.AndroidUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.bravitor.pengdi.R;

import java.util.List;

public class CateringTimePickDialog {

    private Context mContext;
    private List<String> mDates;
    private BottomDialog mBottomDialog;
    private String mDateStr;
    private int mPos;
    private OnDatePickerListener mListener;

    public CateringTimePickDialog(Context context, List<String> data, String selectedDate) {
        this.mDates = data;
        this.mContext = context;
        mBottomDialog = new BottomDialog.Builder(mContext)
                .content(R.layout.food_dialog_content_date_choose)
                .header(R.layout.food_dialog_header_date_choose)
                .build();

        DialogPlus dialog = mBottomDialog.getDialog();
        // A linear search picks the first matching entry. selectedDate must not be null, because
        // equals is called on it, and an empty list throws at the lookup below.
        int pos = -1;
        for (int i = 0; i < mDates.size(); i++) {
            if (selectedDate.equals(mDates.get(i))) {
                pos = i;
                break;
            }
        }
        // An unmatched date falls back to the first entry: with ["a","b"] and "c", the wheel
        // starts at "a".
        if (pos == -1) {
            pos = 0;
        }
        mDateStr = mDates.get(pos);
        mPos = pos;
        WheelView wvDate = (WheelView) dialog.findViewById(R.id.wheel_view);

        CateringWheelAdapter dateWheelAdapter = new CateringWheelAdapter(mContext, mDates);
        // Text styling is applied before the adapter is handed to the wheel.
        initWheelViewAdapter(dateWheelAdapter, mContext);
        dateWheelAdapter.setGravity(Gravity.CENTER);
        wvDate.setViewAdapter(dateWheelAdapter);

        wvDate.setDrawShadows(false);
        // Non-cyclic, so the first and last dates are hard ends.
        wvDate.setCyclic(false);
        wvDate.setCurrentItem(mPos);
        // Updates both fields together on every change, so the date and position reported on
        // confirm always refer to the same entry.
        OnWheelChangedListener timeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mDateStr = mDates.get(newValue);
                mPos = newValue;
            }
        };
        wvDate.addChangingListener(timeListener);

        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies; without a listener, confirm only closes the
                // dialog.
                mBottomDialog.getDialog().dismiss();
                if (mListener != null) {
                    mListener.onDatePicker(mDateStr, mPos);
                }
            }
        });
    }

    public void show() {
        mBottomDialog.show();
    }

    private void initWheelViewAdapter(CateringWheelAdapter adapter, Context context) {
        adapter.setTextColor(context.getResources().getColor(R.color.textColor));
        adapter.setTextSize(16);
        adapter.setPadding(0, 0, AndroidUtils.dp2px(context, 10), AndroidUtils.dp2px(context, 10));
    }

    public void setListener(OnDatePickerListener listener) {
        mListener = listener;
    }

    public interface OnDatePickerListener {
        void onDatePicker(String date, int position);
    }
}
