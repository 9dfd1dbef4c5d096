/*
 * Generic reply envelope holding a success flag, a numeric error code, a message and a payload
 * typed by T.
 */
package com.alderen.ubtechedu.http;

/**
 * 响应参数基类
 */
public class BaseResponse<T>{
    public boolean success;
    public int errCode;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "success=" + success +
                ", errCode='" + errCode + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
