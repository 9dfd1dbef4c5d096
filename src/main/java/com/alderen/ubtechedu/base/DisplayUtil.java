/*
 * Reads density and screen size from the system display metrics, which are not tied to any
 * activity.
 */
package com.alderen.ubtechedu.base;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dip2px(int dip) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
