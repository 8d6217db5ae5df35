package com.obvezo.lib.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mData;
    public BaseRecyclerViewAdapter(int layoutResId, List<T> data) { mData = data; }
    public BaseRecyclerViewAdapter(SparseIntArray layoutResIds, List<T> data) { mData = data; }
    protected abstract void convert(BaseViewHolder holder, T item);
    public List<T> getData() { return mData; }
    public void resetData(List<T> data) { }
    public void setEmptyView(View emptyView) { }
    public void setLoadMoreView(View loadMoreView) { }
    public void setOnLoadingMoreListener(OnLoadingMoreListener listener) { }
    public void setHasMore(boolean hasMore) { }
    public boolean isLoadingMore() { return false; }
    public void loadMoreFinish(boolean hasMore, List<T> data) { }
    public void reloadMore() { }
    public void notifyItemChangedIgnoreHeader(int position) { }
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) { }
    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) { }
    @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
    @Override public void onBindViewHolder(BaseViewHolder holder, int position) { }
    @Override public int getItemCount() { return 0; }
    public interface OnRecyclerViewItemClickListener { void onItemClick(View view, int position); }
    public interface OnRecyclerViewItemChildClickListener { void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position); }
    public interface OnLoadingMoreListener { void requestMoreData(); }
    public class OnItemChildClickListener implements View.OnClickListener {
        @Override public void onClick(View v) { }
    }
}
