/*
 * Lists the user's catering orders with pull-to-refresh and paging. initData and the refresh
 * gesture query with a null lastOrderTime to get the first page; reaching the end sets
 * lastOrderTime from the last loaded order and queries again. Results come back through
 * showOrders, which appends while the adapter is loading more and replaces the list otherwise, or
 * through showError. One CateringRecordCondition is reused for every query, so its cursor carries
 * over between calls.
 */
package com.bravitor.pengdi.module.mine.catering;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.module.mine.catering.detail.CateringRecordDetailFragment;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CateringRecordFragment extends AppBaseFragment<CateringRecordContract.ICateringRecordView, CateringRecordContract.ICateringRecordPresenter> implements
        CateringRecordContract.ICateringRecordView, BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener, BaseRecyclerViewAdapter.OnLoadingMoreListener {

    /**
     * Handed to the adapter at construction; item clicks and paging read rows from it by position.
     */
    private List<CateringOrder> mRecords = new ArrayList<>();
    private CateringRecordAdapter mAdapter;
    private CateringRecordCondition mCondition = new CateringRecordCondition();

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int getContentView() {
        return R.layout.me_catering_ui;
    }

    @Override
    protected Status getCurrentStatus() {
        // The page starts in the loading state until showOrders or showError switches it.
        return Status.STATUS_LOADING;
    }

    @Override
    protected CateringRecordContract.ICateringRecordPresenter initPresenter() {
        return new CateringRecordPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "餐饮订单";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.queryRecord(mCondition);
    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the query ask for the first page; otherwise the
                // refresh would send the cursor left by the last load-more.
                mCondition.lastOrderTime = null;
                mPresenter.queryRecord(mCondition);
            }
        });
        mAdapter = new CateringRecordAdapter(mRecords);
        mAdapter.setOnLoadingMoreListener(this);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setEmptyView(ToolBarUtils.getEmptyView(mInflater, mRecyclerView, "暂无餐饮订单"));
        // The divider takes the adapter as its DrawableProvider, so spacing follows dividerSize in
        // CateringRecordAdapter.
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(mInflater.inflate(R.layout.item_load_more, mRecyclerView, false));
        View loadMoreFail = mInflater.inflate(R.layout.item_load_more_failure, mRecyclerView, false);
        // Tapping the failure footer makes the adapter run the load-more request again.
        loadMoreFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.reloadMore();
            }
        });
        mAdapter.setLoadMoreFailureView(loadMoreFail);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The whole CateringOrder goes to the detail page as a Serializable under the key data.
        bundle.putSerializable("data", mRecords.get(position));
        ActivityUtil.startActivity(this, CateringRecordDetailFragment.class, bundle);
    }

    @Override
    public void requestMoreData() {
        // Needs at least one loaded order: the cursor is the last order's createDate turned into a
        // string, so a createDate of 1500 is sent as "1500".
        mCondition.lastOrderTime = mRecords.get(mRecords.size() - 1).createDate + "";
        mPresenter.queryRecord(mCondition);
    }

    @Override
    public void showOrders(List<CateringOrder> orders) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        switchStatus(Status.STATUS_NORMAL);
        if (mAdapter.isLoadingMore()) {
            // Exactly 10 results, matching CateringRecordCondition.size, keep load-more on; a
            // shorter page ends paging, so 10 orders leave it on and 7 turn it off.
            mAdapter.loadMoreFinish((orders.size() == 10), orders);
        } else {
            mAdapter.setHasMore((orders.size() == 10));
            mAdapter.resetData(orders);
        }
    }

    @Override
    public void showError(String msg) {
        // Errors with orders already shown keep the list visible; only an empty list switches to
        // the error view, whose tap retries with the same condition.
        toastMsg(msg);
        ToolBarUtils.stopRefresh(mRefreshLayout);
        if (mAdapter.isLoadingMore()) {
            mAdapter.loadMoreFailure();
        }
        if (mRecords.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
            // The listener is set each time the error state is entered, replacing the one set
            // before.
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.queryRecord(mCondition);
                }
            });
        } else {
            switchStatus(Status.STATUS_NORMAL);
        }
    }
}
