/*
 * Contract for logging in: the model pulls the account and password from the callback and reports
 * either the login bean or the failure.
 */
package com.alderen.ubtechedu.logic.login.userSystem.interfaces;

import com.alderen.ubtechedu.bean.UserLoginBean;

public interface IUserLoginModel {

    void onUserLoginListener(UserLogin userLogin);

    interface  UserLogin{
        void   loginSucceed(UserLoginBean  userLoginBean);

        void    loginFailure(Throwable  throwable);

        String  getPassword();

        String  getAccount();
    }
}
