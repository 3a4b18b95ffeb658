/*
 * Event types for refresh and unread notices, each carrying an optional tag.
 */
package com.gartenix.Jiuji.base

class Event {
    class OnUnReadEvent {
        var tag: String? = null
    }
    class OnRefreshEvent {
        var tag: String? = null
    }


}
