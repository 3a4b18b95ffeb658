/*
 * Extends BaseWhere with cid, which starts at -1 when unset.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.model.BaseWhere

class Where : BaseWhere() {
    var cid=-1L
}
