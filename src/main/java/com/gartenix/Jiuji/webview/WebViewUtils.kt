/*
 * Applies the app's shared WebView settings and default client, and tells whether a URL is on the
 * same host as the page a WebView currently shows.
 */
package com.gartenix.Jiuji.webview

import android.annotation.SuppressLint
import android.net.Uri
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
        // Lets an https page load http resources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.defaultTextEncodingName = "utf-8"
        // Set last, so a screen that installs its own client after this call replaces it.
        webView.webViewClient = BaseWebViewClient(webView.context)
    }

    /** url 与 webView 当前页面同一主机（本应用的页面）；站外页面不在带原生接口的页面里打开，也不给定位 */
    @JvmStatic
    fun isSameHost(webView: WebView?, url: String?): Boolean {
        // A null URL, a URL without a host, a null WebView or one with no loaded URL all give
        // false; hosts compare ignoring case, and scheme and port are not compared.
        val host = Uri.parse(url ?: return false).host ?: return false
        return host.equals(Uri.parse(webView?.url ?: return false).host, ignoreCase = true)
    }
}
