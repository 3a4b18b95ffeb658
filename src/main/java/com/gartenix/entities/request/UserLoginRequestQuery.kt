package com.gartenix.entities.request

import com.gartenix.openapi.json.annotation.JSONField
import com.gartenix.openapi.model.RequestQuery

/** params **/
class UserLoginRequestQuery() : RequestQuery() {
	/** password **/
	@JSONField(isPassword = true)
	var password: String? = null

	/** uid **/
	var uid: String? = null

}
