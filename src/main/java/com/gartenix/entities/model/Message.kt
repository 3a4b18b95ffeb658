package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe: 消息
 */
class Message : Entity() {
    var id: Long = 0 //消息id

    var title: String? = null  //标题

    var time: String?=null  //发送时间

    var content: String? = null //内容

    var type: Int = 0 //消息类型

    var linkId: String?=null //关联标识


}
