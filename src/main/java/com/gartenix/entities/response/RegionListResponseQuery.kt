package com.gartenix.entities.response

import com.gartenix.entities.model.Region
import com.gartenix.openapi.model.ListResponseQuery

/** 地区信息 **/
class RegionListResponseQuery() : ListResponseQuery() {
	/** items **/
	var items:List<Region>? = null

}
