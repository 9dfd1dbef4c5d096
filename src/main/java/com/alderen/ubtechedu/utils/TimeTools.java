/*
 * Gives millisecond timestamps as strings for requests, and converts date text to that form.
 */
package com.alderen.ubtechedu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeTools {

    /**
     * 当前时间毫秒值（请求的 requestTime）
     */
    public static String getTimeVal() {
        return System.currentTimeMillis() + "";
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒值；不是这个格式时原样返回
     */
    public static String dateToStamp(String date) {
        try {
            // Parsed in the device's default time zone, with a new formatter per call because
            // SimpleDateFormat is not thread-safe; callers may get back either a number or their
            // own text.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() + "";
        } catch (ParseException e) {
            return date;
        }
    }
}
