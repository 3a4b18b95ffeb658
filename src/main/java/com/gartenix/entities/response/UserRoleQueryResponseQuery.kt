/*
 * Response returning a role as an Int, 0 when never set.
 */
package com.gartenix.entities.response

import com.gartenix.openapi.model.ResponseQuery

class UserRoleQueryResponseQuery() : ResponseQuery() {
	/** role **/
	var role: Int = 0

}
