/*
 * Binds the charging screen's seven detail text views after the base bindings, and on unbind nulls
 * them before releasing the base ones. findRequiredViewAsType fails fast if any id is absent from
 * the layout or is not a TextView, and names the field in its message.
 */
package com.bravitor.pengdi.module.common.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.bravitor.pengdi.R;

public class ChargePayFragment_ViewBinding extends AbstractPayFragment_ViewBinding {
  private ChargePayFragment target;

  @UiThread
  public ChargePayFragment_ViewBinding(ChargePayFragment target, View source) {
    // The parent constructor binds the base fragment's fields first, so they are set before these.
    super(target, source);
    this.target = target;

    target.mChargeStationName = Utils.findRequiredViewAsType(source, R.id.charge_station_name, "field 'mChargeStationName'", TextView.class);
    target.mChargeTotalTime = Utils.findRequiredViewAsType(source, R.id.charge_total_time, "field 'mChargeTotalTime'", TextView.class);
    target.mChargeTotalCharger = Utils.findRequiredViewAsType(source, R.id.charge_total_charger, "field 'mChargeTotalCharger'", TextView.class);
    target.mChargeStartTime = Utils.findRequiredViewAsType(source, R.id.charge_start_time, "field 'mChargeStartTime'", TextView.class);
    target.mChargeEndTime = Utils.findRequiredViewAsType(source, R.id.charge_end_time, "field 'mChargeEndTime'", TextView.class);
    target.mChargePlugCode = Utils.findRequiredViewAsType(source, R.id.charge_plug_code, "field 'mChargePlugCode'", TextView.class);
    target.mChargeTotalFee = Utils.findRequiredViewAsType(source, R.id.charge_total_fee, "field 'mChargeTotalFee'", TextView.class);
  }

  @Override
  public void unbind() {
    ChargePayFragment target = this.target;
    // Guards against unbinding twice: the target reference is cleared before its fields, so a
    // second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChargeStationName = null;
    target.mChargeTotalTime = null;
    target.mChargeTotalCharger = null;
    target.mChargeStartTime = null;
    target.mChargeEndTime = null;
    target.mChargePlugCode = null;
    target.mChargeTotalFee = null;

    // Releases the base class fields last, the reverse of the constructor's order.
    super.unbind();
  }
}
