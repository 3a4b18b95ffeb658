package com.gartenix.Jiuji.webview

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Web 页面的公共设置；BaseWebViewClient 为默认的 WebViewClient，页面可在其后换成自己的
 */
object WebViewUtils {

    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun initWebview(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.allowFileAccess = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(false)
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.defaultTextEncodingName = "utf-8"
        webView.webViewClient = BaseWebViewClient(webView.context)
    }
}
