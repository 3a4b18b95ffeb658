/*
 * List response holding a single Articles value, null until set.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.Articles
import com.gartenix.openapi.model.ListResponseQuery

class ArticleDetailsResponseQuery() : ListResponseQuery() {
	/** article **/
	var article: Articles? = null

}
