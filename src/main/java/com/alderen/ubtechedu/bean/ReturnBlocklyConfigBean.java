package com.alderen.ubtechedu.bean;

/**
 * 批量上传编程配置文件的应答
 */
public class ReturnBlocklyConfigBean {

    private boolean status;
    private String info;

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
