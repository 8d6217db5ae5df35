/*
 * Shows one maintenance order taken from the fragment arguments, and lets the user navigate there,
 * go back for more dishes, or cancel the order. initData reads the order. initView then fills the
 * text fields, builds mCondition from the order and asks the presenter for recommended dishes. The
 * presenter calls showFoodSuccess or showFoodError, which show or hide the dish section, and calls
 * showSuccess or showError after a cancel. Every callback dismisses the progress dialog.
 * mCondition is filled once in initView and reused for the cancel request.
 */
package com.bravitor.pengdi.module.maintenance.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.localbean.LatLng;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;
import com.bravitor.pengdi.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceOrderFragment extends AppBaseFragment<MaintenanceOrderContract.IMaintenanceOrderView,
    MaintenanceOrderContract.IMaintenanceOrderPresenter> implements MaintenanceOrderContract.IMaintenanceOrderView {

  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.order_no) TextView mOrderNo;
  @BindView(R.id.type) TextView mType;
  @BindView(R.id.time) TextView mTime;
  @BindView(R.id.desc) TextView mDesc;
  @BindView(R.id.address) TextView mAddress;
  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.cancel) TextView mCancel;
  @BindView(R.id.layout_diet) View mDietLayout;

  /**
   * Null when the arguments hold no order; initView then fills no fields and sends no request.
   */
  private MaintenanceOrder mOrder;
  private DietAdapter mAdapter;
  /**
   * The adapter is built on this list, and later data arrives through resetData.
   */
  private List<Diet> mFoods = new ArrayList<>();
  private MaintenanceOrderCondition mCondition = new MaintenanceOrderCondition();

  @Override protected Status getCurrentStatus() {
    return null;
  }

  @Override protected int getContentView() {
    return R.layout.maintenance_order_ui;
  }

  @Override protected MaintenanceOrderContract.IMaintenanceOrderPresenter initPresenter() {
    return new MaintenanceOrderPresenter(mLifecycleProvider, getHandler());
  }

  @Override protected String getPageTitle() {
    return "维保订单";
  }

  @Override protected void initData(Bundle savedInstanceState) {
    // Expects the order as a Serializable under the key "data"; getArguments() must not be null
    // here.
    mOrder = (MaintenanceOrder) getArguments().getSerializable("data");
  }

  @Override protected void initView(View parent) {
    requestBaseInit(getPageTitle());

    mDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mAdapter = new DietAdapter(mFoods);
    // The adapter doubles as the divider's provider, so DietAdapter decides each divider's size.
    mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
    mRecyclerView.setAdapter(mAdapter);

    if (mOrder != null) {
      mOrderNo.setText(mOrder.orderNo);
      // Maintenance orders hide the cancel button but keep its space (INVISIBLE), while repair
      // orders show it; any other type leaves the layout's defaults.
      if (mOrder.orderType == MaintenanceOrder.TYPE_MAINTENANCE) {
        mType.setText("保养");
        mTitle.setText("保养预约");
        mCancel.setVisibility(View.INVISIBLE);
      }
      if (mOrder.orderType == MaintenanceOrder.TYPE_REPAIR) {
        mType.setText("维修");
        mTitle.setText("维修预约");
        mCancel.setVisibility(View.VISIBLE);
      }
      String time = MaintenanceUtil.getTime(mOrder.reserveDate);
      String timePeriodValue = mOrder.timePeriodValue;
      // Joins the formatted reserve date, two spaces and the period text, with an arrival notice
      // on a second line.
      mTime.setText(time + "  " + timePeriodValue + "\n请提前15分钟到场取号，过号需要重新排队");
      mDesc.setText(mOrder.orderDesc);
      mAddress.setText(mOrder.address);
      // The dish query is dated with the current time in epoch milliseconds, not with the
      // reservation date.
      mCondition.date = String.valueOf(System.currentTimeMillis());
      mCondition.siteId = mOrder.siteId;
      mCondition.orderId = mOrder.id;
      mPresenter.queryFoods(mCondition);
    }
  }

  @OnClick({R.id.navi, R.id.more_diet, R.id.cancel}) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navi:
        doNavi();
        break;
      case R.id.more_diet:
        doMoreDiet();
        break;
      case R.id.cancel:
        showCancelAppointmentDialog();
    }
  }

  private void showCancelAppointmentDialog() {
    new MaterialDialog.Builder(getActivity()).title("取消预约").content("如果需要重新预约，请重新提交订单，\n是否继续？")
        .positiveText("是的，取消").onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        doCancel();
      }
    }).negativeText("关闭").show();
  }

  private void doMoreDiet() {
    // Posts an event with code 200 on the app bus, then finishes the activity with a centre fade
    // instead of the default transition.
    EventBus.bus().post(new EventBusEvent(200));
    getActivity().finish();
    getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
  }

  private void doCancel() {
    // Whichever callback the cancel request ends in closes this progress dialog.
    showProcessDialog();
    mPresenter.cancel(mCondition);
  }

  private void doNavi() {
    // Builds the destination from the order's lat and lng and lets MapUtils offer the navigation
    // choice.
    LatLng end = new LatLng(mOrder.lat, mOrder.lng);
    MapUtils.naviSelectDialog(getActivity(), end);
  }

  @Override public void showFoodSuccess(List<Diet> foods) {
    dismissProcessDialog();
    // resetData receives the list even when it is null or empty; the dish section is shown only
    // when the list has at least one item.
    mAdapter.resetData(foods);
    if (foods != null && foods.size() > 0) {
      mDietLayout.setVisibility(View.VISIBLE);
    } else {
      mDietLayout.setVisibility(View.GONE);
    }
  }

  @Override public void showFoodError(String msg) {
    dismissProcessDialog();
    // A failed dish query only hides the section; msg is not shown.
    mDietLayout.setVisibility(View.GONE);
  }

  @Override public void showSuccess(String msg) {
    dismissProcessDialog();
    toastMsg(msg);
    // A successful cancel toasts the message and then closes the whole activity.
    getActivity().finish();
  }

  @Override public void showError(String msg) {
    dismissProcessDialog();
    // On failure the page stays open after the message is toasted.
    toastMsg(msg);
  }
}
