/*
 * HashMap whose constructor seeds the shared request fields; callers put their own keys
 * afterwards, and a put under one of these names replaces the seeded value.
 */
package com.alderen.ubtechedu.http;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.TimeTools;

import java.util.HashMap;
import java.util.Locale;

/**
 * 带公共请求参数的参数表
 */
public class ParameterMap extends HashMap {

    private String time;
    protected final String ENCODE_KEY = "YOUR_ENCODE_KEY" ;

    public ParameterMap() {
        time = TimeTools.getTimeVal();
        put("appType", "2");
        put("serviceVersion", "2.0.7");
        put("requestTime", time);
        // Hashed from the same time string stored under requestTime, so time and key are fixed
        // together at construction and a reused map keeps both.
        put("requestKey", EncryptUtils.getMD5(time+ENCODE_KEY, 32));
        put("systemArea", Locale.getDefault().getCountry());
        put("systemLanguage", MyApplication.getApplication().getLanguage());
        put("appSource", "JimuEdu");
    }

}
