// Stand-in for com.umeng.message.entity.UMessage (Umeng push): a push message made from its JSON
// ({"body": {"after_open": ..., "custom": ...}, ...}); getRaw() is that JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String after_open;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        after_open = json.getJSONObject("body").optString("after_open");
    }

    public JSONObject getRaw() { return raw; }
}
