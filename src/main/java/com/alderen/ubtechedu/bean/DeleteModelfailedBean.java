/*
 * Serializable wrapper around a string-to-string HashMap, with put, remove and clear operations on
 * it.
 */
package com.alderen.ubtechedu.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeleteModelfailedBean implements Serializable {
    private Map<String, String> deleteModelParamsBeanMap ;





    /**
     * Starts with an empty map, so put and remove work before any setter call.
     */
    public DeleteModelfailedBean() {
        deleteModelParamsBeanMap = new HashMap<String, String>();
    }
    public Map<String, String> getDeleteModelParamsBeanMap() {
        return deleteModelParamsBeanMap;
    }

    /**
     * Replacing the map with null makes the later put, remove and clearAll calls throw
     * NullPointerException.
     */
    public void setDeleteModelParamsBeanMap(Map<String, String> deleteModelParamsBeanMap) {
        this.deleteModelParamsBeanMap = deleteModelParamsBeanMap;
    }

    /**
     * A repeated key overwrites the earlier serviceModelId.
     */
    public void put(String key,String serviceModelId){
        deleteModelParamsBeanMap.put(key, serviceModelId);
    }
    /**
     * Removing a key that is absent leaves the map unchanged.
     */
    public void remove(String key){
        deleteModelParamsBeanMap.remove(key);
    }
    public void clearAll(){
        deleteModelParamsBeanMap.clear();
    }


}
