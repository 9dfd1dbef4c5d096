/*
 * Holds the parsed login reply. Unlike the user-info reply, its models payload is a List of
 * ModelsBean rather than one bean, and each bean is read through getters only.
 */
package com.alderen.ubtechedu.bean;

import java.util.List;

/**
 * 登录应答
 */
public class UserLoginBean extends com.alderen.ubtechedu.core.webapi.bean.ResponseBean<List<UserLoginBean.ModelsBean>> {

    public static class ModelsBean {
        private String token;
        /**
         * This is an int, while UserInfoBean.ModelsBean keeps the same key as a String.
         */
        private int userId;
        private String userEmail;
        private String userPhone;
        private String userImage;
        private String userOnlyId;
        private String countryCode;
        private String userName;
        private String userGender;
        private String nickName;
        private int type;

        public String getToken() {
            return token;
        }

        public int getUserId() {
            return userId;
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

        @Override
        public String toString() {
            // Token, email and phone are left out of the text, so logging a bean does not print
            // them. A null name appears as the word null inside the quotes.
            return "ModelsBean{userId=" + userId + ", userName='" + userName + "', nickName='" + nickName + "'}";
        }
    }
}
