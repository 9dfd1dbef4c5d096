/*
 * Fetches the signed-in user's profile from the server using the user_id kept in shared
 * preferences. It reports the profile to the UserInfo callback on the main thread, then writes it
 * into the cached User and the local database. Failures are only logged.
 */
package com.alderen.ubtechedu.logic.login.userSystem.model;

import android.text.TextUtils;

import com.alderen.ubtechedu.bean.UserInfoBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserSystemModel;
import com.alderen.ubtechedu.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSystemModel implements IUserSystemModel {

    @Override
    public void onInitUserImageListener(InitUserImage initUserImage) {

    }

    @Override
    public void initUserInfo(final UserInfo userInfo) {
        SharePreferenceHelper sharePreferenceHelper = new  SharePreferenceHelper();
        String userId = sharePreferenceHelper.getString("user_id", "");
        // With no stored user_id no request is made and the callback is never invoked, so callers
        // must not wait on it.
        if (!TextUtils.isEmpty(userId)){
            ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("userId",userId);
            Api.getInstance().service.getUserInfo(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserInfoBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged; the caller is not told that the fetch
                            // failed.
                            LogUtils.e("用户查询失败");
                        }

                        @Override
                        public void onNext(UserInfoBean responseBean) {
                            LogUtils.e("用户查询成功");
                            // A reply with status false is dropped without notice. The callback
                            // receives the bean before it is saved, so the view has already
                            // updated if saving then throws.
                            if (responseBean.isStatus()){
                               userInfo.getUserInfoSucceed(responseBean);
                                saveUserBean(responseBean);
                            }


                        }
                    });
        }
    }

    // copies the fetched profile into the cached user and persists it
    private  void  saveUserBean(UserInfoBean  userInfoBean) {

        UserInfoBean.ModelsBean models = userInfoBean.getModels();
        // Fields from the reply overwrite those on the User returned by Cache; fields not listed
        // here keep their cached values.
        User user =  Cache.getInstance().getUser();
        user.userId =  models.getUserId();
        user.email = models.getUserEmail();
        user.phone = models.getUserPhone();
        user.gender = models.getUserGender();
        user.nickName = models.getNickName();
        user.userImage = models.getUserImage();
        user.userOnlyId = models.getUserOnlyId();
        user.type = models.getType();
        user.countryCode = models.getCountryCode();
        UserDao ud = new UserDao();
        // The updated user is inserted through UserDao and then set back into Cache, so memory and
        // database hold the same values.
        ud.insert(user);
        Cache.getInstance().setUser(user);
    }
}
