/*
 * Password transform Encrypt.password calls, with password and salt, instead of MD5.
 */
package com.gartenix.openapi.json.interfaces;

/** 自定义密码加密算法 */
public interface CustomAlgorithm {
    String setAlgorithm(String password, String salt);
}
