/*
 * Search screen hosted in a WebView: init builds the search URL from the type extra. It loads that
 * URL at once when a session id exists, or after a session request succeeds. load appends the
 * session id and user id, and back presses move through web history before leaving.
 */
package com.gartenix.Jiuji.ui.search

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.webview.BaseJavascriptInterface
import com.gartenix.Jiuji.webview.WebViewUtils
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil

/**
 * 搜索页（H5）
 */
@ContentView(R.layout.activity_search)
class SearchActivity : BaseKtActivity() {

    private lateinit var webView: WebView

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setWhiteStatusBar(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        webView = findViewById(R.id.webview)
        WebViewUtils.initWebview(webView)
        // Exposes BaseJavascriptInterface to page scripts under the name Js_Interactive.
        webView.addJavascriptInterface(BaseJavascriptInterface(this, View(this)), "Js_Interactive")
        // A missing extra gives type 0, for example ...?app=1&type=0.
        val type = bundle.get(Key.PARAM_TYPE) ?: 0
        val url = "${Api.H5_URL_SEARCH}?app=1&type=$type"
        if (PacketUtil.session_id.isNullOrEmpty()) {
            App.app.appRequest.requestSession(this, object : AIIResponse<ResponseQuery>(this) {
                override fun onSuccess(response: ResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    load(url)
                }
            }, 0)
        } else {
            load(url)
        }
    }

    private fun load(url: String) {
        // The base URL already holds a query, so the rest is joined with &; a null Constants.user
        // writes the text null as uid.
        val fullUrl = "$url&s=${PacketUtil.session_id}&uid=${Constants.user?.id}"
        LogUtil.i("url: $fullUrl")
        webView.loadUrl(fullUrl)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
