/*
 * Holds a process-wide debug switch that code can change, off by default.
 */
package com.alderen.ubtechedu.base.log;

public class LoggerConfig {

    public static boolean DEBUG = false;
}
