/*
 * Shows the result of scanning a maintenance order and lets the user take a queue ticket for it.
 * initData reads the order and an origin tag from the fragment arguments. initView fills the
 * labels and chooses between a reserved pickup and an on-site pickup. The take-ticket button opens
 * a confirmation dialog whose positive action posts a TakeBody. On success the screen closes,
 * first opening QueueFragment unless the user came from that screen, and every exit goes through
 * finish, which plays the exit-down animation.
 */
package com.bravitor.pengdi.module.maintenance.scan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.UIUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.apibean.Ticket;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;
import com.bravitor.pengdi.module.maintenance.scan.ScanMaintenanceContract.IScanMaintenancePresenter;
import com.bravitor.pengdi.module.maintenance.scan.ScanMaintenanceContract.IScanMaintenanceView;
import com.bravitor.pengdi.module.mine.queue.QueueFragment;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.network.body.maintenance.TakeBody;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class ScanMaintenanceFragment extends AppBaseFragment<IScanMaintenanceView, IScanMaintenancePresenter>
		implements IScanMaintenanceView {

	@BindView(R.id.tips)
	TextView mTips;
	@BindView(R.id.reserved_time)
	TextView mReservedTime;
	@BindView(R.id.layout_reserved)
	View mLayoutReserved;
	@BindView(R.id.maintenance_type)
	TextView mType;
	@BindView(R.id.layout_type)
	View mLayoutType;
	@BindView(R.id.car_no)
	TextView mCarInfo;
	@BindView(R.id.queue_count)
	TextView mQueueCount;
	@BindView(R.id.take_ticket)
	TextView mTakeTicket;
	/**
	 * Simple name of the launching screen, read from the "from" argument and compared with
	 * QueueFragment's simple name after a ticket is taken.
	 */
	private String mFrom;
	private MaintenanceOrder mMaintenanceOrder;
	/**
	 * Site and order ids copied from the order in initView and sent later in the take-ticket
	 * request; both stay null when no order was passed.
	 */
	private String mSiteId;
	private String mOrderId;

	@Override
	protected Status getCurrentStatus() {
		return null;
	}

	@Override
	protected int getContentView() {
		return R.layout.maintenance_scan_result_ui;
	}

	@Override
	protected IScanMaintenancePresenter initPresenter() {
		return new ScanMaintenancePresenter(mLifecycleProvider, getHandler());
	}

	@Override
	protected String getPageTitle() {
		return null;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The order is read from the "data" key; a missing key gives null, and initView then
		// leaves every view as laid out.
		mMaintenanceOrder = (MaintenanceOrder) getArguments().get("data");
		mFrom = getArguments().getString("from");
	}

	@Override
	protected void initView(View parent) {
		UIUtil.requestStatusBarLight(this, true);
		if (mMaintenanceOrder != null) {
			mSiteId = mMaintenanceOrder.siteId;
			mOrderId = mMaintenanceOrder.id;
			// Queue position text; for example, a queueNum of 3 gives "您前面还有3人", meaning three
			// people are ahead of you.
			mQueueCount.setText(String.format(Locale.getDefault(), "您前面还有%d人", mMaintenanceOrder.queueNum));
			mCarInfo.setText(mMaintenanceOrder.carPlate);
			// A non-empty order id means a reservation exists, so the reserved-time and type rows
			// are shown. Without an id, the else branch shows the on-site path.
			if (!TextUtils.isEmpty(mMaintenanceOrder.id)) {
				mLayoutReserved.setVisibility(View.VISIBLE);
				mLayoutType.setVisibility(View.VISIBLE);
				mReservedTime.setText(MaintenanceUtil.getTime(mMaintenanceOrder.reserveDate) + " " + mMaintenanceOrder.timePeriodValue);
				// Any other orderType leaves the type label as laid out.
				if (mMaintenanceOrder.orderType == MaintenanceOrder.TYPE_REPAIR) {
					mType.setText("维修");
				} else if (mMaintenanceOrder.orderType == MaintenanceOrder.TYPE_MAINTENANCE) {
					mType.setText("保养");
				}
				// The reservation date and the current time are both rendered through
				// MaintenanceUtil.getTime and compared as strings, so the result counts as today
				// only when the formatted texts are equal.
				String reserved = MaintenanceUtil.getTime(mMaintenanceOrder.reserveDate);
				String today = MaintenanceUtil.getTime(System.currentTimeMillis());
				if (reserved.equals(today)) {
					mTips.setVisibility(View.GONE);
					mTakeTicket.setText("预约取号");
				} else {
					mTips.setVisibility(View.VISIBLE);
					mTips.setText(R.string.maintenance_scan_result_tip);
					// A reservation on another day is handled like a walk-in: the reserved rows
					// just made visible are hidden again, and the button offers an on-site ticket.
					mLayoutReserved.setVisibility(View.GONE);
					mLayoutType.setVisibility(View.GONE);
					mTakeTicket.setText("现场取号");
				}
			} else {
				mTips.setVisibility(View.VISIBLE);
				mTips.setText(R.string.maintenance_not_scan_result_tip);
				mLayoutReserved.setVisibility(View.GONE);
				mLayoutType.setVisibility(View.GONE);
				mTakeTicket.setText("现场取号");
			}
		}
	}

	@OnClick({R.id.close, R.id.take_ticket})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				finish();
				break;
			case R.id.take_ticket:
				showTakeTicket();
				break;
		}
	}

	private void showTakeTicket() {
		new MaterialDialog.Builder(getActivity())
				.title("提示")
				.content("确认取号吗？")
				.positiveText("确认")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Sends the ids captured in initView, so the request carries the order
						// that was shown on screen.
						takeTicket(mSiteId, mOrderId);
					}
				})
				.negativeText("取消")
				.show();
	}

	private void takeTicket(String siteId, String orderId) {
		showProcessDialog();
		TakeBody body = new TakeBody();
		body.siteId = siteId;
		body.orderId = orderId;
		// The call runs on the io scheduler and delivers on the fragment handler's scheduler. The
		// lifecycle binding ends the stream at DESTROY_VIEW, so neither callback runs against
		// released views.
		Api.getMaintenanceApi().takeTicket(body)
				.subscribeOn(Schedulers.io())
				.observeOn(PausedHandlerScheduler.from(getHandler()))
				.compose(mLifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
				.subscribe(new Consumer<ApiResult<Ticket>>() {
					@Override
					public void accept(ApiResult<Ticket> result) throws Exception {
						// The progress dialog is dismissed first on both the success path and the
						// error path.
						dismissProcessDialog();
						if (result.isSuccess()) {
							toastMsg("取号成功");
							// When the screen was opened from the queue screen, closing it is
							// enough to return there. Otherwise the queue screen is started first
							// so the user lands on it.
							if (mFrom != null && mFrom.equals(QueueFragment.class.getSimpleName())) {
								finish();
							} else {
								ActivityUtil.startActivity(ScanMaintenanceFragment.this, QueueFragment.class);
								finish();
							}
						} else {
							toastMsg(result.msg);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						dismissProcessDialog();
						toastMsg(ExceptionUtil.getMessage(throwable));
					}
				});
	}

	/**
	 * Closes the host activity, not just the fragment, with no enter animation and a slide-down
	 * exit.
	 */
	private void finish() {
		getActivity().finish();
		getActivity().overridePendingTransition(0, R.anim.exit_down);
	}

	/**
	 * Routes back through finish so that back closes the activity with the same animation as the
	 * close button.
	 */
	@Override
	public boolean onBackPressed() {
		finish();
		return true;
	}
}
