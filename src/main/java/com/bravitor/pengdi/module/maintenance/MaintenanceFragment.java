/*
 * Shows the maintenance home page: a list of service sites, plus banners for the user's booked
 * maintenance and repair orders. Resume, swipe refresh, and taps on the empty view or the error
 * view all call querySites with the same mCondition. The presenter answers with showSiteSuccess
 * followed by showOrderSuccess, or with showQueryError. Orders are copied into mMaintenanceOrders,
 * which drives both the banners and isReservable, so booking from a site row is refused while a
 * repair order exists. Banner taps, the queue entry and the toolbar scan button open other screens
 * through ActivityUtil.
 */
package com.bravitor.pengdi.module.maintenance;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.UIUtil;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.apibean.SiteMaintenance;
import com.bravitor.pengdi.module.common.qrcode.ScanFragment;
import com.bravitor.pengdi.module.maintenance.appoint.AppointFragment;
import com.bravitor.pengdi.module.maintenance.order.MaintenanceOrderFragment;
import com.bravitor.pengdi.module.mine.queue.QueueFragment;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 维保 fragment
 */

public class MaintenanceFragment extends AppBaseFragment<MaintenanceContract.IMaintenanceView, MaintenanceContract.IMaintenancePresenter>
        implements MaintenanceContract.IMaintenanceView, BaseRecyclerViewAdapter.OnRecyclerViewItemChildClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.layout_repair)
    RelativeLayout mLayoutRepair;
    @BindView(R.id.repair_place)
    TextView mRepairPlace;
    @BindView(R.id.repair_date)
    TextView mRepairDate;
    @BindView(R.id.layout_maintain)
    RelativeLayout mLayoutMaintain;
    @BindView(R.id.maintenance_place)
    TextView mMaintenancePlace;
    @BindView(R.id.maintenance_date)
    TextView mMaintenanceDate;

    private MaintenanceAdapter mAdapter;

    /**
     * Handed to the adapter at construction; onItemChildClick indexes into it by row position, and
     * showQueryError checks its size to pick between the error page and a toast.
     */
    private List<SiteMaintenance> mMaintenanceSites = new ArrayList<>();

    /**
     * Last maintenance-type order seen by setMaintenanceLayout; the maintenance banner opens it.
     */
    private MaintenanceOrder mMaintainOrder;

    /**
     * Last repair-type order seen by setMaintenanceLayout; the repair banner opens it.
     */
    private MaintenanceOrder mRepairOrder;

    /**
     * Kept by this fragment and refilled in place on each order result, so isReservable and a
     * rebuilt view both see the latest orders.
     */
    private List<MaintenanceOrder> mMaintenanceOrders = new ArrayList<>();

    /**
     * The same instance is passed to every querySites call on this page.
     */
    private MaintenanceCondition mCondition = new MaintenanceCondition();

    /**
     * The page starts in the loading state and stays there until a result or an error switches it.
     */
    @Override
    protected Status getCurrentStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.module_maintenance_mian_ui;
    }

    @Override
    protected MaintenanceContract.IMaintenancePresenter initPresenter() {
        // The presenter gets the fragment's lifecycle provider and handler, which it uses to
        // deliver results on the handler and to end the request when the view is destroyed.
        return new MaintenancePresenter(mLifecycleProvider, getHandler());
    }


    @Override
    protected String getPageTitle() {
        return "维保";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume reloads sites and orders whenever the page comes back to the
        // front, for example after the appoint or order screen closes.
        mPresenter.querySites(mCondition);
    }

    @Override
    protected void initView(View parent) {
        UIUtil.requestStatusBarLight(this, true);
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.querySites(mCondition);
            }
        });
        getToolBarShadow().setVisibility(View.VISIBLE);
        Toolbar toolBar = getToolBar();
        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolBar.setBackgroundResource(R.color.colorPrimary);
        TextView tvTitle = UIUtil.setCenterTitle(toolBar, getPageTitle());
        ToolBarUtils.updateTitleText(tvTitle);
        ImageView scan = ToolBarUtils.addBtn2ToolbarRight(toolBar, R.drawable.ic_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The scan type tells the scan screen it was opened from the maintenance flow; the
                // data slot is sent empty.
                b.putInt("scan_type", ScanFragment.TYPE_MAINTENANCE);
                b.putSerializable("maintenance_data", null);
                ActivityUtil.startActivity(MaintenanceFragment.this, ScanFragment.class, b);
            }
        });
        initAdapter();
        // Redraws the banners from the cached orders. On first creation the list is empty, so both
        // banners stay hidden until orders arrive; when the view is rebuilt, the last result shows
        // again at once.
        setMaintenanceLayout(mMaintenanceOrders);
    }

    private void initAdapter() {
        mAdapter = new MaintenanceAdapter(mMaintenanceSites);
        //设置item点击事件
        mAdapter.setOnRecyclerViewItemChildClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the RecyclerView without attaching it, so it gets the list's layout
        // params while the adapter decides when to show it.
        View emptyView = mInflater.inflate(R.layout.module_maintenance_main_empty_ui, mRecyclerView, false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStatus(Status.STATUS_LOADING);
                mPresenter.querySites(mCondition);
            }
        });
        mAdapter.setEmptyView(emptyView);
        // The decoration asks the adapter for each divider's drawable and size, which gives every
        // row after the first a blank gap.
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * position is the row whose appoint button was tapped.
     */
    @Override
    public void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        //预约
        if(isReservable()){
            Bundle bundle = new Bundle();
            // The chosen site goes to AppointFragment under the key "data".
            bundle.putSerializable("data",mMaintenanceSites.get(position));
            ActivityUtil.startActivity(this, AppointFragment.class,bundle);
        } else {
            showDisallowReseverTips();
        }
    }

    /**
     * Only informs the user; the positive-button callback is empty, so nothing else happens on
     * tap.
     */
    private void showDisallowReseverTips(){
        new MaterialDialog.Builder(getActivity())
                .title("预约维保")
                .content("您当前已有预约中的订单，预约订单完成之后才能预约新的维保服务哦！")
                .positiveText("我知道了")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Bound by ButterKnife. A banner is visible only after setMaintenanceLayout has stored an
     * order of its type, so each banner opens the order it displays.
     */
    @OnClick({R.id.layout_maintain, R.id.layout_repair,R.id.my_queue})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_maintain:
                gotoOrderDetail(mMaintainOrder);
                break;
            case R.id.layout_repair:
                gotoOrderDetail(mRepairOrder);
                break;
            case R.id.my_queue:
                ActivityUtil.startActivity(this,QueueFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the order under the same "data" key the appoint screen uses.
     */
    private void gotoOrderDetail(MaintenanceOrder order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",order);
        ActivityUtil.startActivity(this, MaintenanceOrderFragment.class, bundle);
    }

    @Override
    public void showSiteSuccess(List<SiteMaintenance> maintenances) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        switchStatus(Status.STATUS_NORMAL);
        dismissProcessDialog();
        // resetData hands the new sites to the adapter; the UI reset above also runs in
        // showOrderSuccess, because the presenter calls both methods for one result.
        mAdapter.resetData(maintenances);
    }

    @Override
    public void showOrderSuccess(List<MaintenanceOrder> orders) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        switchStatus(Status.STATUS_NORMAL);
        dismissProcessDialog();

        // Clear then addAll keeps the same list object, so the reference the other methods hold
        // stays valid.
        mMaintenanceOrders.clear();
        mMaintenanceOrders.addAll(orders);
        setMaintenanceLayout(orders);
    }

    /**
     * Both banners are hidden first, so a type missing from a newer result leaves no stale banner
     * behind.
     */
    private void setMaintenanceLayout(List<MaintenanceOrder> orders) {
        mLayoutMaintain.setVisibility(View.GONE);
        mLayoutRepair.setVisibility(View.GONE);

        // Orders of other types are ignored. When several orders share a type, the last one sets
        // both the text and the stored order.
        for (MaintenanceOrder order : orders) {
            if (order.orderType == MaintenanceOrder.TYPE_MAINTENANCE) {
                mMaintainOrder = order;
                //保养预约
                mLayoutMaintain.setVisibility(View.VISIBLE);
                mMaintenancePlace.setText("已预约保养：    " + order.siteName);
                String leftDay = MaintenanceUtil.getLeftDay(order.reserveDate);
                String time = MaintenanceUtil.getTime(order.reserveDate);
                String period = order.timePeriodValue;
                // The date line reads day label, date, then period, joined by two spaces. A
                // reserveDate two calendar days ahead gives "2天后", then the yyyy.MM.dd date, then
                // timePeriodValue.
                mMaintenanceDate.setText(leftDay+"  "+time+"  "+period);
            }

            if (order.orderType == MaintenanceOrder.TYPE_REPAIR) {
                mRepairOrder = order;
                //维修预约
                mLayoutRepair.setVisibility(View.VISIBLE);
                mRepairPlace.setText("已预约维修：    " + order.siteName);
                String leftDay = MaintenanceUtil.getLeftDay(order.reserveDate);
                String time = MaintenanceUtil.getTime(order.reserveDate);
                String period = order.timePeriodValue;
                mRepairDate.setText(leftDay+"  "+time+"  "+period);
            }
        }
    }

    @Override
    public void showQueryError(String msg) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        toastMsg(msg);
        // With no sites to show, the full error page appears with a tap-to-retry. Otherwise the
        // loaded list stays visible and only the toast reports the failure.
        if (mMaintenanceSites.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
            // Set again on each error; the new listener replaces the earlier one.
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.querySites(mCondition);
                }
            });
        } else {
            switchStatus(Status.STATUS_NORMAL);
        }
    }

    /**判断用户当前是否能够预约，如果有维修单则不能预约*/
    private boolean isReservable(){
        // Any repair order in the cached list blocks booking. A list with only maintenance orders,
        // or an empty list, allows it.
        boolean able = true;
        for (MaintenanceOrder order : mMaintenanceOrders) {
            if (order.orderType == MaintenanceOrder.TYPE_REPAIR) {
                able = false;
                break;
            }
        }
        return able;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached from the RecyclerView before the field is cleared and before the
        // base class tears the view down.
        mRecyclerView.setAdapter(null);
        mAdapter = null;
        super.onDestroyView();
    }

}
