/*
 * Holds a reply with a boolean status, an info string and one nested ModelsBean record. The
 * members are plain fields with getters and setters, so nothing is checked or derived here.
 * ModelsBean mixes int, String and Object fields. The Object fields accept any value, so callers
 * must check the runtime type before using them. Int fields read as 0 until a value is set.
 */
package com.alderen.ubtechedu.bean;

public class ReturnDeleteModelBean {

    /**
     * Defaults to false until set.
     */
    private boolean status;
    /**
     * Null until set.
     */
    private String info;
    /**
     * Null until set, so callers must check before reading nested fields.
     */
    private ModelsBean models;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }


    /**
     * Flat record. Most fields are typed Object and can hold any value or null. Int fields use 0
     * as their unset value, so a real zero cannot be told apart from an absent one.
     */
    public static class ModelsBean {

        /**
         * Stored as an int, while customModelId below is a String.
         */
        private int modelId;
        /**
         * Typed Object, so a caller wanting text must check for a String first.
         */
        private Object modelName;
        private Object modelCreatedTime;
        private int userId;
        private Object modelDescription;
        private Object modelOfficialDescription;
        private Object imagePath;
        /**
         * Stored as an int, while request beans in this package carry modelCreatedId as a String.
         * Converting between them needs explicit parsing or formatting.
         */
        private int modelCreatedId;
        private String appType;
        /**
         * The counters from modelCollectNum to modelComplaintNum are plain ints with no bounds
         * checks, so negative values are stored as given.
         */
        private int modelCollectNum;
        private int modelCommentNum;
        private int modelPraiseNum;
        private int modelCheckNum;
        private int modelComplaintNum;
        private Object filePath;
        /**
         * Typed Object rather than boolean, so it can be null, unlike status.
         */
        private Object hasPraised;
        private Object hasCollected;
        private Object userName;
        private Object useable;
        private Object modelType;
        private Object condition;
        private Object modelCommentScort;
        private Object actionFileURL;
        private Object modelRecommend;
        private Object fileUploadInfos;
        private String appSource;
        private Object userImage;
        private Object languageCode;
        private Object modelNameLanguage;
        private Object modelDescriptionLangeage;
        private Object compressImagePath;
        private Object comments;
        private Object isTest;
        private Object componentsFileInfos;
        private Object isLatest;
        private Object availableVersion;
        private Object isReleased;
        private String customModelId;
        private int customModelCategory;
        private Object customModelCreatetime;
        private Object customModels;
        /**
         * Typed Object here, while BatchDeleteModelParameter sets delModelIds as a String.
         */
        private Object delModelIds;
        private Object topics;
        private Object modelTopicIds;
        /**
         * startNum, pageNum and pageSize are plain ints that nothing here relates to each other or
         * to totalNum, endNum and resCnt.
         */
        private int startNum;
        private int pageNum;
        private int pageSize;
        private Object modelUpdateTime;
        private Object jarUrl;
        private Object token;
        private String serviceVersion;
        /**
         * Same names as the request fields set in the request bean constructors, but here they are
         * only stored values and nothing recomputes or checks them.
         */
        private String requestKey;
        private String requestTime;
        private String systemLanguage;
        private String systemArea;
        private Object ipAreaCode;
        /**
         * Like the other int counters, it is 0 when never set.
         */
        private int totalNum;
        private int endNum;
        private int resCnt;

        public int getModelId() {
            return modelId;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        /**
         * Returns the raw Object, which may be null or a non-String value.
         */
        public Object getModelName() {
            return modelName;
        }

        public void setModelName(Object modelName) {
            this.modelName = modelName;
        }

        public Object getModelCreatedTime() {
            return modelCreatedTime;
        }

        public void setModelCreatedTime(Object modelCreatedTime) {
            this.modelCreatedTime = modelCreatedTime;
        }

        /**
         * Returns 0 when no user id was set.
         */
        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Object getModelDescription() {
            return modelDescription;
        }

        public void setModelDescription(Object modelDescription) {
            this.modelDescription = modelDescription;
        }

        public Object getModelOfficialDescription() {
            return modelOfficialDescription;
        }

        public void setModelOfficialDescription(Object modelOfficialDescription) {
            this.modelOfficialDescription = modelOfficialDescription;
        }

        public Object getImagePath() {
            return imagePath;
        }

        public void setImagePath(Object imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Returns 0 when unset. Converting to a String gives "0" rather than an empty value.
         */
        public int getModelCreatedId() {
            return modelCreatedId;
        }

        public void setModelCreatedId(int modelCreatedId) {
            this.modelCreatedId = modelCreatedId;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public int getModelCollectNum() {
            return modelCollectNum;
        }

        public void setModelCollectNum(int modelCollectNum) {
            this.modelCollectNum = modelCollectNum;
        }

        public int getModelCommentNum() {
            return modelCommentNum;
        }

        public void setModelCommentNum(int modelCommentNum) {
            this.modelCommentNum = modelCommentNum;
        }

        public int getModelPraiseNum() {
            return modelPraiseNum;
        }

        public void setModelPraiseNum(int modelPraiseNum) {
            this.modelPraiseNum = modelPraiseNum;
        }

        public int getModelCheckNum() {
            return modelCheckNum;
        }

        public void setModelCheckNum(int modelCheckNum) {
            this.modelCheckNum = modelCheckNum;
        }

        public int getModelComplaintNum() {
            return modelComplaintNum;
        }

        public void setModelComplaintNum(int modelComplaintNum) {
            this.modelComplaintNum = modelComplaintNum;
        }

        /**
         * Raw Object. Check for null and the expected type before using it as a path.
         */
        public Object getFilePath() {
            return filePath;
        }

        public void setFilePath(Object filePath) {
            this.filePath = filePath;
        }

        public Object getHasPraised() {
            return hasPraised;
        }

        public void setHasPraised(Object hasPraised) {
            this.hasPraised = hasPraised;
        }

        public Object getHasCollected() {
            return hasCollected;
        }

        public void setHasCollected(Object hasCollected) {
            this.hasCollected = hasCollected;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getUseable() {
            return useable;
        }

        public void setUseable(Object useable) {
            this.useable = useable;
        }

        public Object getModelType() {
            return modelType;
        }

        public void setModelType(Object modelType) {
            this.modelType = modelType;
        }

        public Object getCondition() {
            return condition;
        }

        public void setCondition(Object condition) {
            this.condition = condition;
        }

        /**
         * Raw Object, which may be null.
         */
        public Object getModelCommentScort() {
            return modelCommentScort;
        }

        public void setModelCommentScort(Object modelCommentScort) {
            this.modelCommentScort = modelCommentScort;
        }

        public Object getActionFileURL() {
            return actionFileURL;
        }

        public void setActionFileURL(Object actionFileURL) {
            this.actionFileURL = actionFileURL;
        }

        public Object getModelRecommend() {
            return modelRecommend;
        }

        public void setModelRecommend(Object modelRecommend) {
            this.modelRecommend = modelRecommend;
        }

        public Object getFileUploadInfos() {
            return fileUploadInfos;
        }

        public void setFileUploadInfos(Object fileUploadInfos) {
            this.fileUploadInfos = fileUploadInfos;
        }

        /**
         * One of the few String-typed fields, along with appType, customModelId and the request
         * fields.
         */
        public String getAppSource() {
            return appSource;
        }

        public void setAppSource(String appSource) {
            this.appSource = appSource;
        }

        public Object getUserImage() {
            return userImage;
        }

        public void setUserImage(Object userImage) {
            this.userImage = userImage;
        }

        public Object getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(Object languageCode) {
            this.languageCode = languageCode;
        }

        public Object getModelNameLanguage() {
            return modelNameLanguage;
        }

        public void setModelNameLanguage(Object modelNameLanguage) {
            this.modelNameLanguage = modelNameLanguage;
        }

        public Object getModelDescriptionLangeage() {
            return modelDescriptionLangeage;
        }

        public void setModelDescriptionLangeage(Object modelDescriptionLangeage) {
            this.modelDescriptionLangeage = modelDescriptionLangeage;
        }

        public Object getCompressImagePath() {
            return compressImagePath;
        }

        public void setCompressImagePath(Object compressImagePath) {
            this.compressImagePath = compressImagePath;
        }

        public Object getComments() {
            return comments;
        }

        public void setComments(Object comments) {
            this.comments = comments;
        }

        public Object getIsTest() {
            return isTest;
        }

        public void setIsTest(Object isTest) {
            this.isTest = isTest;
        }

        public Object getComponentsFileInfos() {
            return componentsFileInfos;
        }

        public void setComponentsFileInfos(Object componentsFileInfos) {
            this.componentsFileInfos = componentsFileInfos;
        }

        public Object getIsLatest() {
            return isLatest;
        }

        public void setIsLatest(Object isLatest) {
            this.isLatest = isLatest;
        }

        public Object getAvailableVersion() {
            return availableVersion;
        }

        public void setAvailableVersion(Object availableVersion) {
            this.availableVersion = availableVersion;
        }

        public Object getIsReleased() {
            return isReleased;
        }

        public void setIsReleased(Object isReleased) {
            this.isReleased = isReleased;
        }

        /**
         * String, so it can be null, unlike the int modelId.
         */
        public String getCustomModelId() {
            return customModelId;
        }

        public void setCustomModelId(String customModelId) {
            this.customModelId = customModelId;
        }

        /**
         * Returns 0 when unset.
         */
        public int getCustomModelCategory() {
            return customModelCategory;
        }

        public void setCustomModelCategory(int customModelCategory) {
            this.customModelCategory = customModelCategory;
        }

        public Object getCustomModelCreatetime() {
            return customModelCreatetime;
        }

        public void setCustomModelCreatetime(Object customModelCreatetime) {
            this.customModelCreatetime = customModelCreatetime;
        }

        public Object getCustomModels() {
            return customModels;
        }

        public void setCustomModels(Object customModels) {
            this.customModels = customModels;
        }

        /**
         * Raw Object, which may be null or any type.
         */
        public Object getDelModelIds() {
            return delModelIds;
        }

        public void setDelModelIds(Object delModelIds) {
            this.delModelIds = delModelIds;
        }

        public Object getTopics() {
            return topics;
        }

        public void setTopics(Object topics) {
            this.topics = topics;
        }

        public Object getModelTopicIds() {
            return modelTopicIds;
        }

        public void setModelTopicIds(Object modelTopicIds) {
            this.modelTopicIds = modelTopicIds;
        }

        /**
         * Returns 0 when unset, which is also a valid start index.
         */
        public int getStartNum() {
            return startNum;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * Returns 0 when unset. Dividing totalNum by it would throw ArithmeticException.
         */
        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }



        public Object getModelUpdateTime() {
            return modelUpdateTime;
        }

        public void setModelUpdateTime(Object modelUpdateTime) {
            this.modelUpdateTime = modelUpdateTime;
        }

        public Object getJarUrl() {
            return jarUrl;
        }

        public void setJarUrl(Object jarUrl) {
            this.jarUrl = jarUrl;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        /**
         * Null until set.
         */
        public String getServiceVersion() {
            return serviceVersion;
        }

        public void setServiceVersion(String serviceVersion) {
            this.serviceVersion = serviceVersion;
        }

        public String getRequestKey() {
            return requestKey;
        }

        public void setRequestKey(String requestKey) {
            this.requestKey = requestKey;
        }

        /**
         * Plain stored String. Nothing here ties it to getRequestKey.
         */
        public String getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(String requestTime) {
            this.requestTime = requestTime;
        }

        public String getSystemLanguage() {
            return systemLanguage;
        }

        public void setSystemLanguage(String systemLanguage) {
            this.systemLanguage = systemLanguage;
        }

        public String getSystemArea() {
            return systemArea;
        }

        public void setSystemArea(String systemArea) {
            this.systemArea = systemArea;
        }

        /**
         * Raw Object, unlike the String-typed systemLanguage and systemArea.
         */
        public Object getIpAreaCode() {
            return ipAreaCode;
        }

        public void setIpAreaCode(Object ipAreaCode) {
            this.ipAreaCode = ipAreaCode;
        }

        /**
         * Returns 0 when unset.
         */
        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getEndNum() {
            return endNum;
        }

        public void setEndNum(int endNum) {
            this.endNum = endNum;
        }

        /**
         * Returns 0 when unset, and nothing checks it against totalNum or endNum.
         */
        public int getResCnt() {
            return resCnt;
        }

        public void setResCnt(int resCnt) {
            this.resCnt = resCnt;
        }
    }
}
