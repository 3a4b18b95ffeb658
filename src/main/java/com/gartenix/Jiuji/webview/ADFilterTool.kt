/*
 * Checks URLs against a resource list of ad URL fragments by plain substring matching.
 */
package com.gartenix.Jiuji.webview

import android.content.Context
import com.gartenix.Jiuji.R

/**
 * AD拦截
 */
object ADFilterTool {
    /**
     * 是否是广告链接
     */
    fun hasAd(context: Context, url: String): Boolean {
        var isAd = false
        val adUrls = context.resources.getStringArray(R.array.adBlockUrl)
        // Every entry is checked, and any single match makes the result true.
        adUrls.asSequence().filter { url.contains(it) }.forEach { isAd = true }
        return isAd
    }
}
