/*
 * Public-field record for a comment exchange with a server. It holds request metadata, paging
 * counters, the commenter, the comment text and score, the reply target and display data. Every
 * field is a String, including counts, page numbers and times, so callers parse numbers
 * themselves.
 */
package com.alderen.ubtechedu.core.webapi.bean;

/**
 * Fields start as null. Integer.parseInt on a null or empty pageNum, pageSize or totalNum throws
 * NumberFormatException, so check each value before converting.
 */
public class CommentBean {
    /**
     * 应用类型
     */
    public String appType;
    /**
     * 请求流水号
     */
    public String requestKey;
    /**
     * 服务器端时间
     */
    public String requestTime;
    /**
     * 服务版本号
     */
    public String serviceVersion;
    /**
     * 评论ID
     */
    public String commentId;
    /**
     * 评论日期
     */
    public String commentTime;
    /**
     * 评论记录起始数
     */
    public String startNum;
    /**
     * 评论记录截止数
     */
    public String endNum;
    /**
     * 评论总数
     */
    public String totalNum;
    /**
     * 每页显示数
     */
    public String pageSize;
    /**
     * 当前页码
     */
    public String pageNum;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 评论内容
     */
    public String commentContext;
    /**
     * 机器人评分
     */
    public String scores		;
    /**
     * 被评论人ID
     */
    public String replyUserId;
    /**
     * 被评论人名
     */
    public String replyUserName;
    /**
     * 用于获取数据的查询条件日期
     */
    public String strDate;
    /**
     * 语言
     */
    public String systemLanguage	;
    /**
     * 口令串
     */
    public String token;
    /**
     * 模板ID
     */
    public String modelId;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 用户头像下载连接
     */
    public String userImage;


}
