/*
 * Holds one recommended model plus token, client and paging fields; unlike ModelBean, modelType
 * here is an int and modelCommentScort a String.
 */
package com.alderen.ubtechedu.core.webapi.bean;

public class RecommendModelBean {

    public String token;
    public String appType;
    public String serviceVersion;
    public String requestKey;
    public String requestTime;
    public String systemLanguage;
    public int totalNum;
    public int pageNum;
    public int pageSize;
    public int startNum;
    public int endNum;

    public String condition;
    public String filePath;
    public String modelCommentScort;
    public String modelRecommend;
    public String modelDescription;
    public String modelName;
    public String modelCreatedTime;
    public String userName;
    public int modelType;
    public int modelCreatedId;
    public int modelCommentNum;
    public int modelPraiseNum;
    public int modelId;
    public int modelCollectNum;
}
