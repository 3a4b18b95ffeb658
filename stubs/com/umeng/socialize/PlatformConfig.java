// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share): the platforms' app keys; no platform service
// is reachable here (ShareAction shares through the framework).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {}

    public static void setQQZone(String id, String key) {}

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {}
}
