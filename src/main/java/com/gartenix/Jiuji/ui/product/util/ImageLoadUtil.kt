/*
 * Loads a product image through Glide as a centre-cropped square of sizeDp, showing gray7 while
 * loading and on error.
 */
package com.gartenix.Jiuji.ui.product.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.gartenix.Jiuji.R

/**
 * 商品图加载：居中裁剪，按 sizeDp 见方解码
 */
object ImageLoadUtil {

    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView?, sizeDp: Int) {
        if (context == null || imageView == null) return
        // 100 dp at density 3.0 gives a 300 px square.
        val size = (sizeDp * context.resources.displayMetrics.density).toInt()
        Glide.with(context).load(url).placeholder(R.color.gray7).error(R.color.gray7)
                .override(size, size).centerCrop().into(imageView)
    }
}
