/*
 * Wraps one shared Gson instance for turning JSON into objects and objects back into JSON.
 */
package com.alderen.ubtechedu.base;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 转换；json 格式不对时返回 null
 */
public class JsonHelper {
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clz) {
        // Casting to Type sends the class form through the same parse path as the generic form.
        return jsonToBean(json, (Type) clz);
    }

    public static <T> T jsonToBean(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }
}
