/*
 * Request query wrapping an UpdateUser, whose password fields carry isPassword = true.
 */
package com.gartenix.entities.request

import com.gartenix.entities.model.UpdateUser
import com.gartenix.openapi.model.RequestQuery

class UserPasswordUpdateRequestQuery() : RequestQuery() {
	/** user **/
	var user: UpdateUser? = null

}
