/*
 * Camera stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView: a plain view, as
 * there is no camera here. When the system property qrcode.image names an image file, spotting
 * decodes the QR code in it with com.google.zxing:core and hands the text to the delegate on the
 * main thread, once per startSpot; with the property unset it reports nothing.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public abstract class QRCodeView extends RelativeLayout {

    private static final String IMAGE_PROPERTY = "qrcode.image";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    /**
     * Bumped by every start and stop, so a decode that finishes after a stop is dropped.
     */
    private int mSpot;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
        mSpot++;
    }

    /**
     * Decodes the image named by qrcode.image off the main thread and reports the text, if any.
     */
    public void startSpot() {
        final String path = System.getProperty(IMAGE_PROPERTY);
        final int spot = ++mSpot;
        if (path == null || path.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(path);
                if (text == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (spot == mSpot && mDelegate != null) {
                            mDelegate.onScanQRCodeSuccess(text);
                        }
                    }
                });
            }
        }).start();
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpotAndHiddenRect() {
        mSpot++;
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        mSpot++;
        mDelegate = null;
    }

    /**
     * The QR text in the image file, or null when the file has no readable code.
     */
    private static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
