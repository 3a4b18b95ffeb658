/*
 * Exposes methods that JavaScript in a WebView can call to drive the host Android screen: closing
 * or replacing activities, opening web pages, starting a QR scan, showing toasts, a loading
 * dialog, a share dialog and a map-app chooser. Most bridge methods take a JSON string or a plain
 * string, parse it with org.json, and act on the constructor's context, often only when that
 * context is an Activity or a BaseKtActivity. Navigation is a two-step flow: invokeThirdMap stores
 * the destination in fields and shows a ChooseMapDialog, and that dialog's callbacks on this same
 * object later read those fields to build a route URI for the chosen app. Dialog work is posted to
 * the main looper because WebView bridge calls arrive on a background thread.
 */
package com.gartenix.Jiuji.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.CommonWebViewActivity
import com.gartenix.Jiuji.ui.LoginActivity
import com.gartenix.Jiuji.ui.QrCodeActivity
import com.gartenix.Jiuji.utils.PackageVerifyUtil
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.newapp.NewMainActivity
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.ScreenUtils
import com.gartenix.widgets.ChooseMapDialog
import com.gartenix.widgets.ShareDialog

import java.net.URISyntaxException

import org.json.JSONException
import org.json.JSONObject

/**
 * Construction needs a non-null context, because the init block builds the share dialog with
 * context!!.
 */
open class BaseJavascriptInterface(val context: Context?, val statusBarView: View?) : JavascriptInterface, ChooseMapDialog.onClickListener {

    private var dat: String? = null
    /**
     * Created once in initDialog and reused for every invokeThirdMap call, with this object as its
     * click listener.
     */
    private var dialog: ChooseMapDialog? = null
    /**
     * Destination latitude and longitude, written by invokeThirdMap and read by all three map
     * click handlers; they stay 0.0 until invokeThirdMap first runs.
     */
    private var mLatitude: Double = 0.toDouble()
    private var mLongitude: Double = 0.toDouble()
    val TAG = "jsbridge"
    var  shareDialog:ShareDialog? = null
    /**
     * Destination label, URI-encoded into each route string.
     */
    private var name: String = ""
    private var address: String = ""
    var layout: LinearLayout? = null

    fun setBarLayout(layout: LinearLayout) {
        this.layout = layout
    }

    /**
     * The share dialog is built first and the map dialog second, so both exist before any bridge
     * method can be called.
     */
    init {
        this.shareDialog = ShareDialog(context!!)
        initDialog()
        name = ""
        address = ""
    }

    /**
     * Starts CommonWebViewActivity with no URL extra and, when the context is an Activity,
     * finishes the current screen so the new one takes its place.
     */
    @android.webkit.JavascriptInterface
    fun backToHome(parm: String) {
        var intent = Intent(context, CommonWebViewActivity::class.java)
        context?.startActivity(intent)
        if (context is Activity) {
            context.finish()
        }
    }

