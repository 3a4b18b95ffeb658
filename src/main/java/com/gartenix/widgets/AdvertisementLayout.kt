/*
 * Shows ads in a ViewPager that fills this layout. startAD sets the ads, builds a BannerAdapter
 * and starts a self-reposting Runnable that advances pages. The Runnable is cancelled on detach
 * and restarted on attach, and onMeasure can fix the height to the width times ratio.
 */
package com.gartenix.widgets

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.FrameLayout
import com.gartenix.Jiuji.adapter.BannerAdapter
import com.gartenix.entities.model.Ad

/**
 * 首页广告轮播
 */
class AdvertisementLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private var ads: List<Ad> = emptyList()
    private var seconds = 0
    private var auto = false
    private var ratio = 0f
    private var listener: BannerAdapter.OnItemClickListener? = null
    private var adapter: BannerAdapter? = null

    private val turn = object : Runnable {
        override fun run() {
            // Wraps to the first page, e.g. with 3 ads page 2 goes to 0; it reposts itself after
            // every run.
            if (ads.size > 1) pager.currentItem = (pager.currentItem + 1) % ads.size
            postDelayed(this, seconds * 1000L)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnItemClickListener(listener: BannerAdapter.OnItemClickListener?) {
        this.listener = listener
        // Also stored, so an adapter built later by startAD gets it.
        adapter?.onItemClickListener = listener
    }

    /** 显示前 count 条广告；auto 时每 seconds 秒翻页；高度为宽度乘 ratio */
    fun startAD(count: Int, seconds: Int, auto: Boolean, ads: List<Ad>?, ratio: Float) {
        // A count above the list size keeps all ads, a null list gives none, and a negative count
        // throws.
        this.ads = ads?.take(count) ?: emptyList()
        this.seconds = seconds
        this.auto = auto
        this.ratio = ratio
        adapter = BannerAdapter(context, this.ads, listener)
        pager.adapter = adapter
        requestLayout()
        startTurning()
    }

    private fun startTurning() {
        // Removing first keeps repeated calls from running several turning loops at once.
        removeCallbacks(turn)
        if (auto && seconds > 0 && ads.size > 1) postDelayed(turn, seconds * 1000L)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // e.g. width 1080 with ratio 0.5 forces an exact height of 540.
        val height = (MeasureSpec.getSize(widthMeasureSpec) * ratio).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTurning()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }
}
