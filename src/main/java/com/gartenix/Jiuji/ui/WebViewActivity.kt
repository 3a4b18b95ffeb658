/*
 * Hosts a web page whose URL comes from the launching bundle with the session id appended,
 * fetching a session first when none is known. webViewClient dials tel: links and sends off-host
 * http(s) links to an external browser, while webCromeClient grants geolocation to the page's host
 * only and takes file-chooser requests. A chooser request stores its callback in uploadMessage and
 * shows a ChooseDialog; the camera or gallery result then comes back through onActivityResult,
 * which answers and clears that callback. Back steps through web history, and
 * DownloadCompleteReceiver opens finished downloads in a viewer.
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
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.webview.BaseJavascriptInterface
import com.gartenix.Jiuji.webview.WebViewUtils
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.ChooseDialog

import kotlinx.android.synthetic.main.activity_common_web_view2.*

@ContentView(R.layout.activity_common_web_view2)
class WebViewActivity : BaseKtActivity(), ChooseDialog.onClickListener {

    // ARG_URL names the bundle entry that init reads as the page address.
    companion object {
        val ARG_TITLE = "title"
        val ARG_URL = "url"

    }
    var statusBar: View? = null
    // Pending callback from onShowFileChooser; it is answered and cleared in onActivityResult, by
    // the dialog's cancel listener, or when a newer chooser request replaces it.
    private var uploadMessage: ValueCallback<Array<Uri>>? = null

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    // Single-Uri callback used by the older openFileChooser path, answered from the
    // REQUEST_SELECT_FILE result.
    private var filePathCallback19: ValueCallback<Uri>? = null
    var REQUEST_BUY_MEMBER = 0x000+1
    // Request codes 9 and 10 route results in onActivityResult; REQUEST_SELECT_FILE is shared by
    // the older chooser and the gallery pick in onPicture.
    val REQUEST_SELECT_FILE = 0x000+9
    val REQUEST_SELECT_CAREAM = 0x000+10
    val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // url is asserted non-null, so a null url throws here.
            if(url!!.startsWith("tel:")){
                var intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                this@WebViewActivity.startActivity(intent)
                return true
            }
            if ((url.startsWith("http:") || url.startsWith("https:")) && !WebViewUtils.isSameHost(view, url)) {
                // 站外链接交给浏览器，不在带原生接口的页面里打开
                this@WebViewActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
            // The default WebViewClient returns false, so every other link, including same-host
            // pages, loads inside this WebView.
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    val webCromeClient = object : WebChromeClient() {

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            callback?.invoke(origin, WebViewUtils.isSameHost(webview, origin), false) // 只允许本页面所在主机定位，不保留
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }


        // File chooser entry point used by older WebView versions
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            // Kept until onActivityResult sees REQUEST_SELECT_FILE.
            filePathCallback19 = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.type = "image/*"
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = acceptType
            startActivityForResult(Intent.createChooser(i, "文件选择"), REQUEST_SELECT_FILE)
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            // An earlier request still waiting is answered with null, so it is completed rather
            // than left pending.
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }

            uploadMessage = filePathCallback

            initDialog()
            // Returning true tells WebView the app will call uploadMessage later, from the dialog
            // or onActivityResult.
            return true
        }

    }

    // Set by initDialog; onTackPhoto and onPicture dereference it, so they must only run after a
    // chooser request has shown the dialog.
    lateinit var dialog: ChooseDialog

    @SuppressLint("SetJavaScriptEnabled")
    override fun init(savedInstanceState: Bundle?) {
         //改变系统状态栏颜色
        StatusBarUtil.setWhiteStatusBar(this)
        statusBar = View(this)
        // A missing ARG_URL leaves url null, and the url!! below then throws.
        var url = bundle.getString(ARG_URL)

        var str: String ="在线客服"
        title = "在线客服"
        if(!TextUtils.isEmpty(str)){
            toolbar?.visibility  = View.VISIBLE
            findViewById<View>(R.id.line_title).visibility = View.VISIBLE
        }else{
            toolbar?.visibility  = View.GONE
            findViewById<View>(R.id.line_title).visibility = View.GONE
        }


        WebViewUtils.initWebview(findViewById<WebView>(R.id.webview))
        webview.settings.javaScriptEnabled = !url!!.startsWith("file://")
        // Pages reach BaseJavascriptInterface under the name Js_Interactive; because webViewClient
        // sends followed off-host http(s) links to the browser, those pages do not open here.
        webview.addJavascriptInterface(BaseJavascriptInterface(this,statusBar!!), "Js_Interactive")
        webview.settings.run {
            javaScriptEnabled = !url.startsWith("file://") // 本地文件页面不开 JS
            setDomStorageEnabled(true)

        }

        webview.webChromeClient = webCromeClient
        webview.webViewClient = webViewClient
        // Downloads are handed to any app that views the link; this lambda's url shadows the page
        // url.
        webview.setDownloadListener { url, _, _, _, _ ->
            val uri = Uri.parse(url)//统一资源标示符（Uresource Identifier, URI）。
            val intent = Intent(Intent.ACTION_VIEW, uri)//系统常量， 动作：查看
            startActivity(intent)
        }

        if (!TextUtils.isEmpty(url)) {
            if(!TextUtils.isEmpty(PacketUtil.session_id)){
                    // The session id is concatenated directly onto the URL with no separator added
                    // here.
                    webview?.loadUrl(url + PacketUtil.session_id)
            }else{
                App.getInstance().appRequest.requestSession(this, object : AIIResponse<ResponseQuery>(this) {
                    override fun onSuccess(response: ResponseQuery?, index: Int) {
                        super.onSuccess(response, index)
                        // PacketUtil.session_id is read again here instead of the response, so the
                        // load relies on that value being set by the time onSuccess runs.
                        webview?.loadUrl(url + PacketUtil.session_id)
                    }
                }, 0)
            }

        }
        // Logged at init time, so while the session request is pending the id part may still be
        // empty.
        LogUtil.i("url: "+ url + PacketUtil.session_id)

    }

    // Each chooser request builds a new dialog, replacing the previous one.
    fun initDialog() {
        dialog = ChooseDialog(this)
        dialog.setOnClickListener(this)
        dialog.setOnCancelListener { uploadMessage?.onReceiveValue(null); uploadMessage = null } // 未选择时也回应页面
        dialog.show()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SELECT_FILE) {
            // Older callback gets the single picked Uri, or null on cancel.
            filePathCallback19?.onReceiveValue(if (resultCode == RESULT_OK) data?.data else null) // 旧版 WebView 的回调
            filePathCallback19 = null
            // Only an older-path request may be pending, so there is nothing more to answer.
            if (uploadMessage == null)
                return
            uploadMessage?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            uploadMessage = null
        }
        if (requestCode == REQUEST_SELECT_CAREAM) {
            if (uploadMessage == null)
                return
            if (data == null) { uploadMessage?.onReceiveValue(null); uploadMessage = null; return } // 取消拍照
            // Without EXTRA_OUTPUT the camera returns a thumbnail Bitmap under the "data" extra.
            var bitMap = data?.extras?.get("data") as Bitmap?
            if (data?.data != null)
                // Some camera apps return a content Uri instead, which parseResult wraps into the
                // array WebView expects.
                uploadMessage?.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            else {
                // Otherwise the thumbnail is saved into the MediaStore images collection so the
                // page can be given a Uri for it.
                val path = MediaStore.Images.Media.insertImage(contentResolver, bitMap, null, null)
                val result = path?.let { Uri.parse(it) } // 存图失败时为 null
                uploadMessage?.onReceiveValue(result?.let { arrayOf(it) })
            }
            // Cleared so the next chooser request starts with no pending callback.
            uploadMessage = null
        }
    }

    override fun onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (webview.canGoBack()) {
              webview.goBack()
        } else
            super.onBackPressed()
    }
    private fun takePhoto() {
        // No output file is given, so the result carries the thumbnail handled in
        // onActivityResult.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(takePictureIntent, REQUEST_SELECT_CAREAM)
    }

    override fun onTackPhoto(): Boolean {
        try {
            // dismiss() does not fire the cancel listener set in initDialog, so uploadMessage
            // stays pending until onActivityResult answers it.
            dialog.dismiss()
            takePhoto()
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }

    }

    override fun onPicture(): Boolean {
        dialog.dismiss()
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "image/*"
        i.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(i, REQUEST_SELECT_FILE)
            return true
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Cannot open file chooser", Toast.LENGTH_LONG).show()
            // Returns false after the toast when no app can pick an image.
            return false
        }

    }

    class DownloadCompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                // A missing id extra reads as -1.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                val downloadManager = context?.getSystemService(
                        Context.DOWNLOAD_SERVICE) as DownloadManager
                var mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId)
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "*/*"
                }
                val uri = downloadManager.getUriForDownloadedFile(downloadId)
                // No Uri comes back for a download the manager cannot resolve, and then nothing is
                // opened.
                if (uri != null) {

                    val handlerIntent = Intent(Intent.ACTION_VIEW)
                    handlerIntent.setDataAndType(uri, mimeType)

                    context.startActivity(handlerIntent)
                }
            }
        }
    }

}
