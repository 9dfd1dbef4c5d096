/*
 * Runs the login screen's sign-in flows: account/password login through the login model, and
 * third-party login through WeChat, QQ, Facebook and Twitter. Each third-party path gets a
 * platform user id, name, avatar and gender, then passes them to loginByOtherPlafm, which calls
 * the account service and hands the reply to onLoginSuccess. Successful logins store the user in
 * the database, shared preferences and Cache, and the third-party path then opens the user-system
 * screen. The field loginType is overwritten by whichever entry method ran last and is exposed
 * through getLoginType. initWeiXin must run before weiXinLogin, because wxApi is only created
 * there.
 */
package com.alderen.ubtechedu.logic.login.userSystem.presenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.BasePersenter;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.bean.UserLoginBean;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.apis.AccountService;
import com.alderen.ubtechedu.core.webapi.bean.RegisterBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserLoginModel;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserLoginView;
import com.alderen.ubtechedu.logic.login.userSystem.model.UserLoginModel;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.UIUtils;
import com.alderen.ubtechedu.wxapi.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Presenter with the login view as its type parameter; mActivity comes from BasePersenter and is
 * used by every platform callback to show dialogs and snackbars.
 */
public class UserLoginPresenter extends BasePersenter<IUserLoginView> {

    private UserInfo mInfo;
    private Tencent mTencent;
    private IUserLoginView mIUserLoginView;
    private IUserLoginModel mIUserLoginModel;
    private TwitterAuthClient mAuthClient;
    private CallbackManager callbackManager;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信appId
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Set by the entry methods: 1 when the account contains '@', 2 when it does not, 3 for QQ, 4
     * for WeChat, 5 for Twitter and 6 for Facebook; saveUserInfo copies it into the stored user.
     */
    private int loginType = 1;
    private IWXAPI wxApi;

    public UserLoginPresenter(IUserLoginView iUserLoginView) {
        mIUserLoginView = iUserLoginView;
        mIUserLoginModel = new UserLoginModel();
        // Registering the Facebook callback here means every new presenter first logs out of any
        // earlier Facebook session and gets a fresh CallbackManager.
        initFacebookSDK();
    }

    /**
     * 注册到微信appid
     */
    public void initWeiXin()
    {
        // Builds the WeChat API object that weiXinLogin uses; calling weiXinLogin before this
        // leaves wxApi null.
        wxApi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
        //将应用的appid注册到微信
        wxApi.registerApp(APP_ID);
    }

