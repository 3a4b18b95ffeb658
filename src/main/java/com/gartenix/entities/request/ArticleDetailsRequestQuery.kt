/*
 * Request query with type, left at -1 until the caller sets it.
 */
package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

class ArticleDetailsRequestQuery() : RequestQuery() {
	/** 0文章 1积分 **/
	var type :Int=-1

}
