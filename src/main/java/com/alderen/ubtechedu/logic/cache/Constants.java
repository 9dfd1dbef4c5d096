/*
 * Each path is a format template. For example, String.format(CUSTOM_SOUNDS, "42") gives
 * users/42/sounds/.
 */
package com.alderen.ubtechedu.logic.cache;

/**
 * 用户目录（相对 ExternalOverFroyoUtils.getModelDir(context, null)），%s 为用户ID
 */
public class Constants {
    public static final String USER_HOME = "users/%s/";
    public static final String DEFAULT_MODEL = USER_HOME + "default/";
    /**
     * Uses the same playerdata folder name that SharePreferenceHelper.getModelAllFile walks.
     */
    public static final String CUSTOM_MODEL = USER_HOME + "playerdata/";
    public static final String CUSTOM_SOUNDS = USER_HOME + "sounds/";
}
