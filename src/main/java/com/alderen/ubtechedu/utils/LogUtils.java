/*
 * Logs error messages under the fixed tag Jimu through the app's Log class.
 */
package com.alderen.ubtechedu.utils;

import com.alderen.ubtechedu.base.log.Log;

public class LogUtils {

    private static final String TAG = "Jimu";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
