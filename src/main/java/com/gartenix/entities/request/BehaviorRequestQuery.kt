package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

/** 参数 **/
class BehaviorRequestQuery() : RequestQuery() {
	/** userId **/
	var userId: String? = null

}
