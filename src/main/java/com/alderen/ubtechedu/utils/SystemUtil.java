/*
 * Helpers for checking network state through the application context and for converting dp to
 * pixels.
 */
package com.alderen.ubtechedu.utils;

import android.content.Context;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.networkstate.NetWorkUtil;

public class SystemUtil {

    public static boolean isNetworkConnected() {
        return NetWorkUtil.isNetworkConnected(MyApplication.getApplication());
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
