/*
 * Holds one public language code string, which starts as "en" until reassigned.
 */
package com.alderen.jimu.logic;

public class UnityLanguageConfig {
    public String LanguageCode = "en";
}
