package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

/** 参数 **/
class UpdateDeviceUserRequestQuery() : RequestQuery() {
	/** 用户ID **/
	var userId: String? = null

}
