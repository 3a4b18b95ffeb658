/*
 * Response with a nullable Int isOneself and no other fields.
 */
package com.gartenix.entities.response

import com.gartenix.openapi.model.ResponseQuery

class ExpressDetailsResponseQuery() : ResponseQuery() {

	/** isOneself **/
	var isOneself: Int? = null


}
