/*
 * Screen with a ViewPager of three pages, two NewsNoticeFragment lists and a city selection page.
 * The tabs take their titles from string resources and are bound to the pager by XTabLayout.
 */
package com.gartenix.Jiuji.ui

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.SimpleFragmentStatePagerAdapter
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.ui.home.NewsNoticeFragment
import com.gartenix.widgets.xtablayout.XTabLayout

/**
 * TabLayout 示例：新闻、公告列表与城市/日期选择
 */
@ContentView(R.layout.activity_tab_layout)
class TabLayoutActivity : BaseKtActivity() {

    private var mPagerAdapter: SimpleFragmentStatePagerAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        mPagerAdapter = SimpleFragmentStatePagerAdapter(supportFragmentManager, this)
        // The pager itself is handed to each list fragment.
        mPagerAdapter?.addFragment(NewsNoticeFragment.newInstance(1, 1, viewPager), getString(R.string.tab_news))
        mPagerAdapter?.addFragment(NewsNoticeFragment.newInstance(2, 2, viewPager), getString(R.string.tab_notice))
        mPagerAdapter?.addFragment(CitySelectFragment(), getString(R.string.tab_city_select))
        viewPager.adapter = mPagerAdapter
        // Linked after the adapter is set, so the tabs can take their titles from getPageTitle.
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
    }
}
