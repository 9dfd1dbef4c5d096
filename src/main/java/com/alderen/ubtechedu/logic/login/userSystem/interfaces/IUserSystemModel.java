/*
 * Contract for user profile work: one method takes a source of an image view and URL, and the
 * other fetches user info and hands the resulting bean back through UserInfo.
 */
package com.alderen.ubtechedu.logic.login.userSystem.interfaces;

import android.widget.ImageView;

import com.alderen.ubtechedu.bean.UserInfoBean;

public interface IUserSystemModel {
     void  onInitUserImageListener(InitUserImage initUserImage);

     void  initUserInfo(UserInfo  userInfo);

     interface InitUserImage{
         ImageView  getImageView();

         String     getImageUrl();
     }


    interface UserInfo{
         void getUserInfoSucceed(UserInfoBean model);
    }

}
