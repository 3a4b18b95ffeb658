/*
 * Password fields reach this through JSON.fields. The registered algorithm is one static value
 * shared process-wide, and setting null goes back to MD5. Only a custom algorithm receives the
 * salt.
 */
package com.gartenix.openapi.json;

import com.gartenix.openapi.json.interfaces.CustomAlgorithm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 密码加密：有自定义算法用之，否则 md5 */
public class Encrypt {
    private static CustomAlgorithm customAlgorithm;

    public static void setCustomAlgorithm(CustomAlgorithm algorithm) {
        customAlgorithm = algorithm;
    }

    static String password(String password, String salt) {
        return customAlgorithm != null ? customAlgorithm.setAlgorithm(password, salt) : md5(password);
    }

    /** 小写十六进制 md5；null 返回 null */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff gives 0–255, so byte -1 prints as ff and 5 as 05; the 16
                // digest bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
