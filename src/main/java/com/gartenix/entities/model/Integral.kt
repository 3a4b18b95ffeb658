package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe: 积分记录
 */
class Integral : Entity(){

    var id: Long = 0//标识
    var type: Int = 0  //类型
    var trackingNumber: String? = null //积分单号
    var integra:String? = null //积分
    var time:String? = null //充值时间

}
