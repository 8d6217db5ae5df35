/*
 * Supplies the date wheel's rows, one per AppointmentTime, each labelled with its periodDate.
 */
package com.bravitor.pengdi.module.maintenance.appoint.dialog;

import android.content.Context;

import com.obvezo.lib.core.view.wheelview.AbstractWheelTextAdapter;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;

import java.util.List;

public class DateWheelAdapter extends AbstractWheelTextAdapter {
  private List<AppointmentTime> mAppointmentTimes;

  protected DateWheelAdapter(Context context, List<AppointmentTime> appointmentTimes) {
    super(context);
    mAppointmentTimes = appointmentTimes;
  }

  /**
   * The index is a wheel row below getItemsCount, so it is a valid list position.
   */
  @Override protected CharSequence getItemText(int index) {
    return mAppointmentTimes.get(index).periodDate;
  }

  /**
   * A null list gives an empty wheel rather than failing.
   */
  @Override public int getItemsCount() {
    return mAppointmentTimes == null ? 0 : mAppointmentTimes.size();
  }
}
