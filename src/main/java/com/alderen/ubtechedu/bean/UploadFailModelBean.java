/*
 * Holds a batch of custom model records for a request, each record with its own list of file
 * entries, and stamps every instance at construction with a request time and a key hashed from
 * that time. The user id lives in a static field shared by all instances, and setUserId also
 * copies it into the modelCreatedId of each model already in the list, so models should be added
 * before it is called. toString prints the time, key and model list but leaves out the user id.
 */
package com.alderen.ubtechedu.bean;

import com.google.gson.annotations.Expose;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.TimeTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadFailModelBean implements Serializable {

    /**
     * Static, so one value is shared by every instance; setting it through any bean changes what
     * getUserId returns on all of them.
     */
    @Expose
    public static String userId;
    private List<CustomModelsBean> customModels;
    private String requestTime;
    private String requestKey;

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * requestTime has to be set before requestKey because the key is the hash of that time joined
     * with the local key constant; both are computed once here, so a later setRequestTime does not
     * refresh requestKey and the pair stop matching.
     */
    public UploadFailModelBean() {
        // 验证时间和key
        String ENCODE_KEY = "YOUR_ENCODE_KEY";
        this.requestTime = TimeTools.getTimeVal();
        this.requestKey = EncryptUtils.getMD5(requestTime + ENCODE_KEY, 32);
        // Starting with an empty list rather than null lets callers add models through
        // getCustomModels().add without a null check.
        customModels = new ArrayList<>();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Writes the shared static id first, then stamps it onto each model now in the list; with two
     * models present, setUserId("7") leaves both with modelCreatedId "7", while a model added
     * afterwards keeps whatever id it had.
     */
    public void setUserId(String userId) {
        UploadFailModelBean.userId = userId;
        List<CustomModelsBean> customModels = getCustomModels();
        // On a null or empty list the static id set above is still kept; only the per-model
        // stamping is skipped.
        if (customModels == null || customModels.size() == 0) {
            return;
        }
        for (CustomModelsBean customModelsBean : customModels) {
            customModelsBean.setModelCreatedId(userId);
            // Logs each model's name with the id it now holds, one line per model.
            LogUtils.e("批量创建模型赋值UserId=" + customModelsBean.getModelName() + "==" + customModelsBean.getModelCreatedId());
        }
    }

    public List<CustomModelsBean> getCustomModels() {
        return customModels;
    }

    /**
     * Replacing the list does not reapply the user id, so setUserId has to be called again if the
     * new models need it.
     */
    public void setCustomModels(List<CustomModelsBean> customModels) {
        this.customModels = customModels;
    }

    @Override
    public String toString() {
        // customModels prints through the list's own toString, so each entry appears in its
        // element's string form.
        return "UploadFailModelBean{" +

                "requestTime='" + requestTime + '\'' +
                ", requestKey='" + requestKey + '\'' +
                ", customModels=" + customModels +
                '}';
    }

    /**
     * One model in the batch; every field, the category included, is a String, and fileUploadInfos
     * stays null until set.
     */
    public static class CustomModelsBean implements Serializable {
        private String modelName;
        private String modelDescription;

        private String modelCreatedId;

        private String customModelId;

        private String customModelCategory;

        private List<FileUploadInfosBean> fileUploadInfos;

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModelDescription() {
            return modelDescription;
        }

        public void setModelDescription(String modelDescription) {
            this.modelDescription = modelDescription;
        }

        public String getModelCreatedId() {
            return modelCreatedId;
        }

        public void setModelCreatedId(String modelCreatedId) {
            this.modelCreatedId = modelCreatedId;
        }

        public String getCustomModelId() {
            return customModelId;
        }

        public void setCustomModelId(String customModelId) {
            this.customModelId = customModelId;
        }

        public String getCustomModelCategory() {
            return customModelCategory;
        }

        public void setCustomModelCategory(String customModelCategory) {
            this.customModelCategory = customModelCategory;
        }

        public List<FileUploadInfosBean> getFileUploadInfos() {
            return fileUploadInfos;
        }

        public void setFileUploadInfos(List<FileUploadInfosBean> fileUploadInfos) {
            this.fileUploadInfos = fileUploadInfos;
        }

        /**
         * One file attached to a model; orderNum is text, so ordering by it as a string puts "10"
         * before "9".
         */
        public static class FileUploadInfosBean implements Serializable {

            private String fileName;
            private String fileType;
            private String orderNum;
            private String fileString;

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFileType() {
                return fileType;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getFileString() {
                return fileString;
            }

            public void setFileString(String fileString) {
                this.fileString = fileString;
            }

            @Override
            public String toString() {
                // Includes fileString in full, so the output grows with that field's length.
                return "FileUploadInfosBean{" +
                        "fileName='" + fileName + '\'' +
                        ", fileType='" + fileType + '\'' +
                        ", orderNum='" + orderNum + '\'' +
                        ", fileString='" + fileString + '\'' +
                        '}';
            }
        }
    }
}
