/*
 * Collects a new password and either registers an account or resets a forgotten password,
 * depending on the intent extras. onCreate finds the views, then initData reads the extras,
 * prefixes phone accounts with a country code and detects reset mode, and initEvent attaches the
 * listeners. The done button leads to register or anewSetPassword. Both paths require at least six
 * characters and send an MD5 digest to the server. A successful registration stores the user in
 * the database, cache and preferences, then opens UserSystemActivity. A successful reset closes
 * every set-password screen held by the application.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.apis.AccountService;
import com.alderen.ubtechedu.core.webapi.bean.RegisterBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.RegisterType;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.screenAdaptive.XRelativeLayout;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 1. 注册时，为用户设置密码界面
 * 2. 找回密码时，重新设置密码界面
 */

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mRegisterPassword;//注册界面 密码输入框
    private EditText mAffirmPassword;
    private CheckBox mPasswordSwitch;//注册界面 密码是否可视化
    private CheckBox affirmPasswordSwitch;
    private TextView mRegisterDone;
    private TextView mTitleTextView;
    private ImageView mDeleteAccount, mPasswordAffirm;//注册界面 清除按钮
    /**
     * Used only by register; the Cancelable it returns is handed to addTask.
     */
    private AccountService accountService = new AccountService();
    private ImageView mBack;
    /**
     * Read from the "registerType" extra, defaulting to PHONE_REGISTER (2); it is passed to the
     * register call, stored on the User and compared with RegisterType.PHONE.
     */
    private int mRegisterType;
    /**
     * Dialling prefix for phone accounts: it stays "86" unless the intent carries a non-empty
     * countryCode extra, and becomes empty for email accounts.
     */
    private String countryCode = "86";
    private String countryCodeEmail = "86";
    /**
     * Account as sent to the server: a phone number with its country code in front, or an email
     * address unchanged.
     */
    private String mAccount;
    /**
     * Verification code from the "code" extra; only the password reset request sends it.
     */
    private String mVerifyCode;
    private final int PHONE_REGISTER = 2;
    private final int EMAIL_REGISTER = 1;
    private String REGISTER_TYPE_KEY = "registerType";
    private String REGISTER_ACCOUNT_KEY = "account";
    private String REGISTER_BIRTHDAY_KEY = "birthday";
    private String REGISTER_COUNTRY_CODE_KEY = "countryCode";
    private String birthday;
    /**
     * Serves as the intent extra key and, in onClick, as the value compared with mVerifyType; both
     * comparisons agree because this and VERIFY_TYPE hold the same text.
     */
    private String VERIFY_TYPE_KEY = "find_password";//从找回密码发送验证码
    private String mVerifyType;
    private String VERIFY_TYPE = "find_password";
    /**
     * Confirmation row, made visible only in reset mode; registration reads the first field alone.
     */
    private  XRelativeLayout mPasswordAffirmLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_password);
        initView();
        // initData needs the views from initView, and it runs before initEvent, so its setChecked
        // calls fire no listeners.
        initData();
        initEvent();
        // Kept by the application so that a successful reset can finish every stored instance at
        // once.
        MyApplication.getApplication().saveSetPasswordActivitys(this);
    }

    private void initView() {
        mRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        mAffirmPassword = (EditText) findViewById(R.id.et_set_password_affirm);
        mPasswordSwitch = (CheckBox) findViewById(R.id.cb_register_password_switch);
        affirmPasswordSwitch = (CheckBox) findViewById(R.id.cb_password_switch_affirm);
        
        mRegisterDone = (TextView) findViewById(R.id.tv_code_done);
        mTitleTextView = (TextView) findViewById(R.id.tv_set_password_title);

        mDeleteAccount = (ImageView) findViewById(R.id.im_delete_account);
        mPasswordAffirm = (ImageView) findViewById(R.id.im_password_affirm);
        mBack = (ImageView) findViewById(R.id.im_back);
        mPasswordAffirmLayout =  (XRelativeLayout) findViewById(R.id.rl_password_affirm_layout);
    }
    
    private void initData() {
        Intent intent = getIntent();
        mRegisterType = intent.getIntExtra(REGISTER_TYPE_KEY, PHONE_REGISTER);
        mVerifyCode = intent.getStringExtra("code");
        LogUtils.e("mRegisterType=" + mRegisterType);
        mAccount = intent.getStringExtra(REGISTER_ACCOUNT_KEY);
        // An account containing "@" counts as email; any other is a phone number with the country
        // code in front, e.g. extra "1" and "5551234" give "15551234", and with no code extra the
        // result is "86" followed by the number.
        if (!mAccount.contains("@")){
            if (!TextUtils.isEmpty(intent.getStringExtra(REGISTER_COUNTRY_CODE_KEY))) countryCode = intent.getStringExtra(REGISTER_COUNTRY_CODE_KEY);
            mAccount = countryCode + mAccount ;
        } else {
            countryCode = "";
        }
        birthday = intent.getStringExtra(REGISTER_BIRTHDAY_KEY);
        mVerifyType = intent.getStringExtra(VERIFY_TYPE_KEY);
        // Reset mode shows the confirmation field with both fields in plain text and both switches
        // checked to match; listeners are not attached yet, so the transformations are set by hand
        // here.
        if (VERIFY_TYPE.equals(mVerifyType)){//找回密码过来
            String titleStr =  getResources().getString(R.string.activity_new_password__tv_title);
            mPasswordAffirmLayout.setVisibility(View.VISIBLE);
            mPasswordSwitch.setChecked(true);
            affirmPasswordSwitch.setChecked(true);
            mRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mAffirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mTitleTextView.setText(titleStr);
        }
    }
    
    private void initEvent() {
        mRegisterDone.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDeleteAccount.setOnClickListener(this);
        mPasswordAffirm.setOnClickListener(this);
        initPasswordSwitchEvent();
        initAffirmPasswordEvent();
        initPasswordEditTextEvent();
    }
    
    private void initPasswordEditTextEvent() {
        mRegisterPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the field has text; the done button brightens
                // to alpha 1 with text and dims to 0.7 when empty, but it stays clickable, and
                // emptiness is reported later by register or anewSetPassword.
                mDeleteAccount.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    mRegisterDone.setAlpha(1f);
                    mRegisterDone.setTextColor(getResources().getColor(R.color.c_7d5604));
                } else {
                    mRegisterDone.setAlpha(0.7f);
                    mRegisterDone.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                }
            }
        });
        mAffirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon for the confirmation field follows the same rule: visible only
                // while the field has text.
                mPasswordAffirm.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
    
    private void initPasswordSwitchEvent() {
        mPasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means visible: HideReturnsTransformationMethod shows plain text and
                // PasswordTransformationMethod masks it.
                mRegisterPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // The cursor is moved back to the end of the text after the display mode changes.
                mRegisterPassword.setSelection((mRegisterPassword.getText() + "").length());
            }
        });
    }

    private void initAffirmPasswordEvent() {
        affirmPasswordSwitch.setOnCheckedChangeListener(new   CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAffirmPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                mAffirmPassword.setSelection((mAffirmPassword.getText() + "").length());
            }
        });
    }
    
    /**
     * Validates only the first field (non-empty, at least six characters) and ignores the
     * confirmation field. It then sends the MD5 digest together with the type, country code and
     * birthday, and handles the reply through ICallback.
     */
    private void register(String account) {
        Editable passwordEditable = mRegisterPassword.getText();
        if (passwordEditable != null && !TextUtils.isEmpty(passwordEditable.toString())) {
            if (passwordEditable.toString().length() < 6) {
                showSnackbar( R.string.activity_reset_password_pwd,2);
            } else {
                String password = passwordEditable.toString();
                String encryptPassword = EncryptUtils.encodeMD5String(password);
                // The request is tracked with addTask and the wait dialog shown only when a
                // Cancelable comes back; onFinished hides the dialog again.
                Callback.Cancelable cancelable = accountService.register(account, encryptPassword, mRegisterType, countryCode, birthday, new ICallback() {
                    @Override
                    public void onCancelled(Exception cex) {
                        Log.i(tag, cex.getMessage());
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        Log.i(tag, t.getMessage());
                        showSnackbar(R.string.toast_register_failed,2);
                    }
                    
                    @Override
                    public void onFinished() {
                        hideWaitDialog();
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean<?> rb) {
                        // The reply's info string picks the outcome: 1003 means the user exists,
                        // 9999 shows that code's own message, 0000 is success, and any other value
                        // shows a generic registration failure.
                        if (ApiStateCode.CODE_USER_ALREAD_EXIST_1003.getCode().equals(rb.getInfo())) {
                            showSnackbar(R.string.error_user_already_exist,2);
                        } else if (ApiStateCode.CODE_FAILED_9999.getCode().equals(rb.getInfo())) {
                            showSnackbar(ApiStateCode.CODE_FAILED_9999.getResId(),2);
                        } else if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(rb.getInfo())) {
                            // A 0000 reply needs a non-empty list of RegisterBean; an empty list
                            // shows failure, and models that are not a List produce no message at
                            // all.
                            if (rb.getModels() instanceof List) {
                                List<RegisterBean> user = (List<RegisterBean>) rb.getModels();
                                if (user != null && user.size() > 0) {
                                    //已注册成功，保存用户并登录
                                    Map<String, String> map = new HashMap<>();
                                    map.put("log_in_with", mRegisterType == RegisterType.PHONE.getTypeVal() ? "phone" : "email");
                                    RegisterBean userInfo = user.get(0);
                                    LogUtils.e(userInfo.getNickName());
                                    // Builds the local User from the first result with the digest,
                                    // the prefixed account, the country code and the type. It
                                    // saves the user to UserDao and the in-memory Cache, then
                                    // writes user_id and login=true to preferences so the user
                                    // counts as logged in.
                                    User bean = new User(userInfo);
                                    bean.setPassword(encryptPassword);//只存摘要，不存明文
                                    bean.country = "中国";
                                    bean.loginAccount = account;
                                    LogUtils.e("注册：" + bean.loginAccount);
                                    bean.countryCode = countryCode;
                                    bean.type = mRegisterType;
                                    UserDao ud = new UserDao();
                                    ud.insert(bean);
                                    Cache.getInstance().setUser(bean);
                                    SharePreferenceHelper helper = new SharePreferenceHelper();
                                    helper.put("user_id", bean.userId);
                                    helper.put("login", true);
                                    
                                    // Clears the registration screens held by the application
                                    // before opening UserSystemActivity and finishing this one.
                                    MyApplication.getApplication().removeAllRegistrationProcess();
                                    Intent intent = new Intent(SetPasswordActivity.this, UserSystemActivity.class);
                                    startActivity(intent);
                                    finish();
                                    
                                } else {
                                    showSnackbar(R.string.toast_register_failed,2);
                                }
                            }
                            
                        } else {
                            showSnackbar(R.string.toast_register_failed,2);
                        }
                    }
                });
                if (cancelable != null) {
                    addTask(cancelable);
                    showWaitDialog();
                }
            }
        }  else {
            showSnackbar(R.string.toast_enter_pwd_please,2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_delete_account:
                mRegisterPassword.setText("");
                break;
            case R.id.im_password_affirm:
                mAffirmPassword.setText("");
                break;
            case R.id.tv_code_done:
                // Reset mode goes to anewSetPassword; otherwise registration uses the prefixed
                // mAccount from initData.
                if (VERIFY_TYPE_KEY.equals(mVerifyType)){//找回密码流程
                    anewSetPassword();
                } else {
                    register(mAccount);
                }
                break;
        }
    }

    /**
     * 重新设置密码流程，调用接口
     */
    public void anewSetPassword() {
        // Checks in this order: password non-empty, confirmation non-empty, both at least six
        // characters, then both equal. Each failed check shows its own message and sends nothing;
        // e.g. "abc123" with "abc124" passes the length check but fails the match.
        Editable passwordEditable = mRegisterPassword.getText();
        Editable affirmPasswordEditable = mAffirmPassword.getText();
        if (passwordEditable != null && !TextUtils.isEmpty(passwordEditable.toString())) {
            if (affirmPasswordEditable != null && !TextUtils.isEmpty(affirmPasswordEditable.toString())){
                if (affirmPasswordEditable.toString().length() < 6 || passwordEditable.toString().length() < 6) {
                    showSnackbar(R.string.activity_reset_password_pwd, 2);
                } else if (!affirmPasswordEditable.toString().equals(passwordEditable.toString())){
                    showSnackbar(R.string.toast_pwd_not_match,2);
                } else {
                    ParameterMap parameterMap = new ParameterMap();
                    String password = passwordEditable.toString();
                    String encryptPassword = EncryptUtils.encodeMD5String(password);
                    // The prefixed account goes in userPhone, alongside the MD5 digest and the
                    // verification code.
                    parameterMap.put("userPhone", mAccount);
                    parameterMap.put("userPassword", encryptPassword);
                    parameterMap.put("code", mVerifyCode);
                    LogUtils.e("重新设置密码");
                    showWaitDialog();
                    // The request runs on the io scheduler. map runs on the main thread to hide
                    // the dialog and announce success. delay then moves emissions to RxJava's
                    // computation scheduler, so the second observeOn brings the subscriber back to
                    // the main thread after about one second.
                    Api.getInstance().service
                            .rpasswordPhone(parameterMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Func1<com.alderen.ubtechedu.bean.ResponseBean, com.alderen.ubtechedu.bean.ResponseBean>() {
                                @Override
                                public com.alderen.ubtechedu.bean.ResponseBean call(com.alderen.ubtechedu.bean.ResponseBean responseBean) {
                                    hideWaitDialog();
                                    if ("0000".equals(responseBean.getInfo())) {
                                        showSnackbar(R.string.anew_set_password_succeed, 1);
                                    }
                                    return responseBean;
                                }
                            })
                            .delay(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<com.alderen.ubtechedu.bean.ResponseBean>() {
                                @Override
                                public void call(com.alderen.ubtechedu.bean.ResponseBean responseBean) {
                                    // After the delay, info "0000" closes every set-password
                                    // screen including this one, and any other value shows the
                                    // failure message. The error handler also hides the dialog,
                                    // because map is not reached when the request fails.
                                    if ("0000".equals(responseBean.getInfo())) {
                                        MyApplication.getApplication().removeAllSetPasswordActivity();
                                        finish();
                                    } else {
                                        showSnackbar(R.string.anew_set_password_failure, 2);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    showSnackbar(R.string.toast_network_error, 2);
                                    hideWaitDialog();
                                }
                            });
                }
            } else {
                showSnackbar(R.string.toast_enter_pwd_again_please,2);
            }
        } else {
            showSnackbar(R.string.toast_enter_pwd_please,2);
        }
    }
}
