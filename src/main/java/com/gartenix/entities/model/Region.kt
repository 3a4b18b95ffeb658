/*
 * Gson-filled region tree node; leaves may keep children null.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * 地区（省、市、区）
 */
class Region : Entity() {
    var id: Long = -1 //地区编号

    var name: String? = null //地区名称

    var children: List<Region>? = null //下级地区
}
