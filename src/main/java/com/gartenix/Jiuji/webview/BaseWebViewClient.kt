/*
 * Configures a WebView to give the app's session to its own pages, route link clicks and block ad
 * requests. When a page on the host of Api.BASE_URL finishes loading, the session id from
 * PacketUtil is passed to the page's getSession script function. Link clicks on the same host stay
 * in the WebView. Other web links and tel, scheme and androidamap links go to other apps, and
 * anything else gets default handling. Request URLs that lack homeurl are checked by ADFilterTool
 * and get an empty response when flagged. Each override comes in a request-based and a
 * string-based form with matching logic.
 */
package com.gartenix.Jiuji.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.openapi.utils.PacketUtil

class BaseWebViewClient : WebViewClient {
    val context: Context
    val homeurl: String

    constructor(context: Context) : super() {
        this.context = context
        homeurl = Api.BASE_URL
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        //加载完成
        if (!isHomePage(url)) {
            return
        }
        // evaluateJavascript exists from KitKat on, so older versions run the script through a
        // javascript: URL instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.loadUrl("javascript:getSession('" + PacketUtil.session_id + "')")
        } else {
            view.evaluateJavascript("javascript:getSession('" + PacketUtil.session_id + "')") { }
        }

    }

    private fun isHomePage(url: String): Boolean {
        // A URL with no host, such as about:blank, never counts as home.
        val host = Uri.parse(url).host ?: return false
        return host.equals(Uri.parse(homeurl).host, ignoreCase = true)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Returning true at the end tells the WebView the click was handled here, so it does not
        // load the URL itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // 站外链接交给浏览器，不在带原生接口的页面里打开
            if (WebViewUtils.isSameHost(view, url)) view.loadUrl(url) else context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else if (url.startsWith("tel:") || url.startsWith("scheme:") || url.startsWith("androidamap:")) {
            val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (url.startsWith("androidamap:")) {
                // The package restriction targets one map app. If that app is missing,
                // startActivity throws and the catch shows a toast instead of crashing.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mIntent.setPackage("com.autonavi.minimap")
            }
            try {
                context.startActivity(mIntent)
            } catch (e: Exception) {
                ToastUtil.show(context, "未找到高德地图，正在为你跳转进入下载页面")
            }

        } else {

            return super.shouldOverrideUrlLoading(view, request)
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (request != null && request.url != null) {
            val url = request.url.toString().toLowerCase()

            // This is a substring test, not a host test. Any request whose text contains homeurl,
            // even in a query, skips the ad check.
            if (!url.contains(homeurl)) {

                if (ADFilterTool.hasAd(context, url)) {
                    // A response with null type, encoding and body gives the page nothing for the
                    // blocked request.
                    return WebResourceResponse(null, null, null)
                }
            } else {
                return super.shouldInterceptRequest(view, request)
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * This callback serves versions before Lollipop. Unlike the request form, it does not
     * lowercase the URL before matching.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (url != null) {
            if (!url.contains(homeurl)) {

                if (ADFilterTool.hasAd(context, url)) {
                    return WebResourceResponse(null, null, null)
                }
            } else {

                return super.shouldInterceptRequest(view, url)
            }
        }

        return super.shouldInterceptRequest(view, url)

    }

    override fun shouldOverrideUrlLoading(view: WebView, httpurl: String): Boolean {
        if (httpurl.startsWith("http:") || httpurl.startsWith("https:")) {
            if (WebViewUtils.isSameHost(view, httpurl)) view.loadUrl(httpurl) else context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(httpurl)))
        } else if (httpurl.startsWith("tel:") || httpurl.startsWith("scheme:") || httpurl.startsWith("androidamap:")) {
            val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(httpurl))
            if (httpurl.startsWith("androidamap:")) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mIntent.setPackage("com.autonavi.minimap")
            }
            try {
                context.startActivity(mIntent)
            } catch (e: Exception) {
                ToastUtil.show(context, "未找到高德地图，正在为你跳转进入下载页面")
            }

        } else {

            return super.shouldOverrideUrlLoading(view, httpurl)
        }
        return true
    }


}
