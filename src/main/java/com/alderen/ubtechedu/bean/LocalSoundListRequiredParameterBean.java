/*
 * Request body for uploading the local recording list. The constructor fixes the request time and
 * its MD5 key; no constructor sets userId, so setUserId must be called before sending. Entries go
 * into the list from getBatchConfigFileList, each defaulting to type audio, a fixed icon and not
 * deleted.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传本地录音列表（sounds/list.config）的请求参数
 */
public class LocalSoundListRequiredParameterBean {

    private String requestTime;
    private String requestKey;
    private String userId;
    private String opType = "add";
    private List<BatchConfigFileListBean> batchConfigFileList = new ArrayList<>();

    public LocalSoundListRequiredParameterBean() {
        requestTime = TimeTools.getTimeVal();
        // The key is the 32-char MD5 of the request time plus a fixed suffix, sent together with
        // requestTime.
        requestKey = EncryptUtils.getMD5(requestTime + "YOUR_ENCODE_KEY", 32);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<BatchConfigFileListBean> getBatchConfigFileList() {
        return batchConfigFileList;
    }

    public static class BatchConfigFileListBean {
        private String type = "audio";
        private String icon = "images/popup/emotion/luyin@1x.png";
        private String isDeleted = "0";
        private String fileName;
        private String description;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
