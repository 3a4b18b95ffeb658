/*
 * Request query carrying the Long ids to delete, which are null until assigned.
 */
package com.gartenix.entities.request

import com.gartenix.openapi.model.RequestQuery

import java.util.ArrayList

class DeleteItemRequestQuery() : RequestQuery() {


    /** 删除id集合 **/
    var ids: ArrayList<Long>? = null

}
