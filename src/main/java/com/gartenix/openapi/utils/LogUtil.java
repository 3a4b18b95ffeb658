/*
 * Sends to android.util.Log or System.out behind the static showLog switch, which is checked at
 * each call; the one-argument methods use the tag AII.
 */
package com.gartenix.openapi.utils;

import android.util.Log;

/** 日志，showLog 为 false 时关闭 */
public class LogUtil {
    private static final String TAG = "AII";
    public static boolean showLog = true;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            // String.valueOf turns a null message into the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        if (showLog) {
            System.out.println(msg);
        }
    }
}
