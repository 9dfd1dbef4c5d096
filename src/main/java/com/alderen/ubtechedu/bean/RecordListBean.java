package com.alderen.ubtechedu.bean;

/**
 * sounds/list.config 中的一条录音（与 JimuSound 同字段）
 */
public class RecordListBean {

    private String description;
    private String key;
    private String modelId;
    private String type;
    private String icon;
    private boolean delay;
    private String branchId;
}
