package com.bravitor.pengdi.base;

import android.os.Bundle;
import permissions.dispatcher.PermissionRequest;
public abstract class PermissionActivity<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> extends AppBaseActivity<V, T> {
    void requestLocation() { }
    void showRationaleForLocation(PermissionRequest request) { }
    void showDeniedForLocation() { }
    void showNeverAskForLocation() { }
    void showCamera() { }
    void showRationaleForCamera(PermissionRequest request) { }
    void showDeniedForCamera() { }
    void showNeverAskForCamera() { }
    void showMediaSelect(Bundle bundle, int requestCode) { }
    void showRationaleForMediaSelect(PermissionRequest request) { }
    void showDeniedForMediaSelect() { }
    void showNeverAskForMediaSelect() { }
    void showWriteStorage() { }
    void showRationaleForWriteStorage(PermissionRequest request) { }
    void showDeniedForWriteStorage() { }
    void showNeverAskForWriteStorage() { }
    void showReadPhone() { }
    void showRationaleForReadPhone(PermissionRequest request) { }
    void showDeniedForReadPhone() { }
    void showNeverAskForReadPhone() { }
}
