/*
 * Common server reply whose models list holds a custom model id string and a numeric model id per
 * entry, read by Gson from the field names.
 */
package com.alderen.ubtechedu.bean;

import java.util.List;

/**
 * 服务器通用应答：status、info（"0000" 为成功）、models
 */
public class ResponseBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<List<ResponseBean.ModelsBean>> {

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
