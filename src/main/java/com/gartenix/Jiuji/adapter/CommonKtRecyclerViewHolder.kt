/*
 * ViewHolder that caches child views by id in a SparseArray after the first lookup.
 */
package com.gartenix.Jiuji.adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

/**
 * 通用ViewHolder（Kotlin）：按id缓存子View
 */
class CommonKtRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T? {
        var view = views.get(id)
        // A stored null reads back as a miss, so an absent id is searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T?
    }
}
