/*
 * Logs a user in by hashing the password, posting it with the account to the login endpoint, and
 * passing the result to the UserLogin callback on the main thread.
 */
package com.alderen.ubtechedu.logic.login.userSystem.model;

import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.bean.UserLoginBean;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserLoginModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserLoginModel implements IUserLoginModel {


    @Override
    public void onUserLoginListener( final UserLogin userLogin) {
        String  password = userLogin.getPassword();
        String account   =  userLogin.getAccount();
        // Only the hash from EncryptUtils.encodeMD5String goes into the parameter map; the plain
        // password is not sent.
        String  encrypt_password = EncryptUtils.encodeMD5String(password);
        ParameterMap parameterMap = new ParameterMap();

        parameterMap.put("userName",account);
        parameterMap.put("appType",2);
        parameterMap.put("userPassword",encrypt_password);

        // The request runs on the io scheduler. Every emitted bean goes to loginSucceed, and any
        // error ends the stream at loginFailure; the bean's contents are not checked here.
        Api.getInstance().service.login(parameterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserLoginBean>() {
                    @Override
                    public void call(UserLoginBean userLoginBean) {
                        userLogin.loginSucceed(userLoginBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                         userLogin.loginFailure(throwable);
                    }
                });

    }
}
