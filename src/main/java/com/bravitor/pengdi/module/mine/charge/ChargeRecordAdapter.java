/*
 * Binds ChargeOrder rows into the me_charge_item_charge layout and supplies the spacing between
 * rows to DrawableDivider. convert fills the fee, the duration, the start and end times, the pile
 * number, the site and the order number. It then maps orderStatus to a label and a rounded
 * background. Because it also implements DrawableProvider, the fragment hands the same adapter to
 * DrawableDivider, which asks it for a null drawable and a dp-based gap at each position.
 */
package com.bravitor.pengdi.module.mine.charge;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.module.charge.ChargeUtil;

import java.util.List;

public class ChargeRecordAdapter extends BaseRecyclerViewAdapter<ChargeOrder> implements
    DrawableDivider.DrawableProvider
{

  public ChargeRecordAdapter(@NonNull List<ChargeOrder> data) {
    super(R.layout.me_charge_item_charge, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, ChargeOrder chargeOrder) {
    baseViewHolder.setText(R.id.fee, chargeOrder.getRealPrice() + " 元");
    // chargingTimeCost is multiplied by 1000L, so the product is computed as a long. For example,
    // 3600 becomes 3600000 with no int overflow on large values.
    baseViewHolder.setText(R.id.cost_time, ChargeUtil.getTime(chargeOrder.chargingTimeCost * 1000L, 0L));
    baseViewHolder.setText(R.id.start_time, ChargeUtil.getReserveTime(chargeOrder.chargingStartTime));
    baseViewHolder.setText(R.id.end_time, ChargeUtil.getReserveTime(chargeOrder.chargingEndTime));
    baseViewHolder.setText(R.id.plug_code, chargeOrder.chargingPileNo);
    baseViewHolder.setText(R.id.address, chargeOrder.siteName);
    baseViewHolder.setText(R.id.order_no, chargeOrder.orderNo);

    // An orderStatus that matches none of the cases changes neither the text nor the background.
    // The status view then keeps whatever it last showed.
    switch (chargeOrder.orderStatus) {

      case ChargeOrder.TYPE_CANCEL:
        baseViewHolder.setText(R.id.status, "已取消");
        baseViewHolder.setBackgroundRes(R.id.status, R.drawable.bg_border_corners9_deep_gray);
        break;

      case ChargeOrder.TYPE_UNPAID:
        baseViewHolder.setText(R.id.status, "待支付");
        baseViewHolder.setBackgroundRes(R.id.status, R.drawable.bg_border_corners9_red);
        break;

      case ChargeOrder.TYPE_COMPLETED:
        baseViewHolder.setText(R.id.status, "已完成");
        baseViewHolder.setBackgroundRes(R.id.status, R.drawable.bg_border_corners9_deep_gray);
        break;

      case ChargeOrder.TYPE_QUEUING:
        //排队中
        baseViewHolder.setText(R.id.status, "排队中");
        baseViewHolder.setBackgroundRes(R.id.status, R.drawable.bg_border_corners9_green);
        break;

      case ChargeOrder.TYPE_SUCCESS:
        //预约单
        baseViewHolder.setText(R.id.status, "已预约");
        baseViewHolder.setBackgroundRes(R.id.status, R.drawable.bg_border_corners9_green);
        break;

      case ChargeOrder.TYPE_CHARGING:
        //充电中
        baseViewHolder.setText(R.id.status, "充电中");
        baseViewHolder.setBackgroundRes(R.id.status, R.drawable.bg_border_corners9_green);
        break;
    }

  }

  /**
   * Returning null gives gaps with no drawn divider. Only dividerSize shapes the spacing.
   */
  @Override
  public Drawable dividerDrawable(int position, RecyclerView parent) {
    return null;
  }

  @Override
  public int dividerSize(int position, RecyclerView parent) {
    // Positions 0 and mData.size() get 8dp, and every other position gets 6dp. With three orders,
    // for example, positions 0 and 3 get 8dp while positions 1 and 2 get 6dp.
    return position == 0 || position == mData.size() ? AndroidUtils.dp2px(mContext, 8)
        : AndroidUtils.dp2px(mContext, 6);
  }
}
