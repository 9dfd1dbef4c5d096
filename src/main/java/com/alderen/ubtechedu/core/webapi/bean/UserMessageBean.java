/*
 * xUtils-mapped row of the user_message table, whose public fields are read and written directly
 * rather than through accessors.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户消息类
 */
@Table(name="user_message")
public class UserMessageBean {



    @Column(isId = true,name="id")
    public int mesId;

    @Column(name="model_id")
    public int modelId;//模型id

    @Column(name="model_name")
    public String modelName;//模型名称

    @Column(name="file_path")
    public String filePath;//文件下载地址

    @Column(name="message_type")
    public String mesType;//消息类型

    @Column(name="is_read")
    public String isRead;//是否已读

    @Column(name="user_name")
    public String mesUserName;//用户帐号

    @Column(name="message_content")
    public String mesContent;//消息内容

    @Column(name="mes_time")
    public long   mesTime;//时间:毫秒数

    public int totalNum;//未读消息总数
}
