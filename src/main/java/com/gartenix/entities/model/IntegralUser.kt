/*
 * Entity holding a single integral count, which starts at -1 until assigned.
 */
package com.gartenix.entities.model

import com.gartenix.openapi.model.Entity

/**
 * describe: 积分
 */
class IntegralUser : Entity() {
    var integral: Int  = -1//积分

}
