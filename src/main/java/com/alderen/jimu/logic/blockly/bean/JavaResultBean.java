/*
 * Wraps one reply as a status code, a message and a typed result. The no-argument constructor
 * leaves all three null, and the other sets them together.
 */
package com.alderen.jimu.logic.blockly.bean;

/**
 * javascript调用java获得java返回值bean类.
 */

public class JavaResultBean<T> {
    public static final String RESULT_NAME="0001";
    public static final String RESULT_SUCCESS="0000";
    public static final String RESULT_FAILED="0022";
    public static  final String RESULT_EXCEPTION="0011";
    /**
     * {@see RESULT_FAILED}
     * {@see RESULT_EXCEPTION}
     * {@see RESULT_SUCCESS}
     * */
    public String retCode;//接口状态码，0000为正常 ，0022为失败返回

    /**
     * 提示信息
     */
    public String retMsg;
    /**
     * 接口返回的具体参数内容
     */
    public T result;

    /**
     * The fields are public, so a bean made this way is filled by direct assignment.
     */
    public JavaResultBean(){}

    public JavaResultBean(String retCode, String retMsg, T result) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.result = result;
    }
}
