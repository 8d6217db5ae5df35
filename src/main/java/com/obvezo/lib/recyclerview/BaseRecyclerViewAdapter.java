package com.obvezo.lib.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list to rows through convert. The list given to the constructor is the adapter's own
 * list: resetData and loadMoreFinish change that object in place, so callers may keep indexing
 * it. Positions reported to listeners are data indexes. While the list is empty the empty view,
 * if set, is the only row; while more pages may exist the load-more view, if set, follows the
 * last row, and binding it asks the OnLoadingMoreListener for the next page. After a failed page
 * the load-more failure view, if set, takes that row's place until reloadMore.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View types of the empty and load-more rows; item types are small numbers from
     * MultipleEntity.
     */
    private static final int TYPE_EMPTY = 0x10000001;
    private static final int TYPE_LOAD_MORE = 0x10000002;
    private static final int TYPE_LOAD_MORE_FAILURE = 0x10000003;

    protected Context mContext;
    protected List<T> mData;

    private int mLayoutResId;
    private SparseIntArray mLayoutResIds;
    private View mEmptyView;
    private View mLoadMoreView;
    private View mLoadMoreFailureView;
    private boolean mLoadMoreFailed;
    private boolean mHasMore;
    private boolean mLoadingMore;
    private OnLoadingMoreListener mLoadingMoreListener;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRecyclerViewItemChildClickListener mItemChildClickListener;

    public BaseRecyclerViewAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    /**
     * Multi-type rows: each item is a MultipleEntity, and its item type picks the layout.
     */
    public BaseRecyclerViewAdapter(SparseIntArray layoutResIds, List<T> data) {
        mLayoutResIds = layoutResIds;
        mData = data;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the contents of the adapter's list with data; null counts as empty.
     */
    public void resetData(List<T> data) {
        List<T> copy = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        mLoadMoreFailed = false;
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        notifyDataSetChanged();
    }

    /**
     * The footer row shown after a page failed to load; its own click listener calls reloadMore.
     */
    public void setLoadMoreFailureView(View loadMoreFailureView) {
        mLoadMoreFailureView = loadMoreFailureView;
        notifyDataSetChanged();
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener listener) {
        mLoadingMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        if (mHasMore != hasMore) {
            mHasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    /**
     * True from the request for the next page until loadMoreFinish or loadMoreFailure.
     */
    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Appends the page (if any), ends loading and records whether more pages may exist.
     */
    public void loadMoreFinish(boolean hasMore, List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        mLoadingMore = false;
        mLoadMoreFailed = false;
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Ends loading after the next page failed: the failure view replaces the load-more row, so the
     * page is not asked for again until reloadMore.
     */
    public void loadMoreFailure() {
        mLoadingMore = false;
        mLoadMoreFailed = true;
        notifyDataSetChanged();
    }

    /**
     * Asks for the next page again, for example after a failed one.
     */
    public void reloadMore() {
        if (mLoadingMoreListener != null) {
            mLoadingMore = true;
            mLoadMoreFailed = false;
            notifyDataSetChanged();
            mLoadingMoreListener.requestMoreData();
        }
    }

    /**
     * There is no header row, so the data index is the row position. Positions outside the rows,
     * such as -1, are ignored.
     */
    public void notifyItemChangedIgnoreHeader(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mItemChildClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(detach(mEmptyView));
        }
        if (viewType == TYPE_LOAD_MORE) {
            return new BaseViewHolder(detach(mLoadMoreView));
        }
        if (viewType == TYPE_LOAD_MORE_FAILURE) {
            return new BaseViewHolder(detach(mLoadMoreFailureView));
        }
        int layout = mLayoutResIds != null ? mLayoutResIds.get(viewType) : mLayoutResId;
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_EMPTY || viewType == TYPE_LOAD_MORE_FAILURE) {
            return;
        }
        if (viewType == TYPE_LOAD_MORE) {
            if (mHasMore && !mLoadingMore && mLoadingMoreListener != null) {
                mLoadingMore = true;
                mLoadingMoreListener.requestMoreData();
            }
            return;
        }
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        if (mData.isEmpty()) {
            return mEmptyView != null ? 1 : 0;
        }
        return mData.size() + (showLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }
        if (position == mData.size()) {
            return mLoadMoreFailed ? TYPE_LOAD_MORE_FAILURE : TYPE_LOAD_MORE;
        }
        return mLayoutResIds != null ? ((MultipleEntity) mData.get(position)).getItemType() : 0;
    }

    private boolean showLoadMore() {
        return mHasMore && (mLoadMoreFailed ? mLoadMoreFailureView : mLoadMoreView) != null;
    }

    /**
     * The empty, load-more and failure rows reuse one view each, which a new holder may only take
     * once it has left its previous parent.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position);
    }

    public interface OnLoadingMoreListener {
        void requestMoreData();
    }

    /**
     * Reports a click on a row's child view to the adapter's OnRecyclerViewItemChildClickListener,
     * with the row's position. BaseViewHolder.setOnClickListener tells it the holder.
     */
    public class OnItemChildClickListener implements View.OnClickListener {

        BaseViewHolder mHolder;

        @Override
        public void onClick(View v) {
            int pos = mHolder.getLayoutPosition();
            if (mItemChildClickListener != null && pos != RecyclerView.NO_POSITION) {
                mItemChildClickListener.onItemChildClick(BaseRecyclerViewAdapter.this, v, pos);
            }
        }
    }
}
