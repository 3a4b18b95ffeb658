/*
 * Hosts tabs whose pages are framework Fragments shown in one container. setup has to run before
 * addTab, to store the FragmentManager and container id and to register this host as the TabHost's
 * own change listener. addTab records each tab's fragment class and arguments and detaches any
 * fragment the manager already holds under that tag. Every tab change then reaches showTab, which
 * detaches the previous tab's fragment and attaches or first creates the new one, and the change
 * is then passed on to the caller's listener.
 */
package com.gartenix.widgets

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost

/**
 * 以 Fragment 为页面的 TabHost，当前页显示在 setup 指定的容器中
 */
class MyFragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TabHost(context, attrs), TabHost.OnTabChangeListener {

    private class TabInfo(val tag: String, val clss: Class<*>, val args: Bundle?) {
        var fragment: Fragment? = null
    }

    private val tabInfos = ArrayList<TabInfo>()
    private var manager: FragmentManager? = null
    private var containerId = 0
    private var lastTab: TabInfo? = null
    private var onTabChangeListener: OnTabChangeListener? = null
    /**
     * True only while super.addTab runs, so that addView knows the child it receives is a tab
     * indicator.
     */
    private var addingTab = false

    fun setup(context: Context, manager: FragmentManager, containerId: Int) {
        super.setup()
        this.manager = manager
        this.containerId = containerId
        super.setOnTabChangedListener(this)
    }

    fun addTab(tabSpec: TabSpec, clss: Class<*>, args: Bundle?) {
        tabSpec.setContent { View(context).apply { minimumWidth = 0; minimumHeight = 0 } }
        val info = TabInfo(tabSpec.tag, clss, args)
        // 恢复的同 tag Fragment 先隐藏，选中该页时再显示
        info.fragment = manager?.findFragmentByTag(info.tag)
        info.fragment?.let { if (!it.isDetached) manager!!.beginTransaction().detach(it).commit() }
        tabInfos.add(info)
        addingTab = true
        try {
            addTab(tabSpec) // 第一页在此成为当前页并显示
        } finally {
            addingTab = false
        }
        // If no tab has been shown yet, this shows the current one; when the tab change has
        // already shown it, showTab stops at its lastTab check.
        if (lastTab == null) currentTabTag?.let { showTab(it) }
    }

    /** Robolectric 的 TabHost 把标签加在自身上，改加到 TabWidget 中才能点击 */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (addingTab && child != null && tabWidget != null) tabWidget.addView(child) else super.addView(child, index, params)
    }

    /**
     * Keeps the caller's listener instead of replacing the TabHost's listener, which setup set to
     * this host; onTabChanged forwards to it after switching fragments.
     */
    override fun setOnTabChangedListener(l: OnTabChangeListener?) {
        onTabChangeListener = l
    }

    override fun onTabChanged(tabId: String?) {
        showTab(tabId)
        onTabChangeListener?.onTabChanged(tabId)
    }

    /** 切换到 tabId 页的 Fragment（首次时添加） */
    private fun showTab(tabId: String?) {
        val manager = manager ?: return
        val newTab = tabInfos.firstOrNull { it.tag == tabId } ?: return
        if (newTab === lastTab) return
        val ft = manager.beginTransaction()
        lastTab?.fragment?.let { ft.detach(it) }
        val fragment = newTab.fragment
        if (fragment == null) {
            val f = Fragment.instantiate(context, newTab.clss.name, newTab.args)
            newTab.fragment = f
            ft.add(containerId, f, newTab.tag)
        } else {
            ft.attach(fragment)
        }
        lastTab = newTab
        // Lets the switch happen even after state has been saved, where commit would throw; the
        // switch may then be lost when that state is restored.
        ft.commitAllowingStateLoss()
    }
}
