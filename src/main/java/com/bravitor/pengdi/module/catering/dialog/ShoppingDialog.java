/*
 * Shows the cart in a bottom dialog with the food rows, a total, a settle button and a clear
 * button. All of them report through one item-child click listener. Settle sends position -1 and
 * clear sends -2, so the listener must tell these apart from row clicks by position. After
 * changing counts, callers refresh with notifyDataChanged and setTotalPrice.
 */
package com.bravitor.pengdi.module.catering.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvezo.lib.core.dialog.BottomDialog;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.Diet;

import java.util.List;

public class ShoppingDialog {

    private TextView mTotalPrice;
    private ShoppingAdapter mAdapter;
    private DialogPlus mDialog;

    public ShoppingDialog(Context context, final List<Diet> foods) {
        // With no listener, settle only closes the dialog and clear does nothing.
        this(context, foods, null);
    }

    public ShoppingDialog(Context context, final List<Diet> foods, final BaseRecyclerViewAdapter.OnRecyclerViewItemChildClickListener listener) {

        int contentLayoutId;
        // More than four foods selects the _4 content layout, so five foods use it and four use
        // the plain one.
        if (foods.size() > 4) {
            contentLayoutId = R.layout.food_shopping_dialog_content_list_4;
        } else {
            contentLayoutId = R.layout.food_shopping_dialog_content_list;
        }
        BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .footer(R.layout.food_shopping_dialog_bottom_footer)
                .header(R.layout.food_shopping_dialog_bottom_header)
                .content(contentLayoutId)
                .build();


        mDialog = bottomDialog.getDialog();
        // Views are looked up only after build, because they exist once the dialog is assembled.
        RecyclerView list = (RecyclerView) mDialog.findViewById(R.id.list_dialog_content);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ShoppingAdapter(foods);
        mAdapter.setOnRecyclerViewItemChildClickListener(listener);
        list.setAdapter(mAdapter);
        mTotalPrice = (TextView) mDialog.findViewById(R.id.total_fee);

        mDialog.findViewById(R.id.settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settle closes the dialog before notifying, while clear leaves it open so the
                // caller can update the list in place.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onItemChildClick(mAdapter, v, -1);
                }
            }
        });

        mDialog.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChildClick(mAdapter, v, -2);
                }
            }
        });

        setTotalPrice(foods);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Sums count times price in fen, then turns it into yuan. 2 × 12.5 plus 1 × 3 shows
     * "合计：28.0元". Call again after counts change.
     */
    public void setTotalPrice(List<Diet> foods) {
        double price = 0;
        for (Diet food : foods) {
            price += food.count * food.dietPrice;
        }
        mTotalPrice.setText("合计：" + price / 100 + "元");
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public List<Diet> getItems() {
        // Returns whatever list the adapter currently holds.
        return mAdapter.getData();
    }
}
