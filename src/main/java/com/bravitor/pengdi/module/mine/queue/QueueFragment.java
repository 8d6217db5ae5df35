/*
 * Shows the user's queue tickets in a pull-to-refresh list backed by QueueAdapter and
 * QueuePresenter. A query starts on every onResume, on a swipe refresh, and on a tap of the error
 * view. The presenter answers through showQueueSuccess or showError, which stop the refresh
 * spinner and switch the page status. When the list is empty, the adapter shows an empty view
 * whose scan button opens the maintenance scan screen.
 */
package com.bravitor.pengdi.module.mine.queue;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.QueueRecord;
import com.bravitor.pengdi.module.common.qrcode.ScanFragment;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的排号
 */

public class QueueFragment extends AppBaseFragment<QueueContract.IQueueView, QueueContract.IQueuePresenter>
        implements QueueContract.IQueueView {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private QueueAdapter mAdapter;
    private List<QueueRecord> mRecords = new ArrayList<>();

    @Override
    protected Status getCurrentStatus() {
        // The page opens in the loading state until the first result or error switches it.
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.me_queue_ui;
    }

    @Override
    protected QueueContract.IQueuePresenter initPresenter() {
        return new QueuePresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "我的排号";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calling the query again replaces the presenter's running poll instead of
                // starting a second one.
                mPresenter.queryQueue();
            }
        });

        // The adapter is built over mRecords, the same list that showError later checks for size.
        mAdapter = new QueueAdapter(mRecords);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        View emptyView = mInflater.inflate(R.layout.me_queue_empty_ui, mRecyclerView, false);
        emptyView.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("from", QueueFragment.class.getSimpleName());
                b.putInt("scan_type", ScanFragment.TYPE_MAINTENANCE);
                // Sends an explicit null for the maintenance data, along with the source page name
                // and the maintenance scan type.
                b.putSerializable("maintenance_data", null);
                ActivityUtil.startActivity(QueueFragment.this, ScanFragment.class, b);
            }
        });
        mAdapter.setEmptyView(emptyView);
        // Because the adapter doubles as the divider provider, gap sizes come from its
        // dividerSize.
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling each time the page returns to the foreground.
        mPresenter.queryQueue();
    }

    @Override
    public void showQueueSuccess(List<QueueRecord> records) {
        switchStatus(Status.STATUS_NORMAL);
        ToolBarUtils.stopRefresh(mRefreshLayout);
        mAdapter.resetData(records);
    }

    @Override
    public void showError(String msg) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        toastMsg(msg);
        // With no records held, the error page replaces the list, and tapping it shows loading and
        // retries the query. Otherwise the existing rows stay visible and only the toast reports
        // the failure.
        if (mRecords.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.queryQueue();
                }
            });
        } else switchStatus(Status.STATUS_NORMAL);
    }
}
