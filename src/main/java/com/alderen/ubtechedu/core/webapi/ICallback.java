package com.alderen.ubtechedu.core.webapi;

import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;

/**
 * API 回调的接口定义
 */
public interface ICallback {

    /**
     * 接口调用成功的回调方法
     * @param result
     */
    void onSuccess(ResponseBean<?> result);

    /**
     * 接口调用失败的回调方法
     * @param throwable
     * @param isNetworkError
     */
    void onError(Throwable throwable, boolean isNetworkError);

    /**
     * 主动取消接口调用的回调方法
     * @param cex
     */
    void onCancelled(Exception cex);

    /**
     * 不管是成功（包括业务逻辑的失败），还是失败，都要回调本方法 （主要为关闭进度条）
     */
    void onFinished();
}
