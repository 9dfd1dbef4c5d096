/*
 * Records failed entries as a map from file path to model id, with methods to add, look up, drop
 * and count them; the map is created empty in the constructor.
 */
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

    public void setStringUploadFailedMap(Map<String, String> uploadFailedMap) {

    }

    public void saveDeleteFailureParameter(String filePath, String modelId) {
        // put replaces any id already stored for the same path, so a repeated path keeps only the
        // latest id.
        uploadFailedMap.put(filePath, modelId);
    }

    /**
     * Returns null when the path has no entry.
     */
    public String getModelIdParameters(String filePath) {
        return uploadFailedMap.get(filePath);
    }

    public void removeUpdateFailedParameter(String filePath) {
        uploadFailedMap.remove(filePath);
    }

    public int size() {
        return uploadFailedMap.size();
    }

}
