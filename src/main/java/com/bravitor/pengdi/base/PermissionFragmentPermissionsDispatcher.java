/*
 * Decides, for each guarded action of PermissionFragment, whether to run it now, show a rationale
 * or ask the system, and later turns the system's answer into a call on the fragment. Each action
 * has a fixed request code and permission array. A WithPermissionCheck method starts a flow, and
 * onRequestPermissionsResult finishes it by matching the same request code. The small request
 * classes let a rationale handler resume or abandon a request later; they hold the fragment only
 * weakly. Only the media-select flow carries arguments, which are kept in one static pending
 * request between the prompt and the answer.
 */
package com.bravitor.pengdi.base;

import android.os.Bundle;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionFragmentPermissionsDispatcher {
    /**
     * Request codes must stay distinct across the five flows (5 to 9 here), because
     * onRequestPermissionsResult tells them apart only by code.
     */
    private static final int REQUEST_REQUESTLOCATION = 5;
    private static final String[] PERMISSION_REQUESTLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

    private PermissionFragmentPermissionsDispatcher() {
    }

    /**
     * There are three outcomes. If the permission is already granted, requestLocation runs at
     * once. If the system says a rationale should be shown, the fragment's rationale handler gets
     * a request object to resume with. Otherwise the system prompt is shown directly.
     */
    static <V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> void requestLocationWithPermissionCheck(PermissionFragment<V, T> target) {
        // The permission is checked against the hosting activity, so the fragment must be attached
        // when this is called.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLOCATION)) {
            target.requestLocation();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATION)) {
                target.showRationaleForLocation(new PermissionFragmentRequestLocationPermissionRequest<>(target));
            } else {
                // Calling the fragment's requestPermissions makes the answer arrive at the
                // fragment's onRequestPermissionsResult, which is where the dispatcher is invoked.
                target.requestPermissions(PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
            }
        }
    }

    static <V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> void showCameraWithPermissionCheck(PermissionFragment<V, T> target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new PermissionFragmentShowCameraPermissionRequest<>(target));
            } else {
                target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    private static final int REQUEST_SHOWCAMERA = 6;
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * Unlike the other flows, this one stores the pending request before branching, so the bundle
     * and requestCode survive until the answer arrives. After a prompt, the action runs only
     * through that object's grant.
     */
    static <V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> void showMediaSelectWithPermissionCheck(PermissionFragment<V, T> target, Bundle bundle, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWMEDIASELECT)) {
            target.showMediaSelect(bundle, requestCode);
        } else {
            // There is one static slot. Starting a second media-select check before the first
            // answer arrives replaces the earlier request and its arguments.
            PENDING_SHOWMEDIASELECT = new PermissionFragmentShowMediaSelectPermissionRequest<>(target, bundle, requestCode);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWMEDIASELECT)) {
                target.showRationaleForMediaSelect(PENDING_SHOWMEDIASELECT);
            } else {
                target.requestPermissions(PERMISSION_SHOWMEDIASELECT, REQUEST_SHOWMEDIASELECT);
            }
        }
    }

    private static final int REQUEST_SHOWMEDIASELECT = 7;
    private static final String[] PERMISSION_SHOWMEDIASELECT = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Shared by every fragment instance. It is set when a media-select prompt starts and cleared
     * once that result is handled.
     */
    private static GrantableRequest PENDING_SHOWMEDIASELECT;

    static <V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> void showWriteStorageWithPermissionCheck(PermissionFragment<V, T> target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWWRITESTORAGE)) {
            target.showWriteStorage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITESTORAGE)) {
                target.showRationaleForWriteStorage(new PermissionFragmentShowWriteStoragePermissionRequest<>(target));
            } else {
                target.requestPermissions(PERMISSION_SHOWWRITESTORAGE, REQUEST_SHOWWRITESTORAGE);
            }
        }
    }

    private static final int REQUEST_SHOWWRITESTORAGE = 9;
    private static final String[] PERMISSION_SHOWWRITESTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    static <V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> void showReadPhoneWithPermissionCheck(PermissionFragment<V, T> target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWREADPHONE)) {
            target.showReadPhone();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADPHONE)) {
                target.showRationaleForReadPhone(new PermissionFragmentShowReadPhonePermissionRequest<>(target));
            } else {
                target.requestPermissions(PERMISSION_SHOWREADPHONE, REQUEST_SHOWREADPHONE);
            }
        }
    }

    private static final int REQUEST_SHOWREADPHONE = 8;
    private static final String[] PERMISSION_SHOWREADPHONE = new String[]{"android.permission.READ_PHONE_STATE"};

    /**
     * Every case follows one rule. If all grant results are granted, the action runs. If not, and
     * the system no longer asks for a rationale, the never-ask handler runs; otherwise the plain
     * denied handler runs. For example, granting camera but refusing storage in the media-select
     * prompt fails verifyPermissions, and the choice between never-ask and denied is then made
     * from the rationale state of that permission pair.
     */
    static <V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> void onRequestPermissionsResult(PermissionFragment<V, T> target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATION)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            case REQUEST_SHOWMEDIASELECT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The slot can be null, for instance when the process was restarted while the
                    // prompt was open, since static state does not survive that. In that case a
                    // grant runs nothing.
                    if (PENDING_SHOWMEDIASELECT != null) {
                        PENDING_SHOWMEDIASELECT.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWMEDIASELECT)) {
                    target.showNeverAskForMediaSelect();
                } else {
                    target.showDeniedForMediaSelect();
                }
                // The slot is cleared on every outcome, so a later grant cannot replay stale
                // arguments.
                PENDING_SHOWMEDIASELECT = null;
                break;
            case REQUEST_SHOWREADPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showReadPhone();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADPHONE)) {
                    target.showNeverAskForReadPhone();
                } else {
                    target.showDeniedForReadPhone();
                }
                break;
            case REQUEST_SHOWWRITESTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showWriteStorage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITESTORAGE)) {
                    target.showNeverAskForWriteStorage();
                } else {
                    target.showDeniedForWriteStorage();
                }
                break;
            // Codes outside the five above are ignored, so a subclass's own permission requests
            // with other codes pass through untouched.
            default:
                break;
        }
    }

    /**
     * Passed to the location rationale handler. proceed shows the system prompt with the location
     * code, and cancel reports a plain denial.
     */
    private static final class PermissionFragmentRequestLocationPermissionRequest<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> implements PermissionRequest {
        /**
         * Weak, so a request kept by a rationale dialog does not keep a destroyed fragment alive.
         * Once the fragment is collected, proceed and cancel do nothing.
         */
        private final WeakReference<PermissionFragment<V, T>> weakTarget;

        private PermissionFragmentRequestLocationPermissionRequest(PermissionFragment<V, T> target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PermissionFragmentPermissionsDispatcher.PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
            }
        }

        public void cancel() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForLocation();
            }
        }
    }

    /**
     * Same shape as the location request, but it prompts with the camera code and reports camera
     * denial on cancel.
     */
    private static final class PermissionFragmentShowCameraPermissionRequest<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> implements PermissionRequest {
        private final WeakReference<PermissionFragment<V, T>> weakTarget;

        private PermissionFragmentShowCameraPermissionRequest(PermissionFragment<V, T> target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PermissionFragmentPermissionsDispatcher.PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }

        public void cancel() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }
        }
    }

    /**
     * Media-select request. Besides proceed and cancel, it has grant, which replays
     * showMediaSelect with the bundle and request code captured when the check began.
     */
    private static final class PermissionFragmentShowMediaSelectPermissionRequest<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> implements GrantableRequest {
        private final WeakReference<PermissionFragment<V, T>> weakTarget;
        /**
         * Stored as given and passed back unchanged in grant.
         */
        private final Bundle bundle;
        private final int requestCode;

        private PermissionFragmentShowMediaSelectPermissionRequest(PermissionFragment<V, T> target, Bundle bundle, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.bundle = bundle;
            this.requestCode = requestCode;
        }

        public void proceed() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PermissionFragmentPermissionsDispatcher.PERMISSION_SHOWMEDIASELECT, REQUEST_SHOWMEDIASELECT);
            }
        }

        public void cancel() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForMediaSelect();
            }
        }

        public void grant() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.showMediaSelect(this.bundle, this.requestCode);
            }
        }
    }

    /**
     * Write-storage counterpart of the camera request. It prompts with code 9.
     */
    private static final class PermissionFragmentShowWriteStoragePermissionRequest<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> implements PermissionRequest {
        private final WeakReference<PermissionFragment<V, T>> weakTarget;

        private PermissionFragmentShowWriteStoragePermissionRequest(PermissionFragment<V, T> target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PermissionFragmentPermissionsDispatcher.PERMISSION_SHOWWRITESTORAGE, REQUEST_SHOWWRITESTORAGE);
            }
        }

        public void cancel() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForWriteStorage();
            }
        }
    }

    /**
     * Phone-state counterpart of the camera request. It prompts with code 8.
     */
    private static final class PermissionFragmentShowReadPhonePermissionRequest<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> implements PermissionRequest {
        private final WeakReference<PermissionFragment<V, T>> weakTarget;

        private PermissionFragmentShowReadPhonePermissionRequest(PermissionFragment<V, T> target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.requestPermissions(PermissionFragmentPermissionsDispatcher.PERMISSION_SHOWREADPHONE, REQUEST_SHOWREADPHONE);
            }
        }

        public void cancel() {
            PermissionFragment<V, T> target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForReadPhone();
            }
        }
    }
}
