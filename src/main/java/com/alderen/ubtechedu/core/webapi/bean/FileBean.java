/*
 * Maps one row of the syncFile table, a model file kept on the device together with its sync
 * state, through xUtils column annotations. The five-argument constructor finds the numeric model
 * id in either the model table or the custom model table, depending on the model type. It then
 * asks CustomModelFileDao for the file and seeds all three timestamps from that file. The rest are
 * accessors, and toString prints every field except customFileId, including the unsaved
 * fileContent.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.db.dao.ModelDao;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 对应表：syncFile
 */
@Table(name = "syncFile")
public class FileBean {

    /**
     * Numeric model id; the constructor leaves it 0 when a default-type model is not found by
     * ModelDao.
     */
    @Column(name="modelId")
    private int modelId;// 模型
    @Column(name="isModify")
    private boolean isModify;// 是否有修改
    @Column(name="isDeleted")
    private boolean isDeleted;// 是否已删除

    @Column(name="createTime")
    private long createTime;//创建时间
    @Column(name="modifyTime")
    private long modifyTime;//修改时间
    @Column(name="lastUploadTime")
    private long lastUploadTime;//上次更新时间
    /**
     * Set by the constructor only for non-default model types, where it keeps the caller's string
     * id; default-type files leave it null unless setCustomModelId is called.
     */
    @Column(name="customModelId")
    private String customModelId;
    @Column(name="customModelCategory")
    private String customModelCategory;

    @Column(name="isReleased")
    private boolean isReleased;//已发布
    @Column(name="userId")
    private String userId;//模型创建用户
    @Column(name="fileName")
    private String fileName;//文件名
    @Column(name="filePath")
    private String filePath;//文件所在路径
    @Column(name="fileUrl")
    private String fileUrl;//服务器URL，上传后才有
    /**
     * The column is spelled filenVersion; changing the annotation would bind the field to a
     * different column in existing databases.
     */
    @Column(name="filenVersion")
    private String fileVersion;//文件版本控制号，上传后才有，用于判断本地和服务器是否不一致
    @Column(name="fileId")
    private String fileId;//文件同步后测ID
    /**
     * A plain stored column, separate from the generated customFileId key; nothing in this class
     * assigns it.
     */
    @Column(name="id")
    private int id;
    /**
     * Generated by the database on insert, so it is 0 on a freshly built bean; it has a getter but
     * no setter.
     */
    @Column(autoGen = true, isId = true, name = "customFileId")
    private int customFileId;// 自增主键
    /**
     * Holds the decimal string of the int type passed to the constructor, e.g. 2 becomes "2".
     */
    @Column(name="modelType")
    private String modelType;// 模型类型

    public String fileContent;

    public FileBean() {

    }


    /**
     * Builds a record for a local file: modelId is the caller's string id, interpreted according
     * to modelType, and the bean starts flagged modified and not deleted.
     */
    public FileBean(String userId, String modelId, int modelType, String filePath, String fileName) {
        this.userId = userId;
        this.modelType = modelType + "";
        this.filePath = filePath;
        this.fileName = fileName;
        this.isModify = true;
        this.isDeleted = false;
        // A default model is looked up by its string id in ModelDao and contributes its int
        // modelId; any other type keeps the string as customModelId and gets the int id from
        // CustomModelDao.
        if(ModelType.DEFAULT.getType()==modelType){
            ModelDao mDao = new ModelDao();
            ModelBean bean = mDao.selectById(modelId);
            if (bean != null)
                this.modelId = bean.modelId;
        }else {
            this.modelId = CustomModelDao.getModelId(modelId);
            this.customModelId = modelId;
        }

        // Must run after userId, modelType, filePath, fileName and the model ids are set, because
        // the half-built bean itself is passed in; getFile must return a non-null File, which is
        // used directly.
        File f= CustomModelFileDao.getFile(this);

        // An existing file supplies its last-modified time; otherwise the current clock is used.
        if (f.exists()){
            this.createTime = f.lastModified();
        }else {
            this.createTime = System.currentTimeMillis();
        }
        // All three timestamps start equal, e.g. a file last modified at 1000 ms gives createTime,
        // modifyTime and lastUploadTime of 1000.
        this.modifyTime = this.createTime;
        this.lastUploadTime = this.createTime;
    }

    @Override
    public String toString() {
        return "FileBean{" +
                "customModelId='" + customModelId + '\'' +
                ", customModelCategory='" + customModelCategory + '\'' +
                ", isReleased=" + isReleased +
                ", userId='" + userId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileVersion='" + fileVersion + '\'' +
                ", lastUploadTime='" + lastUploadTime + '\'' +
                ", modelId='" + modelId + '\'' +
                ", modelType='" + modelType + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", isDelete=" + isDeleted +
                ", isModify=" + isModify +
                ", fileId='" + fileId + '\'' +
                ", id=" + id +
                ", fileContent='" + fileContent + '\'' +
                '}';
    }

    public int getCustomFileId() {
        return customFileId;
    }

    public String getCustomModelId() {
        return customModelId;
    }

    public void setCustomModelId(String customModelId) {
        this.customModelId = customModelId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public boolean isDelete() {
        return isDeleted;
    }

    public boolean isModify() {
        return isModify;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelType() {
        return modelType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String creator) {
        this.userId = creator;
    }

    public int getId() {
        return id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setDelete(boolean delete) {
        isDeleted = delete;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Joins the two fields with the platform separator, e.g. "models" and "a.xml" give
     * "models/a.xml"; a null part is concatenated as "null".
     */
    public String getFullPath(){
        return this.filePath+ File.separator+this.fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
