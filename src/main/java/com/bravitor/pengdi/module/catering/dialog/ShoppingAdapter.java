/*
 * Binds each Diet in the cart to a row showing its name, its price with a ¥ sign and its count.
 * Taps on the add and minus buttons are routed to the adapter's item-child click listener.
 */
package com.bravitor.pengdi.module.catering.dialog;

import android.support.annotation.NonNull;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.Diet;

import java.util.List;

public class ShoppingAdapter extends BaseRecyclerViewAdapter<Diet> {

    public ShoppingAdapter(@NonNull List<Diet> data) {
        super(R.layout.food_shopping_dialog_content_item_food, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Diet item) {
        holder.setText(R.id.name, item.dietName);
        holder.setText(R.id.price, "¥" + item.getPrice());
        holder.setText(R.id.food_count, item.count + "");
        // Add and minus share one listener type, so the receiver tells them apart by view id.
        holder.setOnClickListener(R.id.food_add, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.food_minus, new BaseRecyclerViewAdapter.OnItemChildClickListener());
    }
}
