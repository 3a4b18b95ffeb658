/*
 * List response carrying Message entries in messages, null when unset.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.Message
import com.gartenix.openapi.model.ListResponseQuery

class MessageListResponseQuery() : ListResponseQuery() {

	/** messages **/
	var messages: List<Message>? = null

}
