/*
 * Supplies the time wheel's rows from one date's periods, each labelled with its periodStr.
 */
package com.bravitor.pengdi.module.maintenance.appoint.dialog;

import android.content.Context;

import com.obvezo.lib.core.view.wheelview.AbstractWheelTextAdapter;
import com.bravitor.pengdi.bean.apibean.Period;

import java.util.List;

public class TimeWheelAdapter extends AbstractWheelTextAdapter {

  private List<Period> mList;

  protected TimeWheelAdapter(Context context, List<Period> list) {
    super(context);
    mList = list;
  }

  /**
   * A null or empty list yields exactly one row showing the placeholder text, so the wheel is
   * never empty; AppointTimePickDialog maps that row to a null Period.
   */
  @Override protected CharSequence getItemText(int index) {
    return mList == null || mList.size() == 0 ? "不可预约" : mList.get(index).periodStr;
  }

  @Override public int getItemsCount() {
    return mList == null || mList.size() == 0 ? 1 : mList.size();
  }
}
