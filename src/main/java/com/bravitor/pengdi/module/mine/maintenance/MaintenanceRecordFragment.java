/*
 * Shows the logged-in user's maintenance records with pull-to-refresh and paging. The first page
 * loads in initData, once the user id is set on a shared condition. Refresh clears the cursor and
 * reloads; load-more sets the cursor from the last record's reserveDate. The presenter answers
 * through showRecord or showError, which decide between replacing the data, appending a page, or
 * marking paging as failed.
 */
package com.bravitor.pengdi.module.mine.maintenance;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceRecordFragment extends AppBaseFragment<IMaintainRecordContract.IMaintainRecordView, IMaintainRecordContract.IMaintainRecordPresenter> implements IMaintainRecordContract.IMaintainRecordView, BaseRecyclerViewAdapter.OnLoadingMoreListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private MaintainRecordAdapter mAdapter;
    private List<MaintenanceOrder> mRecords = new ArrayList<>();

    /**
     * One condition object is reused by the first load, refresh, load-more and retry. Its
     * lastOrderTime at any moment decides which page the next query asks for.
     */
    private MaintainRecordCondition mCondition = new MaintainRecordCondition();

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.me_maintenance_ui;
    }

    @Override
    protected IMaintainRecordContract.IMaintainRecordPresenter initPresenter() {
        return new MaintainRecordPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "维保记录";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCondition.userId = App.getInstance().getLoginUserId();
        mPresenter.queryRecord(mCondition);
    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());

        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null cursor asks for the first page again.
                mCondition.lastOrderTime = null;
                mPresenter.queryRecord(mCondition);
            }
        });

        mAdapter = new MaintainRecordAdapter(mRecords);
        mAdapter.setOnLoadingMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This empty view shows when the adapter has no orders to display.
        mAdapter.setEmptyView(ToolBarUtils.getEmptyView(mInflater, mRecyclerView, "暂无维保记录"));
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(mInflater.inflate(R.layout.item_load_more, mRecyclerView, false));
        View loadMoreFailedView = mInflater.inflate(R.layout.item_load_more_failure, mRecyclerView, false);
        loadMoreFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.reloadMore();
            }
        });
        mAdapter.setLoadMoreFailureView(loadMoreFailedView);
    }

    @Override
    public void requestMoreData() {
        // The last record's reserveDate becomes the cursor, so mRecords must hold at least one
        // order here; get on an empty list throws.
        mCondition.lastOrderTime = "" + mRecords.get(mRecords.size() - 1).reserveDate;
        mPresenter.queryRecord(mCondition);
    }


    @Override
    public void showRecord(List<MaintenanceOrder> records) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        switchStatus(Status.STATUS_NORMAL);
        // A full page of 10 items, matching the condition's default size, means more may follow:
        // 10 results keep paging on, while 7 turn it off. During load-more the page is appended;
        // otherwise it replaces the list.
        if (mAdapter.isLoadingMore()) {
            mAdapter.loadMoreFinish(records.size() == 10, records);
        } else {
            mAdapter.setHasMore(records.size() == 10);
            mAdapter.resetData(records);
        }
    }

    @Override
    public void showError(String error) {
        toastMsg(error);
        ToolBarUtils.stopRefresh(mRefreshLayout);
        if (mAdapter.isLoadingMore()) {
            mAdapter.loadMoreFailure();
        }
        // With no records on screen, the page switches to the error state, and a click on the
        // error view retries with the current condition. Otherwise the loaded list stays visible.
        if (mRecords.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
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
