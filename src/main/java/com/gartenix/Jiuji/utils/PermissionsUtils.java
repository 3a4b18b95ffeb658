package com.gartenix.Jiuji.utils;

/**
 * 权限工具（Main2Activity 仅持有其类型）
 */
public class PermissionsUtils {
}
