package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;
import cn.bingoogolapple.qrcode.core.QRCodeView;
public class ZXingView extends QRCodeView {
    public ZXingView(Context c, AttributeSet a) { super(c, a); }
}
