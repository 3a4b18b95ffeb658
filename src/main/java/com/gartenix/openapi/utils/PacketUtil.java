package com.gartenix.openapi.utils;

/** 报文中的 session id（"s"），随回复更新 */
public class PacketUtil {
    public static volatile String session_id;
}
