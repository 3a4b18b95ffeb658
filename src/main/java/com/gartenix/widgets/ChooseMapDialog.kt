/*
 * A full-width dialog that slides in from the bottom and offers a choice of map apps. When its
 * views are set up, it pins the window to the bottom edge and shows or hides each of three options
 * depending on whether the matching package is installed. Taps on the options are forwarded to the
 * listener registered through setOnClickListener or the listener property.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.utils.PackageVerifyUtil

class ChooseMapDialog(context: Context?) : AbsCommonDialog(context){

    override fun widthScale(): Float {
        return 1.0f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_map_choose
    }

    override fun animStyle(): Int {
        return R.style.BottomAnimationStyle
    }

    /**
     * Must be set before any visible option is tapped, because each click handler dereferences it
     * with !!. The Boolean results returned by the callbacks are never used.
     */
    var listener:onClickListener?=null
    interface onClickListener{
        fun onClickGDMap():Boolean
        fun onClickBaiduMap():Boolean
        fun onClickTencentMap():Boolean
    }
    fun setOnClickListener(listener:onClickListener){
        this.listener=listener
    }

    override fun findView(view: View?) {
        super.findView(view)
        window!!.let {
            val params=it.attributes
            params.gravity= Gravity.BOTTOM
            it.attributes=setLayoutParams(params)
        }
        val tvGDMap=view?.findViewById<View>(R.id.tvGDMap) as TextView
        val tvBaiduMap=view?.findViewById<View>(R.id.tvBaiduMap) as TextView
        val tvGoogleMap=view?.findViewById<View>(R.id.tvGoogleMap) as TextView
        // Each installed check drives both the option and its divider, so a missing app leaves no
        // stray separator. The third option has no divider to hide.
        if (!PackageVerifyUtil.isAvilible(context,"com.autonavi.minimap")){
            tvGDMap.visibility=View.GONE
            findViewById<View>(R.id.tvGDMapDiv).visibility=View.GONE
        }else{
            tvGDMap.visibility=View.VISIBLE
            findViewById<View>(R.id.tvGDMapDiv).visibility=View.VISIBLE
        }
        if (!PackageVerifyUtil.isAvilible(context,"com.baidu.BaiduMap")){
            tvBaiduMap.visibility=View.GONE
            findViewById<View>(R.id.tvBaiduMapDiv).visibility=View.GONE
        }else{
            tvBaiduMap.visibility=View.VISIBLE
            findViewById<View>(R.id.tvBaiduMapDiv).visibility=View.VISIBLE
        }
        if (!PackageVerifyUtil.isAvilible(context,"com.tencent.map")){
            tvGoogleMap.visibility=View.GONE
        }else{
            tvGoogleMap.visibility=View.VISIBLE
        }
        tvGDMap.setOnClickListener {
            listener!!.onClickGDMap()
        }
        tvBaiduMap.setOnClickListener {
            listener!!.onClickBaiduMap()
        }
        tvGoogleMap.setOnClickListener {
            listener!!.onClickTencentMap()
        }
    }

}
