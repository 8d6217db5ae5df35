/*
 * Binds each maintenance order to one row of a list layout. It fills the type label, appointment
 * date plus time period, plate, ticket time, address, order number and status text. The same class
 * also supplies per-position spacing for the divider decoration that the fragment attaches.
 */
package com.bravitor.pengdi.module.mine.maintenance;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;

import java.util.List;

public class MaintainRecordAdapter extends BaseRecyclerViewAdapter<MaintenanceOrder> implements DrawableDivider.DrawableProvider {


    public MaintainRecordAdapter(@NonNull List<MaintenanceOrder> data) {
        super(R.layout.me_maintenance_item_repair, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MaintenanceOrder item) {
        setRepairView(holder, item);
    }

    private void setRepairView(BaseViewHolder holder, MaintenanceOrder item) {
        // The type label is set only for repair and maintenance orders; any other orderType leaves
        // the label text untouched.
        if (item.orderType == MaintenanceOrder.TYPE_REPAIR) {
            holder.setText(R.id.type, "维修");
        } else if (item.orderType == MaintenanceOrder.TYPE_MAINTENANCE) {
            holder.setText(R.id.type, "保养");
        }
        holder.setText(R.id.appoint_date, MaintenanceUtil.getTime(item.reserveDate) + " " + item.timePeriodValue);
        holder.setText(R.id.car_no, item.carPlate);
        holder.setText(R.id.call_date, MaintenanceUtil.getWholeTime(item.takeTicketTime));
        holder.setText(R.id.address, item.address);
        holder.setText(R.id.order_no, item.orderNo);

        // These separate ifs all test the same field, so at most one of them applies when the
        // status constants differ. A status matching none of them leaves the text untouched.
        if (item.orderStatus == MaintenanceOrder.STATUS_CANCEL) {
            holder.setText(R.id.status, "已取消");
        }
        if (item.orderStatus == MaintenanceOrder.STATUS_RESERVED) {
            holder.setText(R.id.status, "已预约");
        }
        if (item.orderStatus == MaintenanceOrder.STATUS_TAKE_NUMBER) {
            holder.setText(R.id.status, "已取号");
        }
        if (item.orderStatus == MaintenanceOrder.STATUS_CALL_NUMBER) {
            holder.setText(R.id.status, "已叫号");
        }
        if (item.orderStatus == MaintenanceOrder.STATUS_COMPLETED) {
            holder.setText(R.id.status, "已完成");
        }
    }


    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Position 0 and position mData.size() get 8dp, and every other position gets 6dp. With
        // three orders, positions 0 and 3 get 8dp, while positions 1 and 2 get 6dp.
        return position == 0 || position == mData.size() ? AndroidUtils.dp2px(mContext, 8) : AndroidUtils.dp2px(mContext, 6f);
    }
}
