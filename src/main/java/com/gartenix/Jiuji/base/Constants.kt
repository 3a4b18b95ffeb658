/*
 * Shared argument key strings, plus one mutable user slot held process-wide.
 */
package com.gartenix.Jiuji.base

import com.gartenix.entities.model.User

object Constants {
  val  IS_FIRST_LAUNCH="isFirstLaunch"


  val  ORG_REFRESH="org_refresh"
  val  ARG_NAME= "name"

  val  ARG_TYPE="type"
  val  ARG_ID="id"


  var user: User?= null
}
