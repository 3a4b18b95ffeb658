// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK): the SDK set-up; there is no Umeng service to
// report to here, so init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {}
}
