/*
 * Checks through the package manager whether apps are installed.
 */
package com.alderen.ubtechedu.wxapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * 是否安装了某个应用（可传多个包名，逗号分隔，装了其一即可）
     */
    public static boolean isAppInstalled(Context context, String packageNames) {
        // Names are split on commas without trimming, so "a, b" looks up " b" with its leading
        // space. The first installed name returns true.
        for (String name : packageNames.split(",")) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return false;
    }
}