    @android.webkit.JavascriptInterface
    fun setStatusBarColor(param: String) {
    }
    /**
     * Flattens only the top level of a JSON object, turning each value into a string with
     * toString. For example, {"latitude":23.1,"tag":{"a":1}} gives latitude "23.1" and tag as its
     * JSON text. On a parse error the exception is logged and the map holds only the entries read
     * so far, which is empty when the text is not a JSON object at all.
     */
    fun jsonToMap(jsonStr: String): Map<String, String> {
        val data = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(jsonStr)
            val ite = jsonObject.keys()
            while (ite.hasNext()) {
                val key = ite.next().toString()
                val value = jsonObject.get(key).toString()
                data[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.i("键值对形式json字符串转map对象出错了")
        }

        return data
    }
    private fun toSetStatusBarCustomColor(activity: Activity) {
        LogUtil.e(TAG, "toSetStatusBarCustomColor")
        statusBarView!!.post {
        }
    }

    fun drawCavas(statusBarView: View?, activity: Activity) {
        val width = ScreenUtils.getScreenWidth(activity)
        val height = statusBarView!!.measuredHeight

        val canvas = Canvas()
        val paint = Paint()

        val lg = LinearGradient(0f, 0f, width.toFloat(), height.toFloat(), Color.parseColor("#F39800"), Color.parseColor("#ED6D00"), Shader.TileMode.MIRROR)
        paint.setShader(lg)

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    @SuppressLint("ResourceType")
    private fun toSetStatusBarColor(switchIndex: Int?, activity: Activity) {
        if (switchIndex == null) {

        } else    //白色
        if (switchIndex == 1) {
            StatusBarUtil.StatusBarDarkMode(activity)
            StatusBarUtil.setStatusBarColor(activity, activity.resources.getColor(R.drawable.btn_login_status_bar_gradient))
        }//黑色
        else if (switchIndex == 2) {
            StatusBarUtil.StatusBarLightModeNew(activity)
            StatusBarUtil.setStatusBarColor(activity, Color.parseColor("#333333"))
        }
    }

    @SuppressLint("ResourceType")
    private fun toSetStatusBarColor(switchColor: String, activity: Activity) {
        statusBarView!!.post {
        }
    }

    @android.webkit.JavascriptInterface
    fun goForward() {

    }

    /**
     * Finishes the host only when the context is an Activity; for any other context the call does
     * nothing.
     */
    @android.webkit.JavascriptInterface
    fun closeToApp() {
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * Needs an Activity context because it uses startActivityForResult. The scan result goes back
     * to that activity under NewMainActivity.REQUEST_QR_CODE, not to this object.
     */
    @android.webkit.JavascriptInterface
    fun goToScan() {
        LogUtil.e(TAG, "调用goToScan")
        if (context is Activity) {
            val intent = Intent(context, QrCodeActivity::class.java)
            context.startActivityForResult(intent, NewMainActivity.REQUEST_QR_CODE)
        }
    }

    /**
     * Registers this object as the dialog's listener, so the user's choice lands in onClickGDMap,
     * onClickBaiduMap or onClickTencentMap.
     */
    fun initDialog() {
        dialog = ChooseMapDialog(context)
        if (dialog != null) {
            dialog!!.setOnClickListener(this)
        }
    }

    @android.webkit.JavascriptInterface
    fun invokeThirdMap(msg: String) {
        val jsonParam: Map<String, String> = jsonToMap(msg)
        mLatitude = jsonParam["latitude"]!!.toDouble()
        mLongitude = jsonParam["longitude"]!!.toDouble()
        name = jsonParam["name"]!!.toString()
        address = jsonParam["address"]!!.toString()
        showSelectDialog()
        LogUtil.e(TAG, "msg: $msg")
    }

    private fun showSelectDialog() {
        // Posted to the main looper because the toast and dialog must run on the UI thread. If
        // none of the three map packages is installed, the user only sees a toast. If at least one
        // is installed, the chooser opens and each option checks its own package again.
        Handler(Looper.getMainLooper()).post(Runnable {
            //没有地图app
            if (!PackageVerifyUtil.isAvilible(context, "com.autonavi.minimap") && !PackageVerifyUtil.isAvilible(context, "com.baidu.BaiduMap") && !PackageVerifyUtil.isAvilible(context, "com.tencent.map")) {
                Toast.makeText(context, "您尚未安装地图软件", Toast.LENGTH_LONG).show()
            } else {
                if (dialog != null) {
                    dialog!!.show()
                }
            }
        })
    }

    override fun onClickGDMap(): Boolean {
        // The format's last three placeholders take the stored latitude, the longitude and the
        // URI-encoded name; the earlier placeholders stay blank.
        val datRoute = String.format("amapuri://route/plan/?sid=%s&slat=%s&slon=%s&sname=%s&did=%s&dlat=%s&dlon=%s&dname=%s&dev=0&t=1", *arrayOf("", "", "", "", "", mLatitude, mLongitude, Uri.encode(name)))

        if (PackageVerifyUtil.isAvilible(context, "com.autonavi.minimap")) {
            val intent: Intent
            try {
                intent = Intent()
                intent.data = Uri.parse(datRoute)
                context?.startActivity(intent)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
            val uri = Uri.parse("market://details?id=com.autonavi.minimap")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        }
        return true
    }

    override fun onClickBaiduMap(): Boolean {
        //坐标系转换，百度地图采用的是bd09的坐标系
        var bd_lat_lon = gaoDeToBaidu(mLongitude, mLatitude);
        val mLatitude = bd_lat_lon[1] //转换后的坐标只用于本次，不覆盖原坐标
        val mLongitude = bd_lat_lon[0]
        val s = "baidumap://map/geocoder?location=$mLatitude,$mLongitude&src=andr.baidu.openAPIdemo"
        // Builds a transit route to the converted coordinates, using the encoded name as the
        // destination label.
        val datRoute = "baidumap://map/direction?destination=latlng:" + mLatitude +
                "," + mLongitude + "|name:" + Uri.encode(name) +
                "&mode=transit" +
                "&region=广州" +
                "&src=荔湾区#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"

        if (PackageVerifyUtil.isAvilible(context, "com.baidu.BaiduMap")) {
            //百度地图直接导航，使用自定义scheme
            val intent: Intent
            try {
                intent = Intent()
                intent.data = Uri.parse(datRoute)
                context?.startActivity(intent)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
            val uri = Uri.parse("market://details?id=com.baidu.BaiduMap")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        }
        return true
    }

    override fun onClickTencentMap(): Boolean {
        val rountDat = "qqmap://map/routeplan?type=bus&to=" + Uri.encode(name) + "&tocoord=" + mLatitude + "," + mLongitude + "&referer=YOUR_TENCENT_MAP_KEY"
        var url = "https://pr.map.qq.com/j/tmap/download?key=YOUR_TENCENT_MAP_DOWNLOAD_KEY"
        if (PackageVerifyUtil.isAvilible(context, "com.tencent.map")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rountDat))
            context?.startActivity(intent)
        } else {
            //腾讯地图地图
            Toast.makeText(context, "您尚未安装腾讯地图客户端", Toast.LENGTH_LONG).show()
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context?.startActivity(intent)
        }
        return true
    }


    /**
     * 高德转换百度
     */
    private fun gaoDeToBaidu(gd_lon: Double, gd_lat: Double): DoubleArray {
        // Treats (lon, lat) as a point and takes its radius and angle. It nudges each by a small
        // sine or cosine term, maps back to x and y, and adds fixed offsets. For example, input
        // (0, 0) gives z = 0 and theta = 0.000003, so the result is [0.0065, 0.006].
        val bd_lat_lon = DoubleArray(2)
        val PI = 3.14159265358979324 * 3000.0 / 180.0
        val x = gd_lon
        val y = gd_lat
        val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI)
        val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI)
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006
        return bd_lat_lon
    }

    /**
     * Same effect as closeToApp, but logs the call first.
     */
    @android.webkit.JavascriptInterface
    fun goBack() {
        LogUtil.e(TAG, "调用goBack")
        if (context is Activity) {
            context.finish()
        }
    }

    /**
     * A trimmed argument that starts with { is read as JSON, and its url field is used, defaulting
     * to empty; any other string is taken as the URL itself. So {"url":"a.html"} and a.html both
     * open a.html. Text that starts with { but is not valid JSON throws JSONException out of the
     * bridge call. The URL reaches the new CommonWebViewActivity under ARG_URL.
     */
    @android.webkit.JavascriptInterface
    @Throws(JSONException::class)
    fun pushToView(params: String) {
        var url: String = if (params.trim().startsWith("{")) {
            val json = JSONObject(params)
            json.optString("url", "")
        } else {
            params

        }
        LogUtil.e(TAG, "跳转到指定h5页面: " + url)
        val bundle = Bundle()
        bundle.putString(CommonWebViewActivity.ARG_URL, url)
        val intent = Intent(context, CommonWebViewActivity::class.java)
        intent.putExtras(bundle)
        context?.startActivity(intent)
    }

    /**
     * Uses the same JSON-or-plain rule as pushToView, reading the msg field. It acts only when the
     * context is a BaseKtActivity. An empty message dismisses the progress dialog; a non-empty one
     * sets the text before showing the dialog, so the dialog opens with the new text.
     */
    @android.webkit.JavascriptInterface
    @Throws(JSONException::class)
    fun setLoading(msgJson: String) {
        val msg: String = if (msgJson.trim().startsWith("{")) {
            val json = JSONObject(msgJson)
            json.optString("msg", "")
        } else {
            msgJson

        }
        if (context is BaseKtActivity) {
            if (TextUtils.isEmpty(msg)) {
                context.progressDialogDismiss()
            } else {
                context.setLoadingMessage(msg)
                context.progressDialogShow()
            }
        }
    }

    /**
     * Shows msg as a toast through the application context; nothing happens when context is null.
     */
    @android.webkit.JavascriptInterface
    fun setAlertMessage(msg: String, time: Float) {
        if (context != null) {
            ToastUtil.show(context.applicationContext, msg)
        }
    }

    /**
     * JSON form of the call above. msg defaults to empty when absent, and invalid JSON throws
     * JSONException.
     */
    @android.webkit.JavascriptInterface
    @Throws(JSONException::class)
    fun setAlertMessage(params: String) {
        val json = JSONObject(params)
        val msg = json.optString("msg")
        var time = json.optDouble("time")

        if (context != null) {
            ToastUtil.show(context.applicationContext, msg)
        }
    }

    @android.webkit.JavascriptInterface
    fun setShowFooter(isShow: Boolean) {
    }

    @android.webkit.JavascriptInterface
    fun setShowHeader(isShow: Boolean) {
    }

    @android.webkit.JavascriptInterface
    fun catchException(title: String, msg: String) {
    }

    @android.webkit.JavascriptInterface
    fun invokeCheckoutCounter(action: Int, amount: Float, orderId: Long, balance: Float) {
        if (context is BaseKtActivity) {
        }
    }

    @android.webkit.JavascriptInterface
    @Throws(JSONException::class)
    fun invokeCheckoutCounter(params: String) {
        if (context is BaseKtActivity) {
            var json = JSONObject(params)
            val action = json.optInt("action", 0)
            val amount = json.optDouble("amount", 0.0)
            val orderId = json.optString("orderId", "")
            val balance = json.optDouble("balance", 0.0)
        }
    }

    @android.webkit.JavascriptInterface
    fun invokeWithdraw() {
    }

    @android.webkit.JavascriptInterface
    fun invokeImHelper() {
    }

    @android.webkit.JavascriptInterface
    fun invokeShare(shareType: Int, shareUrl: String?, shareTitle: String?, shareContent: String?, shareImage: String?) {
    }

    @android.webkit.JavascriptInterface
    @Throws(JSONException::class)
    fun invokeShare(params: String?) {
        // Fields are read with defaults: shareType 0, strings empty, shareId -1 and contentType 0.
        // An empty shareContent is replaced by a fixed prompt text.
        LogUtil.e(TAG, "params: " + params)
        var json = JSONObject(params)
        val shareType = json.optInt("shareType", 0)
        var shareUrl = json.optString("shareUrl", "")
        var shareTitle = json.optString("shareTitle", "")
        var shareContent = json.optString("shareContent", "")
        var shareImage = json.optString("shareImage", "")
        var articleId = json.optLong("shareId", -1)
        var type = json.optInt("contentType", 0)
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = "点击查看原文"
        }
        // On the main looper, the dialog is first filled, then given its window attributes, then
        // shown.
        Handler(Looper.getMainLooper()).post(Runnable {
            shareDialog?.setShareContent(shareUrl, shareTitle, shareContent, shareImage, articleId,type)
            shareDialog?.setAttributes()
            shareDialog?.show()
        })
    }

    @android.webkit.JavascriptInterface
    fun invokeLogin(params: String?) {
        // Clears the cached user and runs App's exitHome before LoginActivity is started.
        Constants.user = null
        App.getInstance().exitHome()
        var intent = Intent(this.context, LoginActivity::class.java)
        context?.startActivity(intent)
    }
    /**
     * Has an effect only if the host activity passes its permission results here; they are
     * forwarded to the share dialog.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if(shareDialog != null){
            shareDialog!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


}
