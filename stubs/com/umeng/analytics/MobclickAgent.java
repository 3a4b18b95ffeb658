// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics): the signed-in account statistics; there is no
// analytics service to send them to.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onProfileSignIn(String puid) {}

    public static void onProfileSignOff() {}
}
