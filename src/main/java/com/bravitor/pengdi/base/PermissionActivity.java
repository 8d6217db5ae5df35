/*
 * Runs runtime permission requests for an activity. Each public WithCheck method hands the request
 * to PermissionActivityPermissionsDispatcher, which prompts the user when needed and, once the
 * permission is granted, calls the matching @NeedsPermission method; those methods are empty here.
 * The dispatcher can only finish a request when the result comes back through
 * onRequestPermissionsResult. Every rationale callback proceeds at once, so no explanation appears
 * before the system prompt. After a never-ask-again refusal, every permission group opens the
 * settings dialog; after a plain refusal, only location does.
 */
package com.bravitor.pengdi.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitor.pengdi.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Activity twin of PermissionFragment, driven by its checked-in PermissionActivityPermissionsDispatcher
 * (request codes 0-4).
 */
@RuntimePermissions
public abstract class PermissionActivity<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> extends AppBaseActivity<V, T> {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher match the request code to its permission group and call the granted,
        // denied or never-ask method. Without this forward, a request started here never
        // completes.
        PermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void requestLocationWithCheck() {
        PermissionActivityPermissionsDispatcher.requestLocationWithPermissionCheck(this);
    }

    /**
     * The dispatcher calls this once coarse location is granted. It is empty here, so the location
     * work belongs in an override.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    protected void requestLocation() {

    }

    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    protected void showRationaleForLocation(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    void showDeniedForLocation() {
        showSettingDialog("定位");
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    void showNeverAskForLocation() {
        showSettingDialog("定位");
    }

    public void showCameraWithCheck() {
        PermissionActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    /**
     * Runs only after the camera permission is granted, when reached through showCameraWithCheck.
     * A direct call skips the check.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void showCamera() {

    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(PermissionRequest request) {
        request.proceed();
    }

    /**
     * A plain refusal is silent, and the next showCameraWithCheck asks again.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        showSettingDialog("拍照");
    }

    public void showMediaSelectWithCheck(Bundle bundle, int requestCode) {
        // The dispatcher holds bundle and requestCode while the prompt is up, then passes them to
        // showMediaSelect when both permissions are granted.
        PermissionActivityPermissionsDispatcher.showMediaSelectWithPermissionCheck(this, bundle, requestCode);
    }

    /**
     * Needs both permissions. If either is refused, the pair counts as refused and the denied or
     * never-ask callback runs instead.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showMediaSelect(Bundle bundle, int requestCode) {

    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForMediaSelect(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForMediaSelect() {
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForMediaSelect() {
        showSettingDialog("相机和存储");
    }

    public void showWriteStorageWithCheck() {
        PermissionActivityPermissionsDispatcher.showWriteStorageWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showWriteStorage() {

    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForWriteStorage(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForWriteStorage() {
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForWriteStorage() {
        showSettingDialog("存储");
    }

    public void showReadPhoneWithCheck() {
        PermissionActivityPermissionsDispatcher.showReadPhoneWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void showReadPhone() {

    }

    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showRationaleForReadPhone(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void showDeniedForReadPhone() {
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    void showNeverAskForReadPhone() {
        showSettingDialog("电话");
    }

    /**
     * Shared by every never-ask callback and by the location denial. feature names the permission
     * group shown in the message.
     */
    protected void showSettingDialog(String feature) {
        String name = getString(R.string.app_name);
        // The message names the app twice, as the settings path and as the owner of the feature,
        // with feature between them.
        new MaterialDialog.Builder(this)
                .title("提示")
                .content(String.format("在设置-应用-%s-权限中开启%s权限, 以正常使用%s功能", name, feature, name))
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("去设置")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissed before leaving, so the dialog is not still showing when the
                        // user returns from settings.
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The package: URI points the details screen at this app's own entry.
                            intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                            startActivity(intent);
                        } catch (Exception e) {
                            // Reached when no activity handles the app-details action and
                            // startActivity throws. The general application settings list opens
                            // instead, and the user finds the app there.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            startActivity(intent);
                        }
                    }
                })
                .show();
    }
}
