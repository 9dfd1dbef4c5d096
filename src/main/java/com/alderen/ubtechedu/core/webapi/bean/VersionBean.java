package com.alderen.ubtechedu.core.webapi.bean;

import java.util.List;

/**
 * 版本更新实体bean
 */
public class VersionBean {

    public int versionId;//版本标识

    public int versionType;//适配接口


    public String versionName;//版本名称

    public String versionDescription;//版本描述

    /**
     * Each entry reads like "2.0.7": major version, minor version, revision.
     */
    public List<String> versionContent;//版本适配的接口:格式：大版本号.子版本号.修订号

    public String versionPath;//版本下载地址

    public long versionUpdateTime;//版本更新时间

    public long versionActvieTime;//版本激活时间

    public String versionIntroduction;//版本介绍

}
