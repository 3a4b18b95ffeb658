package com.gartenix.openapi.utils;

/** The session id sent in every packet ("s"), replaced by the one each reply carries. */
public class PacketUtil {
    public static volatile String session_id;
}
