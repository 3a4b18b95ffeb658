/*
 * Loads a URL into CommonWebViewActivity1's WebView after a session request succeeds, first
 * appending the new session id and the user id.
 */
package com.gartenix.Jiuji.ui

import android.content.Context
import android.webkit.WebView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.base.Constants
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil

internal class CommonWebViewActivity1RequestSessionClosure(
  private val activity: CommonWebViewActivity1,
  private var url: String,
  context: Context?
) : AIIResponse<ResponseQuery>(context) {
    /**
     * The parameters are appended at this point because PacketUtil.session_id holds the new
     * session only after success. A "?" in the URL decides whether "&" or "?" starts them.
     */
    override fun onSuccess(response: ResponseQuery?, index: Int) {
        super.onSuccess(response, index)
        if (url.contains("?")) {
            url += "&s=" + PacketUtil.session_id + "&uid=" + Constants.user?.id
        } else {
            url += "?s=" + PacketUtil.session_id + "&uid=" + Constants.user?.id
        }
        activity.findViewById<WebView>(R.id.webview).loadUrl(url)
    }
}
