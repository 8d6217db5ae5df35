/*
 * Shows one catering order that the caller hands in through the fragment arguments. initData pulls
 * the order out of the arguments under the key "data", and initView then copies its description,
 * supply name, time, site, price and order number into the Butter Knife bound views. The presenter
 * is built but is never called here. Because getCurrentStatus returns null, no status layout is
 * asked for.
 */
package com.bravitor.pengdi.module.mine.catering.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvezo.lib.core.base.Status;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;

public class CateringRecordDetailFragment extends
    AppBaseFragment<CateringRecordDetailContract.ICateringRecordDetailView, CateringRecordDetailContract.ICateringRecordDetailPresenter>
    implements CateringRecordDetailContract.ICateringRecordDetailView
{

  @BindView(R.id.type_time)
  TextView mTypeTime;
  @BindView(R.id.status)
  TextView mStatus;
  @BindView(R.id.layout_preparing)
  RelativeLayout mLayoutPreparing;
  @BindView(R.id.catering_no)
  TextView    mCateringNo;
  @BindView(R.id.layout_complete)
  RelativeLayout mLayoutComplete;
  @BindView(R.id.order_detail)
  TextView       mOrderDetail;
  @BindView(R.id.address)
  TextView       mAddress;
  @BindView(R.id.cost)
  TextView       mPrice;
  @BindView(R.id.order_no)
  TextView       mOrderNo;
  @BindView(R.id.pay_type)
  TextView mPayType;
  @BindView(R.id.order_time)
  TextView mOrderTime;

  /**
   * Set only by initData. It stays null if the arguments carry nothing under "data".
   */
  private CateringOrder mCateringOrder;

  @Override
  protected Status getCurrentStatus() {
    return null;
  }

  @Override
  protected int getContentView() {
    return R.layout.me_catering_detail_ui;
  }

  @Override
  protected CateringRecordDetailContract.ICateringRecordDetailPresenter initPresenter() {
    return new CateringRecordDetailPresenter(mLifecycleProvider, getHandler());
  }

  @Override
  protected String getPageTitle() {
    return "订单详情";
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // getArguments() must not be null here. If it were, this line would throw before any view is
    // filled. A value under "data" that is not a CateringOrder fails the cast with
    // ClassCastException.
    mCateringOrder = (CateringOrder) getArguments().getSerializable("data");
  }

  @Override
  protected void initView(View v) {
    requestBaseInit(getPageTitle());

    // A missing order leaves every view with the text from the layout instead of failing.
    if (mCateringOrder != null) {
      mOrderDetail.setText(mCateringOrder.orderDesc);
      // The supply name and the formatted creation time are joined by a single space. The full
      // date and time go separately into mOrderTime.
      mTypeTime.setText(mCateringOrder.dietSupplyName + " " + MaintenanceUtil.getTime(mCateringOrder.createDate));
      mAddress.setText(mCateringOrder.siteName);
      mPrice.setText(mCateringOrder.realPrice / 100 + "元");
      mOrderNo.setText(mCateringOrder.orderNo);
      mOrderTime.setText(MaintenanceUtil.getWholeTime(mCateringOrder.createDate));
    }


  }
}
