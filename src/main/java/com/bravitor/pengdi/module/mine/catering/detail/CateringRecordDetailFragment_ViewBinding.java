/*
 * Butter Knife view binder for CateringRecordDetailFragment. The constructor finds each view by id
 * under source and writes it into the fragment's package-private fields. unbind sets those same
 * fields back to null. The pair must be used in that order, and a second unbind throws.
 */
package com.bravitor.pengdi.module.mine.catering.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitor.pengdi.R;

public class CateringRecordDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. Null here marks the bindings as already
   * cleared.
   */
  private CateringRecordDetailFragment target;

  @UiThread
  public CateringRecordDetailFragment_ViewBinding(CateringRecordDetailFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted field name goes into that exception's message.
    target.mTypeTime = Utils.findRequiredViewAsType(source, R.id.type_time, "field 'mTypeTime'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mLayoutPreparing = Utils.findRequiredViewAsType(source, R.id.layout_preparing, "field 'mLayoutPreparing'", RelativeLayout.class);
    target.mCateringNo = Utils.findRequiredViewAsType(source, R.id.catering_no, "field 'mCateringNo'", TextView.class);
    target.mLayoutComplete = Utils.findRequiredViewAsType(source, R.id.layout_complete, "field 'mLayoutComplete'", RelativeLayout.class);
    target.mOrderDetail = Utils.findRequiredViewAsType(source, R.id.order_detail, "field 'mOrderDetail'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.cost, "field 'mPrice'", TextView.class);
    target.mOrderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'mOrderNo'", TextView.class);
    target.mPayType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'mPayType'", TextView.class);
    target.mOrderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'mOrderTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateringRecordDetailFragment target = this.target;
    // Guards against a double unbind, which would otherwise silently null fields on a fragment
    // that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so that the guard above trips on any later call.
    this.target = null;

    target.mTypeTime = null;
    target.mStatus = null;
    target.mLayoutPreparing = null;
    target.mCateringNo = null;
    target.mLayoutComplete = null;
    target.mOrderDetail = null;
    target.mAddress = null;
    target.mPrice = null;
    target.mOrderNo = null;
    target.mPayType = null;
    target.mOrderTime = null;
  }
}
