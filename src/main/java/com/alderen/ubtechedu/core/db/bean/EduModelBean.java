package com.alderen.ubtechedu.core.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 模型表
 */
@Table(name = "EduModelBean")
public class EduModelBean {

    /**
     * 模型文件名字
     */
    @Column(name = "modelName")
    public String modelName;

    /**
     * 模型文件分类
     */
    @Column(name = "modelKind")
    public int modelKind;

    /**
     * 模型文件类型
     */
    @Column(name = "modelType")
    public int modelType;

    /**
     * 模型关联的图片路径
     */
    @Column(name = "picPath")
    public String picPath;

    /**
     * 模型文件id
     */
    @Column(name = "modelID", isId = true)
    public String modelID;
}
