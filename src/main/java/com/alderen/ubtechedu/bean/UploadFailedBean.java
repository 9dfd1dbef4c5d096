/*
 * Request body for a batch file upload, made Serializable so a failed request can be stored and
 * sent again. The constructor fixes requestTime and its MD5 requestKey at creation, so a resent
 * object still carries its first timestamp. The other fields and the file list are filled through
 * setters before sending.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.TimeTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量上传文件的请求参数（上传失败时保存下来再次上传）
 */
public class UploadFailedBean implements Serializable {

    private String requestTime;
    private String requestKey;
    private String userId;
    private String accountName;
    private String opType;
    private String sequenceNo;
    private List<BatchFileListBean> batchFileList;

    public UploadFailedBean() {
        // The fixed string is appended to the time before hashing, the same scheme as the other
        // request beans.
        String ENCODE_KEY = "YOUR_ENCODE_KEY";
        this.requestTime = TimeTools.getTimeVal();
        this.requestKey = EncryptUtils.getMD5(requestTime + ENCODE_KEY, 32);
        // Starting with an empty list lets callers add to getBatchFileList without a null check;
        // setBatchFileList replaces the list.
        batchFileList = new ArrayList<>();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public List<BatchFileListBean> getBatchFileList() {
        return batchFileList;
    }

    public void setBatchFileList(List<BatchFileListBean> batchFileList) {
        this.batchFileList = batchFileList;
    }

    /**
     * One file in the batch: the model it belongs to, its path and name, and its full content as
     * text. It is also Serializable, since storing the parent serializes its list elements.
     */
    public static class BatchFileListBean implements Serializable {
        private String modelId;
        private int modelType;
        private String filePath;
        private String fileName;
        /**
         * The whole file body is held as a string, so every file in the batch stays in memory with
         * the request.
         */
        private String fileContent;

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public int getModelType() {
            return modelType;
        }

        public void setModelType(int modelType) {
            this.modelType = modelType;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileContent() {
            return fileContent;
        }

        public void setFileContent(String fileContent) {
            this.fileContent = fileContent;
        }
    }
}
