/*
 * Forwards each log call to android.util.Log at the same level.
 */
package com.alderen.ubtechedu.base.log;

/**
 * 日志入口：转给 android.util.Log
 */
public class Log {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null"; android.util.Log does not accept a null
        // message.
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
