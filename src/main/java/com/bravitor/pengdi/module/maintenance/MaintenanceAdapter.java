/*
 * Binds each SiteMaintenance to one station row, filling name, address and service time, and the
 * work and queue counts with unit suffixes appended. It also acts as the DrawableDivider provider:
 * it supplies no drawable, so every divider is blank space whose size comes from dividerSize. That
 * size is zero for position 0 and for an empty list, and six dp for every other position.
 */
package com.bravitor.pengdi.module.maintenance;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.SiteMaintenance;

import java.util.List;

public class MaintenanceAdapter extends BaseRecyclerViewAdapter<SiteMaintenance>
        implements DrawableDivider.DrawableProvider {

    public MaintenanceAdapter(@NonNull List<SiteMaintenance> data) {
        super(R.layout.maintenance_item_station, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SiteMaintenance item) {
        helper.setText(R.id.station_name, item.name);
        helper.setText(R.id.address, item.address);
        helper.setText(R.id.work_count, item.channelNum + "个");
        helper.setText(R.id.queue_count, item.queueNum + "位");
        helper.setText(R.id.service_time, item.serverTime);
        // Hooks the appoint button into the base adapter's child-click handling; the fragment
        // registers itself as that listener in initAdapter.
        helper.setOnClickListener(R.id.appoint, new OnItemChildClickListener());
    }

    //设置留白样式
    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        //第一行和空列表不需要设置分割线
        return position == 0 || mData.size() == 0 ? 0
                : AndroidUtils.dp2px(mContext, 6);
    }

}
