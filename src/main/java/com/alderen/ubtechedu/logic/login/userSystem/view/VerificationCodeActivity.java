/*
 * Drives a verification-code screen: the user asks the server to send a code to a phone number or
 * email, types it in, and the code is checked before the flow moves on. The integer mRegisterType,
 * read from the launching intent, decides everything: the title, masked account hint and Next
 * label set in initData, the smsType or emailType string sent with each request, and what a
 * successful check leads to. That outcome is opening SetPasswordActivity, binding the phone or
 * email to the cached user, or unbinding it. Every request is an RxJava call made on the io
 * scheduler with results handled on the main thread, and failures show snackbars. onCreate must
 * run initView before initData and initEvent, since both use the views it finds.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.bean.ReturnVerificationCodeBean;
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.utils.CountDownTimerUtils;
import com.alderen.ubtechedu.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import org.xutils.common.util.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys; the same keys are reused when forwarding values to SetPasswordActivity.
     */
    private String REGISTER_TYPE_KEY = "registerType",REGISTER_ACCOUNT_KEY="account",REGISTER_COUNTRY_CODE_KEY ="countryCode";

    /**
     * Values sent as smsType or emailType; the unbinding types reuse the bind values, so
     * UNBOUND_PHONE sends bindSms and UNBOUND_EMAIL sends bindEmail.
     */
    private final String REGISTER_SMS = "registerSms",BING_SMS= "bindSms" ,REGISTER_EMAIL = "registerEmail",BIND_EMAIL = "bindEmail";
    /**
     * Prepended to the phone number in getSMSCode; it starts empty and no code in this class
     * assigns it.
     */
    private String country = "";
    /**
     * Set by initData from mRegisterType and sent with every send and validate request.
     */
    private String mAccountType = REGISTER_SMS;
    /**
     * Values of mRegisterType, read from the REGISTER_TYPE_KEY extra; types 2, 3 and 6 take the
     * SMS path, and every other value takes the email path.
     */
    private final int PHONE_REGISTER = 2,EMAIL_REGISTER = 1,BING_PAHONE = 3,BING_EMAIL = 4,UNBOUND_EMAIL = 5,UNBOUND_PHONE = 6;
    private final static String BIRTHDAY_KEY = "birthday";
    private TextView mGetCodeTextView,mTitleStr,mVerifyHintTextView,mNext;
    private EditText mRegisteCodeEditText;
    private ImageView mDeleteAccount,mBack;
    private String mCountryCode;
    private String mAccount,mVerifyType;
    private String mBirthday;

    private View mRootView;
    private int mRegisterType;

    private Thread thread;
    private static final int MSG_SMS_CODE = 1001;

    /**
     * Extra key whose value is read in initData and forwarded to SetPasswordActivity only in the
     * phone-registration path.
     */
    private String VERIFY_TYPE_KEY="find_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("验证码页面=onCreate");
        // Inflated manually and kept in mRootView, which initEvent gives the click listener that
        // hides the keyboard.
        mRootView = View.inflate(this, R.layout.activity_phone_verify_code,null);
        setContentView(mRootView);

        // Registering in the application's activity lists ties this screen to them; the bind and
        // unbind success paths call deleteAllBingActivity.
        MyApplication.getApplication().addBingActivity(this);
        MyApplication.getApplication().addRegistrationProcessActivity(this);
        MyApplication.getApplication().saveSetPasswordActivitys(this);
        // Order matters: initData writes into the views found by initView, and initEvent attaches
        // listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mGetCodeTextView = findViewById(R.id.tv_verifcation_code);
        mTitleStr = findViewById(R.id.tv_code_title);
        mVerifyHintTextView = findViewById(R.id.tv_verify_hint);
        mRegisteCodeEditText = findViewById(R.id.et_register_code);
        mDeleteAccount = findViewById(R.id.im_delete_account);
        mNext = findViewById(R.id.tv_code_next);
        mBack = findViewById(R.id.im_back);
    }

    private void initData(){
        Intent intent = getIntent();
        mAccount = intent.getStringExtra(REGISTER_ACCOUNT_KEY);
        // A missing or empty country code becomes an empty string, so later concatenations such as
        // mCountryCode + mAccount never contain the text null.
        mCountryCode = TextUtils.isEmpty(intent.getStringExtra(REGISTER_COUNTRY_CODE_KEY))?"":intent.getStringExtra(REGISTER_COUNTRY_CODE_KEY);
        // Defaults to PHONE_REGISTER (2) when the extra is absent.
        mRegisterType = intent.getIntExtra(REGISTER_TYPE_KEY,PHONE_REGISTER);
        LogUtils.e("mRegisterType="+mRegisterType);
        mVerifyType = intent.getStringExtra(VERIFY_TYPE_KEY);
        mBirthday = intent.getStringExtra(BIRTHDAY_KEY);
        if (mRegisterType == PHONE_REGISTER){
            mTitleStr.setText(getResources().getString(R.string.sms_verification_code));
            // Masks the middle of the number, keeping the first three and last four characters:
            // 13812345678 becomes 138****5678. The account must have at least four characters or
            // substring throws.
            String phoneNumber = mAccount.substring(0,3)+"****"+mAccount.substring(mAccount.length()-4,mAccount.length());
            mVerifyHintTextView.setText(getResources().getString(R.string.verify_phone_hint)+phoneNumber);
            mAccountType = REGISTER_SMS;
        }else if (mRegisterType == BING_PAHONE){
            mTitleStr.setText(getResources().getString(R.string.sms_verification_code));
            String phoneNumber = mAccount.substring(0,3)+"****"+mAccount.substring(mAccount.length()-4,mAccount.length());
            mVerifyHintTextView.setText(getResources().getString(R.string.verify_phone_hint)+phoneNumber);
            mNext.setText(getResources().getString(R.string.done));
            // Binding a phone sends bindSms, and the Next button reads done.
            mAccountType = BING_SMS;
        }else if (mRegisterType == BING_EMAIL){
            mTitleStr.setText(getResources().getString(R.string.activity_find_by_email_tv_title));
            mNext.setText(getResources().getString(R.string.done));
            int index = mAccount.indexOf("@");
            String email =mAccount.substring(0,1)+"****"+mAccount.substring(index,mAccount.length());
            mVerifyHintTextView.setText(getResources().getString(R.string.verify_email_hint)+email);
            mAccountType = BIND_EMAIL;
        }else if (mRegisterType == UNBOUND_EMAIL){
            mTitleStr.setText(getResources().getString(R.string.activity_find_by_email_tv_title));
            mNext.setText(getString(R.string.user_unbind));
            int index = mAccount.indexOf("@");
            String email =mAccount.substring(0,1)+"****"+mAccount.substring(index,mAccount.length());
            mVerifyHintTextView.setText(getResources().getString(R.string.verify_email_hint)+email);
            // Unbinding reuses the bind type value; only the Next label differs from the
            // BING_EMAIL branch.
            mAccountType = BIND_EMAIL;

        }else if (mRegisterType == UNBOUND_PHONE){
            mTitleStr.setText(getResources().getString(R.string.sms_verification_code));
            mNext.setText(getString(R.string.user_unbind));
            String phoneNumber = mAccount.substring(0,3)+"****"+mAccount.substring(mAccount.length()-4,mAccount.length());
            mVerifyHintTextView.setText(getResources().getString(R.string.verify_phone_hint)+phoneNumber);
            mAccountType = BING_SMS;
        }else {
            mTitleStr.setText(getResources().getString(R.string.activity_find_by_email_tv_title));
            int index = mAccount.indexOf("@");
            String email =mAccount.substring(0,1)+"****"+mAccount.substring(index,mAccount.length());
            mVerifyHintTextView.setText(getResources().getString(R.string.verify_email_hint)+email);
            mAccountType = REGISTER_EMAIL;
        }
    }
    /**
     * One listener, this activity's onClick, serves every clickable view and dispatches by view
     * id.
     */
    private void initEvent() {
        mGetCodeTextView.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDeleteAccount.setOnClickListener(this);
        initEditTextEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.im_delete_account:
                mRegisteCodeEditText.setText("");
                break;
            case R.id.tv_verifcation_code:
                // Phone types send the country code joined to the account, so mCountryCode +1 and
                // account 5551234567 give +15551234567; all other types send the email with an
                // empty phone.
                if (mRegisterType == PHONE_REGISTER || mRegisterType == BING_PAHONE || mRegisterType == UNBOUND_PHONE){
                    getVerificationCode(mCountryCode+mAccount,"");
                    LogUtils.e("检验手机号码是否存在");
                }else {
                    getVerificationCode("",mAccount);
                    LogUtils.e("检验邮箱账号是否存在");
                }
                break;
            case R.id.tv_code_next:
                // Next picks SMS or email validation with the same type split as the get-code
                // button.
                if (mRegisterType == PHONE_REGISTER || mRegisterType == BING_PAHONE || mRegisterType == UNBOUND_PHONE) {
                    LogUtils.e("NEXT");
                    verifySMSCode(mCountryCode + mAccount);
                }else {
                    verifyEmailCode(mAccount);
                }
                break;
            // Taps on the root view, whose listener is set in initEvent, close the soft keyboard.
            case R.id.rl_root_view:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mRegisteCodeEditText.getWindowToken(), 0);
                break;
        }
    }


    private void getVerificationCode(final String userPhone, final String userEmail){
        // The wait dialog shown here is hidden by every callback in getSMSCode: success, server
        // failure and network error alike.
        showWaitDialog();
        //获取验证码
        getSMSCode(userPhone,userEmail);
    }

    /**
     * Builds the send request from mRegisterType: phone types post phoneNumber and smsType to
     * sendVerifySmsCode, and the others post email and emailType to sendVerifyEmail.
     */
    private void getSMSCode(final String userPhone, final String userEmail){
        ParameterMap parameterMap = new ParameterMap();
        MyApplication.getApplication().getLanguage();
        if (mRegisterType == PHONE_REGISTER || mRegisterType == BING_PAHONE || mRegisterType == UNBOUND_PHONE) {
            // userPhone already carries the country code, so the number sent is country +
            // mCountryCode + mAccount.
            parameterMap.put("phoneNumber",country+userPhone);
            parameterMap.put("smsType",mAccountType);
            LogUtils.e("获取手机验证码");
            Api.getInstance().service.sendVerifySmsCode(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ReturnVerificationCodeBean>() {
                        @Override
                        public void call(ReturnVerificationCodeBean  responseBean) {
                            hideWaitDialog();
                            // Success needs a non-null response whose info equals the
                            // CODE_SUCCESS_0000 code; any other info shows get_code_failure.
                            if (responseBean != null && ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){
                                LogUtils.e("获取验证码成功="+responseBean.getInfo());
                                showSnackbar(R.string.toast_request_verify_code_success,1);
                                // The countdown starts only after a successful send.
                                timeCount();
                            }else {
                                LogUtils.e("获取验证码失败="+(responseBean == null ? null : responseBean.getInfo()));
                                showSnackbar(R.string.get_code_failure,2);
                            }
                            // The button is set enabled after every response, whatever the result.
                            mGetCodeTextView.setEnabled(true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideWaitDialog();
                            LogUtil.e("Test");
                            showSnackbar(R.string.toast_network_error, 2);
                            mGetCodeTextView.setEnabled(true);
                        }
                    });
        }else {
            parameterMap.put("email",userEmail);
            parameterMap.put("emailType",mAccountType);
            LogUtils.e("获取邮箱验证码");
            Api.getInstance().service.sendVerifyEmail(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ReturnVerificationCodeBean>() {
                        @Override
                        public void call(ReturnVerificationCodeBean responseBean) {
                            hideWaitDialog();
                            if (responseBean != null && ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){
                                LogUtils.e("获取验证码成功="+responseBean.getInfo());
                                showSnackbar(R.string.activity_find_by_email_tv_tips,1);
                                timeCount();
                            } else {
                                LogUtils.e("获取验证码失败="+(responseBean == null ? null : responseBean.getInfo()));
                                showSnackbar(R.string.get_code_failure,2);
                            }
                            mGetCodeTextView.setEnabled(true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Unlike the SMS branch, a network error here only logs and shows no
                            // snackbar.
                            hideWaitDialog();
                            LogUtils.e("获取验证码网络异常");
                            mGetCodeTextView.setEnabled(true);
                        }
                    });
        }
    }
    /**
     * Records when the code was sent under a key ending with the type, so each flow keeps its own
     * timestamp: type 2 writes count_Down_Time_key2. It then runs a 60000 ms countdown ticking
     * every 1000 ms, 60 ticks, on the get-code text view.
     */
    private void timeCount(){
        SharePreferenceHelper sharePreferenceHelper = new SharePreferenceHelper();
        sharePreferenceHelper.put("count_Down_Time_key"+mRegisterType,System.currentTimeMillis());

        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetCodeTextView, 60000, 1000);
        mCountDownTimerUtils.start();
    }

    /**
     * Validates the typed code for the phone flows; an empty field shows the failure snackbar and
     * sends nothing.
     */
    private void verifySMSCode(final String codePhone){
        Editable codeEditable = mRegisteCodeEditText.getText();
        if (codeEditable != null && !TextUtils.isEmpty(codeEditable.toString())){
            final String code = codeEditable.toString();
            ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("phoneNumber",codePhone);
            parameterMap.put("verifyCode",code);
            parameterMap.put("smsType",mAccountType);

            Api.getInstance().service.validateSmsCode(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ReturnVerificationCodeBean>() {
                        @Override
                        public void call(final ReturnVerificationCodeBean responseBean) {

                            // Success requires both isStatus and the CODE_SUCCESS_0000 info; what
                            // follows then depends on the type.
                            if (responseBean.isStatus() && ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){

                                if (mRegisterType == PHONE_REGISTER){
                                    // Phone registration forwards the account, country code,
                                    // verify type, birthday and the verified code itself to
                                    // SetPasswordActivity; this activity stays open.
                                    Intent getSetPasswordActivityIntent = new Intent(VerificationCodeActivity.this,SetPasswordActivity.class);
                                    getSetPasswordActivityIntent.putExtra(REGISTER_ACCOUNT_KEY,mAccount);
                                    getSetPasswordActivityIntent.putExtra(REGISTER_COUNTRY_CODE_KEY, mCountryCode);
                                    getSetPasswordActivityIntent.putExtra(VERIFY_TYPE_KEY, mVerifyType);
                                    getSetPasswordActivityIntent.putExtra(BIRTHDAY_KEY, mBirthday);
                                    getSetPasswordActivityIntent.putExtra("code", code);
                                    startActivity(getSetPasswordActivityIntent);
                                    hideWaitDialog();
                                }else if (mRegisterType == BING_PAHONE){
                                    // codePhone is the country code plus account and is non-empty,
                                    // so bingAccountEvent takes its phone branch.
                                    bingAccountEvent(codePhone,"");
                                }else if (mRegisterType == UNBOUND_PHONE){
                                    cancelBind();
                                }
                            }else if(ApiStateCode.VERIFICATION_CODE_STATE_0001.getCode().equals(responseBean.getInfo())){
                                LogUtils.e("验证码超时");
                                showSnackbar(R.string.code_overtime,2);
                            }else {
                                showSnackbar(R.string.toast_verify_smscode_failed,2);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showSnackbar(R.string.toast_network_error,2);
                        }
                    });
        }else {
            showSnackbar(R.string.toast_verify_smscode_failed,2);
        }
    }

    /**
     * Email counterpart of verifySMSCode, with the same empty-field rule, but the response is
     * judged in goToCorrespondingPage, which checks only the info code and not isStatus.
     */
    private void verifyEmailCode(final String email){
        Editable codeEditable = mRegisteCodeEditText.getText();
        if (codeEditable != null && !TextUtils.isEmpty(codeEditable.toString())) {
            final String code = codeEditable.toString();
            ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("emailType", mAccountType);
            parameterMap.put("email", email);
            parameterMap.put("verifyCode", code);
            Api.getInstance().service.validateEmailCode(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ReturnVerificationCodeBean>() {
                        @Override
                        public void call(ReturnVerificationCodeBean responseBean) {
                            goToCorrespondingPage(responseBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.e("验证码验证结果失败");
                            showSnackbar(R.string.toast_verify_smscode_failed,2);
                        }
                    });
        }else {
            showSnackbar(R.string.toast_verify_smscode_failed,2);
        }
    }

    /**
     * 邮箱验证成功后界面跳转
     */
    public void goToCorrespondingPage(ReturnVerificationCodeBean  responseBean){
        // BING_EMAIL binds and UNBOUND_EMAIL unbinds. EMAIL_REGISTER or any other type opens
        // SetPasswordActivity with the account, register type and birthday, but no code extra,
        // unlike the phone path.
        if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){
            if (mRegisterType == BING_EMAIL) {
                bingAccountEvent("",mAccount);
            } else if (mRegisterType == UNBOUND_EMAIL) {
                cancelBind();
            } else {
                Intent getSetPasswordActivityIntent = new Intent(VerificationCodeActivity.this, SetPasswordActivity.class);
                getSetPasswordActivityIntent.putExtra(REGISTER_ACCOUNT_KEY, mAccount);
                getSetPasswordActivityIntent.putExtra(REGISTER_TYPE_KEY, mRegisterType);
                getSetPasswordActivityIntent.putExtra(BIRTHDAY_KEY,mBirthday);
                startActivity(getSetPasswordActivityIntent);
            }
        }else {
            showSnackbar(R.string.toast_verify_smscode_failed,2);
        }
    }


    private void initEditTextEvent(){
        mRegisteCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // The clear icon shows for any text, while Next is enabled at full alpha only from
              // two characters up: one typed digit leaves it disabled at 0.7 alpha.
              mDeleteAccount.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
                if (s.length() > 1){
                    mNext.setEnabled(true);
                    mNext.setAlpha(1);
                }else{
                    mNext.setEnabled(false);
                    mNext.setAlpha(0.7f);
                }
            }
        });
    }


    /**
     * 绑定账号
     */
    private void bingAccountEvent(final String userPhone, String userEmail){
        // Binds a phone when userPhone is non-empty and an email otherwise. Both cases send the
        // cached user's id and the paging values 1 and 100 to the bindPhone endpoint.
        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("userId", Cache.getInstance().getUser().userId);
        parameterMap.put("pageNum",1);
        parameterMap.put("pageSize",100);
        if (!TextUtils.isEmpty(userPhone)){
            parameterMap.put("smsType", BING_SMS);
            parameterMap.put("userPhone",userPhone);
        }else {
            parameterMap.put("emailType", BIND_EMAIL);
            parameterMap.put("userEmail",userEmail);
        }
        showWaitDialog();
        Api.getInstance().service.bindPhone(parameterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean call(ResponseBean  responseBean) {
                        // Runs on the main thread because of the observeOn before map. It hides
                        // the dialog, and on success writes the bound value into the cached user:
                        // the phone as mCountryCode + mAccount, or the email as mAccount.
                        LogUtils.e("绑定返回结果="+responseBean.getInfo());
                        hideWaitDialog();
                        if(ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){
                            if (!TextUtils.isEmpty(userPhone)) {
                                Cache.getInstance().getUser().phone = mCountryCode + mAccount;
                                showSnackbar(R.string.bing_phone_succeed,1);
                            } else {
                                Cache.getInstance().getUser().email = mAccount;
                                showSnackbar(R.string.bing_email_succeed,1);
                            }

                        }else {
                            showSnackbar(R.string.toast_verify_smscode_failed,2);
                        }
                        // The response passes through unchanged so the subscriber can check the
                        // same info code again.
                        return responseBean;
                    }
                }).delay(1000,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean  responseBean) {
                        // Reached 1000 ms after map through delay, which emits on another
                        // scheduler, so the second observeOn brings this back to the main thread;
                        // only a success code calls deleteAllBingActivity.
                        if(ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())){
                            MyApplication.getApplication().deleteAllBingActivity();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e("绑定失败");
                        // Also receives any exception thrown inside map, so the dialog is hidden
                        // here as well.
                        hideWaitDialog();
                        showSnackbar(R.string.toast_network_error,2);
                    }
                });
    }

    //账号解除绑定
    public void cancelBind() {
        // Unbinding needs a cached userId; when it is empty, no request is sent and nothing is
        // shown.
        String userId = Cache.getInstance().getUser().userId;
        if (!TextUtils.isEmpty(userId)) {
            ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("userId", userId);
            if (mRegisterType == UNBOUND_EMAIL) {
                parameterMap.put("emailType", BIND_EMAIL);
                parameterMap.put("userEmail", mAccount);
            } else {
                parameterMap.put("smsType", BING_SMS);
                // The account is sent as stored, without the country code that binding prepends.
                parameterMap.put("userPhone", mAccount);
            }
            Api.getInstance().service.cancelBind(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseBean>() {

                        @Override
                        public void call(ResponseBean responseBean) {
                            // Success is the literal info 0000. On success the matching cached
                            // field is cleared to an empty string before deleteAllBingActivity
                            // runs, and any other info shows the unbind failure message.
                            if (responseBean.getInfo().equals("0000") && mRegisterType == UNBOUND_EMAIL) {
                                Cache.getInstance().getUser().email = "";
                                MyApplication.getApplication().deleteAllBingActivity();
                            } else if (responseBean.getInfo().equals("0000") && mRegisterType == UNBOUND_PHONE) {
                                Cache.getInstance().getUser().phone = "";
                                MyApplication.getApplication().deleteAllBingActivity();
                            } else {
                                showSnackbar(R.string.user_unbind_failure, 2);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showSnackbar(R.string.toast_network_error, 2);
                        }
                    });
        }
    }
}
