/*
 * Lists the logged-in user's charge orders as a paged, pull-to-refresh list. initData stores the
 * user id in a single shared ChargeRecordCondition and asks the presenter for the first page. A
 * pull to refresh clears the time cursor and asks again. Loading more sets the cursor from the
 * last record's chargingEndTime. showRecord either appends or replaces, depending on whether the
 * adapter is loading more, and treats a page of exactly 10 as a sign that more may follow.
 * showError stops the spinners and, during a load more, shows a tappable retry row.
 */
package com.bravitor.pengdi.module.mine.charge;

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
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordFragment extends
    AppBaseFragment<ChargeRecordContract.IChargeRecordView, ChargeRecordContract.IChargeRecordPresenter>
    implements ChargeRecordContract.IChargeRecordView, BaseRecyclerViewAdapter.OnLoadingMoreListener
{

  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;

  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout mRefreshLayout;

  private ChargeRecordAdapter mAdapter;

  /**
   * Passed to the adapter as its data. requestMoreData reads the last element of this list to
   * build the paging cursor.
   */
  private List<ChargeOrder> mRecords = new ArrayList<>();

  /**
   * One instance is reused for every request, so the cursor left by the last request carries into
   * the next one unless it is reset.
   */
  private ChargeRecordCondition mCondition = new ChargeRecordCondition();

  @Override
  protected Status getCurrentStatus() {
    // The screen starts in the loading state until showRecord or showError switches it to normal.
    return Status.STATUS_LOADING;
  }

  @Override
  protected int getContentView() {
    return R.layout.me_charge_ui;
  }

  @Override
  protected ChargeRecordContract.IChargeRecordPresenter initPresenter() {
    return new ChargeRecordPresenter(mLifecycleProvider, getHandler());
  }

  @Override
  protected String getPageTitle() {
    return "充电记录";
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    mCondition.userId = App.getInstance().getLoginUserId();
    // mPresenter must already exist when this runs, because the first page is requested at once.
    mPresenter.chargeRecord(mCondition);
  }

  @Override
  protected void initView(View v) {
    requestBaseInit(getPageTitle());
    mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh() {
        // A null cursor asks for the newest page, and showRecord then replaces the list, because
        // no load more is in progress.
        mCondition.lastOrderTime = null;
        mPresenter.chargeRecord(mCondition);
      }
    });

    mAdapter = new ChargeRecordAdapter(mRecords);
    mAdapter.setOnLoadingMoreListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mAdapter.setEmptyView(ToolBarUtils
        .getEmptyView(mInflater, mRecyclerView, "暂无充电记录"));
    mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setLoadMoreView(
        mInflater.inflate(R.layout.item_load_more, mRecyclerView, false));
    View failure = mInflater.inflate(R.layout.item_load_more_failure, mRecyclerView, false);
    failure.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // reloadMore is expected to trigger requestMoreData again with the same cursor.
        mAdapter.reloadMore();
      }
    });
    mAdapter.setLoadMoreFailureView(failure);
  }

  @Override
  public void requestMoreData() {
    // This needs at least one record, because get(size - 1) throws on an empty list. The end time
    // is turned into a String by concatenating it with "".
    mCondition.lastOrderTime = "" + mRecords.get(mRecords.size() - 1).chargingEndTime;
    mPresenter.chargeRecord(mCondition);
  }

  @Override
  public void showRecord(List<ChargeOrder> records) {
    switchStatus(Status.STATUS_NORMAL);
    ToolBarUtils.stopRefresh(mRefreshLayout);
    if (mAdapter.isLoadingMore()) {
      // The 10 matches the default ChargeRecordCondition.size. A page of 7 ends paging, while a
      // page of exactly 10 keeps it open even when no later records exist.
      mAdapter.loadMoreFinish(records.size() == 10, records);
    } else {
      mAdapter.setHasMore(records.size() == 10);
      mAdapter.resetData(records);
    }
  }

  @Override
  public void showError(String error) {
    ToolBarUtils.stopRefresh(mRefreshLayout);
    switchStatus(Status.STATUS_NORMAL);
    if (mAdapter.isLoadingMore()) {
      mAdapter.loadMoreFailure();
    }
  }
}
