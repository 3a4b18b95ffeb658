package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe: 文章
 */
class Articles : Entity() {

    var id: Long = 0  //文章id

    var title: String? = null  //文章标题

    var imagePath: String? = null //文章图片

    var link: String? = null  //链接

    var content: String? = null //文章内容

    var author: String? = null //文章作者

    var time: String? = null  //文章时间

    var isReading: Int = -1  //是否已阅读

    var isTop:Int = -1 //是否是首页第一个文章

    var isLarge:Int = -1
}
