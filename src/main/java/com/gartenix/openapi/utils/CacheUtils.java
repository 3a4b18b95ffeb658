/*
 * Takes a Context at construction and keeps no state.
 */
package com.gartenix.openapi.utils;

import android.content.Context;

/** 缓存工具（应用只创建它） */
public class CacheUtils {
    public CacheUtils(Context context) {
    }
}
