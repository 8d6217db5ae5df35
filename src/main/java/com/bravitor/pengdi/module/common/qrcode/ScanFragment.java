package com.bravitor.pengdi.module.common.qrcode;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.rxjava.PausedHandlerScheduler;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.UIUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.PermissionFragment;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.module.charge.scan.ScanChargeFragment;
import com.bravitor.pengdi.module.maintenance.scan.ScanMaintenanceFragment;
import com.bravitor.pengdi.network.Api;
import com.bravitor.pengdi.utils.ExceptionUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ScanFragment extends PermissionFragment implements QRCodeView.Delegate {

    @BindView(R.id.zxingview)
    ZXingView mZXingView;
    @BindView(R.id.tips)
    TextView mErrorTips;
    @BindView(R.id.flashlight_button)
    TextView mFlashView;
    /**
     * Same object as mZXingView, seen through the QRCodeView type; it is set in initView and
     * cleared in onDestroy, hence the null checks in onStop and onDestroy.
     */
    private QRCodeView mQrCodeView;
    @BindView(R.id.layout_input)
    View mInputLayout;
    @BindView(R.id.layout_scan)
    View mScanLayout;
    @BindView(R.id.input_code)
    EditText mInputCode;
    @BindView(R.id.delete)
    ImageView mDeleteView;
    @BindView(R.id.switch_input_layout)
    View mSwitchInputLayout;
    /**
     * Reserved charge order from the arguments; null means no reservation, and any charge code
     * then closes the screen.
     */
    private ChargeOrder mChargeOrder;
    /**
     * Read from scan_type; a value other than TYPE_CHARGE is handled like maintenance when a code
     * without the pengd scheme is scanned.
     */
    private int mType;
    public static final int TYPE_CHARGE = 1;//充电
    public static final int TYPE_MAINTENANCE = 2;//报修
    /**
     * Carried through unchanged to ScanMaintenanceFragment.
     */
    private String mFrom;

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_scan;
    }

    /**
     * No presenter is used; the one network call is made directly in nearestOrder.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return "扫码";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments must be non-null; a missing scan_type reads as 0, which matches neither
        // type constant.
        mType = getArguments().getInt("scan_type");
        mChargeOrder = (ChargeOrder) getArguments().getSerializable("charge_data");
        mFrom = getArguments().getString("from");
    }

    @Override
    protected void initView(View parent) {
        requestBaseInit(getPageTitle());
        mQrCodeView = mZXingView;
        mQrCodeView.setDelegate(this);
        UIUtil.renderEditText(mInputCode, mDeleteView);
        // Maintenance mode hides the switch to manual entry, because typed codes only go through
        // the charge check in doScanCharge.
        if (mType == TYPE_MAINTENANCE) {
            mSwitchInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // showCameraWithCheck comes from the permission base; the showCamera override below is
        // what starts the camera and spotting.
        showCameraWithCheck();
    }

    @Override
    public void showCamera() {
        super.showCamera();
        // The camera is started before spotting, so decoding runs on a live preview.
        mQrCodeView.startCamera();
        mQrCodeView.startSpot();
    }

    @Override
    public void onStop() {
        // The camera is stopped on each onStop, and onStart restarts it through the permission
        // check.
        if (mQrCodeView != null)
            mQrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mQrCodeView != null)
            mQrCodeView.onDestroy();
        super.onDestroy();
        // Both references are cleared after super.onDestroy so the fragment no longer holds the
        // view.
        mQrCodeView = null;
        mZXingView = null;
    }

    @OnClick({R.id.flashlight_button, R.id.switch_input_layout, R.id.switch_to_scan, R.id.submit_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flashlight_button:
                // The label is read once into desc, so after the first branch sets it to 关灯 the
                // second test still sees 开灯 and does not switch it back; any other text does
                // nothing.
                String desc = mFlashView.getText().toString();
                if (desc.equals("开灯")) {
                    mQrCodeView.openFlashlight();
                    mFlashView.setText("关灯");
                }
                if (desc.equals("关灯")) {
                    mQrCodeView.closeFlashlight();
                    mFlashView.setText("开灯");
                }

                break;
            case R.id.switch_to_scan:
                mQrCodeView.startSpotAndShowRect();
                mInputLayout.setVisibility(View.GONE);
                mScanLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.switch_input_layout:
                // Leaving scan mode stops decoding, turns the flashlight off and hides the camera
                // error tip along with the scan layout.
                mQrCodeView.stopSpotAndHiddenRect();
                mQrCodeView.closeFlashlight();
                mInputLayout.setVisibility(View.VISIBLE);
                mScanLayout.setVisibility(View.GONE);
                mErrorTips.setVisibility(View.GONE);
                break;
            case R.id.submit_code:
                // Empty input is refused first; with a reservation the trimmed code must equal
                // chargingPileNo, so typing " A12 " for pile A12 passes, while without one
                // doScanCharge reports no reservation and finishes.
                String code = mInputCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    toastMsg("请输入编号");
                } else if (mChargeOrder != null && !mChargeOrder.chargingPileNo.equals(code)) {
                    toastMsg("请输入正确的充电桩编号");
                } else {
                    doScanCharge(code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        mErrorTips.setVisibility(View.GONE);
        // The raw decoded text is shown as a toast before it is parsed.
        toastMsg(result);
        parser(result);
    }

    private void parser(String result) {
        Uri uri = Uri.parse(result);
        String scheme = uri.getScheme();
        // Text without a scheme, or with a scheme other than pengd, is treated as a bare pile
        // number: charge mode sends it to the reservation check, and any other mode shows an error
        // and finishes.
        if (TextUtils.isEmpty(scheme) || !scheme.equals("pengd")) {
            if (mType == TYPE_CHARGE) {
                doScanCharge(result);
            } else {
                toastMsg("错误信息");
                getActivity().finish();
            }
            return;
        }
        String host = uri.getHost();
        // A null host becomes an empty string, because switching on a null String throws
        // NullPointerException.
        switch (host == null ? "" : host) {
            case "maintenance":
                String path = uri.getEncodedPath();
                if (path.equals("/ticket/take")) {
                    String siteId = uri.getQueryParameter("siteId");
                    nearestOrder(siteId);
                    return;
                }
                break;
        }
        // Any other code of the app's scheme is refused, and scanning resumes.
        toastMsg("错误信息");
        mQrCodeView.startSpot();
    }

    private void doScanCharge(String result) {
        // With no reservation, no charge code can be accepted, so the screen closes.
        if (mChargeOrder == null) {
            toastMsg("请先预约充电桩");
            getActivity().finish();
        } else {
            // Exact, case-sensitive match; the reservation is forwarded under the same keys this
            // screen reads, and this activity is finished.
            if (mChargeOrder.chargingPileNo.equals(result)) {
                Bundle b = new Bundle();
                b.putInt("scan_type", TYPE_CHARGE);
                b.putSerializable("charge_data", mChargeOrder);
                ActivityUtil.startActivity(this, ScanChargeFragment.class, b);
                getActivity().finish();
            } else {
                toastMsg("不是您预约的充电桩");
                // After a mismatch, spotting restarts so the user can scan another code.
                mQrCodeView.startSpot();
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure only reveals the tip text; a successful scan or switching to manual
        // input hides it again.
        mErrorTips.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a progress dialog and asks for the nearest order at siteId for the logged-in user; the
     * dialog is dismissed on every outcome before anything else runs.
     */
    public void nearestOrder(String siteId) {
        showProcessDialog();
        Api.getMaintenanceApi()
                .nearestOrder(siteId, App.getInstance().getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(PausedHandlerScheduler.from(getHandler()))
                .compose(mLifecycleProvider.<ApiResult<MaintenanceOrder>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResult<MaintenanceOrder>>() {
                    @Override
                    public void accept(ApiResult<MaintenanceOrder> result) throws Exception {
                        dismissProcessDialog();
                        if (result.isSuccess()) {
                            Bundle b = new Bundle();
                            b.putSerializable("data", result.data);
                            b.putString("from", mFrom);
                            ActivityUtil.startActivity(ScanFragment.this, ScanMaintenanceFragment.class, b);
                            getActivity().finish();
                        } else {
                            toastMsg(result.msg);
                            // A failed lookup restarts spotting instead of closing, so another
                            // code can be tried.
                            mQrCodeView.startSpot();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        toastMsg(ExceptionUtil.getMessage(throwable));
                        mQrCodeView.startSpot();
                    }
                });
    }
}
