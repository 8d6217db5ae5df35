/*
 * Shows a bottom-sheet picker with two wheels: dates on one, and the chosen date's periods on the
 * other, all built from a list of AppointmentTime. Turning the date wheel puts a new time adapter
 * for that date on the time wheel and sets it to its first row. Turning the time wheel maps the
 * row back to a Period through periodAt. The selection lives in mAppointment and mPeriod, and the
 * confirm button hands them to the OnAppointmentTimeListener after dismissing. Both listeners are
 * read only when they fire, so they may be set after construction.
 */
package com.bravitor.pengdi.module.maintenance.appoint.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.obvezo.lib.core.dialog.BottomDialog;
import com.obvezo.lib.core.view.wheelview.OnWheelChangedListener;
import com.obvezo.lib.core.view.wheelview.WheelView;
import com.obvezo.utils.AndroidUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.Period;

import java.util.List;

public class AppointTimePickDialog {

  private BottomDialog mBottomDialog;
  private Context mContext;
  private List<AppointmentTime> mAppointmentTimes;
  private OnDismissListener mDismissListener;
  private OnAppointmentTimeListener mListener;
  /**
   * Null while the selected date has no periods, because the time wheel then shows only a
   * placeholder row.
   */
  private Period mPeriod;
  /**
   * Always an element of mAppointmentTimes, kept in step with the date wheel; periodAt reads its
   * periods.
   */
  private AppointmentTime mAppointment;

  /**
   * data must be non-empty, or the get(0) calls throw; the initial selection is the first date and
   * its first period.
   */
  public AppointTimePickDialog(Context context, List<AppointmentTime> data) {
    mAppointmentTimes = data;
    mContext = context;
    mAppointment = mAppointmentTimes.get(0);
    mPeriod = periodAt(mAppointment, 0);
    mBottomDialog = new BottomDialog.Builder(mContext)
        .content(R.layout.maintenance_appoint_dialog_content_date_choose)
        .header(R.layout.maintenance_appoint_dialog_header_date_choose)
        .onDismissListener(new OnDismissListener() {
          // Looks up the dismiss listener at dismiss time, so a listener set after construction
          // still receives the event.
          @Override public void onDismiss(DialogPlus dialog) {
            if (mDismissListener != null) {
              mDismissListener.onDismiss(dialog);
            }
          }
        })
        .build();
    DialogPlus dialogPlus = mBottomDialog.getDialog();
    final WheelView wvDate = (WheelView) dialogPlus.findViewById(R.id.wheel_view1);
    DateWheelAdapter dateWheelAdapter = new DateWheelAdapter(mContext, mAppointmentTimes);
    initWheelViewAdapter(dateWheelAdapter, mContext);
    dateWheelAdapter.setGravity(Gravity.CENTER);
    wvDate.setViewAdapter(dateWheelAdapter);
    wvDate.setDrawShadows(false);
    wvDate.setCyclic(false);

    final WheelView wvTime = (WheelView) dialogPlus.findViewById(R.id.wheel_view2);
    // The first time adapter uses the first date's periods, matching the initial mAppointment.
    TimeWheelAdapter timeWheelAdapter = new TimeWheelAdapter(mContext, mAppointmentTimes.get(0).periodList);
    initWheelViewAdapter(timeWheelAdapter, mContext);
    timeWheelAdapter.setGravity(Gravity.CENTER);
    wvTime.setViewAdapter(timeWheelAdapter);
    wvTime.setDrawShadows(false);
    wvTime.setCyclic(false);

    OnWheelChangedListener dateListenter = new OnWheelChangedListener() {
      @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each date change builds a fresh adapter, so the time wheel's row count follows the new
        // date; a date without periods gets one placeholder row.
        mAppointment = mAppointmentTimes.get(newValue);
        TimeWheelAdapter timeWheelAdapter = new TimeWheelAdapter(mContext, mAppointmentTimes.get(newValue).periodList);
        initWheelViewAdapter(timeWheelAdapter, mContext);
        timeWheelAdapter.setGravity(Gravity.CENTER);
        wvTime.setViewAdapter(timeWheelAdapter);
        // Going back to row 0 keeps the selected row inside the new list, which may be shorter
        // than the old one.
        wvTime.setCurrentItem(0);
      }
    };
    OnWheelChangedListener timeListener = new OnWheelChangedListener() {
      @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads from mAppointment, so it relies on the date listener having set it; e.g. date row
        // 2 then time row 1 gives mAppointmentTimes.get(2).periodList.get(1).
        mPeriod = periodAt(mAppointment, newValue);
      }
    };
    wvDate.addChangingListener(dateListenter);
    wvTime.addChangingListener(timeListener);
    // The dialog is dismissed before the listener runs, so the dismiss listener fires first; the
    // listener gets the current selection fields, and is not told of a date without periods.
    dialogPlus.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mBottomDialog.getDialog().dismiss();
        if (mListener != null && mPeriod != null) {
          mListener.onTimeListener(mAppointment, mPeriod);
        }
      }
    });
  }

  public void show() {
    mBottomDialog.show();
  }

  /**
   * The date's period on that row of the time wheel, or null when the date has none and the wheel
   * shows its one placeholder row.
   */
  private static Period periodAt(AppointmentTime appointment, int row) {
    List<Period> periods = appointment.periodList;
    return periods == null || periods.isEmpty() ? null : periods.get(row);
  }

  /**
   * Both overloads apply the same colour, size 16 and 10dp padding values; they differ only in the
   * adapter type.
   */
  private void initWheelViewAdapter(DateWheelAdapter adapter, Context context) {
    adapter.setTextColor(context.getResources().getColor(R.color.textColor));
    adapter.setTextSize(16);
    adapter.setPadding(0, 0, AndroidUtils.dp2px(context, 10), AndroidUtils.dp2px(context, 10));
  }

  private void initWheelViewAdapter(TimeWheelAdapter adapter, Context context) {
    adapter.setTextColor(context.getResources().getColor(R.color.textColor));
    adapter.setTextSize(16);
    adapter.setPadding(0, 0, AndroidUtils.dp2px(context, 10), AndroidUtils.dp2px(context, 10));
  }

  public void setOnAppointmentTimeListener(OnAppointmentTimeListener listener) {
    mListener = listener;
  }

  public void setOnDismissListener(OnDismissListener listener) {
    mDismissListener = listener;
  }

  /**
   * Called only with a non-null period, for the date last chosen on the date wheel.
   */
  public interface OnAppointmentTimeListener {
    void onTimeListener(AppointmentTime appointmentTime, Period period);
  }
}
