package com.alderen.ubtechedu.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UpdateFailedBeanMap implements Serializable {
    private Map<String, String> uploadFailedMap;

    public UpdateFailedBeanMap() {
        uploadFailedMap = new HashMap<>();
    }

    public Map<String, String> getStringUploadFailedMap() {
        return uploadFailedMap;
    }

    public void setStringUploadFailedMap(Map<String, String> drawUploadFailedMap) {

    }

    public void saveDeleteFailureParameter(String customModelId, String stringServiceModelId) {
        uploadFailedMap.put(customModelId, stringServiceModelId);
    }

    public String getModelIdParameters(String stringCTM) {
        return uploadFailedMap.get(stringCTM);
    }

    public void removeUpdateFailedParameter(String stringCTM) {
        uploadFailedMap.remove(stringCTM);
    }

    public int size() {
        return uploadFailedMap.size();
    }

}
