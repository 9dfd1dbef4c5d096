/*
 * Holds the parsed reply to a user-info request, whose inherited models payload is one ModelsBean.
 * The nested bean has getters only and nothing here assigns its fields, so they keep their
 * defaults of null or 0 unless they are filled when the reply is parsed.
 */
package com.alderen.ubtechedu.bean;

/**
 * 获取用户信息的应答，models 为单个用户
 */
public class UserInfoBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<UserInfoBean.ModelsBean> {

    public static class ModelsBean {
        /**
         * userId is a String here, while the login reply's ModelsBean declares it as an int, so
         * moving an id between the two needs a conversion.
         */
        private String userId;
        private String token;
        private String userEmail;
        private String userPhone;
        private String userImage;
        private String userOnlyId;
        private String countryCode;
        private String userName;
        private String userGender;
        private String nickName;
        private int type;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getUserOnlyId() {
            return userOnlyId;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserGender() {
            return userGender;
        }

        public String getNickName() {
            return nickName;
        }

        public int getType() {
            return type;
        }
    }
}
