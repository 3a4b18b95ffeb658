/*
 * Shows a dialog at 70% of the width scale that collects a typed number and passes it to a
 * registered listener when the confirm view is tapped.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.gartenix.Jiuji.R

class ManualDialog(context: Context?) : AbsCommonDialog(context) {

    var listener: OnConfirmClickListener?=null
    interface OnConfirmClickListener{
        fun onClick(v:View,num:String)
    }
    /**
     * Can be called after findView, because the click handler reads the field at tap time.
     */
    fun setOnSureClickListener(listener: OnConfirmClickListener){
        this.listener=listener
    }
    override fun widthScale(): Float{
        return 0.7f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_manual
    }

    override fun animStyle(): Int {
        return R.style.dialogAnimationStyle
    }

    override fun findView(view: View?) {
        val tvManualSure=view?.findViewById<TextView>(R.id.tvManualSure)
        val edt_manual_num=view?.findViewById<EditText>(R.id.edt_manual_num)
        tvManualSure?.setOnClickListener {
            // Passes the text unchecked: it may be empty.
            listener?.onClick(it,edt_manual_num?.text.toString())
        }
    }
}
