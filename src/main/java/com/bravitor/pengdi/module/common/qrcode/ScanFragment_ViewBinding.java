/*
 * Connects ScanFragment's annotated fields and click handler to the views of an inflated layout,
 * and undoes the link on unbind. The constructor looks up each required id under source, fills
 * eight fields and gives four views a debouncing listener that forwards to ScanFragment.onClick.
 * The flashlight and switch_input_layout views serve as both field and click target. The four
 * clickable views are kept here so unbind can remove their listeners. unbind works once: it clears
 * target first, so a second call throws IllegalStateException.
 */
package com.bravitor.pengdi.module.common.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.bravitor.pengdi.R;

public class ScanFragment_ViewBinding implements Unbinder {
  private ScanFragment target;

  private View flashlightButtonView;

  private View switchInputLayoutView;

  private View switchToScanView;

  private View submitCodeView;

  @UiThread
  public ScanFragment_ViewBinding(final ScanFragment target, View source) {
    this.target = target;

    // Each lookup is required; the quoted text names the field or method in the error raised when
    // the view is missing or of the wrong type.
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZXingView'", ZXingView.class);
    target.mErrorTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mErrorTips'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.flashlight_button, "field 'mFlashView' and method 'onClick'");
    target.mFlashView = Utils.castView(view, R.id.flashlight_button, "field 'mFlashView'", TextView.class);
    flashlightButtonView = view;
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInputLayout = Utils.findRequiredView(source, R.id.layout_input, "field 'mInputLayout'");
    target.mScanLayout = Utils.findRequiredView(source, R.id.layout_scan, "field 'mScanLayout'");
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'mInputCode'", EditText.class);
    target.mDeleteView = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDeleteView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.switch_input_layout, "field 'mSwitchInputLayout' and method 'onClick'");
    target.mSwitchInputLayout = view;
    switchInputLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // switch_to_scan and submit_code have no field; only their listener is bound, and the view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.switch_to_scan, "method 'onClick'");
    switchToScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_code, "method 'onClick'");
    submitCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are reset, so the check above fails on any later call.
    this.target = null;

    target.mZXingView = null;
    target.mErrorTips = null;
    target.mFlashView = null;
    target.mInputLayout = null;
    target.mScanLayout = null;
    target.mInputCode = null;
    target.mDeleteView = null;
    target.mSwitchInputLayout = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    flashlightButtonView.setOnClickListener(null);
    flashlightButtonView = null;
    switchInputLayoutView.setOnClickListener(null);
    switchInputLayoutView = null;
    switchToScanView.setOnClickListener(null);
    switchToScanView = null;
    submitCodeView.setOnClickListener(null);
    submitCodeView = null;
  }
}
