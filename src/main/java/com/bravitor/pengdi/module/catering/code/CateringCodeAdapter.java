/*
 * Binds each DietCode to one list row showing its code, supplier, order text and price, and gives
 * DrawableDivider the gap to leave between rows.
 */
package com.bravitor.pengdi.module.catering.code;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.DietCode;

import java.util.List;

public class CateringCodeAdapter extends BaseRecyclerViewAdapter<DietCode> implements DrawableDivider.DrawableProvider {

    public CateringCodeAdapter(@NonNull List<DietCode> data) {
        super(R.layout.food_code_item_catering, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DietCode item) {
        holder.setText(R.id.diet_code, item.dietCode);
        holder.setText(R.id.diet_supply_name, item.dietSupplyName);
        holder.setText(R.id.order_desc, item.orderDesc);
        // Price is held in fen and shown in yuan as a double, so 1250 shows "12.5元" and 1200 shows
        // "12.0元".
        holder.setText(R.id.price, item.price / 100.0 + "元");
    }

    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        // No drawable is supplied; the divider's only effect comes from dividerSize.
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Position 0 and position mData.size() get 8dp, and every other position gets 6dp. With
        // three codes, positions 0 and 3 get 8dp and positions 1 and 2 get 6dp.
        return position == 0 || position == mData.size() ? AndroidUtils.dp2px(mContext, 8) : AndroidUtils.dp2px(mContext, 6);
    }
}
