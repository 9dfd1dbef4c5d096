package com.alderen.ubtechedu.bean;

/**
 * 上传配置文件的应答
 */
public class UploadConfigFileReturnBean {

    private boolean status;
    private String info;

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
