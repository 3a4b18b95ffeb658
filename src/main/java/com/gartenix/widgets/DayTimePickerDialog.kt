/*
 * A full-width bottom dialog holding a wheel date picker that reports the chosen date through a
 * callback. init installs a confirm handler, and setLayoutParams forces bottom gravity before
 * passing the params on to the base class.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import com.gartenix.Jiuji.R
import java.util.Date

class DayTimePickerDialog(context: Context?) : AbsCommonDialog(context) {


    override fun widthScale(): Float {
        return 1.0f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_daytime
    }

    override fun animStyle(): Int {
        return R.style.BottomAnimationStyle
    }

    override fun init(layoutId: Int) {
        super.init(layoutId)
        setOnConfirmClickListener(object : OnConfirmClickListener {
            // Dismisses first, then reads the picker's current date only if a callback is set.
            // With no callback, confirming just closes the dialog.
            override fun onClick(view: View) {
                dismiss()
                if (null == listener) return
                val wheelPicker = findViewById<WheelDatePicker>(R.id.wheelDatePicker)
                val date = wheelPicker.currentDate
                listener?.invoke(date)
            }
        })
    }

    var listener: ((date: Date) -> Unit)?=null

    fun setOnDateSelect(listener: ((date: Date) -> Unit)) {
        this.listener = listener
    }

    override fun setLayoutParams(lp: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        lp?.gravity = Gravity.BOTTOM
        return super.setLayoutParams(lp)
    }
}
