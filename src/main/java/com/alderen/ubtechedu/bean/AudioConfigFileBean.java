/*
 * Gson model of the server reply that lists a user's audio and programming config files. The
 * shared generic ResponseBean supplies the status fields, and each models entry becomes a
 * ModelsBean. Gson fills fields by name, so renaming a field stops it from being read.
 */
package com.alderen.ubtechedu.bean;

import java.util.List;

/**
 * 查询服务器上录音和编程配置文件的应答
 */
public class AudioConfigFileBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<List<AudioConfigFileBean.ModelsBean>> {

    public static class ModelsBean {
        /**
         * Every field is kept as the string the server sent, including the deleted flag and the
         * times.
         */
        private String type;
        private String isDeleted;
        private String fileName;
        private String description;
        private String icon;
        private String customModelId;
        private String fileCreateTime;
        private String fileModifyTime;

        public String getType() {
            return type;
        }

        public String getIsDeleted() {
            return isDeleted;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getCustomModelId() {
            return customModelId;
        }

        public String getFileCreateTime() {
            return fileCreateTime;
        }

        public String getFileModifyTime() {
            return fileModifyTime;
        }
    }
}
