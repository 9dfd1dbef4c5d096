package com.alderen.jimu;

/**
 * 
 * <ul>
 * <strong>说明：</strong>
 * <li>全局配置文件</li>
 * </ul>
 * 
 *
 */
public class Config {
    
    /**
     * 调试标示
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;
    
}
