/*
 * Checks whether the running device's reported manufacturer equals a given name, ignoring case;
 * the constants are names to pass in.
 */
package com.alderen.ubtechedu.base;

import android.os.Build;
import android.text.TextUtils;

/**
 * 用于监测android手机厂商
 * */
public class AndroidManufacturer {

    /**
     * 小米
     */
    public static final String XIAO_MI = "Xiaomi";

    /**
     * 三星
     */
    public static final String SAMSUNG = "samsung";

    /**
     * vivo
     */
    public static final String VIVO = "vivo";

    /**
     * 华硕
     */
    public static final String ASUS = "asus";

    /**
     * Both sides are lowercased before equals, so "xiaomi" matches a device reporting "Xiaomi"; a
     * null or empty argument returns false without reading Build.MANUFACTURER.
     */
    public static boolean match(String manufacturer) {
        boolean isMatch = false;
        if (!TextUtils.isEmpty(manufacturer)) {
            String deviceManu = Build.MANUFACTURER;
            deviceManu = deviceManu.toLowerCase();
            manufacturer = manufacturer.toLowerCase();
            if (deviceManu.equals(manufacturer)) {
                isMatch = true;
            }
        }
        return isMatch;
    }
}
