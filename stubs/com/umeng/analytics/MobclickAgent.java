// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics): the signed-in account statistics; keeps the
// current account id (there is no analytics service to send it to).
package com.umeng.analytics;

public class MobclickAgent {
    private static volatile String sProfile;

    public static void onProfileSignIn(String puid) { sProfile = puid; }

    public static void onProfileSignOff() { sProfile = null; }
}
