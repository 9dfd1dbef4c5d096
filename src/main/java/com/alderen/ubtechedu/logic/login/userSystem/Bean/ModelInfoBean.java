/*
 * Maps each local model ID to a ModelBean, which describes one user-built model: its server ID,
 * name, logo, type, kind, upload flag and list of file paths. Every class in the map is
 * Serializable, so the whole map can be written with SharePreferenceHelper.saveObject and read
 * back with readObject.
 */
package com.alderen.ubtechedu.logic.login.userSystem.Bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户的自建模型表（本地ID -> 模型），以用户ID为键存在偏好中
 */
public class ModelInfoBean implements Serializable {
    /**
     * Starts as an empty HashMap. setModelBeanArray stores the map it is given rather than a copy,
     * so later changes to that map show up here, and passing null leaves the field null.
     */
    private Map<String, ModelBean> modelBeanArray = new HashMap<>();

    public Map<String, ModelBean> getModelBeanArray() {
        return modelBeanArray;
    }

    public void setModelBeanArray(Map<String, ModelBean> modelBeanArray) {
        this.modelBeanArray = modelBeanArray;
    }

    /**
     * No serialVersionUID is declared, so adding, removing or retyping fields changes the computed
     * id, and copies stored earlier then fail to deserialize, which makes readObject return null.
     */
    public static class ModelBean implements Serializable {
        private String ModelID;// 服务器模型ID
        private String ModelLoadID;// 本地模型ID
        private String ModelName;
        private String ModelLogo;
        private int ModelType;
        private int ModelKind;
        private boolean upload;
        /**
         * Declared only as a List, so the list given to setModelPathArray must itself be
         * Serializable for the bean to be written.
         */
        private List<FilePathBean> modelPathArray;

        public String getModelID() {
            return ModelID;
        }

        public void setModelID(String modelID) {
            ModelID = modelID;
        }

        public String getModelLoadID() {
            return ModelLoadID;
        }

        public void setModelLoadID(String modelLoadID) {
            ModelLoadID = modelLoadID;
        }

        public String getModelName() {
            return ModelName;
        }

        public void setModelName(String modelName) {
            ModelName = modelName;
        }

        public String getModelLogo() {
            return ModelLogo;
        }

        public void setModelLogo(String modelLogo) {
            ModelLogo = modelLogo;
        }

        public int getModelType() {
            return ModelType;
        }

        public void setModelType(int modelType) {
            ModelType = modelType;
        }

        public int getModelKind() {
            return ModelKind;
        }

        public void setModelKind(int modelKind) {
            ModelKind = modelKind;
        }

        public void setUpload(boolean upload) {
            this.upload = upload;
        }

        public void setModelPathArray(List<FilePathBean> modelPathArray) {
            this.modelPathArray = modelPathArray;
        }

        /**
         * Must stay Serializable because it is written inside modelPathArray along with its model.
         */
        public static class FilePathBean implements Serializable {
        }
    }
}
