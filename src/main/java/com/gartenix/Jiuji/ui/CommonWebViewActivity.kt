/*
 * Hosts a single WebView screen that loads a page with session query parameters appended and
 * exposes BaseJavascriptInterface to it as "Js_Interactive". init wires the status bar, toolbar,
 * WebView clients and download listener, then loads at once when PacketUtil.session_id is set, or
 * only after a session request succeeds. File uploads share the pending callback fields:
 * onShowFileChooser stores uploadMessage and shows ChooseDialog, whose onTackPhoto and onPicture
 * launch camera or gallery, and onActivityResult answers the page and clears the field. A result
 * with REQUEST_QR_CODE is handed back to the page as a call to onScanCallback with the scanned
 * text. Back presses step through WebView history before closing the activity.
 */
package com.gartenix.Jiuji.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.utils.AndroidBug5497Workaround
import com.gartenix.Jiuji.utils.AppConfig
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.StatusBarUtil2
import com.gartenix.Jiuji.webview.BaseJavascriptInterface
import com.gartenix.Jiuji.webview.DataHelper
import com.gartenix.Jiuji.webview.WebViewUtils
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.ChooseDialog
import com.umeng.socialize.UMShareAPI
import org.json.JSONObject

/**
 * The layout must contain ll_bar, line_title, webview and web_loading, since each is looked up by
 * id below without a null check.
 */
@ContentView(R.layout.activity_common_web_view)
class CommonWebViewActivity : BaseKtActivity(), ChooseDialog.onClickListener{

    companion object {
        val ARG_URL = "url"
        val ARG_TITLE = "title"
        val TAG = "devuser"
    }

    var REQUEST_BUY_MEMBER = 1
    private var mDataHelper: DataHelper? = null
    private var statusBarView: View? = null
    private var baseJavascriptInterface: BaseJavascriptInterface? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback from openFileChooser; it is answered and cleared whenever a
     * REQUEST_SELECT_FILE result arrives.
     */
    private var filePathCallback19: ValueCallback<Uri>? = null
    /**
     * Request codes matched in onActivityResult; gallery picks from onPicture and the older
     * chooser both use 9, so one result answers whichever callback is pending.
     */
    val REQUEST_SELECT_FILE = 9
    val REQUEST_SELECT_CAREAM = 10
    val REQUEST_QR_CODE = 11
    /**
     * Pending multi-file callback from onShowFileChooser; the dialog cancel listener, the file and
     * camera result branches and a newer onShowFileChooser call answer it and then set it to null.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null//Android 5.0
    /**
     * Assigned only in initDialog; onTackPhoto and onPicture dismiss it, so they need initDialog
     * to have run or the lateinit access throws.
     */
    lateinit var dialog: ChooseDialog

