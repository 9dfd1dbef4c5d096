/*
 * Holds one pushed message, whose messageType is one of the TYPE_ codes below, together with
 * token, client, language and paging fields.
 */
package com.alderen.ubtechedu.core.webapi.bean;

/**
 * 推送的消息类型
 *
 */

public class OfficalMsgBean {




    // 类型：1新模型 2推荐模型 3新套件 4新技能 5精彩案例 6上架 7下架
    public static final String TYPE_NEW_MODEL = "1";
    public static final String TYPE_RECOMMEND = "2";
    public static final String TYPE_NEW_PACKAGE = "3";
    public static final String TYPE_SKILL = "4";
    public static final String TYPE_CASE = "5";
    public static final String TYPE_ONLINE = "6";   // 上架
    public static final String TYPE_OFFLINE = "7";  // 下架

    public String id;
    public String messageType;
    /** 消息链接地址 */
    public String messageUrl;
    /** 是否已读 */
    public String isRead;
    /** 创建消息时间 */
    public String createTime;
    /** 模型ID */
    public String modelId;
    /** 文件地址 */
    public String filePath;
    public String pushMessage;
    /** 设备ID */
    public String deviceId;


    /**
     * The fields from here on carry token, client, language and paging values rather than message
     * content; paging uses totalNum, pageNum, pageSize, startNum and endNum.
     */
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

    public String language;
}
