/*
 * Holds string key constants: one for a search page parameter and two others.
 */
package com.gartenix.Jiuji.ui.search

/**
 *  key 值
 */
object Key{
    /**
     * 搜索页面参数
     */
    val PARAM_TYPE: String = "param_type"


    var KEY_UNREAD_MSG = "key_unread_msg"

    val KEY_UNREAD_BROADCAST = "key_unread_broadcast"
}
