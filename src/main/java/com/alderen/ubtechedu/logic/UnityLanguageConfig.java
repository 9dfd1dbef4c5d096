/*
 * Single public LanguageCode field that stays en unless a caller sets it.
 */
package com.alderen.ubtechedu.logic;

/* Unity 端使用的语言配置 */
public class UnityLanguageConfig {
    public String LanguageCode = "en";
}
