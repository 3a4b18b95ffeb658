/*
 * Base for list screens: its init stores the view with id recycle_view, so subclasses that
 * override init must call super to keep it.
 */
package com.gartenix.Jiuji.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.gartenix.Jiuji.R

/**
 * 列表 Activity 基类：布局中需有 recycle_view
 */
abstract class BaseListKtActivity : BaseKtActivity() {

    var recyclerView: RecyclerView? = null

    override fun init(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recycle_view)
    }

    abstract fun requestData()
}
