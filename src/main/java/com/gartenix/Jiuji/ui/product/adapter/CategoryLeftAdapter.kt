/*
 * Fills one category row with a SecondCategory's title, then colors the row background and title
 * text by the item's selected flag: primary colors when selected, light background with dark text
 * otherwise.
 */
package com.gartenix.Jiuji.ui.product.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.CommonRecyclerViewAdapter
import com.gartenix.Jiuji.adapter.CommonRecyclerViewHolder
import com.gartenix.entities.model.SecondCategory

class CategoryLeftAdapter(context: Context, datas: List<SecondCategory>) : CommonRecyclerViewAdapter<SecondCategory>(context, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: SecondCategory?, position: Int) {
        val tvTitle = h?.getView<TextView>(R.id.tv_title)
        val llRootView = h?.getView<LinearLayout>(R.id.ll_root_view)
        tvTitle?.text = item?.title
        // This default text color is always overwritten by one of the two branches below.
        tvTitle?.setTextColor(context.resources.getColor(R.color.black3))
        // A null item makes item?.isSelected null, so the !! throws a NullPointerException rather
        // than skipping the row.
        if (!item?.isSelected!!) {
            llRootView?.setBackgroundColor(context.resources.getColor(R.color.ColorPrimaryBgLight))
            tvTitle?.setTextColor(context.resources.getColor(R.color.textColorPrimaryDark))
        } else {
            llRootView?.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
            tvTitle?.setTextColor(context.resources.getColor(R.color.textColorPrimary))
        }
    }

    /**
     * Every row uses the same layout, whatever viewType is passed.
     */
    override fun getLayoutViewId(viewType: Int): Int = R.layout.item_category_left
}
