/*
 * Plain holder of public fields for one version entry: numeric id and type, four text fields and
 * two long time values.
 */
package com.alderen.jimu.core.webapi.bean;

public class VersionBean {
    public int versionId;
    public int versionType;
    public String versionName;
    public String versionPath;
    public String versionDescription;
    public String versionIntroduction;
    public long versionUpdateTime;
    public long versionActvieTime;
}
