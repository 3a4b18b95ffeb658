/*
 * Shows one TextView tab per ViewPager page in a horizontally scrolling strip and keeps tab and
 * page in step. A tab click goes through selectTab, which recolours the tabs, notifies listeners
 * and moves the pager. A page change reaches selectTab through pageListener. selectedTab is the
 * state both paths read, and dispatchDraw paints a 2 dp bar under it. Tabs exist only after
 * setupWithViewPager.
 */
package com.gartenix.widgets.xtablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.Jiuji.R

/**
 * 与 ViewPager 联动的标签栏
 */
class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        HorizontalScrollView(context, attrs) {

    companion object {
        const val MODE_FIXED = 1
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    inner class Tab internal constructor(val position: Int, val text: CharSequence?) {
        internal val view = TextView(context).apply {
            // this@Tab is needed because inside apply a plain text would be the TextView's own
            // property.
            text = this@Tab.text
            gravity = Gravity.CENTER
            val pad = dp(12)
            setPadding(pad, 0, pad, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(normalColor)
            setOnClickListener { select() }
        }

        fun select() = selectTab(this)
    }

    private val strip = LinearLayout(context)
    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    private var selectedTab: Tab? = null
    private var viewPager: ViewPager? = null
    private var mode = MODE_FIXED
    private val indicatorPaint = Paint()
    private val selectedColor = context.resources.getColor(R.color.colorPrimary, null)
    private val normalColor = context.resources.getColor(R.color.black3, null)

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageSelected(position: Int) {
            if (position in tabs.indices && tabs[position] !== selectedTab) selectTab(tabs[position]) //点击标签切页时已选中，不再回调 reselected
        }
    }

    /**
     * Runs after the fields above are initialised, so setTabMode can read tabs; fixed mode turns
     * on fillViewport so the strip spans the full width.
     */
    init {
        isHorizontalScrollBarEnabled = false
        indicatorPaint.color = selectedColor
        addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        setTabMode(MODE_FIXED)
    }

    /**
     * Rounds to the nearest pixel: 2 dp at density 2.75 is 5.5 plus 0.5, truncated to 6.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density + 0.5f).toInt()

    /** 按页面标题生成标签，与 pager 联动 */
    fun setupWithViewPager(pager: ViewPager?) {
        // Detaching from the previous pager stops it driving this bar; a null pager or adapter
        // leaves the bar empty and unlinked.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        tabs.clear()
        strip.removeAllViews()
        selectedTab = null
        val adapter = pager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = Tab(i, adapter.getPageTitle(i))
            tabs.add(tab)
            strip.addView(tab.view, tabParams())
        }
        pager.addOnPageChangeListener(pageListener)
        if (pager.currentItem in tabs.indices) selectTab(tabs[pager.currentItem])
    }

    /** 0：按标题宽度，可滚动；MODE_FIXED：均分宽度 */
    fun setTabMode(mode: Int) {
        this.mode = mode
        // In fixed mode each tab has width 0 and weight 1, so three tabs in 360 px get 120 px
        // each; any other value wraps titles and scrolls.
        isFillViewport = mode == MODE_FIXED
        for (tab in tabs) tab.view.layoutParams = tabParams()
    }

    private fun tabParams() = if (mode == MODE_FIXED)
        LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
    else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    private fun selectTab(tab: Tab) {
        val old = selectedTab
        if (old === tab) {
            // Listeners run over a copy, so one that adds a listener during the callback does not
            // break the loop.
            listeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        // Set before the pager moves, so the onPageSelected that follows finds this tab already
        // selected and does not call back in.
        selectedTab = tab
        for (t in tabs) t.view.setTextColor(if (t === tab) selectedColor else normalColor)
        if (old != null) listeners.toList().forEach { it.onTabUnselected(old) }
        listeners.toList().forEach { it.onTabSelected(tab) }
        viewPager?.let { if (it.currentItem != tab.position) it.currentItem = tab.position }
        // Posted so tab widths are laid out first; the target centres the tab, e.g. left 400, tab
        // width 100 and view width 360 give 270, and a negative target stops at the start.
        post { smoothScrollTo(tab.view.left - (width - tab.view.width) / 2, 0) }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val v = selectedTab?.view ?: return
        // Coordinates are in content space, shifted by the strip's left; the bar spans the text
        // inside the padding, e.g. a tab from 120 to 240 with 24 px padding gives 144 to 216.
        val left = strip.left + v.left + v.paddingLeft
        val right = strip.left + v.right - v.paddingRight
        canvas.drawRect(left.toFloat(), (height - dp(2)).toFloat(), right.toFloat(), height.toFloat(), indicatorPaint)
    }
}
