package com.alderen.jimu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.alderen.ubtechedu";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "jimu_edu";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "1.0.0";
    public static final int PROJECT_TYPE = 2;
    public static final boolean OUTPUT_LOG = false;
}
