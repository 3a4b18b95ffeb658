/*
 * Reports whether an app with the given package name is installed, treating PackageManager's
 * NameNotFoundException as not installed.
 */
package com.gartenix.Jiuji.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageVerifyUtil {
    /** 手机上是否装有该包名的应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
