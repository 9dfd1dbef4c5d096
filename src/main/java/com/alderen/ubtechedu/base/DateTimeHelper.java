/*
 * Formats a millisecond timestamp held in a string as local date and time.
 */
package com.alderen.ubtechedu.base;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String dateFormat(String millis) {
        // Text that is not a number throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(millis)));
    }
}
