package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

/** 参数 **/
class UserDetailsRequestQuery() : RequestQuery() {
	/** id **/
	var id: Int = 0

}
