/*
 * Wraps a string-to-string map that starts empty in the constructor; setModelIdArray swaps in the
 * caller's map, which may be null, and getModelIdArray returns the live map itself.
 */
package com.alderen.ubtechedu.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UploadFrustratedModelBean implements Serializable{
    Map<String, String> modelIdArray;

    public UploadFrustratedModelBean() {
        modelIdArray = new HashMap<>();
    }

    public Map<String, String> getModelIdArray() {
        return modelIdArray;
    }

    public void setModelIdArray(Map<String, String> modelIdArray) {
        this.modelIdArray = modelIdArray;
    }
}
