/*
 * List response carrying Articles entries in articles, null until the response is filled.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.Articles
import com.gartenix.openapi.model.ListResponseQuery

class IntegralDetailsResponseQuery() : ListResponseQuery() {
    /** articles **/
    var articles: List<Articles>? = null

}
