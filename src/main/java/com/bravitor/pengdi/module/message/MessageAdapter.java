/*
 * Renders each MessageDTO with the list_item_message_text layout, showing its content and its
 * creation time as a date-time string. The adapter also serves as the DrawableDivider provider for
 * the message list, returning no drawable and a size of zero.
 */
package com.bravitor.pengdi.module.message;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.MessageDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseRecyclerViewAdapter<MessageDTO> implements DrawableDivider.DrawableProvider {

    public MessageAdapter(@NonNull List<MessageDTO> data) {
        super(R.layout.list_item_message_text, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageDTO item) {
        holder.setText(R.id.adapter_message_tv_content, item.content);
        holder.setText(R.id.adapter_message_tv_time, formatTime(item.createDate));
    }

    /**
     * A null createDate gives an empty string. Otherwise the epoch milliseconds are formatted in
     * the default time zone; for example, 0 becomes 1970-01-01 08:00:00 under UTC+8.
     */
    private String formatTime(Long time) {
        String msgTime = "";
        if (null != time) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            msgTime = formatter.format(new Date(time));
        }
        return msgTime;
    }

    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        return 0;
    }
}
