/*
 * Lists ads, each with a name and an image loaded through GlideImgManager, on top of the header
 * support in CommonRecyclerViewAdapter.
 */
package com.gartenix.Jiuji.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.utils.GlideImgManager
import com.gartenix.entities.model.Ad

/**
 * 首页广告列表（带头部）：点击位置按本Adapter计，头部占第0位
 */
class HomeTutorAdapter(context: Context, datas: List<Ad>) : CommonRecyclerViewAdapter<Ad>(context, datas) {

    override fun convert(h: CommonRecyclerViewHolder, item: Ad, position: Int) {
        h.getView<TextView>(R.id.tvTutorName).text = item.name
        GlideImgManager.load(context, item.imagePath, R.color.gray7, h.getView<ImageView>(R.id.imgTutor), true)
    }

    override fun getLayoutViewId(viewType: Int): Int = R.layout.item_home_tutor

    /**
     * Reports the adapter position captured at bind time, headers included; with one header, the
     * first ad is reported as 1.
     */
    override fun getClickPosition(holder: CommonRecyclerViewHolder, position: Int): Int = position
}
