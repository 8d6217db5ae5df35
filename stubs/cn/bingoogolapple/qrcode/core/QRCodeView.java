package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
public abstract class QRCodeView extends RelativeLayout {
    public QRCodeView(Context c, AttributeSet a) { super(c, a); }
    public void setDelegate(Delegate delegate) { }
    public void startCamera() { }
    public void stopCamera() { }
    public void startSpot() { }
    public void startSpotAndShowRect() { }
    public void stopSpotAndHiddenRect() { }
    public void openFlashlight() { }
    public void closeFlashlight() { }
    public void onDestroy() { }
    public interface Delegate {
        void onScanQRCodeSuccess(String result);
        void onScanQRCodeOpenCameraError();
    }
}
