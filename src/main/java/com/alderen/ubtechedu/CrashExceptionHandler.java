/*
 * Logs the full stack trace of an uncaught exception, then hands the exception to the handler that
 * was the process default when the single instance was built, so the usual crash handling still
 * runs. getInstance creates that instance on its first call and returns the same one on later
 * calls.
 */
package com.alderen.ubtechedu;

import android.content.Context;

import com.alderen.ubtechedu.base.log.Log;

/**
 * 未捕获异常：记下日志后交回系统原来的处理
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static CrashExceptionHandler instance;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashExceptionHandler(Context context) {
        // Captures the default handler installed at construction time; if this object were already
        // the default, it would capture itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashExceptionHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashExceptionHandler", android.util.Log.getStackTraceString(ex));
        // The self check stops an endless loop when the captured handler is this one; with no
        // earlier handler the exception is only logged.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
