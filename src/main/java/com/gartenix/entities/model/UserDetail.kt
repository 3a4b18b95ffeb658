/*
 * Entity holding a User as position, with description, status (default 0) and timestamp.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

class UserDetail :Entity(){

    //申请说明
    var description: String? = null

    var position: User? = null

    //申请状态
    var status: Int = 0

    var timestamp: String? = null

}
