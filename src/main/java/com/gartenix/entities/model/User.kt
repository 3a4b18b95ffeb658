/*
 * User entity whose numeric fields start at 0 and whose id and nickName start null.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

class User : Entity() {

    var department: Int = 0

    var id: String? = null

    var integral: Long = 0

    var nickName: String? = null

    var type: Int = 0
}
