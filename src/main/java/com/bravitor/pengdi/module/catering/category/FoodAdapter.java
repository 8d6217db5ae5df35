/*
 * Binds each Diet to a dish row and serves as the divider provider for the dish list. Rows show
 * name, description, remaining stock, price and chosen count, and their add and minus buttons go
 * to the adapter's child-click listener, which BaseFoodFragment handles.
 */
package com.bravitor.pengdi.module.catering.category;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.utils.ImageLoader;

import java.util.List;

public class FoodAdapter extends BaseRecyclerViewAdapter<Diet> implements DrawableDivider.DrawableProvider {

    public FoodAdapter(@NonNull List<Diet> data) {
        super(R.layout.food_category_item_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Diet item) {
        TextView originalPrice = helper.getView(R.id.original_price);
        // OR-ing in the strike-through flag keeps the paint's other flags, and setting it again on
        // a recycled row changes nothing.
        originalPrice.getPaint().setFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView icon = helper.getView(R.id.icon);
        ImageLoader.load(icon, R.drawable.divider, item.dietImg);

        helper.setText(R.id.name, item.dietName);
        helper.setText(R.id.desc, item.dietDesc);
        // Stock reads as N portions left, so inventory 5 shows 剩余5份.
        helper.setText(R.id.inventory, "剩余" + item.inventory + "份");
        helper.setText(R.id.real_price, "¥" + item.getPrice());
        helper.setText(R.id.food_count, "" + item.count);

        helper.setOnClickListener(R.id.food_add, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.food_minus, new OnItemChildClickListener());

    }


    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    /**
     * No divider above the first row and a divider of size 1 between later rows; dividerDrawable
     * supplies no drawable.
     */
    @Override
    public int dividerSize(int position, RecyclerView parent) {
        return position == 0 ? 0 : 1;
    }
}
