// Stand-in for com.umeng.message.PushAgent (Umeng push): register() hands the device token to the callback; the
// token is made once (a random UUID) and kept in the SharedPreferences "umeng_push". The click handler gets the
// notifications' clicks (UmengNotificationClickHandler.handleMessage).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) { mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent(context);
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences sp = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        if (callback != null) callback.onSuccess(token);
    }

    public UmengNotificationClickHandler getNotificationClickHandler() { return mClickHandler; }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) { mClickHandler = handler; }
}
