/*
 * Jump target for a carousel ad: id, -1 by default, and name.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe:轮播图跳转位置
 */
class Position : Entity() {
    var id: Long = -1  //轮播图跳转位置

    var name: String? = null //轮播图跳转位置名称

}
