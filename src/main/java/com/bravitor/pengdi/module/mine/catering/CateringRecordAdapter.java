/*
 * Binds CateringOrder records into rows of me_catering_item_catering and also serves as the
 * spacing provider for the DrawableDivider that CateringRecordFragment builds from it. The order
 * status picks the status label and decides whether the extra status block appears.
 */
package com.bravitor.pengdi.module.mine.catering;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;

import java.util.List;

public class CateringRecordAdapter extends BaseRecyclerViewAdapter<CateringOrder> implements DrawableDivider.DrawableProvider {


    public CateringRecordAdapter(@NonNull List<CateringOrder> data) {
        super(R.layout.me_catering_item_catering, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CateringOrder item) {
        holder.setText(R.id.diet_type, item.dietSupplyName);
        holder.setText(R.id.order_detail, item.orderDesc);
        holder.setText(R.id.order_time, MaintenanceUtil.getWholeTime(item.createDate));
        holder.setText(R.id.address, item.siteName);
        holder.setText(R.id.order_no, item.orderNo);
        // realPrice is divided by 100 before the 元 suffix is added, so the stored figure is in
        // hundredths of the shown unit.
        holder.setText(R.id.order_price, item.realPrice / 100 + "元");
        //0已取消 1待支付 2 已支付 3 已备餐 4退款中 5已退款
        switch (item.orderStatus) {
            // Only TYPE_PAID and TYPE_COMPLETE show layout_status and set order_status; the other
            // four statuses hide the block. There is no default branch, so a status outside these
            // six sets neither field and the recycled holder keeps the labels it showed last.
            case CateringOrder.TYPE_CANEL:
                holder.setVisible(R.id.layout_status, false);
                holder.setText(R.id.diet_status, "已取消");
                break;
            case CateringOrder.TYPE_UN_PAY:
                holder.setVisible(R.id.layout_status, false);
                holder.setText(R.id.diet_status, "待支付");
                break;
            case CateringOrder.TYPE_PAID:
                holder.setVisible(R.id.layout_status, true);
                holder.setText(R.id.diet_status, "已支付");
                holder.setText(R.id.order_status, "正在备餐");
                break;
            case CateringOrder.TYPE_COMPLETE:
                holder.setVisible(R.id.layout_status, true);
                holder.setText(R.id.diet_status, "已备餐");
                holder.setText(R.id.order_status, "已备餐");
                break;
            case CateringOrder.TYPE_REFUNDING:
                holder.setVisible(R.id.layout_status, false);
                holder.setText(R.id.diet_status, "退款中");
                break;
            case CateringOrder.TYPE_REFUNDED:
                holder.setVisible(R.id.layout_status, false);
                holder.setText(R.id.diet_status, "已退款");
                break;
        }
    }

    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        // No drawable is given for any position.
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Position 0 and position mData.size() get 8dp, the rest 6dp; with 3 orders, positions 0
        // and 3 get 8dp and positions 1 and 2 get 6dp.
        if (position == 0 || position == mData.size()) {
            return AndroidUtils.dp2px(mContext, 8);
        } else {
            return AndroidUtils.dp2px(mContext, 6);
        }
    }
}
