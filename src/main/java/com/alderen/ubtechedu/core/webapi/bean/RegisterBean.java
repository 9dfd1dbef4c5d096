/*
 * Holds a user account's details together with request metadata: identity, credentials and
 * verification code, profile fields, the token and its expiry, client app and language, and paging
 * values. Every field is private with a getter and setter, except countryCode, which is public
 * with neither, and nickName, which has only a getter. userId is an int here, while FileBean and
 * ModelBean keep user ids as Strings, so values passed between them need converting. toString
 * prints all 29 fields by name.
 */
package com.alderen.ubtechedu.core.webapi.bean;

public class RegisterBean {

    /**
     * A String identifier kept alongside the int userId; each has its own accessors.
     */
    private String userOnlyId;
    private int userId;
    private String token;
    private String userEmail;
    private String userPhone;
    private String userPassword;
    private String code;
    private String userImage;
    private int type;
    /**
     * Unlike country, this has no getter or setter, so code must read and write the field
     * directly.
     */
    public String countryCode;
    /**
     * appType through systemLanguage are client and request metadata, each with a paired getter
     * and setter.
     */
    private String appType;
    private String serviceVersion;
    private String requestKey;
    private String requestTime;
    private String systemLanguage;
    /**
     * Paging values; unlike OfficalMsgBean and RecommendModelBean, there is no endNum or totalNum
     * here.
     */
    private int pageNum;
    private int pageSize;
    private int startNum;
    private String userName;
    private String userStatus;
    private String userRoleType;
    private String userGender;
    private String userRelationId;
    private String userRelationType;
    /**
     * The token expiry is a String, while activeDate and modifyDate are long values.
     */
    private String tokenExpire;
    private long activeDate;
    private long modifyDate;
    private String nickName;
    private String country;



    /**
     * There is no setter for nickName, so through this class's methods it can only be read.
     */
    public String getNickName() {
        return nickName;
    }


    public String getToken() {
        return token;
    }



    public String getAppType() {
        return appType;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStartNum() {
        return startNum;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserOnlyId() {
        return userOnlyId;
    }

    public String getUserRoleType() {
        return userRoleType;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getType() {
        return type;
    }

    public String getUserRelationId() {
        return userRelationId;
    }

    public String getUserRelationType() {
        return userRelationType;
    }

    public String getCode() {
        return code;
    }

    public String getTokenExpire() {
        return tokenExpire;
    }

    public long getActiveDate() {
        return activeDate;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUserOnlyId(String userOnlyId) {
        this.userOnlyId = userOnlyId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserRoleType(String userRoleType) {
        this.userRoleType = userRoleType;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserRelationId(String userRelationId) {
        this.userRelationId = userRelationId;
    }

    public void setUserRelationType(String userRelationType) {
        this.userRelationType = userRelationType;
    }

    public void setTokenExpire(String tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public void setActiveDate(long activeDate) {
        this.activeDate = activeDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * The fields appear in a fixed order that differs from declaration: country and countryCode
     * follow type, and nickName comes last.
     */
    @Override
    public String toString() {
        return "RegisterBean{" +
                "userOnlyId='" + userOnlyId + '\'' +
                ", userId=" + userId +
                ", token='" + token + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userPassword='" + userPassword + '\'' +
                ", code='" + code + '\'' +
                ", userImage='" + userImage + '\'' +
                ", type=" + type +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", appType='" + appType + '\'' +
                ", serviceVersion='" + serviceVersion + '\'' +
                ", requestKey='" + requestKey + '\'' +
                ", requestTime='" + requestTime + '\'' +
                ", systemLanguage='" + systemLanguage + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", startNum=" + startNum +
                ", userName='" + userName + '\'' +
                ", userStatus='" + userStatus + '\'' +
                ", userRoleType='" + userRoleType + '\'' +
                ", userGender='" + userGender + '\'' +
                ", userRelationId='" + userRelationId + '\'' +
                ", userRelationType='" + userRelationType + '\'' +
                ", tokenExpire='" + tokenExpire + '\'' +
                ", activeDate=" + activeDate +
                ", modifyDate=" + modifyDate +
                ", nickName='" + nickName + '\'' +
                '}';
    }

}
