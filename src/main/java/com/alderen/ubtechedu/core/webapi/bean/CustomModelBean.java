/*
 * Custom model record stored in the xUtils table CustomModelBean, keyed by the string
 * customModelId. Two static converters map to and from ModelBean. fromModelBean reuses the old
 * modelName as the id and, parsed as a long, as both creation and modify time. toModelBean sets
 * the player-data model type and a path built by getLogPath. equals and hashCode compare only
 * customModelId, and selected has no @Column, so it is not persisted.
 */
package com.alderen.ubtechedu.core.webapi.bean;

import android.text.TextUtils;

import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CustomModelBean")
public class CustomModelBean {

    @Column(name = "customModelId", isId = true)
    private String customModelId;

    @Column(name = "modelId")
    private int modelId;

    /**
     * 自定义模型创建时间
     */
    @Column(name = "customModelCreatetime")
    private long customModelCreatetime;


    /**
     * 自定义模型修改的时间
     */
    @Column(name = "modifyTime")
    private long modifyTime;

    /**
     * 模型名称
     */
    @Column(name = "modelName")
    private String modelName;

    /**
     * 模型类型
     */
    @Column(name = "customModelCategory")
    private int customModelCategory;

    /**
     * 文件资源最后更新时间
     */
    @Column(name = "version")
    private String version;

    /**
     * 创建人的id
     */
    @Column(name = "modelCreatedId")
    private String modelCreatedId;
    /**
     * 自定义模型的描述
     */

    @Column(name = "description")
    private String description;

    /**
     * 是否被删除
     */
    @Column(name = "isDelete")
    private boolean isDelete;


    /**
     * 是否被修改过
     */
    @Column(name = "isModify")
    private boolean isModify;

    /**
     * 是否可用
     */
    @Column(name = "useable")
    private boolean useable;

    @Column(name = "compressImagePath")
    public String compressImagePath;   //压缩后小图片的路径

    @Column(name = "filePath")
    public String filePath;    //文件资源的路径

    /**
     * Plain public boolean with no column, so it resets to false on every bean read from the
     * table.
     */
    public boolean selected;

    /**
     * old.modelName must be decimal long text. Otherwise Long.parseLong throws
     * NumberFormatException, and null throws as well. Example: modelName "12345" becomes the id
     * and both timestamps 12345. modelDescription fills both modelName and description. The new
     * bean is marked modified, usable and not deleted.
     */
    public static CustomModelBean fromModelBean(ModelBean old, String userId) {
        CustomModelBean newBean = new CustomModelBean();
        newBean.setCustomModelId(old.modelName);
        newBean.setModelName(old.modelDescription);
        newBean.setCustomModelCategory(old.community_type);
        newBean.setCustomModelCreatetime(Long.parseLong(old.modelName));
        newBean.setModifyTime(Long.parseLong(old.modelName));
        newBean.setModify(true);
        newBean.setUseable(true);
        newBean.setDelete(false);
        newBean.setDescription(old.modelDescription);
        // 模型创建人的id
        newBean.setModelCreatedId(userId);
        //模型的id
        newBean.setModelId(old.modelId);
        return newBean;
    }

    /**
     * Maps back field by field. The bean's modelName goes to both modelDescription and
     * modelDescriptionLangeage, and the creation time becomes decimal text. filePath comes from
     * getLogPath, not from this bean's filePath field. version, the boolean flags and
     * compressImagePath are not copied.
     */
    public static ModelBean toModelBean(CustomModelBean cb) {
        ModelBean mb = new ModelBean();

        mb.modelName = cb.getCustomModelId();
        mb.modelDescription = cb.getModelName();
        mb.modelDescriptionLangeage = cb.getModelName();
        mb.userId = cb.getModelCreatedId();
        mb.community_type = cb.getCustomModelCategory();
        // The int type of ModelType.PLAYER_DATA is concatenated with "" to produce its decimal
        // text.
        mb.modelType = ModelType.PLAYER_DATA.getType() + "";
        mb.filePath = cb.getLogPath();
        mb.modelCreatedTime = cb.getCustomModelCreatetime() + "";

        return mb;
    }


    public long getCustomModelCreatetime() {
        return customModelCreatetime;
    }

    public void setCustomModelCreatetime(long customModelCreatetime) {
        this.customModelCreatetime = customModelCreatetime;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public int getCustomModelCategory() {
        return customModelCategory;
    }

    public void setCustomModelCategory(int customModelCategory) {
        this.customModelCategory = customModelCategory;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCustomModelId() {
        return customModelId;
    }


    public void setCustomModelId(String customModelId) {
        this.customModelId = customModelId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public boolean isUseable() {
        return useable;
    }

    public void setUseable(boolean useable) {
        this.useable = useable;
    }

    public String getModelCreatedId() {
        return modelCreatedId;
    }

    public void setModelCreatedId(String modelCreatedId) {
        this.modelCreatedId = modelCreatedId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Builds the creator's directory from CustomModelDao.getCustomModelPath, then appends the id,
     * a separator, the id again and ".jpg". Example: id "abc" appends "abc/abc.jpg" on Android.
     * Any separator between the directory and the id must come from getCustomModelPath. A null id
     * puts the text "null" into the path twice.
     */
    public String getLogPath() {
        return CustomModelDao.getCustomModelPath(modelCreatedId)  + customModelId  +File.separator + customModelId + ".jpg";
    }

    @Override
    public boolean equals(Object o) {

        // instanceof also accepts subclasses, so a subclass instance with the same id compares
        // equal.
        if (o == null || !(o instanceof CustomModelBean)) {
            return false;
        }
        CustomModelBean other = (CustomModelBean) o;
        // An empty or null id matches any other bean whose id is empty or null, so "" and null
        // count as equal.
        if (TextUtils.isEmpty(customModelId)) {
            return TextUtils.isEmpty(other.getCustomModelId());
        }
        return customModelId.equals(other.getCustomModelId());
    }

    @Override
    public int hashCode() {
        // null hashes to 0, and "".hashCode() is also 0, so beans that are equal under the
        // empty-id rule still share a hash.
        return customModelId == null ? 0 : customModelId.hashCode();
    }

    @Override
    public String toString() {
        // Calls getLogPath, so producing this text also calls CustomModelDao.getCustomModelPath.
        StringBuilder sb = new StringBuilder();
        sb.append("customModelId=" + customModelId);
        sb.append("--modelName=" + modelName);
        sb.append("--customModelCategory=" + customModelCategory);
        sb.append("--compressImagePath=" + compressImagePath);
        sb.append("--filePath=" + filePath);
        sb.append("--getLogPath=" + getLogPath());
        return sb.toString();
    }
}
