/*
 * Binds the catering screen's four text views to their layout ids on top of the base bindings, and
 * clears them again on unbind.
 */
package com.bravitor.pengdi.module.common.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.bravitor.pengdi.R;

public class CateringPayFragment_ViewBinding extends AbstractPayFragment_ViewBinding {
  private CateringPayFragment target;

  @UiThread
  public CateringPayFragment_ViewBinding(CateringPayFragment target, View source) {
    // The parent constructor binds the base fragment's fields first.
    super(target, source);
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view is not a
    // TextView, naming the field in its message.
    target.mCateringOrderTime = Utils.findRequiredViewAsType(source, R.id.catering_order_time, "field 'mCateringOrderTime'", TextView.class);
    target.mCateringDate = Utils.findRequiredViewAsType(source, R.id.catering_date, "field 'mCateringDate'", TextView.class);
    target.mCateringOrderDetail = Utils.findRequiredViewAsType(source, R.id.catering_order_detail, "field 'mCateringOrderDetail'", TextView.class);
    target.mCateringFee = Utils.findRequiredViewAsType(source, R.id.catering_fee, "field 'mCateringFee'", TextView.class);
  }

  @Override
  public void unbind() {
    CateringPayFragment target = this.target;
    // A second unbind throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCateringOrderTime = null;
    target.mCateringDate = null;
    target.mCateringOrderDetail = null;
    target.mCateringFee = null;

    // Parent bindings are released after this class's own fields.
    super.unbind();
  }
}
