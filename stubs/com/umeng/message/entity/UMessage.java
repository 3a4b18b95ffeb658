// Stand-in for com.umeng.message.entity.UMessage (Umeng push): a push message made from its JSON
// ({"body": {"after_open": ..., "custom": ...}, ...}); getRaw() is that JSON.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String after_open;
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open");
        custom = body.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
