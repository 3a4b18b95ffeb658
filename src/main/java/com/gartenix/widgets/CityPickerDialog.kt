/*
 * Bottom dialog with province, city and area wheels over a region tree that Gson reads from
 * assets/regions.json during construction. Choosing a province refills the cities, which refills
 * the areas, each reset to its first item. Confirm dismisses the dialog, then reports the current
 * province, city and, if the area wheel is shown, area.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.Gravity
import android.view.View
import com.aigestudio.wheelpicker.OnWheelObjectVisibleListener
import com.aigestudio.wheelpicker.WheelPicker
import com.gartenix.Jiuji.R
import com.gartenix.entities.model.Region
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 省市区选择框（数据来自 assets/regions.json）
 */
class CityPickerDialog(context: Context?) : AbsCommonDialog(context) {

    interface OnCitySelectListener {
        fun onCitySelect(province: Region, city: Region, area: Region?)
    }

    // 在 init 中赋值：父类构造时本类属性尚未初始化
    private val provinces: List<Region>
    private val wpProvince: WheelPicker
    private val wpCity: WheelPicker
    private val wpArea: WheelPicker
    private var visibleArea = true
    private var listener: OnCitySelectListener? = null

    override fun widthScale() = 1.0f

    override fun layoutId() = R.layout.dialog_city_picker

    override fun animStyle() = R.style.BottomAnimationStyle

    init {
        // Runs after the superclass has set the width, so only gravity changes here.
        window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
        }
        // Read on the constructing thread; a missing or malformed file throws out of the
        // constructor.
        provinces = getContext().assets.open("regions.json").reader().use {
            Gson().fromJson<List<Region>>(it, object : TypeToken<List<Region>>() {}.type)
        }
        wpProvince = findViewById(R.id.wpProvince)
        wpCity = findViewById(R.id.wpCity)
        wpArea = findViewById(R.id.wpArea)
        // Regions show their name; a null name or a non-Region item falls back to toString.
        val byName = OnWheelObjectVisibleListener { (it as? Region)?.name ?: it.toString() }
        for (wheel in arrayOf(wpProvince, wpCity, wpArea)) wheel.setOnWheelObjectVisibleListener(byName)
        wpProvince.setOnItemSelectedListener { _, _, _ -> showCities() }
        wpCity.setOnItemSelectedListener { _, _, _ -> showAreas() }
        wpProvince.setData(provinces)
        // Fills the city and area wheels for the province at the current position.
        showCities()
        // Replaces the base class's default dismissal with confirm.
        setOnConfirmClickListener { confirm() }
    }

    /**
     * getOrNull and the elvis give an empty list for an out-of-range position or null children
     * instead of throwing.
     */
    private fun cities(): List<Region> = provinces.getOrNull(wpProvince.currentItemPosition)?.children ?: emptyList()

    private fun areas(): List<Region> = cities().getOrNull(wpCity.currentItemPosition)?.children ?: emptyList()

    private fun showCities() {
        wpCity.setData(cities())
        wpCity.setSelectedItemPosition(0)
        showAreas()
    }

    private fun showAreas() {
        wpArea.setData(areas())
        wpArea.setSelectedItemPosition(0)
    }

    /** 是否显示区；不显示时回调的区为 null */
    fun setVisibleArea(visible: Boolean) {
        visibleArea = visible
        wpArea.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnCitySelectListener(listener: OnCitySelectListener) {
        this.listener = listener
    }

    private fun confirm() {
        dismiss()
        // No callback when the province or city list is empty; area is null when hidden or when
        // the city has no areas.
        val province = provinces.getOrNull(wpProvince.currentItemPosition) ?: return
        val city = cities().getOrNull(wpCity.currentItemPosition) ?: return
        val area = if (visibleArea) areas().getOrNull(wpArea.currentItemPosition) else null
        listener?.onCitySelect(province, city, area)
    }
}
