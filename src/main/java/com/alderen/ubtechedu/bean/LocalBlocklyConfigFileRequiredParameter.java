/*
 * Request body for uploading a model's programming config list, turned into JSON by field name.
 * The constructor stamps the request time and its key, so each request needs a new object; entries
 * are added through the live list that getBatchConfigFileList returns.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传本地模型编程配置列表的请求参数
 */
public class LocalBlocklyConfigFileRequiredParameter {

    private String requestTime;
    private String requestKey;
    private String userId;
    private String opType = "add";
    private List<BatchConfigFileListBean> batchConfigFileList = new ArrayList<>();

    public LocalBlocklyConfigFileRequiredParameter(String userId) {
        this.userId = userId;
        requestTime = TimeTools.getTimeVal();
        // The key is the 32-char MD5 of requestTime with a fixed string appended, so the two
        // fields go together.
        requestKey = EncryptUtils.getMD5(requestTime + "YOUR_ENCODE_KEY", 32);
    }

    public List<BatchConfigFileListBean> getBatchConfigFileList() {
        return batchConfigFileList;
    }

    public static class BatchConfigFileListBean {
        private String type = "blockly";
        private String blocklyVersion = "1.0.0.0";
        private String modelType = "2";
        private String isDeleted = "0";
        private String customModelId;
        private String fileName;
        private String description;
        private String fileCreateTime;
        private String fileModifyTime;

        public BatchConfigFileListBean(String customModelId, String fileName, String description) {
            this.customModelId = customModelId;
            this.fileName = fileName;
            this.description = description;
            // customModelId doubles as the creation time; the modify time is the current
            // milliseconds as text.
            this.fileCreateTime = customModelId;
            this.fileModifyTime = "" + System.currentTimeMillis();
        }
    }
}
