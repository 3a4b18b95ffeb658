/*
 * Scans a QR code with the ZXing camera view, or takes a tracking number from the manual entry
 * screen, and then either returns the text to the calling activity or looks up the express details
 * itself. When the activity was started for a result, both the scan callback and onActivityResult
 * put the text under "qr_result" and finish. Otherwise reuqestExpressDetails sends the query.
 * Success shows a status dialog that leads to a web page, a service error opens a result web page,
 * and a failure restarts spotting. The camera starts in onStart and stops in onStop, and spotting
 * resumes whenever a dialog closes.
 */
package com.gartenix.Jiuji.ui

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.service.TrackingNumberActivity
import com.gartenix.Jiuji.utils.StatusBarUtil2
import com.gartenix.entities.request.ExpressDetailsRequestQuery
import com.gartenix.entities.response.ExpressDetailsResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.LoginStatusDialog
import com.gartenix.widgets.ManualDialog

@ContentView(R.layout.activity_qrcode)
class QrCodeActivity : BaseKtActivity(), QRCodeView.Delegate {

    /**
     * Request code for launching TrackingNumberActivity; onActivityResult acts only on a result
     * that carries this code.
     */
    var REQUEST_CODE = 0x123

    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        // callingActivity is non-null only when this activity was started for a result; a null
        // scan result is queried as an empty string.
        if (callingActivity == null) return reuqestExpressDetails(result ?: "") //无调用方等待结果时直接查询运单，查询失败后再继续扫描
        val intent = Intent()
        intent.putExtra("qr_result", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e("qrCode", "打开相机出错")
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil2.setStatusBarColor(window, Color.BLACK)
        StatusBarUtil2.setStatusBarDarkIcon(window, false)
        findViewById<ImageView>(R.id.imgQrCodeBack).setOnClickListener {
            finish()
        }
        //扫描二维码
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this);
        // Must run before the dismiss listener is set below, because manualDialog is lateinit and
        // reading it before assignment throws.
        manualDialog()
        findViewById<TextView>(R.id.tvManual).setOnClickListener {
            findViewById<ZXingView>(R.id.zxingview).stopCamera()
            switchToActivityForResult(TrackingNumberActivity::class.java, REQUEST_CODE)
        }
        findViewById<TextView>(R.id.tvInfo).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(CommonWebViewActivity.ARG_URL, Api.H5_URL_ACTIVITY_INFO)
            switchToActivity(CommonWebViewActivity::class.java, bundle)
        }
        // Closing the manual dialog, whether by confirming or cancelling, resumes spotting.
        manualDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                findViewById<ZXingView>(R.id.zxingview).startSpot();
            }
        })
        var hasPermission = ActivityCompat.checkSelfPermission(application, Manifest.permission.CAMERA);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {   //有调起相机权限
            findViewById<ZXingView>(R.id.zxingview).startSpot();//开始扫描
        } else {
            // The answer arrives in onRequestPermissionsResult with request code 1, which then
            // starts spotting.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1);
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                findViewById<ZXingView>(R.id.zxingview).startSpot();//开始扫描
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled manual entry returns early and leaves the scanner as it is.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // The manual entry screen returns its text under "result", and this activity passes it on
        // under "qr_result".
        val result = data?.getStringExtra("result")
        when (requestCode) {
            REQUEST_CODE -> {
                if (callingActivity == null) return reuqestExpressDetails(result ?: "")
                val intent = Intent()
                intent.putExtra("qr_result", result)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopCamera in onStop, so the camera is held only while the activity is
        // visible.
        findViewById<ZXingView>(R.id.zxingview).startCamera();
        findViewById<ZXingView>(R.id.zxingview).showScanRect();
    }

    override fun onStop() {
        findViewById<ZXingView>(R.id.zxingview).stopCamera();
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the scanner view's resources before the base class tears down the activity.
        findViewById<ZXingView>(R.id.zxingview).onDestroy();
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200)
    }

    lateinit var manualDialog: ManualDialog

    private fun manualDialog() {
        manualDialog = ManualDialog(this)
        manualDialog.setOnSureClickListener(object : ManualDialog.OnConfirmClickListener {
            override fun onClick(v: View, num: String) {
                // The query is sent before the dismiss, and the dismiss listener then restarts
                // spotting.
                reuqestExpressDetails(num)
                manualDialog.dismiss()
            }
        })
    }

    /**
     * 查询运单信息
     */
    private fun reuqestExpressDetails(num: String) {
        val query = ExpressDetailsRequestQuery()
        query.baseName = "Cis"
        query.action = AIIAction.ONE
        query.trackingNumber = num
        // The response handler gets this activity and progressDialog, and each override calls
        // super first so the base handling still runs.
        App.app.erpRequest.send(query, object : AIIResponse<ExpressDetailsResponseQuery>(this, progressDialog) {
            override fun onSuccess(response: ExpressDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                initLoginDialog(response, num)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                initLoginDialogForError(content!!, num)
            }

            override fun onLoginOut(status: Int) {
                super.onLoginOut(status)
                // A logged-out status clears the stored user, exits home and opens the login
                // screen.
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                // On a network failure no dialog is shown, so spotting restarts to let the user
                // scan again.
                findViewById<ZXingView>(R.id.zxingview).startSpot();
            }
        })
    }

    lateinit var dialog: LoginStatusDialog
    /**
     * 初始化提示有跳转链接的弹窗
     */
    fun initLoginDialog(prompt: ExpressDetailsResponseQuery?, num: String) {
        Log.e("ailibin", "ExpressDetailsResponseQuery")
        // Stops the camera while the dialog is shown, so no further scan fires behind it.
        findViewById<ZXingView>(R.id.zxingview).stopCamera();
        dialog = LoginStatusDialog(this)
        var code = prompt?.description
        // A null response or description is shown as an empty string.
        dialog.setStatusValue(10001, 3, code ?: "")
        dialog.show()
        dialog.setOnConfrimClickListener(View.OnClickListener {
            dialog.dismiss()
            run {
                val bundle = Bundle()
                // Appends the tracking number and the response's isOneself value to the page
                // address.
                bundle.putString(CommonWebViewActivity.ARG_URL, "http://h5.service.example/#/service/qrcode?trackingNumber=" + num + "&isoneself=" + prompt?.isOneself)
                switchToActivity(CommonWebViewActivity::class.java, bundle)
                // Finishing here means pressing back from the web page does not return to the
                // scanner.
                finish()
            }
        })
        // The top-left cancel resumes spotting in the live scanner and closes the dialog.
        dialog.setOnCancelLeftTopListener {
            findViewById<ZXingView>(R.id.zxingview).startSpot();
            dialog.dismiss()
        }
    }

    /**
     * 跳转到二维码查询结果页面
     */
    fun initLoginDialogForError(prompt: String, num: String) {
        findViewById<ZXingView>(R.id.zxingview).stopCamera();
        run {
            val bundle = Bundle()
            // Uri.encode percent-escapes the message so characters such as "&" or spaces do not
            // split the query string. For example, "a&b" becomes "a%26b".
            bundle.putString(CommonWebViewActivity.ARG_URL, "http://h5.service.example/#/service/qrcodeResult?text=" + Uri.encode(prompt))
            switchToActivity(CommonWebViewActivity::class.java, bundle)
            finish()
        }
    }
}
