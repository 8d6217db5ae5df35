/*
 * Bottom sheet that lists strings, built on the library's BottomDialog and DialogPlus. The
 * constructor builds the dialog with a list content and a footer, binds the footer's cancel button
 * to dismiss, and fills a RecyclerView through a private adapter that puts each string in one text
 * row. Item clicks go straight to the adapter's listener and do not dismiss the sheet, so a caller
 * such as MapUtils has to call dismiss itself. The dismiss callback is looked up in a field at
 * dismiss time, which lets setDismissListener replace it after the dialog is built.
 */
package com.bravitor.pengdi.view.dialog;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvezo.lib.core.dialog.BottomDialog;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.bravitor.pengdi.R;

import java.util.List;

public class ItemSelectorDialog {
    private BottomDialog mBottomDialog;
    private DialogPlus mDialog;
    private Adapter mAdapter;
    /**
     * Stays null until setDismissListener is called; the builder's listener checks it on each
     * dismiss, so a null value simply skips the callback.
     */
    private OnDismissListener onDismissListener;

    public ItemSelectorDialog(Context context, List<String> itemList) {
        // Without a listener, rows do nothing when tapped until setOnItemClickListener is called.
        this(context, itemList, null);
    }

    public ItemSelectorDialog(Context context, List<String> itemList, BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener listener) {
        mBottomDialog = new BottomDialog.Builder(context)
                .footer(R.layout.dialog_bottom_footer)
                .content(R.layout.dialog_content_list)
                .onDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(dialog);
                        }
                    }
                })
                .build();
        // Views are looked up on the built DialogPlus, so this has to follow build(); the cancel
        // and list ids come from the layouts passed to the builder.
        mDialog = mBottomDialog.getDialog();
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        RecyclerView list = (RecyclerView) mDialog.findViewById(R.id.list_dialog_content);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Draws the divider drawable between rows, resolved with the context's theme.
        list.addItemDecoration(new DrawableDivider(ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme())));
        mAdapter = new Adapter(itemList);
        mAdapter.setOnRecyclerViewItemClickListener(listener);
        list.setAdapter(mAdapter);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }


    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener listener) {
        // Replaces whatever listener the constructor set, which may be null.
        mAdapter.setOnRecyclerViewItemClickListener(listener);
    }

    public void setDismissListener(OnDismissListener listenr) {
        onDismissListener = listenr;
    }

    public DialogPlus getDialog() {
        return mDialog;
    }

    public List<String> getItems() {
        return mAdapter.getData();
    }

    private static class Adapter extends BaseRecyclerViewAdapter<String> {
        Adapter(List<String> data) {
            // Each row inflates item_list_simple_string, and convert writes the string into its
            // content view.
            super(R.layout.item_list_simple_string, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.content, item);
        }
    }
}
