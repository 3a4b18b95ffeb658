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
 * A TabHost whose tabs are fragments: the fragment of the current tab is shown in the container
 * given to [setup], the others are detached.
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
        // a fragment the manager restored for this tag stays hidden until its tab is chosen
        info.fragment = manager?.findFragmentByTag(info.tag)
        info.fragment?.let { if (!it.isDetached) manager!!.beginTransaction().detach(it).commit() }
        tabInfos.add(info)
        addingTab = true
        try {
            addTab(tabSpec) // the first tab becomes current here, which shows its fragment
        } finally {
            addingTab = false
        }
        if (lastTab == null) currentTabTag?.let { showTab(it) }
    }

    /**
     * Robolectric's TabHost (the host the app runs on here) adds a tab's indicator to the host
     * itself rather than to the TabWidget: put it in the TabWidget, which also makes it clickable.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (addingTab && child != null && tabWidget != null) tabWidget.addView(child) else super.addView(child, index, params)
    }

    override fun setOnTabChangedListener(l: OnTabChangeListener?) {
        onTabChangeListener = l
    }

    override fun onTabChanged(tabId: String?) {
        showTab(tabId)
        onTabChangeListener?.onTabChanged(tabId)
    }

    /** Detaches the fragment shown and shows (adding it the first time) the one of tab [tabId]. */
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
        ft.commitAllowingStateLoss()
    }
}
