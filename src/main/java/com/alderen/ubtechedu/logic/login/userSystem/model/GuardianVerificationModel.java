/*
 * Sends a guardian verification email in two chained server calls. The first is an account
 * existence check for the email, and the second is a parentManage request carrying name, email,
 * birthday, device id and language. The outcome reaches the SendVerificationEmail callback on the
 * Android main thread. The email is kept in shared preferences under register_only_email only when
 * the server answers with the success code. An existing account surfaces as failure code 1, a
 * rejected request as code 0, and any other error as a network error.
 */
package com.alderen.ubtechedu.logic.login.userSystem.model;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IGuardianVerificationModel;

import org.xutils.common.util.LogUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuardianVerificationModel implements IGuardianVerificationModel {
    /**
     * Passed to sendEmailFailure when the existence check stops the flow.
     */
    private final int RETURN_CODE_EXIST= 1;
    /**
     * Passed to sendEmailFailure when the parentManage reply carries an info value other than the
     * success code.
     */
    private final int RETURN_CODE_FAILURE= 0;
    @Override
    public void sendVerificationEmailListener(SendVerificationEmail sendVerificationEmail) {

        // All three inputs are read once, before any request, so later edits in the view do not
        // change this send.
        String userEmail = sendVerificationEmail.getEmail();
        String birthday  = sendVerificationEmail.getbirthday();
        String userName  = sendVerificationEmail.getName();

        ParameterMap parameterMap = new ParameterMap();

        // An empty or null email leaves userEmail out of the existence check, while
        // postparentManage always puts the email in.
        if (!TextUtils.isEmpty(userEmail)){
            parameterMap.put("userEmail",userEmail);
        }

        // Requests run on the io scheduler and results are observed on the main thread, so the
        // callbacks may touch views.
        Api.getInstance().service.checkUserIsExist(parameterMap)
                .flatMap(new Func1<ResponseBean, Observable<ResponseBean>>() {
                    @Override
                    public Observable<ResponseBean> call(ResponseBean responseBean) {
                      // A true status starts the second request. A false status becomes an error
                      // with the message account is exist, which the error handler matches by
                      // exact string to choose code 1, so both strings must stay identical.
                      return responseBean.isStatus() ?postparentManage( userName, userEmail,birthday) :Observable.error(new Throwable("account is exist"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        SharePreferenceHelper helper = new  SharePreferenceHelper();
                        // Success is decided by the info field matching the 0000 code, not by the
                        // status flag.
                        if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){
                            helper.put("register_only_email", userEmail);
                            sendVerificationEmail.sendEmailSucceed();
                        }else{
                            sendVerificationEmail.sendEmailFailure(RETURN_CODE_FAILURE);
                            // Writing an empty string replaces any email saved by an earlier
                            // successful send.
                            helper.put("register_only_email", "");
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable.getMessage()+"--------");
                        // Only the exact message raised in the flatMap maps to RETURN_CODE_EXIST;
                        // every other throwable goes to networkError.
                        if ("account is exist".equals(throwable.getMessage())){
                            sendVerificationEmail.sendEmailFailure(RETURN_CODE_EXIST);
                        }else {
                            sendVerificationEmail.networkError();
                        }

                    }
                });
    }

    /**
     * Only builds the second request; it is called from the flatMap, so it runs after the
     * existence check reports a true status.
     */
    private Observable<ResponseBean> postparentManage(String userName, final String emailaddrees,String birthday){
        String languageAgment = MyApplication.getApplication().getLanguage();
        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("userEmail",emailaddrees);
        parameterMap.put("userName",userName);
        // The device id comes from the JPush UDID for the application context.
        parameterMap.put("deviceId",JPushInterface.getUdid(MyApplication.getMyApplication()));
        parameterMap.put("userBirthday",birthday);
        parameterMap.put("lanCode",languageAgment);
        return Api.getInstance().service.parentManage(parameterMap);
    }

}
