/*
 * Displays the user's messages as a paged list with pull-to-refresh. A MessageCondition carries a
 * timestamp cursor: refresh and resume set it to now to fetch the newest page, while load-more
 * moves it to the createDate of the last shown message. The presenter answers through
 * loadMessages, which appends during a load-more and otherwise replaces the list, or through
 * showFailed. A page of exactly ten items is taken to mean more messages may exist.
 */
package com.bravitor.pengdi.module.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.UIUtil;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.MessageDTO;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends AppBaseFragment<MessageContract.IMessageView, MessageContract.IMessagePresenter>
        implements MessageContract.IMessageView, BaseRecyclerViewAdapter.OnLoadingMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private MessageAdapter mAdapter;
    /**
     * Shared query state reused by every request; only lastMessageTime is ever changed here.
     */
    private MessageCondition mCondition = new MessageCondition();
    /**
     * Backing list handed to the adapter when it is created.
     */
    private List<MessageDTO> mMessages = new ArrayList<>();

    @Override
    protected Status getCurrentStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_message;
    }

    @Override
    protected MessageContract.IMessagePresenter initPresenter() {
        return new MessagePresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "消息";
    }

    /**
     * Reloads the newest page every time the fragment resumes, not just on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCondition.lastMessageTime = System.currentTimeMillis();
        mPresenter.loadMessage(mCondition);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Seeds the cursor before the first request; onResume sets it to the current time again
        // before it loads.
        mCondition.lastMessageTime = System.currentTimeMillis();
    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());
        UIUtil.requestStatusBarLight(this, true);
        getToolBarShadow().setVisibility(View.VISIBLE);
        Toolbar toolBar = getToolBar();
        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolBar.setBackgroundResource(R.color.colorPrimary);
        initAdapter();
    }

    private void initAdapter() {
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        // Pull-to-refresh resets the cursor to now so the request returns the newest page, which
        // loadMessages then uses to replace the list, since no load-more is running.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCondition.lastMessageTime = System.currentTimeMillis();
                mPresenter.loadMessage(mCondition);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MessageAdapter(mMessages);
        mAdapter.setOnLoadingMoreListener(this);

        mAdapter.setEmptyView(ToolBarUtils.getEmptyView(mInflater, mRecyclerView, "暂无消息"));
        mAdapter.setLoadMoreView(mInflater.inflate(R.layout.item_load_more, mRecyclerView, false));
        View loadMoreFailureView = mInflater.inflate(R.layout.item_load_more_failure, mRecyclerView, false);
        // Tapping the failure footer makes the adapter retry the load.
        loadMoreFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.reloadMore();
            }
        });
        mAdapter.setLoadMoreFailureView(loadMoreFailureView);

        // The adapter doubles as the divider provider.
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void requestMoreData() {
        List<MessageDTO> data = mAdapter.getData();
        if (data != null) {
            // The last shown message's createDate becomes the next cursor. If the cursor already
            // equals it, that page was already requested, so the footer is closed with no more
            // data after 300 ms instead. For example, a cursor of 1000 and a last createDate of
            // 900 sends 900, and a second call with the cursor at 900 ends paging.
            if (mCondition.lastMessageTime != data.get(data.size() - 1).createDate) {
                mCondition.lastMessageTime = data.get(data.size() - 1).createDate;
                mPresenter.loadMessage(mCondition);
            } else {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.loadMoreFinish(false, null);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void loadMessages(List<MessageDTO> messages) {
        switchStatus(Status.STATUS_NORMAL);
        dismissProcessDialog();
        ToolBarUtils.stopRefresh(mRefreshLayout);
        Log.d("-----", "messagecount = "+messages.size());
        // During a load-more the page is appended; otherwise it replaces the list. Ten is the page
        // size the presenter requests, so a full page of ten keeps paging open and a shorter page
        // ends it; for example, 7 items means no more.
        if (mAdapter.isLoadingMore()) {
            mAdapter.loadMoreFinish(messages.size() == 10, messages);
        } else {
            mAdapter.setHasMore(messages.size() == 10);
            mAdapter.resetData(messages);
        }
    }

    @Override
    public void showFailed(String msg) {
        dismissProcessDialog();
        ToolBarUtils.stopRefresh(mRefreshLayout);
        toastMsg(msg);
        // Only a load-more failure changes the list state; a failed refresh keeps the current
        // items and just stops the spinner.
        if (mAdapter.isLoadingMore()) {
            // The page was not loaded: moving the timestamp off the last message lets the retry
            // ask for it again.
            mCondition.lastMessageTime = System.currentTimeMillis();
            mAdapter.loadMoreFailure();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached and its field cleared before the base class tears down the view,
        // so no adapter outlives this view.
        mRecyclerView.setAdapter(null);
        mAdapter = null;
        super.onDestroyView();
    }
}
