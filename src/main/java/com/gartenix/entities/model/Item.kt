package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe: 产品项目
 */
class Item : Entity() {

    var id: Long = -1 //项目编号

    var name: String? = null  //项目名称

    var imagePath: String? = null //项目图片
}
