/*
 * Lists the recommended dishes on the order page in a RecyclerView, and also acts as the provider
 * that tells DrawableDivider how to draw between rows.
 */
package com.bravitor.pengdi.module.maintenance.order;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.utils.ImageLoader;

import java.util.List;

public class DietAdapter extends BaseRecyclerViewAdapter<Diet> implements DrawableDivider.DrawableProvider {
  public DietAdapter(@NonNull List<Diet> data) {
    super(R.layout.maintenance_order_item_food, data);
  }

  /**
   * Binds the dish's image, name and price; the original price paint gets strike-through added to
   * its flags.
   */
  @Override protected void convert(BaseViewHolder helper, Diet item) {
    TextView originPrice = helper.getView(R.id.original_price);
    // OR-ing keeps the paint's other flags, and repeating it when a row is rebound leaves the
    // flags unchanged.
    originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    ImageLoader.load(helper.getView(R.id.icon), R.drawable.divider, item.dietImg);
    helper.setText(R.id.name, item.dietName);
    // The shown price is a yuan sign followed by getPrice(); original_price gets no text here.
    helper.setText(R.id.real_price, "¥" + item.getPrice());
  }

  /**
   * No drawable is supplied, so what gets drawn is left to DrawableDivider.
   */
  @Override public Drawable dividerDrawable(int position, RecyclerView parent) {
    return null;
  }

  /**
   * The first row has no divider above it, and every later row has one of size 1.
   */
  @Override public int dividerSize(int position, RecyclerView parent) {
    return position == 0 ? 0 : 1;
  }
}
