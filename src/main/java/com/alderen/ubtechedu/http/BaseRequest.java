/*
 * Public fields prefilled with common request parameters; requestTime and systemArea are read
 * once, when each instance is built, so a reused instance keeps its first values.
 */
package com.alderen.ubtechedu.http;

import com.alderen.ubtechedu.utils.TimeTools;

import java.util.Locale;

/**
 * 请求参数基类
 */

public class BaseRequest {
    public String appType = "2";//客户端类型
     public String serviceVersion = "2.0.7";//接口版本号
    public String requestTime = TimeTools.getTimeVal();//客户端当前时间
    public String requestKey = "YOUR_REQUEST_KEY";
    public String systemArea = Locale.getDefault().getCountry();//固件系统区域
    public String systemLanguage = "zh-hans";//固件系统语言
    public String appSource = "zh-JimuEdu";

    public String token;
}
