/*
 * Builds the account-related HTTP requests (sign-up, login, password recovery, verification codes,
 * profile edits, feedback, messages, email activation) and sends them asynchronously. Most methods
 * start from the map returned by the inherited getBaseParams, add their own fields, and pick a
 * Gson TypeToken that tells post what ResponseBean payload to expect. They then hand url, map,
 * callback and type to post and return its Cancelable, so the caller can abort the request.
 * Results reach the caller only through the callback, never as return values. The class has no
 * fields and keeps no state between calls. The four methods that build URLs on WECHAT_URL instead
 * put every value into the query string and use get with a String callback, so their replies are
 * not parsed into a ResponseBean.
 */
package com.alderen.ubtechedu.core.webapi.apis;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.AbValue;
import com.alderen.ubtechedu.core.webapi.bean.RegisterBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.core.webapi.bean.UserMessageBean;
import com.alderen.ubtechedu.core.webapi.bean.VersionBean;
import com.alderen.ubtechedu.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class AccountService extends AbsWebapi {



    /**
     * 注销
     * @param userId
     * @param token
     * @param callback
     * @return
     */
    public Callback.Cancelable logout(String userId,String token,ICallback callback) {
        String url = BASE_URL + "/jimu/user/loginOut?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("userId", userId);
        map.put("token",token);

        // The anonymous TypeToken subclass keeps the full generic type ResponseBean<Object> at
        // runtime, which type erasure would otherwise lose. Object leaves the payload untyped
        // because the caller only needs the outcome.
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();

        // Returns whatever post returns, so the caller can cancel the request while it is in
        // flight.
        return post(url, map, callback, beanType);
    }
    /***
     * 检查手机号或邮箱是否存在
     * @param phone
     * @param email
     * @param callback
     */
    public Callback.Cancelable checkExist(String phone, String email, ICallback callback) {
        String url = BASE_URL + "/jimu/user/check?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("userPhone", phone);
        map.put("userEmail", email);

        // The fixed appSource value is also added by register, thirdLogin, login,
        // findPasswordByEmail, getSMSCode, getEmailCode, validateEmailCode, verifySMSCode and
        // editUserInfo, but not by every method here.
        map.put("appSource", "JimuEdu");
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        LogUtils.e("userPhone="+phone);
        return post(url, map, callback, beanType);
    }

    /****
     * 普通注册
     * @param userName
     * @param pwd
     * @param type
     * @param countryCode
     * @param userBirthday
     * @param callback
     */
    public Callback.Cancelable register(String userName, String pwd, int type, String
            countryCode, String userBirthday, ICallback callback) {
        String url = BASE_URL + "/jimu/user/register?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("userName", userName);
        map.put("userPassword", pwd);
        // The int type is turned into a String by concatenation, so 1 is sent as "1". thirdLogin
        // instead stores its ints directly as boxed Integers.
        map.put("type", type+"");
        map.put("countryCode", countryCode);
        map.put("userBirthday", userBirthday);
        map.put("appSource", "JimuEdu");
        // Like login, thirdLogin, find, findPasswordByPhone and editUserInfo, the reply is parsed
        // as a list of RegisterBean, so the same callback handling can serve all of them.
        Type beanType = new TypeToken<ResponseBean<List<RegisterBean>>>() {
        }.getType();

        return post(url, map, callback, beanType);
    }
    //多平台登录检查
    public Callback.Cancelable thirdLogin(String id, String nickName, String userImg, int sex, int isQQ, ICallback callback) {
        String url = BASE_URL + "/jimu/user/otherUser?" ;
        HashMap<String, Object> params = getBaseParams();
        params.put("userRelationId", id);
        params.put("nickName", nickName);
        params.put("userImage", userImg);
        // sex and isQQ go in as autoboxed Integer values rather than strings. The map takes Object
        // values, so both forms are accepted here.
        params.put("userGender", sex);
        params.put("userRelationType", isQQ);
        params.put("appSource", "JimuEdu");
        Type beanType = new TypeToken<ResponseBean<List<RegisterBean>>>() {
        }.getType();

        return post(url, params, callback, beanType);
    }
    //用户登录
    public Callback.Cancelable login(String userName, String pwd, ICallback callback) {
        String url = BASE_URL + "/jimu/user/login?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("userName", userName);
        // appType is fixed at 2 and systemLanguage is fixed at "zh-hans" for login. The
        // password-recovery and code requests read the language from MyApplication instead.
        map.put("appType", 2);
        map.put("systemLanguage", "zh-hans");
        map.put("userPassword", pwd);
        map.put("appSource", "JimuEdu");

        Type beanType = new TypeToken<ResponseBean<List<RegisterBean>>>() {
        }.getType();

        return post(url, map, callback, beanType);
    }


    //查找用户：type 0 按邮箱，1 按手机号，其他按用户ID
    public Callback.Cancelable find(String account,int type,String token, ICallback callback) {
        String url = BASE_URL + "/jimu/user/find?" ;
        HashMap<String, Object> map = getBaseParams();
        // type picks the key that the single account string is sent under. For example, 0 sends
        // userEmail, 1 sends userPhone, and any other value, such as 2 or -1, sends userId.
        // Exactly one identifier key is added.
        if(type==0){
            map.put("userEmail", account);
        }else if(type==1){
            map.put("userPhone", account);
        }else{
            map.put("userId", account);
        }

        map.put("token", token);
        Type beanType = new TypeToken<ResponseBean<List<RegisterBean>>>() {
        }.getType();

        return post(url, map, callback, beanType);
    }
    //    登出
    public Callback.Cancelable loginOut(String userId,String token,ICallback callback) {
        // Builds the same request as logout, with the same endpoint, fields and response type, so
        // the two methods behave alike.
        String url = BASE_URL + "/jimu/user/loginOut?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("userId", userId);
        map.put("token",token);

        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();

        return post(url, map, callback, beanType);
    }
    /****
     * 根据邮箱找回密码
     * @param name
     * @param callback
     */
    public Callback.Cancelable findPasswordByEmail(String name, ICallback callback) {
        String url = BASE_URL + "/jimu/user/fopassword?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("appSource", "JimuEdu");
        map.put("userEmail", name);
        // The language is read from the application object each time the method is called, not
        // fixed as it is in login.
        map.put("systemLanguage", MyApplication.getApplication().getLanguage());
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();

        return post(url, map, callback, beanType);
    }

    /***
     * 根据手机找回密码
     * @param name
     * @param password
     * @param phoneCode
     * @param callback
     */
    public Callback.Cancelable findPasswordByPhone(String name, String password, String phoneCode, ICallback callback) {
        String url = BASE_URL + "/jimu/user/rpasswordPhone?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("userPhone", name);
        map.put("userPassword", password);
        // Resetting by phone sends the new password together with the SMS code under the key
        // "code". The reply is parsed as a RegisterBean list, as it is for login.
        map.put("code", phoneCode);
        Type beanType = new TypeToken<ResponseBean<List<RegisterBean>>>() {
        }.getType();

        return post(url, map, callback, beanType);
    }
    /*** 获取短信验证*
     * @param phoneNumer
     * @param smsType
     * @param callback
     * @return
     */
    public Callback.Cancelable getSMSCode(String phoneNumer, String smsType, ICallback
            callback) {
        String url = BASE_URL + "/jimu/system/getSmsCode?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("appSource", "JimuEdu");
        // The phone number is sent under the key "code", unlike verifySMSCode, which sends it as
        // phoneNumber. The smsType passed here is sent unchanged.
        map.put("code", phoneNumer);
        String lan = MyApplication.getApplication().getLanguage();
        map.put("systemLanguage", lan);
        map.put("smsType", smsType);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        LogUtils.e("appSource=JimuEdu");
        LogUtils.e("phoneNumber="+phoneNumer);
        LogUtils.e("URL="+url);
        return post(url, map, callback, beanType);
    }

    /*** 获取邮箱验证码*
     * @param email
     * @param callback
     * @return
     */
    public Callback.Cancelable getEmailCode(String email, ICallback
            callback) {
        String url = BASE_URL + "/jimu/system/sendVerifyEmail?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("appSource", "JimuEdu");
        // emailType is fixed to "registerEmail" both here and in validateEmailCode, so a code
        // requested by this method is checked under the same type.
        map.put("emailType", "registerEmail");
        map.put("email", email);
        String lan = MyApplication.getApplication().getLanguage();
        map.put("systemLanguage", lan);
        Type beanType = new TypeToken<ResponseBean<Object>>() { }.getType();

        return post(url, map, callback, beanType);
    }

    /*** 验证邮箱验证码*
     * @param email
     * @param code
     * @param callback
     * @return
     */
    public Callback.Cancelable validateEmailCode(String email, String code, ICallback
            callback) {
        String url = BASE_URL + "/jimu/system/validateEmailCode?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("appSource", "JimuEdu");
        map.put("emailType", "registerEmail");
        map.put("email", email);
        map.put("verifyCode", code);
        String lan = MyApplication.getApplication().getLanguage();
        map.put("systemLanguage", lan);
        Type beanType = new TypeToken<ResponseBean<Object>>() { }.getType();

        return post(url, map, callback, beanType);
    }
    // 验证短信码
    public Callback.Cancelable verifySMSCode(String name, String code, String
            smsType, ICallback callback) {
        String url = BASE_URL + "/jimu/system/verifySms?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("appSource", "JimuEdu");
        map.put("phoneNumber", name);
        map.put("code", code);
        map.put("smsType", smsType);
        // Fixed paging values, page 1 with size 10, are sent along with the SMS verification
        // whatever the caller passes.
        map.put("pageNum", 1);
        map.put("pageSize", 10);
        Type beanType = new TypeToken<ResponseBean<Object>>() {}.getType();
        LogUtils.e("验证短信验证码"+url);
        LogUtils.e("appSource=JimuEdu");
        LogUtils.e("phoneNumber="+name);
        return post(url, map, callback, beanType);

    }

    /**
     * 获取最新版本
     * @param type
     * @param versionname
     * @param callback
     * @return
     */
    public Callback.Cancelable version(String type, String versionname,
                                        ICallback callback) {
        // This absolute address is used instead of BASE_URL, so changing BASE_URL does not affect
        // the version lookup. The reply is parsed as a list of VersionBean.
        String url = "http://services.example:8080/jimu/version";
        HashMap<String, Object> map = getBaseParams();
        map.put("versionType", type);
        map.put("versionName", versionname);
        Type beanType = new TypeToken<ResponseBean<List<VersionBean>>>() {
        }.getType();
        return post(url, map, callback, beanType);
    }
//    编辑用户信息
    public Callback.Cancelable editUserInfo(String token, String userId, String userNickName,
                                       String email, String phone, String gender, final String userImage,final String countryCode,
                                       ICallback callback) {
        String url = BASE_URL + "/jimu/user/edit?" ;
        HashMap<String, Object> map = getBaseParams();
        map.put("token", token);
        map.put("userId", userId);
        map.put("nickName", userNickName);
        map.put("userEmail", email );
        map.put("userPhone", phone);
        // userImage is added only when it is non-empty, so null or "" leaves the key out. Every
        // other field is put even when it is null or empty.
        if (!TextUtils.isEmpty(userImage)) {
            map.put("userImage", userImage);
        }
        map.put("userGender", gender);
        map.put("countryCode", countryCode);
        map.put("appSource", "JimuEdu");
        Type beanType = new TypeToken<ResponseBean<List<RegisterBean>>>() {
        }.getType();
        return post(url, map, callback, beanType);

    }

    /**
     * 修改密码
     * @param userId
     * @param token
     * @param oldPass
     * @param newpass
     * @param callback
     * @return
     */
    public Callback.Cancelable resetPassword(String userId, String token, String oldPass, String newpass, ICallback callback) {
        String url = BASE_URL + "/jimu/user/setpasswordNew?" ;
        HashMap<String, Object> params = getBaseParams();
        params.put("token", token);
        params.put("userPassword", newpass);
        params.put("userId", userId);
        // Both the old and the new password are sent, alongside the token and userId.
        params.put("userPasswordOld", oldPass);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        return post(url, params, callback, beanType);

    }

    /**
     * 七牛云存储
     * 获取七牛云存储token
     *
     * @param callback
     * @return
     */
    public Callback.Cancelable getQiniuToken(ICallback callback) {
        String url = BASE_URL + "/jimu/file/getToken?" ;

        HashMap<String, Object> params = getBaseParams();
        // The payload is expected to be a bare String, namely the upload token itself, and not a
        // bean.
        Type beanType = new TypeToken<ResponseBean<String>>() {
        }.getType();

        return post(url, params, callback, beanType);
    }
    /**
     * 反馈添加
     * @param userId
     * @param email
     * @param content
     * @param callback
     * @return
     */
    public Callback.Cancelable feedback(String userId, String email,
                                        String content, ICallback callback) {
        String url = BASE_URL + "/jimu/feedback/add?" ;

        HashMap<String, Object> params = getBaseParams();
        params.put("feedbackEmail", email);
        params.put("feedbackContent", content);
        params.put("feedbackUser", userId);
        // The device model and OS release are read from android.os.Build at call time. For
        // example, release "9" is sent as "android-9".
        params.put("deviceType", Build.MODEL);
        params.put("deviceVersion", "android-" + Build.VERSION.RELEASE);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();

        return post(url, params, callback, beanType);
    }

    /***
     * 获取微信access_token
     * @param callback
     * @return
     */
    public Callback.Cancelable getWechatToken(String appid,String secret,String code,String grant_type,Callback.CommonCallback<String>
                                                       callback) {
        // All four values are concatenated into the query string as they are, with no base params
        // and no encoding step. The callback receives the reply as a String and must parse it
        // itself.
        String url = WECHAT_URL + "/sns/oauth2/access_token?appid="+appid+"&secret="+secret+"&code="+code+"&grant_type="+grant_type ;
        return get(url, callback);
    }
    /*** 刷新微信access_token
     * @param callback
     * @return
     */
    public Callback.Cancelable refreshWechatToken(String appid,String grant_type,String refresh_token,Callback.CommonCallback<String>
                                                callback) {
        // This follows the same pattern as getWechatToken: a plain GET whose parameters are put
        // straight into the URL, with the reply handed over as a String.
        String url = WECHAT_URL + "/sns/oauth2/refresh_token?appid="+appid+"&grant_type="+grant_type+"&refresh_token="+refresh_token ;
        return get(url, callback);
    }

    /***
     * 获取微信用户信息
     * @param authorToken
     * @param callback
     * @return
     */
    public Callback.Cancelable getWechatUserInfo(String authorToken,String wechatId,Callback.CommonCallback<String>
                                               callback) {
        // The access token and openid from the token step go into the query string. The user-info
        // reply comes back unparsed.
        String url = WECHAT_URL + "/sns/userinfo?access_token="+authorToken+"&openid="+wechatId ;
        return get(url, callback);
    }
    /****
     * 检验授权凭证（access_token）是否有效
     * @param authorToken
     * @param callback
     * @return
     */
    public Callback.Cancelable checkAvaliable(String authorToken,String wechatId,Callback.CommonCallback<String>
            callback) {
        // Uses the same token-plus-openid query as getWechatUserInfo, but calls the auth endpoint.
        String url = WECHAT_URL + "/sns/auth?access_token="+authorToken+"&openid="+wechatId ;
        return get(url, callback);
    }


    /**
     * 用户通知列表
     * @param token
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param callback
     * @return
     */
    public Callback.Cancelable getUserMessage(String token, String userId,int pageNum,int pageSize, ICallback callback) {
        String url = BASE_URL + "/jimu/UserMesInfo/list?";
        HashMap<String, Object> params = getBaseParams();

        params.put("token", token);
        params.put("userId", userId);
        // pageNum and pageSize are stored as boxed Integers. The reply is parsed as a list of
        // UserMessageBean for that page.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        Type beanType = new TypeToken<ResponseBean<List<UserMessageBean>>>() {
        }.getType();
        return post(url, params, callback, beanType);

    }
    // 家长管理
    public Callback.Cancelable parentManage(final String name, String email, String birth, String deviceid, ICallback listener) {
        String url = BASE_URL + "/jimu/user/parentManage?";
        HashMap<String, Object> params = getBaseParams();

        // language is a field inherited from AbsWebapi and is sent under the key lanCode, not
        // systemLanguage.
        params.put("lanCode", language);
        params.put("userEmail", email);
        params.put("userName", name);
        params.put("deviceId", deviceid);
        params.put("userBirthday", birth);
        LogUtils.e("lanCode="+language);
        LogUtils.e("userEmail="+email);
        LogUtils.e("userName="+name);
        LogUtils.e("deviceId="+deviceid);
        LogUtils.e("userBirthday="+birth);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        // The request goes through the same post path, with an untyped Object payload.
        return post(url, params, listener, beanType);

    }


    /**
     * 激活邮箱
     * @param userId
     * @param emailValid
     * @param listener
     * @return
     */
    public Callback.Cancelable validateEmail(String userId, String emailValid, ICallback listener){
        // This method sends the userId and the email to validate. It pairs with activateEmail,
        // which sends the emailVerifyCode for the same userId.
        String url = BASE_URL + "/jimu/score/validateEmail?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        param.put("userEmail",emailValid);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }
    /**
     * 完成激活
     * @param userId
     * @param emailVerifyCode
     * @param listener
     * @return
     */

    public Callback.Cancelable activateEmail(String userId, String emailVerifyCode, ICallback listener){
        String url = BASE_URL + "/jimu/score/activateEamil?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        param.put("emailVerifyCode",emailVerifyCode);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }
    /**
     * 获取用户扩展信息
     * @param userId
     * @param listener
     * @return
     */
    public Callback.Cancelable getUserExtraInfo(String userId, ICallback listener){
        // Uses the same endpoint and AbValue response type as MembershipService.getUserInfo.
        String url = BASE_URL + "/jimu/score/findUserExt?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        Type beanType = new TypeToken<ResponseBean<AbValue>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }
}
