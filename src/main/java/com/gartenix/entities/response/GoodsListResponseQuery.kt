/*
 * List response whose goods field holds SecondCategory entries, null when unset.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.SecondCategory
import com.gartenix.openapi.model.ListResponseQuery

class GoodsListResponseQuery() : ListResponseQuery() {
	/** goods 商品 **/
	var goods: List<SecondCategory>? = null

}
