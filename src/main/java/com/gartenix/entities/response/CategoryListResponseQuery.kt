/*
 * List response whose categorys field holds Category entries, null when unset.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.Category
import com.gartenix.openapi.model.ListResponseQuery

class CategoryListResponseQuery() : ListResponseQuery() {
	/** categorys **/
	var categorys: List<Category>? = null

}
