package com.alderen.ubtechedu.bean;

import java.util.List;

/**
 * 服务器通用应答：status、info（"0000" 为成功）、models
 */
public class ResponseBean {

    private boolean status;
    private String info;
    private List<ModelsBean> models;

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    public static class ModelsBean {
        private String customModelId;
        private int modelId;

        public String getCustomModelId() {
            return customModelId;
        }

        public int getModelId() {
            return modelId;
        }
    }
}
