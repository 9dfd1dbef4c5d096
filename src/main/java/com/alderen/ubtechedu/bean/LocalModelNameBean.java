/*
 * Serializable map from model id to model name, backed by a HashMap created in the constructor.
 */
package com.alderen.ubtechedu.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalModelNameBean implements Serializable {
    private Map<String,String> localModel;

    public void putModelName(String modelId, String modelName){
        localModel.put(modelId,modelName);
    }
    /**
     * Returns null when the id has never been stored or was removed.
     */
    public String getModelName(String modelId){
        return localModel.get(modelId);
    }
    public void clear(){
    localModel.clear();
}
    public LocalModelNameBean() {
        localModel= new HashMap<String, String>();
    }


    /**
     * Returns the backing map itself, so changes made through it show up in this bean.
     */
    public Map<String, String> getLocalModelNameMap() {
        return localModel;
    }


    public void removeModelName(String modelId){
        localModel.remove(modelId);
    }
}
