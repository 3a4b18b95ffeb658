package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe:轮播图
 */
class Ad : Entity() {
    var id: Long = 0  //标识

    var url: String? = null //跳转链接

    var imagePath: String? = null// 轮播图路径

    var name: String? = null //轮播图名称

    var articleId: Long = -1 //文章id

    var position: Position? = null //跳转位置
}
