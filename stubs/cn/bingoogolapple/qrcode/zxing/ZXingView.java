/*
 * Camera stand-in for BGAQRCode's cn.bingoogolapple.qrcode.zxing.ZXingView: the ZXing flavour
 * of QRCodeView; all behaviour is in the stand-in QRCodeView.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
