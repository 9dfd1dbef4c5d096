/*
 * Builds a batch delete request: the constructor fills requestTime and requestKey, and callers set
 * modelCreatedId and delModelIds through the setters before sending.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.TimeTools;

public class BatchDeleteModelParameter {
    private String requestKey;
    private String requestTime;
    private String modelCreatedId;
    private String delModelIds;


    /**
     * requestKey is the 32-character MD5 of requestTime with ENCODE_KEY appended, so changing one
     * without recomputing the other makes the pair inconsistent.
     */
    public BatchDeleteModelParameter() {
        String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";
        String time = TimeTools.getTimeVal();
        requestTime = time;
        // The timestamp is stored before the key is appended, so requestTime holds the bare time
        // value while only the hash input carries the suffix.
        time += ENCODE_KEY;
        time = EncryptUtils.getMD5(time, 32);
        requestKey = time;
    }
    public String getModelCreatedId() {
        return modelCreatedId;
    }

    public void setModelCreatedId(String modelCreatedId) {
        this.modelCreatedId = modelCreatedId;
    }

    public String getRequestKey() {
        return requestKey;
    }


    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getDelModelIds() {
        return delModelIds;
    }

    public void setDelModelIds(String delModelIds) {
        this.delModelIds = delModelIds;
    }

}
