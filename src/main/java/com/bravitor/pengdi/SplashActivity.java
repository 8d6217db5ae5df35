/*
 * Shows the launch screen with the installed version name, then deals with three runtime
 * permissions and moves on after a one-second delay. On the first run on Android 6.0 or later,
 * showRationaleForPermission shows an explanation dialog. Its button starts the check through
 * SplashActivityPermissionsDispatcher; otherwise preStart runs at once. A grant leads to preStart.
 * A denial goes through deniedPermission, which names the missing permissions in a toast and still
 * calls preStart. preStart opens MainActivity when a user is logged in and the login screen when
 * not.
 */
package com.bravitor.pengdi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.DBUtils;
import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.Toost;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseActivity;
import com.bravitor.pengdi.module.login.LoginFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotations name the methods the dispatcher calls for the grant, denial and never-ask-again
 * outcomes.
 */
@RuntimePermissions
public class SplashActivity extends AppBaseActivity {

    @BindView(R.id.splash_tv_version)
    TextView mTvVersion;

    @Override
    protected Status getCurrentStatus() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These calls come before super.onCreate because requestWindowFeature must be called
        // before any content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initView();
        showRationaleForPermission();
    }

    private void initView() {
        // A version name of 2.0 shows as "v 2.0"; if the lookup fails, the error is only logged
        // and the text keeps its layout value.
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        try {
            PackageInfo pmPackageInfo = pm.getPackageInfo(packageName, 0);
            String versionName = pmPackageInfo.versionName;
            mTvVersion.setText("v " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showRationaleForPermission() {
        // The flag is cleared before the dialog shows, so any later launch takes the else branch
        // even if the dialog was never confirmed. Those launches, and devices below Android 6.0,
        // go to preStart without a permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DBUtils.read("is_first_use", true)) {
            DBUtils.write("is_first_use", false);

            new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title(getString(R.string.app_name) + "需要申请以下权限")
                    .content("拍照权限\n存储权限\n电话权限")
                    .positiveText("好的")
                    .positiveColorRes(R.color.main_color_normal)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            SplashActivityPermissionsDispatcher.preStartWithPermissionCheck(SplashActivity.this);
                        }
                    })
                    .show();
        } else {
            preStart();
        }
    }

    /**
     * The dispatcher calls this once the permissions are granted, and deniedPermission calls it
     * too, so startup proceeds whatever the outcome.
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"})
    void preStart() {
        if (App.getInstance().getLoginUser() != null) {
            getHandler().postDelayed(new LaunchHomeActivityTask(), 1000);
        } else {
            getHandler().postDelayed(new LaunchLoginActivityTask(), 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request code and grant results are forwarded; the dispatcher decides which
        // annotated method runs.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"})
    void showDeniedForPermission() {
        deniedPermission();
    }

    @OnNeverAskAgain({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"})
    void showNeverAskForPermission() {
        deniedPermission();
    }
    
    private void deniedPermission() {
        // Builds a comma-separated list of the permissions still missing. For example, with only
        // the camera granted, the toast names storage and phone joined by ", ".
        StringBuilder permission = new StringBuilder();
        if (!PermissionUtils.hasSelfPermissions(this, "android.permission.CAMERA")) {
            if (permission.length() > 0) {
                permission.append(", ");
            }
            permission.append("拍照权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (permission.length() > 0) {
                permission.append(", ");
            }
            permission.append("存储权限");
        }
        if (!PermissionUtils.hasSelfPermissions(this, "android.permission.READ_PHONE_STATE")) {
            if (permission.length() > 0) {
                permission.append(", ");
            }
            permission.append("电话权限");
        }
        Toost.message(String.format("很遗憾, 部分功能的使用依赖于%s权限", permission));

        preStart();
    }


    /**
     * Both launch tasks finish the splash after starting the next screen, so back does not return
     * to it.
     */
    private class LaunchHomeActivityTask implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private class LaunchLoginActivityTask implements Runnable {

        @Override
        public void run() {
            ActivityUtil.startActivity(SplashActivity.this, LoginFragment.class);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
