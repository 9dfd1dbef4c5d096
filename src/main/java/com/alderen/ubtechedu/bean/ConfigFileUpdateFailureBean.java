/*
 * Serializable request body that lists config file records. The constructor stamps requestTime,
 * derives requestKey from it and reads the stored user id. Callers then add
 * BatchConfigFileListBean entries to the list returned by getBatchConfigFileList. opType has no
 * setter here, so it stays null.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.utils.TimeTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public  class ConfigFileUpdateFailureBean implements Serializable {
    private String requestKey;
    private String requestTime;
    private String userId;
    private String opType;
    private List<ConfigFileUpdateFailureBean.BatchConfigFileListBean> batchConfigFileList;

    /**
     * Returns the live list created in the constructor, so adding to the result adds to this
     * request.
     */
    public List<ConfigFileUpdateFailureBean.BatchConfigFileListBean> getBatchConfigFileList() {
        return batchConfigFileList;
    }

    public void setBatchConfigFileList(List<ConfigFileUpdateFailureBean.BatchConfigFileListBean> batchConfigFileList) {
        this.batchConfigFileList = batchConfigFileList;
    }

    /**
     * The MD5 is taken over the time value followed by ENCODE_KEY, so requestKey always matches
     * the requestTime set a line earlier.
     */
    public ConfigFileUpdateFailureBean() {
        String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";
        String time = TimeTools.getTimeVal();
        requestTime = time;
        time += ENCODE_KEY;
        time = EncryptUtils.getMD5(time, 32);
        requestKey = time;
        // Reads "user_id" from a new SharePreferenceHelper, falling back to an empty string when
        // nothing is stored.
        userId=new SharePreferenceHelper().getString("user_id", "");
        // Starts with an empty list rather than null, so callers can append entries without a null
        // check.
        batchConfigFileList=new ArrayList<BatchConfigFileListBean>();
    }




    /**
     * One config file entry. The constructor sets fixed defaults, and only some fields have
     * accessors.
     */
    public static class BatchConfigFileListBean implements Serializable {

        private String icon;
        private String type;
        private String description;
        private String fileName;

        private String blocklyVersion;
        private String isDefault;
        private String modelType;
        private String isDelete;
        private String fileCreateTime;
        private String fileModifyTime;
        private String customModelId;

        /**
         * customModelId and description are stored as passed. Apart from icon, every field is set
         * here, and the flags are strings rather than booleans.
         */
        public BatchConfigFileListBean(String fileName, String type, String description,String customModelId) {
            this.fileName = fileName;
            this.type = type;
            this.description=description;
            // The icon path is only set for type "audio". Any other type leaves icon null unless
            // setIcon is called later.
            if ("audio".equals(type)){
                this.icon="images/popup/emotion/luyin@1x.png";
            }
            this.blocklyVersion="1.0.0.0";
            this.isDefault="0";
            this.modelType="2";
            this.isDelete="0";
            this.fileCreateTime= fileName;
            // Milliseconds since the epoch at construction time, as a decimal string, for example
            // "1700000000000".
            this.fileModifyTime=""+System.currentTimeMillis();
            this.customModelId= customModelId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBlocklyVersion() {
            return blocklyVersion;
        }

        public void setBlocklyVersion(String blocklyVersion) {
            this.blocklyVersion = blocklyVersion;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }
    }




}
