/*
 * Stores strings in the private preferences file aii; getString gives null for a missing key, and
 * apply saves to disk in the background.
 */
package com.gartenix.openapi.utils;

import android.content.Context;

/** SharedPreferences 存取字符串 */
public class AiiUtil {
    private static final String PREFS = "aii";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
