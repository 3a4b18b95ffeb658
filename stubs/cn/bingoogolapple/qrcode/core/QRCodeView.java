// Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView (BGAQRCode 1.x): the camera is a device, so this is a dark
// view with the scan box. startCamera() reports onScanQRCodeOpenCameraError without the CAMERA permission;
// onScanResult(text) stands in for a preview frame that decoded to text: while spotting, spotting stops and the
// delegate gets onScanQRCodeSuccess(text), as after the real decode task.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private boolean mCameraOpen;
    private final View mScanBox;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        GradientDrawable box = new GradientDrawable();
        box.setStroke(size / 100, Color.GREEN);
        mScanBox = new View(context);
        mScanBox.setBackground(box);
        mScanBox.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(mScanBox, lp);
    }

    public void setDelegate(Delegate delegate) { mDelegate = delegate; }

    public void showScanRect() { mScanBox.setVisibility(VISIBLE); }

    public void startCamera() {
        if (mCameraOpen) return;
        mCameraOpen = getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!mCameraOpen && mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {
        mSpotAble = mCameraOpen = false;
        mScanBox.setVisibility(GONE);
    }

    public void startSpot() {
        mSpotAble = true;
        startCamera();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** A decoded frame: returns whether the delegate was handed the result (camera open and spotting). */
    public boolean onScanResult(String result) {
        if (!mCameraOpen || !mSpotAble || mDelegate == null || result == null || result.isEmpty()) return false;
        mSpotAble = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }
}
