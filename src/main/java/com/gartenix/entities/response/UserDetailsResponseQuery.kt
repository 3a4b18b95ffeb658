/*
 * Response wrapping one User, null until the response is filled.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.User
import com.gartenix.openapi.model.ResponseQuery

class UserDetailsResponseQuery() : ResponseQuery() {
	/** user **/
	var user: User? = null

}
