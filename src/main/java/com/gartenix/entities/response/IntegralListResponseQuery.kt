/*
 * List response whose messages field holds Integral entries, not Message ones.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.Integral
import com.gartenix.openapi.model.ListResponseQuery

class IntegralListResponseQuery() : ListResponseQuery() {
    /** messages **/
    var messages: List<Integral>? = null

}
