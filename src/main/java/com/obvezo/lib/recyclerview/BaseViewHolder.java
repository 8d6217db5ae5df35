package com.obvezo.lib.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) { super(itemView); }
    public <V extends View> V getView(int viewId) { return null; }
    public BaseViewHolder setText(int viewId, CharSequence text) { return this; }
    public BaseViewHolder setTextColor(int viewId, int color) { return this; }
    public BaseViewHolder setVisible(int viewId, boolean visible) { return this; }
    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) { return this; }
    public BaseViewHolder setOnClickListener(int viewId, BaseRecyclerViewAdapter.OnItemChildClickListener listener) { return this; }
}
