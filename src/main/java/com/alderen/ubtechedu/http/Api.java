/*
 * Builds one Retrofit HttpService that uses Gson conversion and RxJava call adapters. It rebuilds
 * the service whenever AbsWebapi.BASE_URL no longer equals the URL it was built with.
 */
package com.alderen.ubtechedu.http;

import com.alderen.ubtechedu.core.webapi.AbsWebapi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 网络请求入口，服务器地址取自 AbsWebapi.BASE_URL
 */
public class Api {

    private static Api instance;
    private final String baseUrl;
    public HttpService service;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpService.class);
    }

    public static synchronized Api getInstance() {
        // Comparing against the stored baseUrl makes a changed BASE_URL take effect on the next
        // call. A caller still holding the old service keeps using the old host.
        if (instance == null || !instance.baseUrl.equals(AbsWebapi.BASE_URL)) {
            instance = new Api(AbsWebapi.BASE_URL);
        }
        return instance;
    }
}
