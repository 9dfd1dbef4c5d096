/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.alderen.ubtechedu.http;

/**
 * 网络异常
 */
public class NetWorkException extends RuntimeException {

    public NetWorkException(String message) {
        super(message);
    }

}
