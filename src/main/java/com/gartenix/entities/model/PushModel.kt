/*
 * Models a pushed message. The top level holds a display type, a message id and random_min. A body
 * carries the notification texts and play flags as strings, and a nested custom part holds a type
 * and a link id.
 */
package com.gartenix.entities.model

//推送的消息体格式
class PushModel {

    private var display_type: String? = null
    private var msg_id: String? = null
    var random_min: Int = 0

    private var body: BodyBean? = null

    fun getDisplay_type(): String? = display_type

    /**
     * Setters take non-null strings, while getters return nullable values because the fields start
     * as null.
     */
    fun setDisplay_type(display_type: String) {
        this.display_type = display_type
    }

    fun getMsg_id(): String? = msg_id

    fun setMsg_id(msg_id: String) {
        this.msg_id = msg_id
    }

    fun getBody(): BodyBean? = body

    fun setBody(body: BodyBean) {
        this.body = body
    }

    class BodyBean {
        var ticker: String? = null
        var title: String? = null
        var text: String? = null
        var after_open: String? = null
        var play_vibrate: String? = null
        var play_lights: String? = null
        var play_sound: String? = null
        var custom: CustomBean? = null

        class CustomBean {
            var type: Int = 0
            var linkId: String? = null
        }
    }
}
