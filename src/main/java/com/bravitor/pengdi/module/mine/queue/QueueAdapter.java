/*
 * Binds queue records to a RecyclerView list, choosing one of two row layouts by each record's
 * item type. The static type-to-layout map is handed to the base adapter, which inflates the
 * matching layout; convert then dispatches on the same type to fill it. The adapter also serves as
 * its own divider provider, sizing gaps per position.
 */
package com.bravitor.pengdi.module.mine.queue;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.QueueRecord;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;

import java.util.List;

public class QueueAdapter extends BaseRecyclerViewAdapter<QueueRecord> implements DrawableDivider.DrawableProvider {
    /**
     * Shared by every instance; its keys must match the values QueueRecord.getItemType returns, or
     * a row has no layout.
     */
    static SparseIntArray map = new SparseIntArray();

    static {
        map.put(2, R.layout.me_queue_item_queue);
        map.put(3, R.layout.me_queue_item_queue_complete);
    }

    public QueueAdapter(@NonNull List<QueueRecord> data) {
        super(map, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QueueRecord item) {
        int type = item.getItemType();
        // Types other than 2 and 3 get no binding, so the inflated layout keeps its default
        // content.
        switch (type) {
            case 2:
                setTakeView(holder, item);
                break;
            case 3:
                setCallView(holder, item);
                break;
        }
    }

    private void setTakeView(BaseViewHolder holder, QueueRecord item) {
        // An isReserve of 0 hides the reserved-time row and uses the blue badge; any other value
        // shows the reserve date plus time period and uses the green badge.
        if (item.isReserve == 0) {
            holder.setVisible(R.id.layout_reserved_time, false);
            holder.setBackgroundRes(R.id.type, R.drawable.bg_border_corners9_blue);
            holder.setText(R.id.type, "现场号");
            holder.setText(R.id.maintenance_type, "维保排号");
        } else {
            holder.setVisible(R.id.layout_reserved_time, true);
            holder.setText(R.id.appoint_date, MaintenanceUtil.getTime(item.reserveDate) + " " + item.timePeriodValue);
            holder.setBackgroundRes(R.id.type, R.drawable.bg_border_corners9_green);
            holder.setText(R.id.type, "预约号");
            holder.setText(R.id.maintenance_type, "预约维保");
        }
        holder.setText(R.id.car_no, item.carPlate);
        holder.setText(R.id.phone, item.phoneNum);
        // The suffix is appended directly, so a queueNum of 4 shows as "4位".
        holder.setText(R.id.waiting_count, item.queueNum + "位");
    }

    private void setCallView(BaseViewHolder holder, QueueRecord item) {
        holder.setText(R.id.queue_date, "叫号时间：" + MaintenanceUtil.getWholeTime(item.calledTicketTime));
        holder.setText(R.id.car_no, item.carPlate);
        holder.setText(R.id.position, item.channelNo + "号卡位");
    }

    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // The gap at position 0 and the gap at an index equal to the record count get 8dp, and
        // every other gap gets 6dp. With three records, positions 0 and 3 get 8dp, and positions 1
        // and 2 get 6dp.
        return (position == 0 || position == mData.size()) ? AndroidUtils.dp2px(mContext, 8) : AndroidUtils.dp2px(mContext, 6);
    }
}
