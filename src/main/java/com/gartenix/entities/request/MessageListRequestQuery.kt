/*
 * List request query filtered by userId, which defaults to -1.
 */
package com.gartenix.entities.request

import com.gartenix.openapi.model.ListRequestQuery

class MessageListRequestQuery() : ListRequestQuery() {

	/** userId **/
	var userId: Long = -1


}
