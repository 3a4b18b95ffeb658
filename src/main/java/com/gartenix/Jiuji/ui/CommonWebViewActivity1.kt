/*
 * Hosts a WebView page that dials tel: links, passes downloads to another app and grants
 * geolocation only to the page's own host. It answers the page's file-upload requests from a
 * gallery pick or a camera photo. init reads the URL and title from the bundle and appends the
 * session id and user id before loading. If there is no session yet, the URL is handed to
 * CommonWebViewActivity1RequestSessionClosure, which appends the parameters and loads it once the
 * session request succeeds. File choices come back through onActivityResult, keyed by
 * REQUEST_SELECT_FILE or REQUEST_SELECT_CAREAM, and each pending callback is answered once and
 * then cleared.
 */
package com.gartenix.Jiuji.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.webview.WebViewUtils
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.ChooseDialog
import com.umeng.socialize.UMShareAPI

@ContentView(value = R.layout.activity_common_web_view1)
class CommonWebViewActivity1 : BaseKtActivity(), ChooseDialog.onClickListener {
    // 拨号
    val webViewClient: WebViewClient = object : WebViewClient() {
        // A tel: URL opens the dialer, and returning true keeps the WebView from loading it. Every
        // other URL is left to the default handling.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url!!.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                this@CommonWebViewActivity1.startActivity(intent)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    val webCromeClient: WebChromeClient = object : WebChromeClient() {
        // 旧版本 WebView 通过这个隐藏方法打开文件选择器
        @Throws(Exception::class)
        override fun openFileChooser(
            valueCallback: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            // Kept until onActivityResult answers it under REQUEST_SELECT_FILE.
            filePathCallback19 = valueCallback
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "image/*"
            i.type = acceptType
            // The result comes back under REQUEST_SELECT_FILE, the same code the gallery pick in
            // onPicture uses, so one branch serves both callback styles.
            this@CommonWebViewActivity1.startActivityForResult(
                Intent.createChooser(
                    i,
                    "文件选择"
                ), REQUEST_SELECT_FILE
            )
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            callback?.invoke(origin, WebViewUtils.isSameHost(findViewById(R.id.webview), origin), false) //注意这个函数，第二个参数就是是否同意定位权限（只同意本页面所在主机），第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        // android 5.0 以上通过重写这个方法打开文件选择器
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // An earlier callback that was never answered gets null before it is replaced, so the
            // page's previous request is not left without a reply.
            if (uploadMessage != null) {
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                }
                uploadMessage = null
            }
            uploadMessage = filePathCallback
            initDialog()
            // Returning true tells the WebView that this code owns filePathCallback and will
            // answer it from the dialog or from onActivityResult.
            return true
        }
    }

    /**
     * A new ChooseDialog is built on each request, and this activity receives its choices through
     * onTackPhoto and onPicture.
     */
    fun initDialog() {
        dialog = ChooseDialog(this)
        dialog.setOnClickListener(this)
        dialog.setOnCancelListener { uploadMessage?.onReceiveValue(null); uploadMessage = null } // 未选择时也回应页面
        dialog.show()
    }

    /**
     * Assigned only in initDialog, so onTackPhoto and onPicture depend on a dialog having been
     * shown first.
     */
    lateinit var dialog: ChooseDialog
    private var filePathCallback19: ValueCallback<Uri>? = null
    private var uploadMessage //5.0 后文件选择器回调
            : ValueCallback<Array<Uri>>? = null
    /**
     * The request codes route results in onActivityResult: 9 for gallery and file picks, 10 for
     * the camera.
     */
    var REQUEST_BUY_MEMBER: Int = 1
    val REQUEST_SELECT_FILE = 9
    val REQUEST_SELECT_CAREAM = 10
    @SuppressLint("SetJavaScriptEnabled")
    override fun init(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
        (findViewById<View>(R.id.tv_title) as TextView).text = "用户协议"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // 没有会话时由会话请求的回调拼上参数再加载
        var url = bundle.getString(ARG_URL)
        // A null title leaves the window title unchanged.
        val title = bundle.getString(ARG_TITLE)
        if (title != null) {
            setTitle(title!!)
        }

        // The toolbar and its divider line show only for a non-empty title, so an empty string
        // hides them just as null does.
        if (!TextUtils.isEmpty(title)) {
            toolbar?.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.line_title).visibility = View.VISIBLE
        } else {
            toolbar?.setVisibility(View.GONE)
            findViewById<View>(R.id.line_title).visibility = View.GONE
        }
        // The shared setup runs first, so the settings written below take effect after it.
        WebViewUtils.initWebview(findViewById<View>(R.id.webview) as WebView)
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled =
            !url.orEmpty().startsWith("file://")
        val ws = findViewById<WebView>(R.id.webview).settings
        ws.javaScriptEnabled = !url.orEmpty().startsWith("file://") // 本地文件页面不开 JS
        // DOM storage stays on whether or not JavaScript is enabled.
        ws.domStorageEnabled = true
        // 设置WebChromeClient类
        findViewById<WebView>(R.id.webview).setWebChromeClient(webCromeClient)
        // 设置WebViewClient类
        findViewById<WebView>(R.id.webview).setWebViewClient(webViewClient)
        findViewById<WebView>(R.id.webview).setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> //用browser打开了这个下载地址
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        })

        // An empty URL loads nothing. For example, "a/p" becomes "a/p?s=<session>&uid=<id>", while
        // "a/p?x=1" gets "&s=..." instead. A null user turns the uid into the text "null".
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(PacketUtil.session_id)) {
                if (url.contains("?")) {
                    url += "&s=" + PacketUtil.session_id + "&uid=" + Constants.user?.id
                } else {
                    url += "?s=" + PacketUtil.session_id + "&uid=" + Constants.user?.id
                }
                findViewById<WebView>(R.id.webview).loadUrl(url)
            } else {
                // Without a session id, the page loads only if the session request succeeds,
                // through the closure's onSuccess.
                App.getInstance().appRequest
                    .requestSession(this, CommonWebViewActivity1RequestSessionClosure(this, url, this), 0)
            }

        }
        // This logs the URL as passed in, without the appended session parameters.
        LogUtil.i("url: " + bundle.getString(ARG_URL))
    }

    /**
     * 返回处理
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            // The single-Uri callback gets the picked Uri, or null when the pick was cancelled.
            filePathCallback19?.onReceiveValue(if (resultCode == RESULT_OK) data?.data else null) // 旧版 WebView 的回调
            filePathCallback19 = null
            if (uploadMessage == null) return
            if (uploadMessage != null) {
                // parseResult turns the result into an array of Uris, or null when the pick was
                // cancelled.
                uploadMessage!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        data
                    )
                )
            }
            // Cleared so that the next chooser request starts fresh.
            uploadMessage = null
        }
        if (requestCode == REQUEST_SELECT_CAREAM) {
            if (uploadMessage == null) return
            if (data == null) { uploadMessage?.onReceiveValue(null); uploadMessage = null; return } // 取消拍照
            val extras = data.getExtras()
            // With no output Uri in the camera intent, the photo comes back as a thumbnail Bitmap
            // under the "data" extra.
            val imageBitmap = extras?.get("data") as Bitmap?
            if (data.getData() != null) {
                uploadMessage?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        data
                    )
                )
            } else {
                // The thumbnail is saved to MediaStore and its Uri is wrapped in a one-element
                // array. If insertImage returns null, the page receives null.
                uploadMessage?.onReceiveValue(
                    MediaStore.Images.Media.insertImage(
                        getContentResolver(), imageBitmap, null, null
                    )?.let { arrayOf(Uri.parse(it)) }
                )
            }
            uploadMessage = null
        }
        // Results for every request code are forwarded to the share SDK, but the early returns
        // above skip this call when no upload callback is pending.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back steps through the WebView's history before it closes the activity.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(takePictureIntent, REQUEST_SELECT_CAREAM)
    }

    /**
     * The dialog is dismissed before the camera starts. If no camera activity exists, false is
     * returned.
     */
    override fun onTackPhoto(): Boolean {
        try {
            run {
                dialog.dismiss()
                takePhoto()
                return true
            }
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    /**
     * The result goes through the REQUEST_SELECT_FILE branch of onActivityResult. If no picker
     * exists, a toast is shown and false is returned.
     */
    override fun onPicture(): Boolean {
        dialog.dismiss()
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.setType("image/*")
        i.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(i, REQUEST_SELECT_FILE)
            return true
        } catch (anf: ActivityNotFoundException) {
            Toast.makeText(this, "Cannot open file chooser", Toast.LENGTH_LONG).show()
            return false
        }
    }

    /**
     * Bundle keys that init reads for the page URL and the title.
     */
    companion object {
        val ARG_URL: String = "url"
        val ARG_TITLE: String = "title"
    }
}
