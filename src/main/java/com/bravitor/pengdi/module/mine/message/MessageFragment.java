/*
 * Sets up the messages page with a title, refresh colors, a RecyclerView driven by MessageAdapter
 * over mMessages, an empty-state view and spacing dividers. The page has no presenter and loads
 * nothing in initData. Its refresh listener takes no action, so the list shows only what mMessages
 * holds.
 */
package com.bravitor.pengdi.module.mine.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.Message;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends AppBaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private MessageAdapter mAdapter;
    /**
     * This list is handed to the adapter as its data; it starts empty, so the empty view set below
     * applies.
     */
    private List<Message> mMessages = new ArrayList<>();

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.me_message_ui;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return "我的消息";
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

            }
        });
        // The fragment is passed in so the adapter holds a reference to its host page.
        mAdapter = new MessageAdapter(this, mMessages);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setEmptyView(ToolBarUtils.getEmptyView(mInflater, mRecyclerView, "暂无消息"));
        // The adapter itself is the divider provider, so spacing follows
        // MessageAdapter.dividerSize.
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setAdapter(mAdapter);
    }
}
