/*
 * Binds ScanMaintenanceFragment's annotated fields to views found in a given root and routes
 * clicks on the take-ticket and close views to the fragment's onClick. The constructor looks up
 * each view by id and assigns it straight to the fragment's package-private fields. unbind clears
 * those fields and both listeners, so the fragment holds no views after teardown, and it may run
 * only once.
 */
package com.bravitor.pengdi.module.maintenance.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravitor.pengdi.R;

public class ScanMaintenanceFragment_ViewBinding implements Unbinder {
  private ScanMaintenanceFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewTakeTicket;

  private View viewClose;

  @UiThread
  public ScanMaintenanceFragment_ViewBinding(final ScanMaintenanceFragment target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    target.mReservedTime = Utils.findRequiredViewAsType(source, R.id.reserved_time, "field 'mReservedTime'", TextView.class);
    target.mLayoutReserved = Utils.findRequiredView(source, R.id.layout_reserved, "field 'mLayoutReserved'");
    target.mType = Utils.findRequiredViewAsType(source, R.id.maintenance_type, "field 'mType'", TextView.class);
    target.mLayoutType = Utils.findRequiredView(source, R.id.layout_type, "field 'mLayoutType'");
    target.mCarInfo = Utils.findRequiredViewAsType(source, R.id.car_no, "field 'mCarInfo'", TextView.class);
    target.mQueueCount = Utils.findRequiredViewAsType(source, R.id.queue_count, "field 'mQueueCount'", TextView.class);
    // The take-ticket view is both a bound field and a click source, so it is found once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.take_ticket, "field 'mTakeTicket' and method 'onClick'");
    target.mTakeTicket = Utils.castView(view, R.id.take_ticket, "field 'mTakeTicket'", TextView.class);
    viewTakeTicket = view;
    // DebouncingOnClickListener forwards clicks to onClick while filtering out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close view has no field and is kept only for its listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanMaintenanceFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTips = null;
    target.mReservedTime = null;
    target.mLayoutReserved = null;
    target.mType = null;
    target.mLayoutType = null;
    target.mCarInfo = null;
    target.mQueueCount = null;
    target.mTakeTicket = null;

    viewTakeTicket.setOnClickListener(null);
    viewTakeTicket = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
