package com.alderen.ubtechedu.bean;

/**
 * 上传配置文件的应答
 */
public class UploadConfigFileReturnBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<Object> {
}
