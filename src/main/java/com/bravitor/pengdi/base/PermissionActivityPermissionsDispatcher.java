/*
 * Wraps PermissionActivity features that need runtime permissions. Each *WithPermissionCheck
 * method runs the feature at once if every listed permission is held. Otherwise it either hands a
 * request object to the activity's rationale method or asks the system directly. The system's
 * answer must be forwarded to onRequestPermissionsResult, which matches it to a feature by request
 * code. It then runs the feature or calls the activity's never-ask or denied callback. Media
 * select alone keeps its call arguments in a static pending slot so they can be replayed after the
 * grant.
 */
package com.bravitor.pengdi.base;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionActivityPermissionsDispatcher {
  /**
   * Each feature pairs a permission array with a request code. The codes used here are 0 to 4, and
   * each must differ from the others because onRequestPermissionsResult tells features apart only
   * by this number.
   */
  private static final String[] PERMISSION_REQUESTLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_REQUESTLOCATION = 0;

  /**
   * Only static helpers, so no instances are made.
   */
  private PermissionActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: the permission is held and requestLocation runs now; the system advises a
   * rationale and the activity gets a request to show one; or the system dialog opens and the
   * answer arrives later with code 0.
   */
  static <V extends AppBaseView, T extends AppBaseActivityPresenter<V>> void requestLocationWithPermissionCheck(PermissionActivity<V, T> target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATION)) {
      target.requestLocation();
    } else  {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATION)) {
        // The activity decides when to call proceed, which opens the system dialog, or cancel,
        // which reports a denial.
        target.showRationaleForLocation(new PermissionActivityRequestLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
      };
    }
  }

  /**
   * Holds the activity weakly, so a rationale still on screen does not keep a destroyed activity
   * in memory.
   */
  private static final class PermissionActivityRequestLocationPermissionRequest<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> implements PermissionRequest {
    private final WeakReference<PermissionActivity<V, T>> weakTarget;

    private PermissionActivityRequestLocationPermissionRequest(PermissionActivity<V, T> target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PermissionActivity<V, T> target = weakTarget.get();
      // If the activity has already been collected, nothing happens, with no dialog and no
      // callback.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
    }

    @Override
    public void cancel() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      // Declining the rationale goes straight to the denied callback without showing the system
      // dialog.
      target.showDeniedForLocation();
    }
  }

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_SHOWCAMERA = 1;

  /**
   * Same three-way flow as location, for the camera under code 1.
   */
  static <V extends AppBaseView, T extends AppBaseActivityPresenter<V>> void showCameraWithPermissionCheck(PermissionActivity<V, T> target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else  {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new PermissionActivityShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      };
    }
  }

  private static final class PermissionActivityShowCameraPermissionRequest<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> implements PermissionRequest {
    private final WeakReference<PermissionActivity<V, T>> weakTarget;

    private PermissionActivityShowCameraPermissionRequest(PermissionActivity<V, T> target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }

  /**
   * Holds one pending request at a time, shared by all activities. A second media-select call
   * before the result arrives overwrites the first one's bundle and request code.
   */
  private static GrantableRequest PENDING_SHOWMEDIASELECT;

  /**
   * Both permissions are needed. For example, with the camera granted but storage not,
   * hasSelfPermissions fails and both are requested again.
   */
  private static final String[] PERMISSION_SHOWMEDIASELECT = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SHOWMEDIASELECT = 2;

  static <V extends AppBaseView, T extends AppBaseActivityPresenter<V>> void showMediaSelectWithPermissionCheck(PermissionActivity<V, T> target, Bundle bundle, int requestCode) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWMEDIASELECT)) {
      target.showMediaSelect(bundle, requestCode);
    } else  {
      // Stored before either branch so the grant can be replayed whether the system dialog comes
      // now or after the rationale.
      PENDING_SHOWMEDIASELECT = new PermissionActivityShowMediaSelectPermissionRequest(target, bundle, requestCode);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWMEDIASELECT)) {
        target.showRationaleForMediaSelect(PENDING_SHOWMEDIASELECT);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWMEDIASELECT, REQUEST_SHOWMEDIASELECT);
      };
    }
  }

  /**
   * Unlike the other request types, it also implements grant, which replays the original call with
   * its saved arguments.
   */
  private static final class PermissionActivityShowMediaSelectPermissionRequest<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> implements GrantableRequest {
    private final WeakReference<PermissionActivity<V, T>> weakTarget;

    /**
     * The bundle is held strongly, unlike the activity, until the pending slot is cleared.
     */
    private final Bundle bundle;
    private final int requestCode;

    private PermissionActivityShowMediaSelectPermissionRequest(PermissionActivity<V, T> target, Bundle bundle, int requestCode) {
      this.weakTarget = new WeakReference<>(target);
      this.bundle = bundle;
      this.requestCode = requestCode;
    }

    @Override
    public void proceed() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWMEDIASELECT, REQUEST_SHOWMEDIASELECT);
    }

    @Override
    public void cancel() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForMediaSelect();
    }

    @Override
    public void grant() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      // Runs showMediaSelect with the bundle and request code captured when the check failed.
      target.showMediaSelect(bundle, requestCode);
    }
  }

  private static final String[] PERMISSION_SHOWWRITESTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Write storage uses 4 and read phone uses 3; the numbers need only be distinct, not in order.
   */
  private static final int REQUEST_SHOWWRITESTORAGE = 4;

  /**
   * Same three-way flow as location, for write storage under code 4.
   */
  static <V extends AppBaseView, T extends AppBaseActivityPresenter<V>> void showWriteStorageWithPermissionCheck(PermissionActivity<V, T> target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITESTORAGE)) {
      target.showWriteStorage();
    } else  {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITESTORAGE)) {
        target.showRationaleForWriteStorage(new PermissionActivityShowWriteStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITESTORAGE, REQUEST_SHOWWRITESTORAGE);
      };
    }
  }

  private static final class PermissionActivityShowWriteStoragePermissionRequest<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> implements PermissionRequest {
    private final WeakReference<PermissionActivity<V, T>> weakTarget;

    private PermissionActivityShowWriteStoragePermissionRequest(PermissionActivity<V, T> target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITESTORAGE, REQUEST_SHOWWRITESTORAGE);
    }

    @Override
    public void cancel() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForWriteStorage();
    }
  }

  private static final String[] PERMISSION_SHOWREADPHONE = new String[] {"android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_SHOWREADPHONE = 3;

  /**
   * Same three-way flow as location, for phone state under code 3.
   */
  static <V extends AppBaseView, T extends AppBaseActivityPresenter<V>> void showReadPhoneWithPermissionCheck(PermissionActivity<V, T> target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADPHONE)) {
      target.showReadPhone();
    } else  {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADPHONE)) {
        target.showRationaleForReadPhone(new PermissionActivityShowReadPhonePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADPHONE, REQUEST_SHOWREADPHONE);
      };
    }
  }

  private static final class PermissionActivityShowReadPhonePermissionRequest<V extends AppBaseView, T extends AppBaseActivityPresenter<V>> implements PermissionRequest {
    private final WeakReference<PermissionActivity<V, T>> weakTarget;

    private PermissionActivityShowReadPhonePermissionRequest(PermissionActivity<V, T> target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADPHONE, REQUEST_SHOWREADPHONE);
    }

    @Override
    public void cancel() {
      PermissionActivity<V, T> target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForReadPhone();
    }
  }

  /**
   * The activity is expected to forward its system permission result here; the permission names
   * are not needed because the request code identifies the feature.
   */
  static <V extends AppBaseView, T extends AppBaseActivityPresenter<V>> void onRequestPermissionsResult(PermissionActivity<V, T> target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATION:
      // verifyPermissions is true only when every entry in grantResults is granted, so for media
      // select one refusal out of two counts as a denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocation();
      } else  {
        // After a refusal, no rationale being advised means the system will not ask again, so the
        // never-ask callback runs instead of the plain denied one.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATION)) {
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        };
      }
      break;
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else  {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        };
      }
      break;
      case REQUEST_SHOWMEDIASELECT:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // The slot is static, so it is null if the process was restarted while the dialog was
        // open; the grant is then skipped without error.
        if (PENDING_SHOWMEDIASELECT != null) {
          PENDING_SHOWMEDIASELECT.grant();
        }
      } else  {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWMEDIASELECT)) {
          target.showNeverAskForMediaSelect();
        } else {
          target.showDeniedForMediaSelect();
        };
      }
      // Cleared after every outcome, granted or not, so a stale bundle is never replayed by a
      // later result.
      PENDING_SHOWMEDIASELECT = null;
      break;
      case REQUEST_SHOWREADPHONE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showReadPhone();
      } else  {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADPHONE)) {
          target.showNeverAskForReadPhone();
        } else {
          target.showDeniedForReadPhone();
        };
      }
      break;
      case REQUEST_SHOWWRITESTORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showWriteStorage();
      } else  {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITESTORAGE)) {
          target.showNeverAskForWriteStorage();
        } else {
          target.showDeniedForWriteStorage();
        };
      }
      break;
      // Request codes not listed here are ignored, so the activity's other permission requests
      // pass through untouched.
      default:
      break;
    }
  }
}
