/*
 * Request query asking for a role by uid, a nullable string.
 */
package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

class UserRoleQueryRequestQuery() : RequestQuery() {
	/** uid **/
	var uid: String? = null

}
