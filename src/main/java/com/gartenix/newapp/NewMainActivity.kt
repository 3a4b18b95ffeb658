/*
 * Hosts a web app in a WebView and connects it to native features. init sets up the WebView,
 * attaches a JavaScript interface and the chrome and view clients, then loads the login page. When
 * the page asks for a file, the request is kept in a callback field and a ChooseDialog offers
 * camera or gallery. onActivityResult then hands the picked or captured image to that callback and
 * clears it. QR scan results are pushed into the page as a JavaScript call, and links either stay
 * in the WebView or open in the browser or dialer.
 */
package com.gartenix.newapp

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.AndroidBug5497Workaround
import com.gartenix.Jiuji.utils.AppConfig
import com.gartenix.Jiuji.utils.StatusBarUtil2
import com.gartenix.Jiuji.webview.BaseJavascriptInterface
import com.gartenix.Jiuji.webview.WebViewUtils
import com.gartenix.widgets.ChooseDialog
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_new_main_page.*
import org.json.JSONObject

/**
 * 业务
 */
@ContentView(value = R.layout.activity_new_main_page)
class NewMainActivity : BaseKtActivity(),ChooseDialog.onClickListener{


    companion object {
        /**
         * Request code for QR scan results; onActivityResult sends these to the page and never to
         * the file callbacks.
         */
        val REQUEST_QR_CODE = 11
    }
    private var baseJavascriptInterface: BaseJavascriptInterface? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-URI callback from the older openFileChooser path; it is answered and set to null in
     * the REQUEST_SELECT_FILE branch.
     */
    private var filePathCallback19: ValueCallback<Uri>? = null
    /**
     * Multi-URI callback from onShowFileChooser. At most one is pending, because a new request
     * first answers the old one with null, and each answering path resets it so it is answered
     * only once.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    var REQUEST_BUY_MEMBER = 1
    val REQUEST_SELECT_FILE = 9
    val REQUEST_SELECT_CAREAM = 10
    /**
     * Created only in initDialog, so onTackPhoto and onPicture assume onShowFileChooser has run
     * first; otherwise the lateinit access throws.
     */
    lateinit var dialog : ChooseDialog
    /**
     * Start page loaded at the end of init.
     */
    val url = "https://h5.webapp.example/#/login"

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun init(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        StatusBarUtil2.setStatusBarColor(window, Color.TRANSPARENT)
        StatusBarUtil2.setStatusBarDarkIcon(window, false)
        // Clears FLAG_FULLSCREEN so the transparent status bar set above stays on screen.
        exitFullScreen()
        var pageWebView: WebView = findViewById(R.id.new_main_webView) as WebView
        pageWebView!!.settings.setAllowFileAccess(false)
        pageWebView.settings.setAllowFileAccessFromFileURLs(false)
        pageWebView.settings.setAllowUniversalAccessFromFileURLs(false)
        pageWebView.settings.setAllowFileAccess(true)
        val webSettings = pageWebView.getSettings()
        // 设置是否支持Zoom
        webSettings.setSupportZoom(false)
        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true)
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true)
        // Fixed at 100 percent so the system font-size setting does not rescale the page layout.
        webSettings.setTextZoom(100)
        // 设置加载的模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        // 开启Application H5 Caches 功能
        webSettings.setAppCacheEnabled(true)
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setJavaScriptEnabled(true)
        // 启用地理定位
        webSettings.setGeolocationEnabled(true)
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true)
        // getDir creates the app-private directory if needed; WebView stores geolocation
        // permission data there.
        val dir = pageWebView.context.getDir("database", Context.MODE_PRIVATE).path
        webSettings.setGeolocationDatabasePath(dir)
        this.baseJavascriptInterface = BaseJavascriptInterface(this, null)
        // The page reaches this object as window.Js_Interactive; onRequestPermissionsResult
        // forwards results to it.
        pageWebView.addJavascriptInterface(this.baseJavascriptInterface!!, "Js_Interactive")
        // Both clients are attached before loadUrl so the first load already goes through their
        // callbacks.
        pageWebView.webChromeClient = webCromeClient
        pageWebView.webViewClient = webViewClient
        pageWebView!!.loadUrl(url)
    }

    private fun enterFullScreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    // 显示状态栏
    private fun exitFullScreen() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            // Only RESULT_OK produces a call into the page; a cancelled scan sends nothing.
            if (requestCode == REQUEST_QR_CODE) {
                val result:String
                if (resultCode == Activity.RESULT_OK) {
                    result = data!!.getStringExtra("qr_result")
                    // JSONObject.quote adds double quotes and escapes the text, so the scan
                    // becomes a valid JS string literal; for example, a"b becomes
                    // reciveScan("a\"b").
                    val format:String ="reciveScan(%s)".format(JSONObject.quote(result)) // 扫码内容作为字符串传给页面
                    evaluateJavascript(format)
                }
            }else {
                if (requestCode == REQUEST_SELECT_FILE) {
                    // The older callback gets the single returned URI on success, or null so the
                    // page's file input is released.
                    filePathCallback19?.onReceiveValue(if (resultCode == Activity.RESULT_OK) data?.data else null) // 旧版 WebView 的回调
                    filePathCallback19 = null
                    // This early return also skips the UMShareAPI forwarding below.
                    if (uploadMessage == null) return
                    // parseResult yields null for a non-OK result, otherwise the URIs carried by
                    // data.
                    uploadMessage?.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                    )
                    uploadMessage = null
                }
                if (requestCode == REQUEST_SELECT_CAREAM) {
                    if (uploadMessage == null) return
                    if (data == null) { uploadMessage?.onReceiveValue(null); uploadMessage = null; return } // 取消拍照
                    val bundledata = data.extras
                    // The capture intent has no EXTRA_OUTPUT, so a camera app returns a thumbnail
                    // Bitmap under the "data" extra.
                    val bitmap = bundledata?.get("data") as Bitmap?
                    if (data.data != null) {
                        uploadMessage?.onReceiveValue(
                            WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                        )
                    } else {
                        // insertImage saves the bitmap to MediaStore and returns its content URI
                        // as a string, or null.
                        val imageUri: Uri? =
                            MediaStore.Images.Media.insertImage(
                                contentResolver,
                                bitmap,
                                null,
                                null
                            )?.let { Uri.parse(it) } // 没有照片或存图失败时为 null
                        // A null URI is passed on as null, which the page treats like a cancel.
                        uploadMessage?.onReceiveValue(imageUri?.let { arrayOf(it) })
                    }
                    uploadMessage = null
                }
                // Runs for every non-QR request code unless an early return above fires, so share
                // SDK results still reach UMShareAPI.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
            }
    }

    override fun onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // no earlier page.
        if (new_main_webView.canGoBack()) {
            new_main_webView.goBack()
        }else{
            super.onBackPressed()
        }
    }

    private fun takePhoto() {
        // No output URI is given, so the result comes back as a thumbnail in the intent extras,
        // handled under REQUEST_SELECT_CAREAM.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(takePictureIntent, REQUEST_SELECT_CAREAM)
    }

    /**
     * Returns whether a camera activity could be started; the dialog is dismissed before the
     * attempt, so it closes either way.
     */
    override fun onTackPhoto() : Boolean { //相机
        try {
            dialog.dismiss()
            takePhoto()
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    override fun onPicture() : Boolean {//相册
        dialog.dismiss()
        // CATEGORY_OPENABLE limits the choice to pickers whose URIs contentResolver can open; the
        // result is handled under REQUEST_SELECT_FILE.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        try {
            startActivityForResult(i, REQUEST_SELECT_FILE)
            return true
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Cannot open file chooser", Toast.LENGTH_LONG).show()
            return false
        }
    }


    val webCromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            if(null != callback) {
                callback.invoke(origin, WebViewUtils.isSameHost(new_main_webView, origin), false) // 只允许本页面所在主机定位，不保留
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        // Single-file hook used by older WebView versions; unlike onShowFileChooser, it opens the
        // system chooser directly without the camera/gallery dialog.
        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            filePathCallback19 = uploadMsg
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = acceptType
            startActivityForResult(
                Intent.createChooser(intent, "文件选择"),
                REQUEST_SELECT_FILE
            )
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // A request still waiting is answered with null first, so the page is not left waiting
            // on it.
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
            uploadMessage = filePathCallback
            initDialog()
            // Returning true commits the app to answering filePathCallback; the dialog's cancel
            // listener and both activity results do so.
            return true
        }

    }
    private fun initDialog() {
        dialog = ChooseDialog(this)
        dialog.setOnClickListener(this)
        dialog.setOnCancelListener { uploadMessage?.onReceiveValue(null); uploadMessage = null } // 未选择时也回应页面
        dialog.show()
    }

    val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, httpurl: String?): Boolean {
            // Returning true stops the WebView's own load; same-host URLs are then loaded again
            // explicitly with loadUrl.
            return if (httpurl!!.startsWith("http:") || httpurl.startsWith("https:")) {
                if (WebViewUtils.isSameHost(view, httpurl)) view?.loadUrl(httpurl)
                else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(httpurl))) // 站外链接交给浏览器，不在带原生接口的页面里打开
                true
            } else if (httpurl.startsWith("tel:")) {
                run {
                    val intent = Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse(httpurl)
                    )
                    startActivity(intent)
                }
                true
            } else {
                // Other schemes fall through to the default handling, so the WebView loads them
                // itself.
                super.shouldOverrideUrlLoading(view, httpurl)
            }
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Cancelling stops the load whenever a certificate error is reported.
            handler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The loading overlay is used only while AppConfig.mIsOpenApp is set; clearing it here
            // limits the overlay to the first page, which is hidden one second after it finishes.
            if (AppConfig.mIsOpenApp) {
                Handler().postDelayed({ findViewById<View>(R.id.new_main_webView_loading).visibility = View.GONE }, 1000)
                AppConfig.mIsOpenApp = false
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (AppConfig.mIsOpenApp) {
                // Shown only while the flag is still set, meaning before the first page finishes.
                findViewById<View>(R.id.new_main_webView_loading).visibility = View.VISIBLE
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the JavaScript interface receives permission results.
        baseJavascriptInterface?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    private fun evaluateJavascript(javascript: String) {
        // The javascript: prefix lets loadUrl run the code on pre-KitKat versions; newer versions
        // run it through evaluateJavascript without a navigation.
        val script = "javascript:$javascript"
        Log.d("bba",script)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            new_main_webView.loadUrl(script)
        } else {
            new_main_webView.evaluateJavascript(script, null)
        }
    }
}
