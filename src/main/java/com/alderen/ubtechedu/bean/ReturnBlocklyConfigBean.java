package com.alderen.ubtechedu.bean;

/**
 * 批量上传编程配置文件的应答
 */
public class ReturnBlocklyConfigBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<Object> {
}
