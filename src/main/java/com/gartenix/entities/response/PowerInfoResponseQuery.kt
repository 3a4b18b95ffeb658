/*
 * Response carrying two Int lists, one typed as ArrayList and one as List.
 */
package com.gartenix.entities.response

import com.gartenix.openapi.model.ResponseQuery

import java.util.ArrayList

class PowerInfoResponseQuery() : ResponseQuery() {
	var powerStrText: ArrayList<Int>? = null
	var powerStr: List<Int>? = null
}