    /**
     * 微信登录
     */
    public void weiXinLogin() {
        // If WeChat is missing, the user only sees the not-installed snackbar and loginType is
        // left unchanged.
        boolean hasWeiXin = Utils.isAppInstalled(mActivity, "com.tencent.mm");
        if (!hasWeiXin) {
            mActivity.showSnackbar(R.string.app_not_install, 2);
        } else {
            loginType = 4;
            // The isRegistered guard matters because greenrobot EventBus throws if the same
            // subscriber registers twice, which repeated taps would otherwise cause; onWeiXinUser
            // unregisters again.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        }
    }

    /**
     * 微信用户信息（wxapi.WXEntryActivity 交来；没有 openid 即登录失败）
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onWeiXinUser(JSONObject user) {
        // Unregisters before checking the result, so a failed login also ends the subscription and
        // the next weiXinLogin registers again.
        EventBus.getDefault().unregister(this);
        if (user.has("openid")) {
            // optInt returns 0 for sex when the field is absent; this path sends relation type 2
            // to the server.
            loginByOtherPlafm(user.optString("openid"), user.optString("nickname"), user.optString("headimgurl"), user.optInt("sex"), 2);
        } else {
            mActivity.showSnackbar(R.string.toast_login_failed, 2);
        }
    }

    /**
     * Facebook登录
     */
    private void initFacebookSDK() {
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();
        // Results from logInWithReadPermissions reach this callback only through callbackManager,
        // which getFacebookInstance exposes.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Stores the Facebook user id in the uid field; fetchUserInfo re-reads the id from
                // the Graph response and sends that one instead.
                uid = accessToken.getUserId();
                fetchUserInfo(accessToken, uid);
            }

            @Override
            public void onCancel() {
                Log.i("Facebook", "cancel");
                mActivity.showTipsDialog("auto cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtils.e("Facebook登录失败=" + exception.getMessage().toString());
                // The failure dialog is posted to the activity's handler with a 50 ms delay
                // instead of being shown straight away.
                mActivity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.showTipsDialog(R.string.toast_login_failed);
                    }
                }, 50);
            }
        });
    }

    private String uid = null;
    /**
     * QQ登录
     */
    public void qqLogin() {
        // Unlike the other platforms, loginType is set before the install check, so it becomes 3
        // even when QQ is missing.
        loginType = 3;
        boolean hasQQ = Utils.isAppInstalled(mActivity, "com.tencent.mobileqq,com.tencent.mm,com.tencent.qqlive");
        if (!hasQQ) {
            mActivity.showSnackbar(R.string.app_not_install, 2);
        } else {
            // A new Tencent instance is created on each call; loginListener then writes the
            // returned token and openid onto it.
            mTencent = Tencent.createInstance(mActivity.getString(R.string.app_id_qq), mActivity);
            mTencent.login(mActivity, "all", loginListener);

        }
    }
    /**
     * Facebook登录
     */
    public void onFacebook() {
        loginType = 6;
        boolean hasFaceBook = Utils.isAppInstalled(mActivity, "com.facebook.katana");
        if (!hasFaceBook) {
            mActivity.showSnackbar(R.string.app_not_install, 2);
        } else {
            // Requests the public_profile and user_friends permissions; the result reaches the
            // callback registered in initFacebookSDK.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
        }
    }
    /**
     *
     * Twitter登录
     */
    public void onTwitter() {
        loginType = 5;
        LogUtils.e("onTwitter");
        boolean hasTwitter = Utils.isAppInstalled(mActivity, "com.twitter.android");
        if (!hasTwitter) {
            mActivity.showSnackbar(R.string.app_not_install, 2);
        } else {
            // The Twitter auth client is created lazily and reused on later calls, and
            // getTwitterAuthClient returns null until this has run.
            if (mAuthClient == null)
                mAuthClient = new TwitterAuthClient();

            // This wait dialog is hidden either in the failure callbacks below or in
            // loginByOtherPlafm's onFinished once the server call ends.
            mActivity.showWaitDialog();
            try {
                mAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        LogUtils.e("Twitter=" + result);
                        // Takes the session from Twitter's session manager rather than from
                        // result.data, then continues with getUserInfo.
                        TwitterSession session = Twitter.getSessionManager().getActiveSession();
                        TwitterAuthToken authToken = session.getAuthToken();
                        String token = authToken.token;
                        String secret = authToken.secret;

                        String msg = "token:" + token + "\nsecret:" + secret + "\nname:" + session.getUserName() + "\nuid:" + session.getUserId() + "\nid:" + session.getId();
                        getUserInfo(session);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        LogUtils.e("Twitter登录失败");
                        mActivity.hideWaitDialog();
                        mActivity.showTipsDialog(exception.getMessage());
                    }
                });
            } catch (Exception e) {
                // Any exception thrown by authorize is reported as the not-installed snackbar.
                mActivity.showSnackbar(R.string.app_not_install, 2);
            }
        }
    }

    /**
     * The uid parameter is not read; the id sent to the server comes from the Graph response.
     */
    private void fetchUserInfo(AccessToken accessToken, final String uid) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A missing response or body ends the flow silently, with no message shown to the
                // user.
                if(response==null || response.getJSONObject()==null)
                    return;
                try {
                    // Reads the nested picture.data.url field; if any level is missing,
                    // getJSONObject throws and the catch below shows the failure snackbar.
                    String image = response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");
                    String uid = response.getJSONObject().getString("id");
                    String fullName = response.getJSONObject().getString("name");
                    String genderName = response.getJSONObject().optString("gender");
                    // Gender becomes 1 for "male", 2 for "female" and -1 for anything else,
                    // including a missing field (optString returns ""); for example "female" gives
                    // 2.
                    int gender = -1;
                    if("male".equals(genderName)){
                        gender = 1;
                    }else if("female".equals(genderName)){
                        gender = 2;
                    }

                    // Facebook logins use relation type 4, the same number WeChat uses as its
                    // loginType.
                    loginByOtherPlafm(uid,fullName,image,gender, 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mActivity.showSnackbar(R.string.toast_login_failed, 2);
                }
            }
        });
        Bundle parameters = new Bundle();
        // These fields define the Graph reply that the parsing above depends on;
        // picture.type(large) supplies the nested picture object.
        parameters.putString("fields", "id,name,link,gender,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Loads the signed-in Twitter account's profile through verifyCredentials; the session
     * argument is not read.
     */
    public void getUserInfo(TwitterSession twitterSession) {
        TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        twitterApiClient.getAccountService().verifyCredentials(false, false, new Callback<User>() {
            @Override
            public void failure(TwitterException exc) {
                android.util.Log.e("twitter",exc.getMessage());
                mActivity.hideWaitDialog();
                mActivity.showTipsDialog(exc.getMessage());
            }

            @Override
            public void success(Result<User> result) {
                String portrait = result.data.profileImageUrl;
                Long uid = result.data.id;
                String name = result.data.name;
                // Gender is always 0 on the Twitter path.
                int gender = 0;
                android.util.Log.i("twitter",portrait);

                // The numeric Twitter id becomes a string by concatenation, so 42L is sent as
                // "42", with relation type 5.
                loginByOtherPlafm(""+uid,name,portrait,gender, 5);
            }
        });
    }

    /**
     * Receives the QQ login result; the same instance is returned by getIUiListener.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            LogUtils.e("qq登录成功");
            try {
                JSONObject jsonObject = (JSONObject) response;
                // getString throws if a key is missing; the catch below only prints the error, so
                // the user sees no message.
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                // The profile is fetched only when the token, expiry and openid are all non-empty;
                // otherwise the flow stops without feedback.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    getUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            mActivity.showSnackbar(R.string.toast_login_failed, 2);
            LogUtils.e("qq取消授权");
        }

        @Override
        public void onError(UiError error) {
            LogUtils.e("QQ登录失败");
            mActivity.showSnackbar(R.string.toast_login_failed, 2);
        }
    };

    /**
     * Fetches the QQ profile only when mTencent holds a valid session, which loginListener sets up
     * just before calling this.
     */
    private void getUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    LogUtils.e("QQ-onError");
                    mActivity.showSnackbar(R.string.toast_login_failed, 2);
                }

                @Override
                public void onComplete(final Object response) {
                    LogUtils.e("QQ-onComplete");
                    JSONObject json = (JSONObject) response;
                    try {
                        String nickname = json.getString("nickname");
                        String imgUrl = json.getString("figureurl_2");
                        String gender = json.getString("gender");
                        LogUtils.e("nickname:" + nickname);
                        LogUtils.e("imgUrl:" + imgUrl);
                        // Sex defaults to 1 and becomes 2 only when QQ reports gender "女"; any
                        // other value, including an empty one, stays 1.
                        int sex = 1;// 1 = male, 2 = female
                        if ("女".equals(gender)) {
                            sex = 2;
                        }
                        // The openid stored on mTencent by loginListener identifies the user, with
                        // relation type 1.
                        loginByOtherPlafm(mTencent.getOpenId(),nickname,imgUrl,sex,1);

                    } catch (JSONException e) {
                        // A missing profile field is only printed, so the user gets no failure
                        // message.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onCancel() {
                    LogUtils.e("QQ-onCancel");
                }
            };
            LogUtils.e("getQQToken=" + mTencent.getQQToken());
            mInfo = new UserInfo(mActivity, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * 通过第三方账号登录到服务器
     */

    private void loginByOtherPlafm(String openId,String nickName,String portrait,int gender,final int userRelationType){
        // Shared final step of all four third-party logins: sends the platform identity to the
        // server, with a null portrait replaced by "".
        AccountService accountService = new AccountService();
        accountService.thirdLogin(openId, nickName, portrait == null ? "" : portrait, gender, userRelationType, new ICallback() {
            @Override
            public void onSuccess(ResponseBean<?> response) {
                // Always passes an empty password and type 3 to onLoginSuccess, whatever platform
                // started the login.
                onLoginSuccess(response,"",3);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mActivity.showSnackbar(R.string.toast_login_failed, 2);
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                // Hides the wait dialog that onTwitter shows.
                mActivity.hideWaitDialog();
            }
        });
    }

    /**
     * The loginType parameter hides the field of the same name, so the stored user gets the value
     * passed in (3 from loginByOtherPlafm).
     */
    private void onLoginSuccess(ResponseBean<?> response ,String password,int loginType){
        if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(response.getInfo())) {
            // Only a List with at least one entry is saved, and only its first element is used.
            if (response.getModels() instanceof List) {
                List<RegisterBean> user = (List<RegisterBean>) response.getModels();
                if (user.size() > 0) {
                    RegisterBean userInfo = user.get(0);
                    SharePreferenceHelper helper = new SharePreferenceHelper();
                    com.alderen.ubtechedu.core.db.bean.User bean = new com.alderen.ubtechedu.core.db.bean.User(userInfo);
                    bean.setPassword(password);
                    bean.type = loginType;
                    UserDao ud = new UserDao();
                    ud.insert(bean);
                    // Writes the same user_id and login flag that saveUserInfo writes;
                    // UserSystemPresenter reads user_id back to decide whether to load the
                    // profile.
                    helper.put("user_id", "" + bean.userId);
                    helper.put("login", true);
                    Cache.getInstance().setUser(bean);
                }

            }
            // Opens the user-system screen and finishes this one on any success code, even when
            // the model list was empty and nothing was saved.
            Intent intent = new Intent(mActivity,UserSystemActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        } else if (ApiStateCode.CODE_WRONG_PWD_1001.getCode().equals(response.getInfo())) {
            mActivity.showSnackbar(ApiStateCode.CODE_WRONG_PWD_1001.getResId(), 2);
        } else if (ApiStateCode.CODE_user_not_activate_1005.getCode().equals(response.getInfo())) {
            mActivity.showSnackbar(ApiStateCode.CODE_user_not_activate_1005.getResId(), 2);
        } else {
            mActivity.showSnackbar(ApiStateCode.CODE_FAILED_9999.getResId(), 2);
        }
    }


    /**
     * Password login; when the account or password is empty it returns silently, with no message
     * and no loading view.
     */
    public void userLogin() {
        final String account = mIUserLoginView.getUserAccount();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(account)) {
            final String password = mIUserLoginView.getPassword();
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password)) {
                if (account.contains("@")) {
                    loginType = 1;
                } else {
                    loginType = 2;
                }
                // The loading view is closed again in both loginSucceed and loginFailure.
                mIUserLoginView.showLoadingView();
                mIUserLoginModel.onUserLoginListener(new IUserLoginModel.UserLogin() {
                    @Override
                    public String getAccount() {
                        return account;
                    }

                    @Override
                    public String getPassword() {
                        return password;
                    }

                    @Override
                    public void loginSucceed(UserLoginBean response) {
                        mIUserLoginView.closeLoadView();
                        // Only the success code saves the user; every other code, including
                        // not-activated, is reported to the view as a password error.
                        if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(response.getInfo())) {
                            saveUserInfo(response, account);
                            mIUserLoginView.loginSucceed();
                        } else {
                            mIUserLoginView.passwordError();
                        }
                    }

                    @Override
                    public void loginFailure(Throwable throwable) {
                        mIUserLoginView.loginFailure();
                        mIUserLoginView.closeLoadView();
                    }
                });
            }
        }
    }

    /**
     * Unlike onLoginSuccess, this stores the login account, sets no password, takes the type from
     * the loginType field and does not change screens.
     */
    public void saveUserInfo(UserLoginBean userLoginBean, String loginAccount) {
        if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(userLoginBean.getInfo())) {
            if (userLoginBean.getModels() instanceof List) {
                List<UserLoginBean.ModelsBean> models = userLoginBean.getModels();
                if (models.size() > 0) {
                    UserLoginBean.ModelsBean modelsBean = models.get(0);
                    LogUtils.e("userInfo=" + modelsBean);
                    SharePreferenceHelper helper = new SharePreferenceHelper();
                    com.alderen.ubtechedu.core.db.bean.User bean = new com.alderen.ubtechedu.core.db.bean.User(modelsBean);
                    bean.loginAccount = loginAccount;
                    bean.type = loginType;
                    UserDao ud = new UserDao();
                    ud.insert(bean);
                    helper.put("user_id", "" + bean.userId);
                    helper.put("login", true);
                    Cache.getInstance().setUser(bean);
                }

            }

        } else if (ApiStateCode.CODE_WRONG_PWD_1001.getCode().equals(userLoginBean.getInfo())) {
            mActivity.showSnackbar(ApiStateCode.CODE_WRONG_PWD_1001.getResId(), 2);
        } else if (ApiStateCode.CODE_user_not_activate_1005.getCode().equals(userLoginBean.getInfo())) {
            mActivity.showSnackbar(ApiStateCode.CODE_user_not_activate_1005.getResId(), 2);
        } else {
            mActivity.showSnackbar(ApiStateCode.CODE_FAILED_9999.getResId(), 2);
        }
    }

    //显示邮箱登录方式
    public void showEmailLoginView(final View view) {
        // Slides the view up by the adapted height of 100 over 300 ms by animating its top margin
        // from 0 to minus that height.
        ValueAnimator anim = ValueAnimator.ofInt(0, -UIUtils.autoAdapterHeight(100));
        anim.setDuration(300);
        anim.start();
        // The view must sit in a RelativeLayout, otherwise this cast throws ClassCastException.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                // Changing topMargin has no visible effect until requestLayout runs, so it is
                // called on every frame.
                view.requestLayout();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The email form is shown only after the slide ends; a cancelled animation would
                // still call onAnimationEnd, since Android calls it after cancel.
                mIUserLoginView.showEmailLoginView();
                android.util.Log.e("Test","显示邮箱");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    //显示手机登录方式
    public void showPhoneLoginView(final View view) {
        // Reverse of showEmailLoginView: moves the top margin from minus the adapted height back
        // to 0, and at the end shows the phone form.
        ValueAnimator anim = ValueAnimator.ofInt(-UIUtils.autoAdapterHeight(100), 0);
        anim.setDuration(300);
        anim.start();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                mIUserLoginView.showPhoneLoginView();
                android.util.Log.e("Test","显示手机");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }


    /**
     * Returns the same listener that qqLogin passes to Tencent.login.
     */
    public IUiListener getIUiListener() {
        return loginListener;
    }

    /**
     * Returns the type set by the most recent entry method, or 1 when none has run yet.
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * Returns null until onTwitter has run on a device with Twitter installed.
     */
    public TwitterAuthClient getTwitterAuthClient(){
        return mAuthClient;
    }
    public CallbackManager getFacebookInstance(){
        return callbackManager;
    }
}
