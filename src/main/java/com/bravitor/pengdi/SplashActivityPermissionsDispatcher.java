/*
 * Links SplashActivity to the runtime permission flow. preStartWithPermissionCheck either runs
 * preStart at once or requests all three permissions under code 10. onRequestPermissionsResult
 * routes the answer to preStart, the never-ask handler or the denied handler.
 */
package com.bravitor.pengdi;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
    private SplashActivityPermissionsDispatcher() {
    }

    private static final int REQUEST_PRESTART = 10;

    private static final String[] PERMISSION_PRESTART = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    static void preStartWithPermissionCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PRESTART)) {
            target.preStart();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PRESTART, REQUEST_PRESTART);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PRESTART:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.preStart();
                } else {
                    // If no rationale should be shown for any of the permissions after a refusal,
                    // the never-ask path runs; otherwise the denied path runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PRESTART)) {
                        target.showNeverAskForPermission();
                    } else {
                        target.showDeniedForPermission();
                    }
                }
                break;
        }
    }
}
