/*
 * List response pairing a Position with its Ad entries, both of which stay null until filled.
 */
package com.gartenix.entities.response

import com.gartenix.entities.model.Ad
import com.gartenix.entities.model.Position
import com.gartenix.openapi.model.ListResponseQuery

import java.util.ArrayList

class AdListResponseQuery() : ListResponseQuery() {
	/** position 广告位置 **/
	var position: Position? = null

	/** ads 广告条目 **/
	var ads: ArrayList<Ad>? = null

}
