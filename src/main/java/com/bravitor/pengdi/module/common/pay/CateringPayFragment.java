/*
 * Catering payment screen. It reads the chosen diets, date, supply id and site id from the
 * fragment arguments, lists one line per ordered portion and totals the price. On confirm it
 * copies everything into the shared condition and asks the presenter to create a diet order.
 * Launching the payment and handling its result come from the base class, and a back press asks
 * before leaving.
 */
package com.bravitor.pengdi.module.common.pay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.squareup.otto.Subscribe;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.module.catering.CateringUtil;
import com.bravitor.pengdi.module.maintenance.MaintenanceUtil;
import com.bravitor.pengdi.utils.NetWorkUtils;

import java.util.ArrayList;

public class CateringPayFragment extends AbstractPayFragment {

    public static final int REQUEST_CATERING_PAY = 1000;
    /**
     * Order total in yuan, accumulated in initView and sent with the order in confirmPay.
     */
    private double mPrice;
    private String mDietDate;
    private String mSiteId;
    private String mSupplyId;
    private ArrayList<Diet> mDiets = new ArrayList<>();
    @BindView(R.id.catering_order_time)
    TextView mCateringOrderTime;
    @BindView(R.id.catering_date)
    TextView mCateringDate;
    @BindView(R.id.catering_order_detail)
    TextView mCateringOrderDetail;
    @BindView(R.id.catering_fee)
    TextView mCateringFee;

    @Override
    public int getType() {
        return PAY_CATERING;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_pay_catering;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // diet_date must hold a number as a string, because initView parses it with Long.valueOf,
        // which throws NumberFormatException on other text.
        mDietDate = getArguments().getString("diet_date");
        // The list must be non-null, since initView iterates it without a check.
        mDiets = (ArrayList<Diet>) getArguments().getSerializable("catering_data");
        mSupplyId = getArguments().getString("dietSupplyId");
        mSiteId = getArguments().getString("site_id");
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        mCateringDate.setText(MaintenanceUtil.getTime(Long.valueOf(mDietDate)));
        // Lets a long detail list scroll inside the TextView.
        mCateringOrderDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        StringBuilder sb = new StringBuilder();
        // Each diet adds one line per unit of count; a diet with count 2 produces two identical
        // lines of supply name, diet name and unit price.
        for (int j = 0; j < mDiets.size(); j++) {
            Diet diet = mDiets.get(j);
            for (int i = 0; i < diet.count; i++) {
                sb.append(CateringUtil.getSupplyName(mSupplyId));
                sb.append(" ");
                sb.append(diet.dietName);
                sb.append(" ");
                sb.append(diet.getPrice() + "元");
                sb.append("\n");
            }
        }
        String orderDetail = sb.toString();
        // Drops the trailing newline; with no portions the string is empty and substring(0, -1)
        // throws, so at least one portion is required.
        orderDetail = orderDetail.substring(0, orderDetail.length() - 1);
        mCateringOrderDetail.setText(orderDetail);
        // The total is the sum of count × unit price, in fen and then in yuan. Two diets at 12.5
        // with counts 2 and 1 give 37.5, shown as "37.5元".
        for (Diet diet : mDiets) {
            mPrice += diet.count * diet.dietPrice;
        }
        mPrice /= 100;
        mCateringFee.setText(mPrice + "元");
        mConfirmPay.setText("¥ " + mPrice + "   确认支付");
    }

    @Override
    protected void confirmPay() {
        // Fills the fields a diet order needs; paymentType was already set by the row selection in
        // the base class.
        mCondition.createIp = NetWorkUtils.getIPAddress(true);
        mCondition.dietDate = mDietDate;
        mCondition.diets = mDiets;
        mCondition.dietSupplyId = mSupplyId;
        mCondition.price = mPrice;
        mCondition.siteId = mSiteId;
        // The dialog is closed again by showCreateOrderSuccess or showError.
        showProcessDialog();
        mPresenter.createDietOrder(mCondition);
    }

    @Override
    public boolean onBackPressed() {
        // The back press only opens the confirmation dialog; leaving happens from its negative
        // button.
        showConfirmOut();
        return true;
    }

    private void showConfirmOut() {
        new MaterialDialog.Builder(getActivity())
                .title("退出支付")
                .content("退出支付该订单将被取消，是否继续？")
                .positiveText("继续支付")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .negativeText("退出")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Exits by closing the activity directly, not through finish, so no bus
                        // event is posted on this path.
                        getActivity().finish();
                    }
                })
                .show();
    }

    @Subscribe
    @Override
    public void onNotify(EventBusEvent event) {
        super.onNotify(event);
    }
}
