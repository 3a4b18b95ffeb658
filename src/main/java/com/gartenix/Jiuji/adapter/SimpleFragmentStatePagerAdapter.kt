/*
 * ViewPager adapter that serves fragments and tab titles from two lists, which addFragment appends
 * to together.
 */
package com.gartenix.Jiuji.adapter

import android.app.FragmentManager
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter

/**
 * ViewPager 的 Fragment 页面：addFragment(页面, 标题)
 */
class SimpleFragmentStatePagerAdapter(fm: FragmentManager, context: Context?) : FragmentStatePagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        titles.add(title)
        // Fragments and titles stay at the same index, and the pager is told that the page count
        // has changed.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
