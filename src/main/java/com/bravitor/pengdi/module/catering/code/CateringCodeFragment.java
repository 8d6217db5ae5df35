/*
 * Shows the DietCode list in a pull-to-refresh list. The screen opens in the loading state, then
 * asks the presenter for codes once the view is built and again on every pull. showCode and
 * showError both stop the spinner. They then switch the screen to the normal state, or to the
 * error state when nothing has loaded yet.
 */
package com.bravitor.pengdi.module.catering.code;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvezo.lib.core.base.Status;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.DietCode;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CateringCodeFragment extends AppBaseFragment<CateringCodeContract.ICateringCodeView,
        CateringCodeContract.ICateringCodePresenter> implements CateringCodeContract.ICateringCodeView {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private CateringCodeAdapter mAdapter;
    /**
     * This list is handed to the adapter, and showError reads its size to choose between the error
     * page and keeping the list.
     */
    private List<DietCode> mCodes = new ArrayList<>();

    @Override
    protected Status getCurrentStatus() {
        // The first state shown, held until the first response arrives.
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.food_code_ui;
    }

    @Override
    protected CateringCodeContract.ICateringCodePresenter initPresenter() {
        return new CateringCodePresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "取餐码";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        requestBaseInit(getPageTitle());
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.dietCode();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CateringCodeAdapter(mCodes);
        // The divider asks the adapter for gap sizes, so the adapter has to exist before this
        // decoration is added.
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mAdapter.setEmptyView(ToolBarUtils.getEmptyView(mInflater, mRecyclerView, "当前没有取餐码"));
        mRecyclerView.setAdapter(mAdapter);
        // The first load starts only after the adapter is attached, so a response always has a
        // list to fill.
        mPresenter.dietCode();
    }

    @Override
    public void showCode(List<DietCode> dietCodes) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        switchStatus(Status.STATUS_NORMAL);
        mAdapter.resetData(dietCodes);
    }

    @Override
    public void showError(String msg) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        toastMsg(msg);
        // With no codes on screen, the full error page replaces the list, and tapping it goes back
        // to loading and retries. If codes are already showing, they stay, and only the toast
        // reports the failure.
        if (mCodes.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
            // A new listener is set on each error and replaces the previous one, so each tap gives
            // one retry.
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.dietCode();
                }
            });
        } else {
            switchStatus(Status.STATUS_NORMAL);
        }
    }
}
