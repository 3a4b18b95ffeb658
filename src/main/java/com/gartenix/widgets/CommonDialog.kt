/*
 * A plain dialog at a 0.7 width scale, using the dialog_common layout and the dialogAnimationStyle
 * animation; its findView adds nothing beyond the base class.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.View
import com.gartenix.Jiuji.R

class CommonDialog(context: Context?) : AbsCommonDialog(context) {
    override fun widthScale(): Float {
        return 0.7f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_common
    }

    override fun animStyle(): Int {
        return R.style.dialogAnimationStyle
    }

    override fun findView(view: View?) {
        super.findView(view)
    }


}
