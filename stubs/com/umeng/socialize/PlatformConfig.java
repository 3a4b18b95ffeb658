// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share): the platforms' app keys, kept; no platform service
// is reachable here (ShareAction shares through the framework).
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> KEYS = new HashMap<>();

    public static void setWeixin(String id, String secret) { KEYS.put("weixin", id + ":" + secret); }

    public static void setQQZone(String id, String key) { KEYS.put("qq", id + ":" + key); }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) { KEYS.put("sina", key + ":" + secret); }
}
