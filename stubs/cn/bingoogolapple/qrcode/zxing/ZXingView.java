// Stand-in for cn.bingoogolapple.qrcode.zxing.ZXingView (BGAQRCode 1.x): the ZXing-decoding scan view; all the
// stand-in behaviour is in QRCodeView.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) { super(context, attrs); }
}
