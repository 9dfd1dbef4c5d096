/*
 * Serializable list of model names that the save method keeps free of duplicates.
 */
package com.alderen.ubtechedu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelNameBean implements Serializable {
    List<String> modelNamesArray = new ArrayList<>();

    public List<String> getModelNamesArray() {
        return modelNamesArray;
    }

    /**
     * A list passed in here may already hold duplicates or be null. A null list makes the other
     * methods throw.
     */
    public void setModelNamesArray(List<String> modelNamesArray) {
        this.modelNamesArray = modelNamesArray;
    }
    public void clearModelNamesArray(){
        modelNamesArray.clear();
    }

    /**
     * contains is a linear scan, so each save costs time in proportion to the list size.
     */
    public void saveModelName(String modelName){
        if (!modelNamesArray.contains(modelName)){
            modelNamesArray.add(modelName);
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry. The contains check only skips the
     * call when the name is absent.
     */
    public void removeModelName(String modelName){
        if (modelNamesArray.contains(modelName)){
            modelNamesArray.remove(modelName);
        }
    }
}
