/*
 * Holds one public static flag, mIsOpenApp, true until reassigned.
 */
package com.gartenix.Jiuji.utils;

public class AppConfig {
	public static boolean mIsOpenApp = true;
}
