/*
 * Entity holding a user update's id, idCard, name, and old and new passwords, the last two marked
 * with isPassword = true.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.json.annotation.JSONField
import com.gartenix.openapi.model.Entity

class UpdateUser:Entity() {
    /** id  */
    var id: String? = null

    /** idCard  */
    var idCard: String? = null

    /** name  */
    var name: String? = null

    /** oldPassword  */
    @JSONField(isPassword = true)
    var oldPassword: String? = null

    /** password  */
    @JSONField(isPassword = true)
    var password: String? = null
}
