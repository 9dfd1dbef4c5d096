/*
 * One entry of a model's programming config list; it is only written through setters, and Gson
 * reads it through the field names.
 */
package com.alderen.ubtechedu.bean;

/**
 * 编程配置列表的一项（写入 <modelId>.config，读回为 BlocklyProject）
 */
public class ProgramConfigBean {

    private String xmlId;
    private String xmlName;
    private String createTime;
    private String modifyTime;

    public void setXmlId(String xmlId) {
        this.xmlId = xmlId;
    }

    public void setXmlName(String xmlName) {
        this.xmlName = xmlName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
