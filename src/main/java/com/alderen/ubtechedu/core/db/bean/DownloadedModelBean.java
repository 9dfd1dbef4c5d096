/*
 * Row of the downloaded_model table, keyed by the model name and filled from a web ModelBean.
 */
package com.alderen.ubtechedu.core.db.bean;

import com.alderen.ubtechedu.core.webapi.bean.ModelBean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已下载的模型表
 */
@Table(name = "downloaded_model")
public class DownloadedModelBean {

    /**
     * 模型名字
     */
    @Column(name = "id", isId = true)
    public String modelName;

    /**
     * 模型索引Id
     */
    @Column(name = "modelId")
    public int modelId;

    /**
     * 模型更新时间
     */
    @Column(name = "modelUpdateTime")
    public long modelUpdateTime;

    public DownloadedModelBean() {

    }

    /**
     * Copies the name, index id and update time. Because the name is the id column, a saveOrUpdate
     * on a bean with an existing name replaces that row.
     */
    public DownloadedModelBean(ModelBean bean) {
        this.modelName = bean.modelName;
        this.modelId = bean.modelId;
        this.modelUpdateTime = bean.modelUpdateTime;
    }
}
