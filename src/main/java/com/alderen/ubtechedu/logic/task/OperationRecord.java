package com.alderen.ubtechedu.logic.task;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "OperationRecord")
public class OperationRecord {
    @Column(name = "userId")
    private String userId;//用户id
    @Column(name = "modelId")
    private int modelId;//模型id
    @Column(name = "customModelId")
    private String customModelId;//自定义模型id
    @Column(name = "actionType")
    private String actionType;//操作类型
    @Column(name = "actionTime", isId = true, autoGen = false)
    private long actionTime;//操作时间
    public OperationRecord() {

    }
    public OperationRecord(String userId, String customModelId, int modelId, String actionType) {
        this.userId = userId;
        this.customModelId = customModelId;
        this.modelId = modelId;
        this.actionType = actionType;
        // The key is fixed at construction, so the record's identity is its creation time.
        this.actionTime = System.currentTimeMillis();
    }

    public String getUserId() {
        return userId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getCustomModelId() {
        return customModelId;
    }

    public int getModelId() {
        return modelId;
    }

    public String getActionType() {
        return actionType;
    }

    public long getActionTime() {
        return actionTime;
    }
}
