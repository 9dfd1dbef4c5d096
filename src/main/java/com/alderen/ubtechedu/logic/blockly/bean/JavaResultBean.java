/*
 * Generic result envelope with a string return code, a message and a typed payload; the constants
 * hold the code strings, including those for success, exception and failure.
 */
package com.alderen.ubtechedu.logic.blockly.bean;

/**
 * java 返回结果的bean
 */

public class JavaResultBean<T> {
    public static final String RESULT_NAME = "0001";
    public static final String RESULT_SUCCESS = "0000";
    public static final String RESULT_EXCEPTION = "0011";
    public static final String RESULT_FAILED = "0022";
    public String retCode;
    public String retMsg;
    public T result;

    public JavaResultBean() {
    }

    public JavaResultBean(String retCode, String retMsg, T result) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.result = result;
    }
}
