/*
 * Runs the maintenance appointment screen, where the user picks an order type from a popup menu,
 * asks for available times, picks a date and period in a dialog, then confirms and submits. Every
 * choice is written into one shared AppointCondition, which the presenter reads when reserving. A
 * progress dialog is shown before each presenter call and dismissed in the matching success or
 * error callback. A successful reservation opens the order screen with the new order and finishes
 * the host activity.
 */
package com.bravitor.pengdi.module.maintenance.appoint;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.utils.AndroidUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.apibean.Period;
import com.bravitor.pengdi.bean.apibean.SiteMaintenance;
import com.bravitor.pengdi.module.maintenance.appoint.dialog.AppointTimePickDialog;
import com.bravitor.pengdi.module.maintenance.order.MaintenanceOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class AppointFragment extends AppBaseFragment<AppointContract.IAppointView, AppointContract.IAppointPresenter> implements AppointContract.IAppointView {

    @BindView(R.id.appoint_time)
    TextView mAppointTime;
    @BindView(R.id.appoint_type)
    TextView mAppointType;
    @BindView(R.id.appoint_desc)
    EditText mAppointDesc;
    @BindView(R.id.appoint_divider)
    View mAppointDivider;


    /**
     * Holds the last list of times the server returned; each fetch replaces it, possibly with
     * null, and the time picker reads it.
     */
    private List<AppointmentTime> mAppointmentTimes = new ArrayList<>();
    /**
     * Form state shared by all handlers; initView sets its defaults and submit sends it as it
     * stands.
     */
    private AppointCondition mCondition = new AppointCondition();
    private SiteMaintenance mSite;

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.maintenance_appointment_ui;
    }

    @Override
    protected AppointContract.IAppointPresenter initPresenter() {
        return new AppointPresenter(mLifecycleProvider, getHandler());
    }

    @Override
    protected String getPageTitle() {
        return "预约";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects a SiteMaintenance stored under the "data" key; if none is stored, mSite is null
        // and siteId stays unset.
        mSite = (SiteMaintenance) getArguments().getSerializable("data");
    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());
        // Repair stays the type until the user picks another entry from the type menu.
        mCondition.type = MaintenanceOrder.TYPE_REPAIR;
        if (mSite != null)
            mCondition.siteId = mSite.id;
    }


    @OnClick({R.id.main_layout, R.id.submit, R.id.appoint_time, R.id.appoint_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appoint_time:
                // The progress dialog is closed by showAvailableDateSuccess or showError,
                // whichever the presenter calls.
                showProcessDialog();
                mPresenter.availableDate(mCondition);
                break;
            case R.id.appoint_type:
                mAppointType.setSelected(true);
                AndroidUtils.hideInputMethod(getActivity(), mAppointDesc);
                showSelectType();
                break;
            case R.id.main_layout:
                AndroidUtils.hideInputMethod(getActivity(), mAppointDesc);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Only the time picker sets date and periodId, and it sets both together, so this check
        // fails until a time has been picked.
        if (TextUtils.isEmpty(mCondition.date) || TextUtils.isEmpty(mCondition.periodId)) {
            toastMsg("请选择预约时间");
            return;
        }
        String title = "";
        // The title stays empty if the type matches neither constant.
        if (mCondition.type == MaintenanceOrder.TYPE_REPAIR)
            title = "维修预约";
        if (mCondition.type == MaintenanceOrder.TYPE_MAINTENANCE)
            title = "保养预约";

        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content("确认是否预约？")
                .positiveText("预约")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showProcessDialog();
                        // The description is read when the user confirms, so edits made after the
                        // dialog opened are still sent.
                        mCondition.desc = mAppointDesc.getText().toString().trim();
                        mPresenter.reserve(mCondition);
                    }
                })
                .negativeText("取消")
                .show();

    }

    private void showSelectType() {
        // The menu is anchored to the divider view, not to the type label that was clicked.
        PopupMenu popupMenu = new PopupMenu(getActivity(), mAppointDivider);
        popupMenu.getMenuInflater().inflate(R.menu.popup_maintenance_menu, popupMenu.getMenu());
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                mAppointType.setSelected(false);
            }
        });
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mAppointType.setText(item.getTitle());
                // Matching is done on the item's title text; a title equal to neither literal
                // changes the label but leaves the type as it was.
                if (item.getTitle().equals("保养"))
                    mCondition.type = MaintenanceOrder.TYPE_MAINTENANCE;
                if (item.getTitle().equals("维修"))
                    mCondition.type = MaintenanceOrder.TYPE_REPAIR;
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void showAvailableDateSuccess(List<AppointmentTime> appointmentTimes) {
        dismissProcessDialog();
        // The list is stored before the empty check, so a null or empty reply also replaces the
        // previous times.
        mAppointmentTimes = appointmentTimes;
        if (appointmentTimes == null || appointmentTimes.size() == 0) {
            toastMsg("暂无可预约时间");
            return;
        }

        showSelectTime();
    }

    private void showSelectTime() {
        mAppointTime.setSelected(true);

        AppointTimePickDialog appointDialog = new AppointTimePickDialog(getActivity(), mAppointmentTimes);
        appointDialog.setOnAppointmentTimeListener(new AppointTimePickDialog.OnAppointmentTimeListener() {
            @Override
            public void onTimeListener(AppointmentTime appointmentTime, Period period) {
                Log.d("lgq", "onTimeListener: " +appointmentTime.periodDate + ":" + period.periodStr);
                // Storing date and period key together is what lets submit's check pass only after
                // a full pick.
                mAppointTime.setText(appointmentTime.periodDate + "  " + period.periodStr);
                mCondition.date = appointmentTime.periodDate;
                mCondition.periodId = period.periodKey;
            }
        });
        appointDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                mAppointTime.setSelected(false);
            }
        });
        appointDialog.show();
    }

    @Override
    public void showAppointSuccess(MaintenanceOrder order) {
        dismissProcessDialog();
        toastMsg("预约成功");
        Bundle bundle = new Bundle();
        // The order goes under the same "data" key this screen reads its own argument from.
        bundle.putSerializable("data", order);
        ActivityUtil.startActivity(this, MaintenanceOrderFragment.class, bundle);
        // Finishing the host activity means the appointment screen is not left behind the order
        // screen.
        getActivity().finish();
    }

    @Override
    public void showError(String error) {
        dismissProcessDialog();
        toastMsg(error);
    }
}
