/*
 * Offers two choices, taking a photo or picking a picture, and passes each tap to the registered
 * listener; a false return from either callback cancels the dialog.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.View
import android.widget.TextView
import com.gartenix.Jiuji.R

class ChooseDialog(context: Context?) : AbsCommonDialog(context) {

    /**
     * Must be set before either option is tapped, because both click handlers dereference it with
     * !! and throw otherwise.
     */
    var listener: onClickListener?=null
    interface onClickListener{
        fun onTackPhoto():Boolean
        fun onPicture():Boolean
    }
    fun setOnClickListener(listener:onClickListener){
        this.listener=listener
    }
    override fun widthScale(): Float {
        return 0.7f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_choose
    }

    override fun animStyle(): Int {
        return R.style.dialogAnimationStyle
    }

    override fun findView(view: View?) {
        super.findView(view)
        // Both casts throw if view is null or the layout lacks these ids.
        val tvTakePhoto=view?.findViewById<View>(R.id.tvTakePhoto) as TextView
        val tvPicture=view?.findViewById<View>(R.id.tvPicture) as TextView
        tvTakePhoto.setOnClickListener {
            if (!listener!!.onTackPhoto()) cancel() // 打不开相机时取消，页面的文件选择也得到回应
        }
        tvPicture.setOnClickListener {
            if (!listener!!.onPicture()) cancel() // 打不开相册时同上
        }
    }
}
