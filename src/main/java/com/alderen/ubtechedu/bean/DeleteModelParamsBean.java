/*
 * Serializable request to delete one model. The constructor sets requestTime and a requestKey
 * derived from it, and the caller supplies modelCreatedId and modelId.
 */
package com.alderen.ubtechedu.bean;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.utils.TimeTools;

import java.io.Serializable;

public class DeleteModelParamsBean implements Serializable {
    private String modelCreatedId;
    private String modelId;
    private String requestTime;
    private String requestKey;

    /**
     * requestKey is MD5 (32 characters) of requestTime with ENCODE_KEY appended. Calling
     * setRequestTime afterwards leaves the old key in place, so the two fields would no longer
     * match.
     */
    public DeleteModelParamsBean() {
        String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";
        String time = TimeTools.getTimeVal();
        requestTime = time;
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

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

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

}
