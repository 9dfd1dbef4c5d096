package com.alderen.ubtechedu.bean;

/**
 * 发送/校验验证码的应答
 */
public class ReturnVerificationCodeBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<Object> {
}
