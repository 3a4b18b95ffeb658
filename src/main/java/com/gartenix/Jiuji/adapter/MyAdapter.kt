/*
 * Shows each string of the list in the tvItemText view of item_my_adapter, one row per string,
 * after any header views.
 */
package com.gartenix.Jiuji.adapter

import android.content.Context
import android.widget.TextView

import com.gartenix.Jiuji.R

/**
 * 字符串列表
 */
class MyAdapter(context: Context, datas: List<String>) : CommonRecyclerViewAdapter<String>(context, datas) {

    override fun convert(h: CommonRecyclerViewHolder, item: String, position: Int) {
        h.getView<TextView>(R.id.tvItemText).text = item
    }

    override fun getLayoutViewId(viewType: Int): Int = R.layout.item_my_adapter
}
