/*
 * Shows the user's charging sites in a pull-to-refresh list and turns taps on row buttons into
 * confirmation dialogs and then into presenter requests: reserve, cancel, end charge, query fee.
 * Results come back through the IChargeView callbacks, and most successes finish by calling
 * querySites again so the list shows the server's latest state. A single ChargeCondition instance
 * is shared by every request: initData fills userId, and each action writes siteId or orderId into
 * it just before the matching presenter call. A connectivity receiver, registered in onResume and
 * unregistered in onPause, shows or hides a network-error banner, and every resume also reloads
 * the sites.
 */
package com.bravitor.pengdi.module.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.UIUtil;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.squareup.otto.Subscribe;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.base.ProcessDialog;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.SiteCharge;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.bean.localbean.LatLng;
import com.bravitor.pengdi.module.common.pay.ChargePayFragment;
import com.bravitor.pengdi.module.common.qrcode.ScanFragment;
import com.bravitor.pengdi.utils.MapUtils;
import com.bravitor.pengdi.utils.ToolBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the view of the charge presenter and the click listener for child views inside
 * adapter rows.
 */
public class ChargeFragment extends AppBaseFragment<ChargeContract.IChargeView, ChargeContract.IChargePresenter> implements ChargeContract.IChargeView, BaseRecyclerViewAdapter.OnRecyclerViewItemChildClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.layout_network_unavailable)
    TextView mLayoutNetworkError;

    /**
     * Created in initAdapter and set to null in onDestroyView, so it is only usable between those
     * two calls.
     */
    private ChargeAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, and click handlers index into it by adapter
     * position, so positions here must match the rows shown.
     */
    private List<SiteCharge> mSiteCharges = new ArrayList<>();
    /**
     * Set only by showEndChargeSuccess; it stays open until a reload reports an unpaid first order
     * or the reload fails.
     */
    private ProcessDialog mEndChargeDialog;
    private User mUser;
    /**
     * Fields written here persist across calls, so a later querySites still carries the siteId or
     * orderId left by the last action.
     */
    private ChargeCondition mCondition = new ChargeCondition();

    /**
     * The page starts in the loading state until the first querySites result switches it.
     */
    @Override
    protected Status getCurrentStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.module_charge_mian_ui;
    }

    @Override
    protected ChargeContract.IChargePresenter initPresenter() {
        return new ChargePresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "充电";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no logged-in user, userId keeps the ChargeCondition default and the queries still
        // run.
        mUser = App.getInstance().getLoginUser();
        if (mUser != null) {
            mCondition.userId = mUser.userId;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration here must stay paired with the unregister in onPause, otherwise the
        // receiver would be registered twice after a pause and resume.
        getActivity().registerReceiver(mNetWorkReceiver, filter);
        // Reloading on every resume refreshes the list after returning from the scan or pay
        // screens.
        mPresenter.querySites(mCondition);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNetWorkReceiver != null) {
            getActivity().unregisterReceiver(mNetWorkReceiver);
        }
    }

    @Override
    protected void initView(View parent) {
        UIUtil.requestStatusBarLight(this, true);
        getToolBarShadow().setVisibility(View.VISIBLE);
        Toolbar toolBar = getToolBar();
        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolBar.setBackgroundResource(R.color.colorPrimary);
        TextView tvTitle = UIUtil.setCenterTitle(toolBar, getPageTitle());
        ToolBarUtils.updateTitleText(tvTitle);
        // The toolbar scan button is created but hidden right away, so scanning is reached only
        // through the row-level scan button.
        ImageView scan = ToolBarUtils.addBtn2ToolbarRight(toolBar, R.drawable.ic_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanTips();
            }
        });
        scan.setVisibility(View.GONE);
        initAdapter();
    }

    private void initAdapter() {
        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reuses the shared condition, including any siteId or orderId
                // left from earlier actions.
                mPresenter.querySites(mCondition);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ChargeAdapter(this, mLifecycleProvider, mSiteCharges);
        // Inflated with attachToRoot false so the adapter, not the RecyclerView, owns it as the
        // empty placeholder.
        View emptyView = mInflater.inflate(R.layout.module_charger_main_empty_ui, mRecyclerView, false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder switches back to the loading state before
                // retrying, so the user sees progress.
                switchStatus(Status.STATUS_LOADING);
                mPresenter.querySites(mCondition);
            }
        });
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnRecyclerViewItemChildClickListener(this);
        mRecyclerView.addItemDecoration(new DrawableDivider(mAdapter));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, final int position) {
        // The row is looked up before the switch, so position must be a valid index into
        // mSiteCharges even for cases that don't use the row.
        final SiteCharge model = mSiteCharges.get(position);
        switch (view.getId()) {
            case R.id.scan:
                showScanTips();
                break;
            case R.id.navi:
                doNavi(model.lat, model.lng);
                break;
            case R.id.show_fee:
                showFee(model);
                break;
            case R.id.cancel_queue:
                showCancelQueueDialog(position);
                break;
            case R.id.cancel_appointment:
                showCancelAppointmentDialog(position);
                break;
            case R.id.appoint:
                showAppointDialog(position);
                break;
            case R.id.pay:
                Bundle bundle = new Bundle();
                // Uses index 0 rather than position; after filterChargerOrder, a charging or
                // unpaid order leaves only that one site in the list, so index 0 is that site.
                bundle.putSerializable("charge_data", mSiteCharges.get(0).chargeOrder);
                ActivityUtil.startActivity(this, ChargePayFragment.class, bundle);
                break;
            case R.id.cancel_charge:
                showCancelChargingDialog(position);
                break;
        }
    }

    private void showFee(SiteCharge model) {
        // The siteId stays in the shared condition after the fee query, and the reply arrives in
        // showFeeSuccess.
        mCondition.siteId = model.id;
        showProcessDialog();
        mPresenter.queryFee(mCondition);
    }

    /**
     * Reacts only to connectivity broadcasts carrying a NetworkInfo extra; a null extra leaves the
     * banner unchanged.
     */
    private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // Any connected and available network hides the banner, and every other state
                    // shows it; the type checks change nothing.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                        } else if (ConnectivityManager.TYPE_MOBILE == info.getType()) {
                        }
                        // View changes are passed through the fragment handler rather than made
                        // directly inside onReceive.
                        getHandler().sendAction(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutNetworkError.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        getHandler().sendAction(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutNetworkError.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }
    };

    private void doNavi(double lat, double lng) {
        LatLng end = new LatLng(lat, lng);
        MapUtils.naviSelectDialog(getActivity(), end);
    }

    private void showAppointDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("预约充电")
                .content("预约后，会锁定充电桩，请于15分钟内\n抵达指定充电桩进行扫码充电！")
                .positiveText("预约")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The row is read when the user confirms, not when the dialog opens, so a
                        // reload in between could make position point at a different site.
                        SiteCharge item = mSiteCharges.get(position);
                        mCondition.siteId = item.id;
                        showProcessDialog();
                        mPresenter.reserve(mCondition);
                    }
                })
                .negativeText("取消")
                .show();
    }

    private void showScanTips() {
        new MaterialDialog.Builder(getActivity())
                .title("温馨提示")
                .content("开启充电前，请确保充电枪已插好~")
                .positiveText("枪已插好")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Bundle b = new Bundle();
                        // With no successful order on any site, the scanner opens in maintenance
                        // mode; otherwise it opens in charge mode with that order attached.
                        if (getChargeOrder() == null) {
                            b.putInt("scan_type", ScanFragment.TYPE_MAINTENANCE);
                        } else {
                            b.putInt("scan_type", ScanFragment.TYPE_CHARGE);
                        }
                        // getChargeOrder is evaluated a second time here and may pass null as the
                        // charge data when the maintenance type was chosen.
                        b.putSerializable("charge_data", getChargeOrder());
                        ActivityUtil.startActivity(ChargeFragment.this, ScanFragment.class, b);
                    }
                })
                .negativeText("取消")
                .show();
    }

    private void showFeeDialog(String content) {
        new MaterialDialog.Builder(getActivity())
                .title("资费详情")
                .content(content)
                .positiveText("我知道了")
                .show();
    }

    private void showCancelAppointmentDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("取消预约")
                .content("")
                .positiveText("是的，取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Requires the selected row to have a chargeOrder, otherwise reading
                        // orderId throws a NullPointerException.
                        SiteCharge model = mSiteCharges.get(position);
                        mCondition.orderId = model.chargeOrder.orderId;
                        showProcessDialog();
                        mPresenter.cancel(mCondition);
                    }
                })
                .negativeText("关闭")
                .show();
    }

    private void showCancelQueueDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("取消排队")
                .content("取消排队后，再次预约需要重新排队，\n是否继续？")
                .positiveText("是的，取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both queue cancellation and appointment cancellation send the order id
                        // to the same presenter cancel call.
                        SiteCharge model = mSiteCharges.get(position);
                        mCondition.orderId = model.chargeOrder.orderId;
                        showProcessDialog();
                        mPresenter.cancel(mCondition);
                    }
                })
                .negativeText("关闭")
                .show();
    }

    private void showCancelChargingDialog(final int position) {
        new MaterialDialog.Builder(getActivity())
                .title("结束充电")
                .content("您还没有充满电，是否提前结束？")
                .positiveText("是的，结束")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Success goes to showEndChargeSuccess, which keeps a progress dialog open
                        // until the reloaded order shows as unpaid.
                        SiteCharge siteCharge = mSiteCharges.get(position);
                        mCondition.orderId = siteCharge.chargeOrder.orderId;
                        showProcessDialog();
                        mPresenter.endCharge(mCondition);
                    }
                })
                .negativeText("关闭")
                .show();
    }

    private void showBreakContractDialog() {
        new MaterialDialog.Builder(getActivity())
                .title("您已违约")
                .content("您因在之前的服务中违反约定，现充电\n服务已不能进行预约！")
                .positiveText("我知道了")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // The callback is empty, so the positive button only closes the dialog.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    @Override
    public void showSiteSuccess(List<SiteCharge> sites) {
        switchStatus(Status.STATUS_NORMAL);
        // The adapter's queue, countdown and charging disposables are released before resetData
        // replaces the rows, so old timers do not keep updating stale rows.
        mAdapter.disposableQueue();
        mAdapter.disposableCountDown();
        mAdapter.disposableCharging();
        ToolBarUtils.stopRefresh(mRefreshLayout);
        dismissProcessDialog();
        // The adapter receives the filtered list, not the raw server list.
        List<SiteCharge> siteCharges = filterChargerOrder(sites);
        mAdapter.resetData(siteCharges);

        // The end-charge progress dialog is closed only when the first site's order has reached
        // the unpaid state; any other status leaves it showing.
        if (siteCharges.size() > 0) {
            SiteCharge siteCharge = siteCharges.get(0);

            if (siteCharge.chargeOrder != null) {
                if (siteCharge.chargeOrder.orderStatus == ChargeOrder.TYPE_UNPAID) {
                    if (mEndChargeDialog != null) {
                        mEndChargeDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void showSiteFailed(String error) {
        ToolBarUtils.stopRefresh(mRefreshLayout);
        dismissProcessDialog();
        toastMsg(error);
        // With nothing loaded yet, the full error view is shown with a tap-to-retry handler; if
        // rows already exist they stay visible and only a toast appears.
        if (mSiteCharges.size() == 0) {
            switchStatus(Status.STATUS_ERROR);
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
        // A failed reload also closes the end-charge progress dialog so it cannot stay open
        // indefinitely.
        if (mEndChargeDialog != null) {
            mEndChargeDialog.dismiss();
        }
    }

    /**
     * 过滤出正在充电的订单
     */
    private List<SiteCharge> filterChargerOrder(List<SiteCharge> sites) {
        List<SiteCharge> siteChargers = new ArrayList<>();
        // The scan stops at the first site whose order is charging or unpaid, e.g. sites [A with
        // no order, B charging, C unpaid] gives pos 1 and the result [B].
        int pos = -1;
        for (int i = 0; i < sites.size(); i++) {
            ChargeOrder order = sites.get(i).chargeOrder;
            if (order != null && (order.orderStatus == ChargeOrder.TYPE_CHARGING || order.orderStatus == ChargeOrder.TYPE_UNPAID)) {
                pos = i;
                break;
            }
        }

        // If no such order exists, every site is copied in the original order; an empty input
        // yields an empty list.
        if (pos > -1) {
            siteChargers.add(sites.get(pos));
        } else {
            siteChargers.addAll(sites);
        }

        return siteChargers;
    }

    @Override
    public void showReserveSuccess(ChargeOrder order) {
        toastMsg("预约成功");
        dismissProcessDialog();
        // The list is reloaded so the reserved site's new order state appears; the progress dialog
        // is closed first.
        mPresenter.querySites(mCondition);
    }

    @Override
    public void showFeeSuccess(List<ChargeFee> fees) {
        dismissProcessDialog();
        // ChargeUtil formats the fee list into the single text shown in the dialog.
        showFeeDialog(ChargeUtil.getFeeDesc(fees));
    }

    @Override
    public void showCancelSuccess() {
        // The progress dialog is left open here; the reload that follows closes it in
        // showSiteSuccess or showSiteFailed.
        toastMsg("取消预约成功");
        mPresenter.querySites(mCondition);
    }

    @Override
    public void showEndChargeSuccess(ChargeOrder order) {
        toastMsg("结束充电成功");
        // A new progress dialog is created on each success and replaces the reference to any
        // earlier one.
        mEndChargeDialog = ProcessDialog.create(getActivity());
        mEndChargeDialog.show();
        mPresenter.querySites(mCondition);
    }

    @Override
    public void showUnpaidOrderSuccess(ChargeOrder order) {

    }

    @Override
    public void showError(String msg) {
        // Used for failed actions; it closes the progress dialog but keeps the current list and
        // page status.
        dismissProcessDialog();
        toastMsg(msg);
    }

    /**
     * Returns the order of the first site, in list order, whose status is TYPE_SUCCESS, or null
     * when none matches or the list is empty.
     */
    private ChargeOrder getChargeOrder() {
        ChargeOrder chargeOrder = null;
        for (SiteCharge site : mSiteCharges) {
            if (site.chargeOrder != null) {
                if (site.chargeOrder.orderStatus == ChargeOrder.TYPE_SUCCESS) {
                    chargeOrder = site.chargeOrder;
                    break;
                }
            }
        }
        return chargeOrder;
    }

    @Subscribe
    @Override
    public void onNotify(EventBusEvent event) {
        super.onNotify(event);
        switch (event.getType()) {
            // Event type 300 triggers a reload with a progress dialog, posted through the handler;
            // all other types are handled only by the base class.
            case 300:
                getHandler().sendAction(new Runnable() {
                    @Override
                    public void run() {
                        showProcessDialog();
                        mPresenter.querySites(mCondition);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before super.onDestroyView so the RecyclerView drops its
        // reference along with the nulled field.
        mRecyclerView.setAdapter(null);
        mAdapter = null;
        super.onDestroyView();
    }
}
