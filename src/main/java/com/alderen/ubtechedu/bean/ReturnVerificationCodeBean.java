package com.alderen.ubtechedu.bean;

/**
 * 发送/校验验证码的应答
 */
public class ReturnVerificationCodeBean {

    private boolean status;
    private String info;

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
