/*
 * Logout request adding no fields to what RequestQuery already carries.
 */
package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

class UserLogoutRequestQuery() : RequestQuery() {

}
