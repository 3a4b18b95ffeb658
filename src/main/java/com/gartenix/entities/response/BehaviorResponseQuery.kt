package com.gartenix.entities.response

import com.gartenix.openapi.model.ResponseQuery

/** 参数 **/
class BehaviorResponseQuery() : ResponseQuery() {
	/** total **/
	var total: Int = -1

}
