/*
 * Wraps a server reply: a success status, an info text and a typed payload named models, all
 * read-only here.
 */
package com.alderen.ubtechedu.core.webapi.bean;

public class ResponseBean<T> {

    private boolean status;
    private String info;
    private T models;

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getModels() {
        return models;
    }
}
