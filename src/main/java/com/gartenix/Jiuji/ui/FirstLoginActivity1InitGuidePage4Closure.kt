/*
 * Attaches the shared removal listener, built with this guide's controller, to the last page's
 * close icon once its layout is inflated; that is the only click set up here.
 */
package com.gartenix.Jiuji.ui

import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.widgets.guide.core.Controller
import com.gartenix.widgets.guide.listener.OnLayoutInflatedListener

// 引导页4（最后一页）：关闭；完成（ivComplete）由该页的 setLayoutRes 点击关闭
internal class FirstLoginActivity1InitGuidePage4Closure : OnLayoutInflatedListener {

    override fun onLayoutInflated(view: View, controller: Controller) {
        view.findViewById<View>(R.id.ivDelete).setOnClickListener(FirstLoginActivity1InitGuidePageRemoveClosure(controller))
    }
}
