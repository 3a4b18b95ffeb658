/*
 * Pager adapter that turns each Ad into a full-size, center-cropped ImageView page and reports
 * taps through the optional listener. instantiateItem builds and attaches a page and returns the
 * view itself as the page key. isViewFromObject compares that key by identity, and destroyItem
 * removes the same view.
 */
package com.gartenix.Jiuji.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.gartenix.Jiuji.utils.GlideImageLoader
import com.gartenix.entities.model.Ad

/**
 * 轮播图页面：每页一张广告图，点击回调 onItemClick(ad)
 */
class BannerAdapter(val context: Context, val ads: List<Ad>, var onItemClickListener: OnItemClickListener? = null) : PagerAdapter() {

    interface OnItemClickListener {
        fun onItemClick(ad: Ad?)
    }

    override fun getCount(): Int = ads.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * A new ImageView is built on every call; no page view is reused.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ad = ads[position]
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideImageLoader().displayImage(context, ad.imagePath, imageView)
        // The listener is read when the tap happens, so it may be assigned after the adapter is
        // attached.
        imageView.setOnClickListener { onItemClickListener?.onItemClick(ad) }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
