/*
 * Maps one row of the t_task table through xUtils annotations: a task key, a duration in
 * milliseconds, a type, a model id, an update time and an id the caller assigns. Status is stored
 * as a string through setStatus but read back as a number through getStatus. It is the only field
 * here without a @Column annotation.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "t_task")
public class Task {

    //任务名称
    @Column(name = "t_name")
    private String taskKey;
    //任务时间（毫秒）
    @Column(name = "t_time_millis")
    private long timeMillis;
    //任务状态
    private String status; //running|completed|received

    /**
     * autoGen is false, so the database does not generate this key; setId must be called before
     * the row is saved.
     */
    @Column(isId = true, autoGen = false, name = "t_id")
    private long id; //任务ID

    @Column(name = "t_type")
    private String type;

    @Column(name = "t_model_id")
    private int modelId; //模型id

    @Column(name = "taskUpdateTime")
    private long taskUpdatedTime;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public long getTaskUpdatedTime() {
        return taskUpdatedTime;
    }

    public void setTaskUpdatedTime(long taskUpdatedTime) {
        this.taskUpdatedTime = taskUpdatedTime;
    }

    /**
     * Turns the stored string into a code: running gives 0, completed 1, received 2. Any other
     * text, or null, falls to the last branch and also gives 0, so an unknown status reads the
     * same as running.
     */
    public int getStatus() {
        if ("running".equals(status)){
            return 0;
        } else if ("completed".equals(status)){
            return 1;
        } else if ("received".equals(status)){
            return 2;
        } else{
            return 0;
        }
    }
}
