/*
 * Gson model of the server reply that lists every file synced for a user. Each ModelsBean
 * describes one file by path, name, id, version, deleted flag, last upload time and download
 * address.
 */
package com.alderen.ubtechedu.bean;

import java.util.List;

/**
 * 查询用户在服务器上所有同步文件的应答
 */
public class RuerySyncFilesReturnBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<List<RuerySyncFilesReturnBean.ModelsBean>> {

    public static class ModelsBean {
        private String filePath;
        private String fileName;
        /**
         * Gson maps by field name, so the JSON key must be "isDeleted" even though the getter is
         * getIsDeleted.
         */
        private boolean isDeleted;
        private String fileId;
        private int fileVersion;
        private long lastUploadTime;
        private String fileUrl;

        public String getFilePath() {
            return filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public boolean getIsDeleted() {
            return isDeleted;
        }

        public String getFileId() {
            return fileId;
        }

        public int getFileVersion() {
            return fileVersion;
        }

        public long getLastUploadTime() {
            return lastUploadTime;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
