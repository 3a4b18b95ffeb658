/*
 * Request query carrying one tracking number as a nullable string.
 */
package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

class ExpressDetailsRequestQuery() : RequestQuery() {

	/** 快递单号 **/
	var trackingNumber: String? = null

}