    @SuppressLint("SetJavaScriptEnabled")
    override fun init(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        StatusBarUtil2.setStatusBarColor(window, Color.TRANSPARENT)
        StatusBarUtil2.setStatusBarDarkIcon(window, false)
        // The new status bar view and ll_bar are both handed to BaseJavascriptInterface below,
        // which keeps references to them.
        statusBarView = StatusBarUtil.addStatusBarView(findViewById(R.id.ll_bar), R.color.status_bar_color1)
        statusBarView!!.visibility = View.GONE
        var url = bundle.getString(ARG_URL)
        // 固定加载登录页，忽略传入的地址
        url = "https://app.example/#/login"
        val title = bundle.getString(ARG_TITLE)
        // A null title keeps the default title, and a null or empty one hides the toolbar and its
        // divider line.
        if (title != null) {
            setTitle(title)
        }
        if (!TextUtils.isEmpty(title)) {
            toolbar?.visibility = View.VISIBLE
            findViewById<View>(R.id.line_title).visibility = View.VISIBLE
        } else {
            toolbar?.visibility = View.GONE
            findViewById<View>(R.id.line_title).visibility = View.GONE
        }
        val webView = findViewById<WebView>(R.id.webview)
        WebViewUtils.initWebview(webView)
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = !url.startsWith("file://")
        baseJavascriptInterface =BaseJavascriptInterface(this, statusBarView)
        baseJavascriptInterface!!.setBarLayout(findViewById(R.id.ll_bar))
        // Registered before any loadUrl, so the first page already sees window.Js_Interactive.
        findViewById<WebView>(R.id.webview).addJavascriptInterface(baseJavascriptInterface!!, "Js_Interactive")
        val webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.javaScriptEnabled = !url.startsWith("file://") // 本地文件页面不开 JS
        webSettings.domStorageEnabled = true
        // Both clients are property initializers, which run during construction, so they are
        // non-null by the time init runs.
        findViewById<WebView>(R.id.webview).setWebChromeClient(webCromeClient)
        findViewById<WebView>(R.id.webview).setWebViewClient(webViewClient)
        // Downloads are not fetched here: the URL is sent as an ACTION_VIEW intent for another app
        // to handle, and downloadBySystem is not called.
        findViewById<WebView>(R.id.webview).setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                this@CommonWebViewActivity.startActivity(intent)
            }
        })
        // The session id and user id travel as query parameters s and uid; without '?' they start
        // a query, otherwise '&' extends it, e.g. "x/p" becomes "x/p?s=ab&uid=7" and "x/p?a=1"
        // becomes "x/p?a=1&s=ab&uid=7". A null Constants.user makes the template write uid=null.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(PacketUtil.session_id)) {
                url += if (url.contains("?")) "&s=${PacketUtil.session_id}&uid=${Constants.user?.id}" else "?s=${PacketUtil.session_id}&uid=${Constants.user?.id}"
                findViewById<WebView>(R.id.webview).loadUrl(url)
            } else {
                // The page is loaded only from onSuccess, after the session request has set
                // PacketUtil.session_id; the captured url variable is extended there.
                App.getInstance().appRequest.requestSession(this, object : AIIResponse<ResponseQuery>(this) {
                    override fun onSuccess(response: ResponseQuery?, index: Int) {
                        super.onSuccess(response, index)
                        url += if (url.contains("?")) "&s=${PacketUtil.session_id}&uid=${Constants.user?.id}" else "?s=${PacketUtil.session_id}&uid=${Constants.user?.id}"
                        this@CommonWebViewActivity.findViewById<WebView>(R.id.webview).loadUrl(url)
                    }
                }, 0)
            }
        }
        // On the asynchronous path this logs before onSuccess runs, so it shows the URL without
        // the session suffix.
        LogUtil.e(TAG, "url: $url")
    }

    /**
     * Queues a Wi-Fi-only DownloadManager job saved in the public Downloads folder; URLUtil picks
     * the name from Content-Disposition when it carries a filename, otherwise from the URL and
     * MIME type.
     */
    fun downloadBySystem(url: String, contentDisposition: String, mimeType: String) {
        // 指定下载地址
        val request = DownloadManager.Request(Uri.parse(url))
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner()
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // 设置通知栏的标题，如果不设置，默认使用文件名
        request.setTitle("This is title")
        // 设置通知栏的描述
        request.setDescription("This is description")
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false)
        // 该记录在下载管理界面不可见
        request.setVisibleInDownloadsUi(false)
        // 允许漫游时下载
        request.setAllowedOverRoaming(true)
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        // 设置下载文件保存的路径和文件名
        var fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // 添加一个下载任务
        (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    /**
     * A new ChooseDialog is built for every chooser request, and this activity receives its camera
     * or gallery choice.
     */
    fun initDialog() {
        dialog = ChooseDialog(this)
        dialog.setOnClickListener(this)
        dialog.setOnCancelListener { uploadMessage?.onReceiveValue(null); uploadMessage = null } // 未选择时也回应页面
        dialog.show()
    }

    /**
     * KitKat and later run the script directly; older versions load it as a javascript: URL in the
     * current page. The result is discarded in both cases.
     */
    private fun evaluateJavascript(javascript: String) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val javascript = "javascript:$javascript"
            findViewById<WebView>(R.id.webview).loadUrl(javascript)
        } else {
            findViewById<WebView>(R.id.webview).evaluateJavascript(javascript, null)
        }
    }

    /**
     * Codes: 11 returns scan text to the page, 9 answers file callbacks, 10 handles the camera;
     * other non-QR results, and 9 and 10 unless they return early, go on to UMShareAPI.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_QR_CODE) {
            if (resultCode != RESULT_OK) return //取消扫描时不回传
            val qrCodeResult = data!!.getStringExtra("qr_result")
            // JSONObject.quote escapes and wraps the text, so a scan of a"b becomes
            // onScanCallback("a\"b") and cannot break out of the string literal.
            val javascript = String.format("onScanCallback(%s)", JSONObject.quote(qrCodeResult)) // 扫码内容作为字符串传给页面
            evaluateJavascript(javascript)
        } else {
            if (requestCode == REQUEST_SELECT_FILE) {
                // parseResult gives null for a non-OK result, so a cancelled pick reaches the page
                // as null rather than leaving it waiting.
                filePathCallback19?.onReceiveValue(if (resultCode == RESULT_OK) data?.data else null) // 旧版 WebView 的回调
                filePathCallback19 = null
                // Returning here also skips the UMShareAPI forwarding below.
                if (uploadMessage == null) return
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                }

                uploadMessage = null
            }
            if (requestCode == REQUEST_SELECT_CAREAM) {
                if (uploadMessage == null) return
                if (data == null) { uploadMessage?.onReceiveValue(null); uploadMessage = null; return } // 取消拍照
                // The camera intent sets no output URI, so the photo comes back as a thumbnail
                // Bitmap in the "data" extra.
                val takenPhoto = data.extras?.get("data") as Bitmap?
                if (data.data != null) {
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                    }

                } else {
                    if (uploadMessage != null) {
                        // Otherwise the thumbnail is saved to MediaStore and its content URI is
                        // sent as a one-element array; if insertImage returns null, the page
                        // receives null.
                        uploadMessage!!.onReceiveValue(MediaStore.Images.Media.insertImage(contentResolver, takenPhoto, null, null)?.let { arrayOf(Uri.parse(it)) })
                    }

                }
                uploadMessage = null
            }
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        }
    }


    val webViewClient: WebViewClient = object : WebViewClient() {
        // http(s) links that WebViewUtils.isSameHost accepts stay in this WebView, other hosts go
        // to an external activity, tel: opens the dialer prefilled, and other schemes fall back to
        // the default, which lets the WebView load them.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url!!.startsWith("http:") || url.startsWith("https:")) {
                if (WebViewUtils.isSameHost(view, url)) {
                    view?.loadUrl(url)
                } else {
                    // 站外链接交给浏览器，不在带原生接口的页面里打开
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            } else if (url.startsWith("tel:")) {
                // 跳转到拨号界面
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        // 处理https请求
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Every certificate error cancels that request, so such pages never load here.
            handler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }
    val webCromeClient: WebChromeClient = object : WebChromeClient() {
        // The web_loading image covers the page with the window background only while
        // AppConfig.mIsOpenApp is set; reaching 100 hides it and clears the flag, so later loads
        // never show it.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                if (AppConfig.mIsOpenApp) {
                    findViewById<View>(R.id.web_loading).visibility = View.GONE
                    AppConfig.mIsOpenApp = false
                }
            } else {
                if (AppConfig.mIsOpenApp) {
                    findViewById<View>(R.id.web_loading).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.web_loading).setImageDrawable(window.decorView.background)
                }
            }
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // 只允许本页面所在主机的定位请求，不保留该设置
            if (callback != null) {
                callback.invoke(origin, WebViewUtils.isSameHost(findViewById(R.id.webview), origin), false)
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        //For Android  >= 4.1
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {

            filePathCallback19 = uploadMsg

            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.type = "image/*"
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = acceptType

            this@CommonWebViewActivity.startActivityForResult(Intent.createChooser(i, "文件选择"), REQUEST_SELECT_FILE)

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
        ): Boolean {

            // An earlier pending callback is answered with null before being replaced, so the
            // previous request is not left unanswered.
            if (uploadMessage != null) {
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                }
                uploadMessage = null
            }
            uploadMessage = filePathCallback

            this@CommonWebViewActivity.initDialog()
            // Returning true tells the WebView that this activity will answer filePathCallback,
            // which happens once the dialog choice produces a result.
            return true
        }

    }

    class DownloadCompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                val downloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                var type = downloadManager.getMimeTypeForDownloadedFile(downloadId)
                if (TextUtils.isEmpty(type)) type = "*/*"
                val uri = downloadManager.getUriForDownloadedFile(downloadId)
                if (uri != null) {
                    val handlerIntent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    handlerIntent.setDataAndType(uri, type)
                    context!!.startActivity(handlerIntent)
                }
            }
        }
    }

    /**
     * No EXTRA_OUTPUT is given, which is why the REQUEST_SELECT_CAREAM branch reads a Bitmap from
     * the extras.
     */
    private fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(takePictureIntent, REQUEST_SELECT_CAREAM)
    }

    /**
     * dismiss() does not fire the cancel listener, so uploadMessage stays pending until the camera
     * result arrives; false is returned only when no camera activity exists.
     */
    override fun onTackPhoto(): Boolean {
        try {
            dialog.dismiss()
            takePhoto()
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }

    /**
     * Always asks for images, whatever the page accepts, and uses REQUEST_SELECT_FILE so the
     * result goes through the same branch as the older chooser.
     */
    override fun onPicture(): Boolean {
        dialog.dismiss()
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "image/*"
        i.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            this@CommonWebViewActivity.startActivityForResult(i, REQUEST_SELECT_FILE)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@CommonWebViewActivity, "Cannot open file chooser",
                Toast.LENGTH_LONG
            ).show()
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // After default handling, results go to BaseJavascriptInterface so it can act on
        // permission requests it started.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        baseJavascriptInterface?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onBackPressed() {
        // Back steps through page history first and only closes the activity when the WebView has
        // nothing left to go back to.
        if (findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            super.onBackPressed()
        }
    }
}
