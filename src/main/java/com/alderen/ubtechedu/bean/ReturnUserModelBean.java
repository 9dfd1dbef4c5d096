/*
 * Holds a response made of a boolean status, an info string and a list of model records, each a
 * flat ModelsBean with paging numbers, model identity, counters, author details, file and image
 * paths and many loosely typed extras. The outer bean and the nested class only store and return
 * values, with no checks and no defaults beyond Java's, so whatever fills them decides every
 * value. Nothing ties status to the list: a false status can come with a filled list and a true
 * one with a null list, so readers check both.
 */
package com.alderen.ubtechedu.bean;

import java.util.List;

public class ReturnUserModelBean {

    /**
     * False by default, so a bean that was never filled reads the same as one whose status was set
     * to false.
     */
    private boolean status;
    /**
     * Free text with no format enforced; null until setInfo is called.
     */
    private String info;
    /**
     * Null until setModels runs; an empty list and a null list are different states, and getModels
     * returns whichever was stored.
     */
    private List<ModelsBean> models;

    /**
     * The boolean getter uses the is prefix, which JavaBeans-style mappers pair with setStatus as
     * one property.
     */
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

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this bean.
     */
    public List<ModelsBean> getModels() {
        return models;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getModels.
     */
    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    /**
     * Static nested, so instances need no enclosing ReturnUserModelBean and can be built on their
     * own, for example by reflection-based mappers or in tests; each instance is one model record
     * and shares no state with the others.
     */
    public static class ModelsBean {

        /**
         * Object-typed fields like this one accept a value of any type, so callers must check the
         * runtime type before casting; each stays null until set.
         */
        private Object token;
        private Object appType;
        private Object serviceVersion;
        private Object requestKey;
        private Object requestTime;
        private Object systemLanguage;
        private Object systemArea;
        private Object ipAreaCode;
        /**
         * pageNum, pageSize, startNum, endNum and totalNum default to 0, so an unset value cannot
         * be told from a real zero; no setter checks that startNum is not above endNum or that
         * pageSize is positive.
         */
        private int pageNum;
        private int pageSize;
        private int startNum;
        private int endNum;
        private int totalNum;
        private Object appSource;
        /**
         * Numeric model key; customModelId further down is a separate String, so comparing the two
         * needs a conversion of one side first.
         */
        private int modelId;
        private String modelName;
        /**
         * Held as a long; the class fixes no unit for it, and 0 is what an unset value reads as.
         */
        private long modelCreatedTime;
        private String modelDescription;
        /**
         * Typed Object while modelDescription is a String, so the two cannot be swapped or
         * compared without a check or conversion.
         */
        private Object modelOfficialDescription;
        /**
         * An int beside the separate int userId field; the class does not keep the two equal, and
         * both read 0 when unset.
         */
        private int modelCreatedId;
        /**
         * The five counters are plain ints with no lower bound, so a negative value set by a
         * caller is kept as it is, and incrementing past Integer.MAX_VALUE wraps to a negative
         * number.
         */
        private int modelCollectNum;
        private int modelCommentNum;
        private int modelPraiseNum;
        private int modelCheckNum;
        private int modelComplaintNum;
        private String filePath;
        private String userName;
        /**
         * Stored as a raw int with no allowed range defined in this class.
         */
        private int modelType;
        /**
         * Kept as text rather than a number, so callers must parse it before any arithmetic, and
         * an unparseable value only fails at that point.
         */
        private String modelCommentScort;
        private Object condition;
        private Object modelRecommend;
        private Object actionFileURL;
        private Object fileUploadInfos;
        private Object imagePath;
        private String userImage;
        /**
         * useable, isLatest and isReleased are Strings, not booleans, so tests on them compare
         * text, which String.equals does case-sensitively; null means never set.
         */
        private String useable;
        private Object languageCode;
        private Object modelNameLanguage;
        /**
         * Name-based mappers match this field and its accessors only under this exact spelling.
         */
        private Object modelDescriptionLangeage;
        /**
         * A String, while imagePath is typed Object, so the two paths are read in different ways.
         */
        private String compressImagePath;
        private Object modelUpdateTime;
        private Object jarUrl;
        private Object isTest;
        private Object componentsFileInfos;
        private String isLatest;
        private Object availableVersion;
        private String isReleased;
        private String customModelId;
        /**
         * An int category beside the String customModelId; the two default independently, to 0 and
         * to null.
         */
        private int customModelCategory;
        /**
         * A long that reads 0 when unset, like modelCreatedTime; nothing keeps the two times in
         * any order.
         */
        private long customModelCreatetime;
        private Object customModels;
        private Object delModelIds;
        private Object topics;
        private Object modelTopicIds;
        private int userId;
        /**
         * hasPraised and hasCollected are Object rather than boolean, so null, a Boolean or
         * another type may be stored, and callers must check before unboxing.
         */
        private Object hasPraised;
        private Object hasCollected;
        private Object comments;
        /**
         * A plain int count that no other field updates and no list size is checked against.
         */
        private int resCnt;

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public Object getAppType() {
            return appType;
        }

        public void setAppType(Object appType) {
            this.appType = appType;
        }

        public Object getServiceVersion() {
            return serviceVersion;
        }

        public void setServiceVersion(Object serviceVersion) {
            this.serviceVersion = serviceVersion;
        }

        public Object getRequestKey() {
            return requestKey;
        }

        public void setRequestKey(Object requestKey) {
            this.requestKey = requestKey;
        }

        public Object getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(Object requestTime) {
            this.requestTime = requestTime;
        }

        public Object getSystemLanguage() {
            return systemLanguage;
        }

        public void setSystemLanguage(Object systemLanguage) {
            this.systemLanguage = systemLanguage;
        }

        public Object getSystemArea() {
            return systemArea;
        }

        public void setSystemArea(Object systemArea) {
            this.systemArea = systemArea;
        }

        public Object getIpAreaCode() {
            return ipAreaCode;
        }

        public void setIpAreaCode(Object ipAreaCode) {
            this.ipAreaCode = ipAreaCode;
        }

        /**
         * Returns the stored value as set; it is never computed from startNum, endNum or totalNum.
         */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getStartNum() {
            return startNum;
        }

        public void setStartNum(int startNum) {
            this.startNum = startNum;
        }

        public int getEndNum() {
            return endNum;
        }

        public void setEndNum(int endNum) {
            this.endNum = endNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public Object getAppSource() {
            return appSource;
        }

        public void setAppSource(Object appSource) {
            this.appSource = appSource;
        }

        public int getModelId() {
            return modelId;
        }

        /**
         * Only stores the value; there is no uniqueness check against other records in the same
         * list.
         */
        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public long getModelCreatedTime() {
            return modelCreatedTime;
        }

        public void setModelCreatedTime(long modelCreatedTime) {
            this.modelCreatedTime = modelCreatedTime;
        }

        public String getModelDescription() {
            return modelDescription;
        }

        public void setModelDescription(String modelDescription) {
            this.modelDescription = modelDescription;
        }

        public Object getModelOfficialDescription() {
            return modelOfficialDescription;
        }

        public void setModelOfficialDescription(Object modelOfficialDescription) {
            this.modelOfficialDescription = modelOfficialDescription;
        }

        public int getModelCreatedId() {
            return modelCreatedId;
        }

        public void setModelCreatedId(int modelCreatedId) {
            this.modelCreatedId = modelCreatedId;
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

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getModelType() {
            return modelType;
        }

        public void setModelType(int modelType) {
            this.modelType = modelType;
        }

        public String getModelCommentScort() {
            return modelCommentScort;
        }

        public void setModelCommentScort(String modelCommentScort) {
            this.modelCommentScort = modelCommentScort;
        }

        public Object getCondition() {
            return condition;
        }

        public void setCondition(Object condition) {
            this.condition = condition;
        }

        public Object getModelRecommend() {
            return modelRecommend;
        }

        public void setModelRecommend(Object modelRecommend) {
            this.modelRecommend = modelRecommend;
        }

        public Object getActionFileURL() {
            return actionFileURL;
        }

        public void setActionFileURL(Object actionFileURL) {
            this.actionFileURL = actionFileURL;
        }

        public Object getFileUploadInfos() {
            return fileUploadInfos;
        }

        public void setFileUploadInfos(Object fileUploadInfos) {
            this.fileUploadInfos = fileUploadInfos;
        }

        public Object getImagePath() {
            return imagePath;
        }

        public void setImagePath(Object imagePath) {
            this.imagePath = imagePath;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUseable() {
            return useable;
        }

        public void setUseable(String useable) {
            this.useable = useable;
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

        public String getCompressImagePath() {
            return compressImagePath;
        }

        public void setCompressImagePath(String compressImagePath) {
            this.compressImagePath = compressImagePath;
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

        public String getIsLatest() {
            return isLatest;
        }

        public void setIsLatest(String isLatest) {
            this.isLatest = isLatest;
        }

        public Object getAvailableVersion() {
            return availableVersion;
        }

        public void setAvailableVersion(Object availableVersion) {
            this.availableVersion = availableVersion;
        }

        public String getIsReleased() {
            return isReleased;
        }

        public void setIsReleased(String isReleased) {
            this.isReleased = isReleased;
        }

        public String getCustomModelId() {
            return customModelId;
        }

        public void setCustomModelId(String customModelId) {
            this.customModelId = customModelId;
        }

        public int getCustomModelCategory() {
            return customModelCategory;
        }

        public void setCustomModelCategory(int customModelCategory) {
            this.customModelCategory = customModelCategory;
        }

        public long getCustomModelCreatetime() {
            return customModelCreatetime;
        }

        public void setCustomModelCreatetime(long customModelCreatetime) {
            this.customModelCreatetime = customModelCreatetime;
        }

        public Object getCustomModels() {
            return customModels;
        }

        public void setCustomModels(Object customModels) {
            this.customModels = customModels;
        }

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

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public Object getComments() {
            return comments;
        }

        public void setComments(Object comments) {
            this.comments = comments;
        }

        public int getResCnt() {
            return resCnt;
        }

        /**
         * Like every setter here it only assigns, so the record can be filled in any order.
         */
        public void setResCnt(int resCnt) {
            this.resCnt = resCnt;
        }
    }
}
