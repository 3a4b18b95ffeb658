/*
 * Click listener that closes the guide overlay by calling remove on its given Controller.
 */
package com.gartenix.Jiuji.ui

import android.view.View

import com.gartenix.widgets.guide.core.Controller

// 点击后关闭引导层
internal class FirstLoginActivity1InitGuidePageRemoveClosure internal constructor(private val controller: Controller) : View.OnClickListener {

    override fun onClick(v: View?) {
        controller.remove()
    }
}
