package com.gartenix.openapi.utils;

import android.content.Context;

/** The app's cache, tied to a context (the app only constructs it). */
public class CacheUtils {
    public CacheUtils(Context context) {
    }
}
