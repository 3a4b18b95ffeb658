package com.gartenix.Jiuji.ui

import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.widgets.guide.core.Controller
import com.gartenix.widgets.guide.listener.OnLayoutInflatedListener

// 引导页4（最后一页）：关闭或完成
internal class FirstLoginActivity1InitGuidePageClosure6 : OnLayoutInflatedListener {

    override fun onLayoutInflated(view: View, controller: Controller) {
        val closure = FirstLoginActivity1InitGuidePageOnLayoutInflatedClosure5x1(controller)
        view.findViewById<View>(R.id.ivDelete).setOnClickListener(closure)
        view.findViewById<View>(R.id.ivComplete).setOnClickListener(closure)
    }
}
