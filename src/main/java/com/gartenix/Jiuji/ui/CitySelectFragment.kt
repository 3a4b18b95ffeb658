/*
 * Builds a screen where one button opens a region picker, another opens a date picker and a third
 * opens another activity. The selected date is formatted into tv_date, and the chosen region names
 * are joined into tv_city. Both dialogs are held in lateinit fields that init fills before any
 * click can reach them.
 */
package com.gartenix.Jiuji.ui

import android.view.View
import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.BaseKtFragment
import com.gartenix.entities.model.Region
import com.gartenix.openapi.utils.DateUtil
import com.gartenix.widgets.CityPickerDialog
import com.gartenix.widgets.DayTimePickerDialog
import kotlinx.android.synthetic.main.fragment_city_select.*

@ContentView(R.layout.fragment_city_select)
class CitySelectFragment : BaseKtFragment() {

    lateinit var cityPickerDialog: CityPickerDialog
    lateinit var dayTimePickerDialog: DayTimePickerDialog

    // Both dialogs are built before the button listeners are attached, because the click lambdas
    // call show() on the lateinit fields.
    override fun init(view: View) {
        dayTimePickerDialog = DayTimePickerDialog(activity)
        dayTimePickerDialog.setOnDateSelect { tv_date!!.setText(DateUtil.date2Str(it)) }
        cityPickerDialog = CityPickerDialog(activity)
        cityPickerDialog.setVisibleArea(true)
        cityPickerDialog.setOnCitySelectListener(object : CityPickerDialog.OnCitySelectListener {
            override fun onCitySelect(province: Region, city: Region, area: Region?) {
                // Names are joined with no separator, so province "A", city "B" and area "C" give
                // "ABC"; a null area leaves "AB".
                val sb = StringBuffer()
                sb.append(province.name)
                sb.append(city.name)
                if (area != null) {
                    sb.append(area.name)
                }
                tv_city!!.setText(sb.toString())
            }
        })
        btn_select_city!!.setOnClickListener{ cityPickerDialog.show() }
        btn_select_date!!.setOnClickListener{ dayTimePickerDialog.show() }

        // Two key/value pairs are spread as varargs into switchToActivity.
        btn!!.setOnClickListener{switchToActivity(MyListActivity::class.java,*arrayOf("id" to 1, "name" to "zhangsan"))}
        progressDialogShow()
    }
}
