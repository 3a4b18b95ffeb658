/*
 * Wires the third guide page once its layout is inflated: the close icon goes to the shared
 * removal listener built with this guide's controller, and the next-step button asks that
 * controller for page 3.
 */
package com.gartenix.Jiuji.ui

import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.widgets.guide.core.Controller
import com.gartenix.widgets.guide.listener.OnLayoutInflatedListener

// 引导页3：关闭或进入下一步
internal class FirstLoginActivity1InitGuidePage3Closure : OnLayoutInflatedListener {

    override fun onLayoutInflated(view: View, controller: Controller) {
        view.findViewById<View>(R.id.ivDelete).setOnClickListener(FirstLoginActivity1InitGuidePageRemoveClosure(controller))
        view.findViewById<View>(R.id.ivNextStep3).setOnClickListener { controller.showPage(3) }
    }
}
