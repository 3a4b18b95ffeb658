/*
 * Abstract RecyclerView adapter over a list: subclasses pick the row layout per view type and fill
 * each row in convert, using CommonKtRecyclerViewHolder's view cache. Each bind also attaches a
 * click listener that forwards the tapped view and the holder's layout position.
 */
package com.gartenix.Jiuji.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 通用列表Adapter（Kotlin）：点击回调的位置是该行在RecyclerView中的位置
 */
abstract class CommonKtRecyclerViewAdapter<T>(val context: Context, val datas: List<T>) :
        RecyclerView.Adapter<CommonKtRecyclerViewHolder>() {

    private var onItemClickListener: ((View, Int) -> Unit)? = null

    abstract fun convert(h: CommonKtRecyclerViewHolder, entity: T, position: Int)

    abstract fun getLayoutViewId(viewType: Int): Int

    fun setOnRecyclerViewItemClickListener(listener: (view: View, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonKtRecyclerViewHolder =
            CommonKtRecyclerViewHolder(LayoutInflater.from(context).inflate(getLayoutViewId(viewType), parent, false))

    override fun onBindViewHolder(holder: CommonKtRecyclerViewHolder, position: Int) {
        convert(holder, datas[position], position)
        // layoutPosition is read at click time, not captured at bind time, so a row that has moved
        // since binding reports where it is now.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(it, holder.layoutPosition) }
    }
}
