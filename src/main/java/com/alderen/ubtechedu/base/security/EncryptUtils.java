/*
 * MD5 hex digests and Base64 text encoding of strings, both over UTF-8 bytes. Base64 is undone by
 * decode, so encode only changes the stored form of the text.
 */
package com.alderen.ubtechedu.base.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要与本地字段的可逆编码（User.password 存库前编码，读出时解码）
 */
public class EncryptUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @param len 32 为完整摘要，16 取中间16位
     */
    public static String getMD5(String text, int len) {
        String md5 = encodeMD5String(text);
        // The 32-char digest sliced from 8 to 24 gives its middle 16 chars; any len other than 16
        // returns all 32.
        return len == 16 ? md5.substring(8, 24) : md5;
    }

    public static String encodeMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so each byte becomes two
                // lowercase hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line, and decode uses the same flag; null passes through
        // as null.
        return text == null ? null : Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}
