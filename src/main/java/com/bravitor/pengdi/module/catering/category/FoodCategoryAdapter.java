/*
 * Draws the dish-type list, naming each row by dietTypeValue. The isSelected flag on each
 * DietCategory, set by BaseFoodFragment on tap and scroll, decides the look: white background and
 * main-color text for the selected row, window background and gray text for the rest.
 */
package com.bravitor.pengdi.module.catering.category;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.DietCategory;

import java.util.List;

public class FoodCategoryAdapter extends BaseRecyclerViewAdapter<DietCategory> {

    private Fragment mFragment;

    public FoodCategoryAdapter(Fragment fragment, @NonNull List<DietCategory> data) {
        super(R.layout.food_category_item_category, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, DietCategory item) {

        // Both branches set background and text color, so a recycled row never keeps an old
        // highlight.
        if (item.isSelected) {
            helper.itemView.setBackgroundResource(R.color.white);
            helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.main_color_normal));
        } else {
            helper.itemView.setBackgroundResource(R.color.window_background);
            helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.text_gray));
        }

        helper.setText(R.id.name, item.dietTypeValue);
    }
}
