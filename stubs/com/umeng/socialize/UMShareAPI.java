// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share): installed asks the PackageManager for the platform's
// app; onActivityResult has nothing to finish, as ShareAction shares through the framework's ACTION_SEND.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    private UMShareAPI() {}

    /**
     * This stub ignores the context, unlike Umeng's get, which uses it to set up the SDK.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    static String packageOf(SHARE_MEDIA platform) {
        if (platform == null) return null;
        return platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : platform.name().startsWith("WEIXIN") ? "com.tencent.mm" : "com.tencent.mobileqq";
    }

    static boolean installed(Context context, SHARE_MEDIA platform) {
        try {
            return packageOf(platform) != null && context.getPackageManager().getPackageInfo(packageOf(platform), 0) != null;
        } catch (PackageManager.NameNotFoundException e) { return false; }
    }
}
