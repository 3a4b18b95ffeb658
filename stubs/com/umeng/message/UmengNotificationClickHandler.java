// Stand-in for com.umeng.message.UmengNotificationClickHandler (Umeng push): handleMessage hands a clicked
// notification whose after_open is "go_custom" to dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        if ("go_custom".equals(msg.after_open)) dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {}
}
