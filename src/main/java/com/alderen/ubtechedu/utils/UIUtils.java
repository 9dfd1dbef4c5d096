/*
 * Scales sizes from a 1024×768 design to the real screen.
 */
package com.alderen.ubtechedu.utils;

import com.alderen.ubtechedu.base.DisplayUtil;

/**
 * 按 1024x768 设计稿换算到当前屏幕
 */
public class UIUtils {

    public static int autoAdapterWidth(int px) {
        // Multiplies before dividing so integer division loses less: 100 px on a 1536-wide screen
        // gives 150.
        return px * getScreenWidth() / 1024;
    }

    public static int autoAdapterHeight(int px) {
        return px * getScreenHeight() / 768;
    }

    public static int getScreenWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DisplayUtil.getScreenHeight();
    }
}
