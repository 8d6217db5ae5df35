/*
 * Binds messages to rows whose layout depends on each message's item type, looked up in a shared
 * static map. It also supplies per-position spacing for a divider decoration. Text and link
 * messages each get their own bind method, and link rows receive a click listener on the whole
 * row.
 */
package com.bravitor.pengdi.module.mine.message;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.obvezo.lib.core.base.BaseFragment;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.Message;

import java.util.List;

public class MessageAdapter extends BaseRecyclerViewAdapter<Message> implements DrawableDivider.DrawableProvider {

    // item type -> layout: 0 text, 1 link
    static SparseIntArray map = new SparseIntArray();

    static {
        map.put(Message.TYPE_TEXT, R.layout.me_message_item_type_text);
        map.put(Message.TYPE_LINK, R.layout.me_message_item_type_link);
    }

    private BaseFragment mFragment;

    public MessageAdapter(BaseFragment fragment, @NonNull List<Message> data) {
        // The static map is filled in the static block before any instance exists, so the base
        // adapter always receives both layouts.
        super(map, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, Message item) {
        int type = item.getItemType();
        // A type missing from this switch is bound with nothing set.
        switch (type) {
            case Message.TYPE_TEXT:
                setTextView(holder, item);
                break;
            case Message.TYPE_LINK:
                setLinkView(holder, item);
                break;
        }
    }

    private void setTextView(BaseViewHolder holder, Message item) {
    }

    private void setLinkView(BaseViewHolder holder, Message item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Position 0 and position mData.size() get 10dp, and every other position gets 6dp. With
        // two messages, positions 0 and 2 get 10dp, and position 1 gets 6dp.
        return position == 0 ? AndroidUtils.dp2px(mContext, 10) : position == mData.size() ? AndroidUtils.dp2px(mContext, 10) : AndroidUtils.dp2px(mContext, 6f);
    }
}
