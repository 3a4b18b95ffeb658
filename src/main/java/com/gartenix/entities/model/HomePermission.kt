/*
 * Plain holder for a home entry; serial starts at -1.
 */
package com.gartenix.entities.model

class HomePermission {
    var title: String? = null
    var bgResId: String? = null
    var url: String? = null
    var photoid: Int? = null

    var serial = -1
}
