/*
 * Runs the account login screen: the user picks phone or email mode, types an account and
 * password, can choose a country dial code, toggle password visibility, or start QQ, WeChat,
 * Facebook or Twitter sign-in. onCreate binds views, then applies locale defaults, then wires
 * listeners, and each later step uses the views bound by the earlier one. Login work is handed to
 * UserLoginPresenter, which gets its input through this view's getters and reports back through
 * callbacks such as loginSucceed and passwordError. The fields countryCode, isPhoneLogin,
 * loginType and the phone/email drafts are shared by the text watchers, the tab switch and the
 * country picker.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.CallbackManager;
import com.tencent.tauth.Tencent;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.alderen.ubtechedu.LocaleUtil;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.NSLocale;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserLoginView;
import com.alderen.ubtechedu.logic.login.userSystem.presenter.UserLoginPresenter;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 账号登录页面
 */

public class LoginActivity extends BaseActivity<IUserLoginView, UserLoginPresenter> implements IUserLoginView, View.OnClickListener, CheckBox.OnCheckedChangeListener {

    /**
     * Login type codes. Only PHONE_LOGIN and EMAIL_LOGIN are stored in the loginType field; QQ,
     * Twitter and Facebook codes are matched against the presenter's type in onActivityResult.
     */
    private final int PHONE_LOGIN = 2;
    private final int EMAIL_LOGIN = 1;
    private final int QQ_LOGIN = 3;
    private final int WEIXIN_LOGIN = 4;
    private final int TWITTER_LOGIN = 5;
    private final int FACEBOOK_LOGIN = 6;

    private ImageView mWxLogin, mQqLogin, mFacebookLogin, mTwitterLogin, mBack, mDeleteAccountImageView, mDeletePasswordImageView;
    private TextView mLoginPhoneTitle, mLoginEmailTitle, mPasswordFind, mRegisterBnt, mLoginBnt;
    private EditText mLoginAccount, mLoginPassword, mCountryEditText;
    private RelativeLayout mLoginCountryLayout;
    private LinearLayout mLoginLayout;
    /**
     * Dial code digits without a plus sign, prefixed to the phone number in getUserAccount. "86"
     * selects an 11-character account limit and any other code selects 15. It is replaced from
     * resources in initData and again on each picker choice.
     */
    private String countryCode = "86";
    private TextInputLayout mLoginAccountLayout, mCountryTextInputLayout;
    private CheckBox mPasswordSwitch;
    private OptionsPickerView<String> countryPickerView;
    /**
     * Row index preselected when the country picker opens. It starts from a resource string parsed
     * as an int, which must hold digits or parseInt throws, and is updated on every pick so the
     * picker reopens on the last choice.
     */
    private int selectOptions;
    /**
     * Decides which draft the account watcher writes and how getUserAccount validates. It is set
     * together with loginType on each tab switch.
     */
    private boolean isPhoneLogin = true;
    public static final int GO_0 = 0;
    public static final int GO_1 = 1;
    public static final int GO_2 = 2;
    public static int goWhere = 0;

    private String analyticalLoginType;
    private int loginType = PHONE_LOGIN;
    /**
     * Per-mode drafts of the account field, so switching tabs can restore what was typed in the
     * other mode.
     */
    private String phone = "", email = "";
    private Tencent mTencent;
    /**
     * Text shown in the country field: a resource string at start, then country name followed by
     * dial code after a pick.
     */
    String countryNameSre = "";
    /**
     * Parallel to nsLocaleList: index i in both lists is the same country, which the picker
     * callback relies on. Both are filled lazily on the first country tap.
     */
    private ArrayList<String> i18nCountryList = new ArrayList<>();
    private List<NSLocale> nsLocaleList = new ArrayList<>();

    /**
     * Intent extra key telling the password recovery screen whether to use phone (2) or email (1).
     */
    private String FIND_TYPE_KEY = "registerType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first appears, even though an input field
        // could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user_login);
        // The order matters: initData and initEvent dereference the views bound by initView.
        initView();
        initData();
        initEvent();
        LogUtils.e("登录页面onCreate");
        // Registers in the application's activity lists; loginSucceed later calls
        // removeAllRegistrationProcess, which works on the registration process list this screen
        // joins here.
        MyApplication.getApplication().addManageActivity(this);
        MyApplication.getApplication().addRegistrationProcessActivity(this);
    }

    @Override
    public UserLoginPresenter createPresent() {
        return new UserLoginPresenter(this);
    }

    private void initView() {
        mQqLogin = (ImageView) findViewById(R.id.activity_login_img_qq);//qq
        mWxLogin = (ImageView) findViewById(R.id.activity_login_img_wechat);//微信
        mFacebookLogin = (ImageView) findViewById(R.id.activity_login_img_facebook);//Facebook
        mTwitterLogin = (ImageView) findViewById(R.id.activity_login_img_twitter);//Twitter

        mBack = (ImageView) findViewById(R.id.im_back);//返回
        mLoginPhoneTitle = (TextView) findViewById(R.id.tv_login_phone_title);//手机登录
        mLoginEmailTitle = (TextView) findViewById(R.id.tv_login_email_title);//邮箱登录
        mPasswordFind = (TextView) findViewById(R.id.tv_login_password_find);//密码找回
        mRegisterBnt = (TextView) findViewById(R.id.tv_login_register);//注册
        mLoginBnt = (TextView) findViewById(R.id.tv_login_bnt);//登录
        mLoginAccount = (EditText) findViewById(R.id.et_login_account);//登录账号
        mLoginPassword = (EditText) findViewById(R.id.et_login_password);//密码
        mCountryEditText = (EditText) findViewById(R.id.et_edit_username_input);
        mCountryTextInputLayout = (TextInputLayout) findViewById(R.id.activity_register_age_day_container);
        mLoginCountryLayout = (RelativeLayout) findViewById(R.id.rl_login_country_layout);
        mLoginLayout = (LinearLayout) findViewById(R.id.ll_login_layout);
        mPasswordSwitch = (CheckBox) findViewById(R.id.cb_login_password_switch);
        mLoginAccountLayout = (TextInputLayout) findViewById(R.id.til_login_account);
        mDeletePasswordImageView = (ImageView) findViewById(R.id.im_delete_password);
        mDeleteAccountImageView = (ImageView) findViewById(R.id.im_delete_account);

    }

    private void initData() {
        // Locale defaults come from resources, so a build or locale whose country_code is not "86"
        // opens in email mode.
        countryCode = getString(R.string.country_code);
        selectOptions = Integer.parseInt(getResources().getString(R.string.city_indexes));
        countryPickerView = new OptionsPickerView<String>(this);
        countryNameSre = getResources().getString(R.string.activity_login_tv_country_3);
        mCountryEditText.setText(countryNameSre);
        String defaultCountryCode = getResources().getString(R.string.country_code);
        if (!"86".equals(defaultCountryCode)) {
            mPresent.showEmailLoginView(mLoginLayout);
            mLoginPhoneTitle.setTextColor(getResources().getColor(R.color.bg_color_6E7281));
            mLoginEmailTitle.setTextColor(getResources().getColor(R.color.white));
            mLoginPhoneTitle.setBackgroundResource(R.drawable.shape_left);
            mLoginEmailTitle.setBackgroundResource(R.drawable.shape_right_checked);
            loginType = EMAIL_LOGIN;
            // isPhoneLogin is still true here, so flipping it gives false, matching EMAIL_LOGIN
            // set just above.
            isPhoneLogin = !isPhoneLogin;
            mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } else {
            mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        // Prepares WeChat sign-in once at setup, before any WeChat button click.
        mPresent.initWeiXin();
    }

    /**
     * Every clickable view is routed to onClick, which dispatches by view id.
     */
    private void initEvent() {
        mQqLogin.setOnClickListener(this);
        mWxLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mTwitterLogin.setOnClickListener(this);
        mLoginBnt.setOnClickListener(this);
        mPasswordFind.setOnClickListener(this);
        mLoginEmailTitle.setOnClickListener(this);
        mLoginCountryLayout.setOnClickListener(this);
        mLoginPhoneTitle.setOnClickListener(this);
        mRegisterBnt.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDeletePasswordImageView.setOnClickListener(this);
        mDeleteAccountImageView.setOnClickListener(this);
        mCountryTextInputLayout.setOnClickListener(this);
        mPasswordSwitch.setOnCheckedChangeListener(this);
        mPasswordSwitch.setOnCheckedChangeListener(this);
        // Text watchers are attached last, after all views and initial state exist.
        initEditTextEvent();
    }

    private void initEditTextEvent() {
        mLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                mDeleteAccountImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Saves the current text as the draft for the active mode.
                if (isPhoneLogin) {
                    phone = s.toString();
                } else {
                    email = s.toString();
                }
                // Only changes the button's colour and alpha to look enabled when both fields are
                // non-empty; the click listener stays attached either way.
                if (s.length() > 0 && mLoginPassword.getText() != null && mLoginPassword.getText().toString().length() > 0) {
                    mLoginBnt.setTextColor(getResources().getColor(R.color.c_7d5604));
                    mLoginBnt.setAlpha(1.0f);
                } else {
                    mLoginBnt.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                    mLoginBnt.setAlpha(0.7f);
                }

                // In phone mode, strips every non-digit. Example: "138-00" becomes "13800" and the
                // cursor moves to the end. The setText call runs this watcher again, but then the
                // text already equals the stripped text, so it stops.
                if (loginType == PHONE_LOGIN) {
                    String editable = mLoginAccount.getText().toString();
                    String regEx = "[^0-9]";// 只允许输入数字
                    Pattern p = Pattern.compile(regEx);
                    String str = p.matcher(editable).replaceAll("").trim();
                    if (!editable.equals(str)) {
                        mLoginAccount.setText(str);
                        mLoginAccount.setSelection(str.length());
                    }
                }
            }
        });

        // Mirrors the account watcher so the button look updates whichever field changes last.
        mLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mDeletePasswordImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0 && mLoginAccount.getText() != null && mLoginAccount.getText().toString().length() > 0) {
                    mLoginBnt.setTextColor(getResources().getColor(R.color.c_7d5604));
                    mLoginBnt.setAlpha(1.0f);
                } else {
                    mLoginBnt.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                    mLoginBnt.setAlpha(0.7f);
                }
            }
        });
    }

    @Override
    public void showLoadingView() {
        showWaitDialog();
    }

    @Override
    public void closeLoadView() {
        hideWaitDialog();
    }

    @Override
    public void showPhoneLoginView() {
        // Restores the phone draft, clears the password and switches to a phone keyboard.
        String phoneHint = getString(R.string.activity_login_phone_input_hint);
        mLoginAccountLayout.setHint(phoneHint);
        mLoginAccount.setText(phone);
        mLoginPassword.setText("");//清空密码框里面的内容
        mLoginAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        // Concatenating with "" turns a null Editable into "null" instead of throwing, and the
        // cursor is placed at the end of the restored text.
        mLoginAccount.setSelection(("" + mLoginAccount.getText()).length());
        // Uses the same country based limit as the picker: 11 for "86", 15 otherwise.
        if (countryCode.equals("86")) {
            mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
    }

    @Override
    public void showEmailLoginView() {
        String emailHint = getString(R.string.activity_register_new_ui_email);
        mLoginAccountLayout.setHint(emailHint);
        mLoginAccount.setText(email);
        mLoginPassword.setText("");//清空密码框里面的内容
        // Email keyboard variant of plain text input.
        mLoginAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mLoginAccount.setSelection(("" + mLoginAccount.getText()).length());
        // Email addresses are limited to 35 characters.
        mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getUserAccount() {
        // Builds the account sent to login. An empty return means invalid input, and a snackbar
        // has already been shown.
        String accoun = mLoginAccount.getText().toString();
        if (isPhoneLogin) {
            // Phone numbers need at least 8 characters and get the dial code prepended, e.g.
            // countryCode "86" and "13800000000" give "8613800000000"; "1234567" is rejected.
            if (!TextUtils.isEmpty(accoun) && accoun.length() >= 8) {
                accoun = getCountryCode() + accoun;
            } else {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
                accoun = "";
            }
        } else {
            LogUtils.e("邮箱登录");
            // Email mode returns the text unchanged when StringUtils.isEmail accepts it.
            if (!StringUtils.isEmail(accoun)) {
                showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
                accoun = "";
            }
        }
        return accoun;
    }

    @Override
    public String getEmailStr() {
        // Always returns null; in email mode the address comes from getUserAccount.
        return null;
    }

    @Override
    public String getPassword() {
        String password = mLoginPassword.getText().toString();
        // Passwords shorter than 6 characters, including empty ones, show a snackbar and return
        // "", e.g. "abc12" fails and "abc123" passes.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showSnackbar(R.string.toast_pwd_less_than_six_character, 2);
            password = "";
        }
        return password;
    }

    @Override
    public boolean verificationPhone() {
        // Returns a fixed value without reading input; the phone length check lives in
        // getUserAccount.
        return true;
    }

    @Override
    public boolean verificationEmail() {
        return false;
    }

    @Override
    public void passwordIsVisible() {
    }

    @Override
    public void passwordIsGone() {
    }

    @Override
    public void userLoginListener() {
        // The presenter performs the login and reads the account and password through this view's
        // getters.
        mPresent.userLogin();
    }

    @Override
    public void upDateLoginBackgroundState(boolean b) {

    }

    @Override
    public void qqLogin() {
        mPresent.qqLogin();
    }

    @Override
    public void wxLogin() {
        mPresent.weiXinLogin();
    }

    @Override
    public void facebookLogin() {
        mPresent.onFacebook();
    }

    @Override
    public void twitterLogin() {
        mPresent.onTwitter();
    }

    @Override
    public void goToPasswordFindActivity() {
        // The recovery screen gets 2 for phone mode and 1 for email mode, the same numbers as
        // PHONE_LOGIN and EMAIL_LOGIN.
        Intent getToPhoneFindActivityIntent = new Intent(this, PhoneFindPasswordActivity.class);
        if (loginType == PHONE_LOGIN) {
            getToPhoneFindActivityIntent.putExtra(FIND_TYPE_KEY, 2);
            startActivity(getToPhoneFindActivityIntent);
        } else {
            getToPhoneFindActivityIntent.putExtra(FIND_TYPE_KEY, 1);
            startActivity(getToPhoneFindActivityIntent);
        }
    }

    @Override
    public void goToRegisterActivity() {
        Intent goToRegisterActivityIntent = new Intent(this, RegisterAgeActivity.class);
        startActivity(goToRegisterActivityIntent);
    }

    @Override
    public void goToCountryListActivity() {

    }

    @Override
    public void loginSucceed() {
        // Closes the registration process activities and then this screen.
        MyApplication.getApplication().removeAllRegistrationProcess();
        finish();
    }

    @Override
    public void loginFailure() {
        // Shown for a failure other than wrong credentials, which use passwordError.
        showSnackbar(R.string.toast_network_error, 2);
    }

    @Override
    public void passwordError() {
        showSnackbar(R.string.username_or_pwd_wrong, 2);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initEvent by view id; unknown ids fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.activity_login_img_qq:
                //qq快捷登录
                qqLogin();
                break;
            case R.id.activity_login_img_wechat:
                //微信快捷登录
                wxLogin();
                break;
            case R.id.activity_login_img_facebook:
                facebookLogin();
                break;
            case R.id.activity_login_img_twitter:
                twitterLogin();
                break;
            case R.id.tv_login_bnt:
                //登录
                userLoginListener();
                break;
            case R.id.tv_login_password_find:
                goToPasswordFindActivity();
                break;
            //邮箱登录
            case R.id.tv_login_email_title:
                // The presenter changes the layout, then the tab colours and backgrounds mark
                // email as selected.
                mPresent.showEmailLoginView(mLoginLayout);
                mLoginPhoneTitle.setTextColor(getResources().getColor(R.color.bg_color_6E7281));
                mLoginEmailTitle.setTextColor(getResources().getColor(R.color.white));
                mLoginPhoneTitle.setBackgroundResource(R.drawable.shape_left);
                mLoginEmailTitle.setBackgroundResource(R.drawable.shape_right_checked);
                loginType = EMAIL_LOGIN;
                // From here the account watcher writes the email draft and getUserAccount
                // validates as email.
                isPhoneLogin = false;
                // Email mode allows up to 35 characters.
                mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
                break;
            //手机登录
            case R.id.tv_login_phone_title:
                mPresent.showPhoneLoginView(mLoginLayout);
                mLoginPhoneTitle.setTextColor(getResources().getColor(R.color.white));
                mLoginEmailTitle.setTextColor(getResources().getColor(R.color.bg_color_6E7281));
                mLoginPhoneTitle.setBackgroundResource(R.drawable.shape_left_checked);
                mLoginEmailTitle.setBackgroundResource(R.drawable.shape_right);
                // Both mode flags are set together so getUserAccount and goToPasswordFindActivity
                // agree.
                loginType = PHONE_LOGIN;
                LogUtils.e("phone=" + phone);
                isPhoneLogin = true;
                // The phone limit depends on the currently selected country code.
                if (countryCode.equals("86")) {
                    mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }
                break;
            //注册
            case R.id.tv_login_register:
                goToRegisterActivity();
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.im_delete_account:
                // Clearing the text fires the account watcher, which empties the active draft,
                // hides this button and dims the login button.
                mLoginAccount.setText("");
                break;
            case R.id.im_delete_password:
                mLoginPassword.setText("");
                break;
            // Tapping the country container opens the dial code picker.
            case R.id.activity_register_age_day_container:
                onCountryEvent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("Test", "isChecked=" + isChecked);
        // Checked shows the password as plain text; unchecked masks it.
        mLoginPassword.setTransformationMethod(
                isChecked ?
                        HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end after the transformation changes.
        mLoginPassword.setSelection(("" + mLoginPassword.getText()).length());
    }

    private void onCountryEvent() {
        // Loads the country lists only once. On IOException it returns without opening the picker
        // and leaves both lists empty, so the next tap tries again.
        if (nsLocaleList.isEmpty() || i18nCountryList.isEmpty()) {
            try {
                Pair<List<NSLocale>, List<String>> pair = LocaleUtil.getI18NCountryListTranslate(this);
                nsLocaleList.addAll(pair.first);
                i18nCountryList.addAll(pair.second);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // The list and preselected row are set again on every open, so the last chosen index is
        // shown.
        countryPickerView.setPicker(i18nCountryList);
        countryPickerView.setSelectOptions(selectOptions);
        countryPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Remembers the chosen row for the next time the picker opens.
                selectOptions = options1;
                LogUtils.e("options1=" + options1);
                LogUtils.e("option2=" + option2);
                LogUtils.e("options3=" + options3);
                // The same index is used in both parallel lists to get the name and the dial code.
                String countryName = i18nCountryList.get(options1);
                String countryDialCode = nsLocaleList.get(options1).dial_code;
                mCountryEditText.setText(countryName + countryDialCode);
                countryNameSre = countryName + countryDialCode;
                // Strips the plus sign, e.g. "+44" becomes "44", which then selects the
                // 15-character limit below.
                countryCode = countryDialCode.replace("+", "");
                if (countryCode.equals("86")) {
                    mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    mLoginAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }

            }
        });
        countryPickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This local shadows the field: it takes the presenter's type, not the phone or email
        // mode, so the result goes to the SDK that started sign-in. WeChat and any other type fall
        // to default.
        int loginType = mPresent.getLoginType();
        LogUtils.e("loginType=" + loginType);
        switch (loginType) {
            case QQ_LOGIN:
                //qq登录回调
                LogUtils.e("qq登录成功");
                // Passes the result to the QQ SDK, which reports through the presenter's
                // IUiListener.
                Tencent.onActivityResultData(requestCode, resultCode, data, mPresent.getIUiListener());
                break;

            case TWITTER_LOGIN:
                //Twitter 登录回调
                LogUtils.e("TWITTER登录成功");
                TwitterAuthClient twitterAuthClient = mPresent.getTwitterAuthClient();
                // Passes the result to the Twitter auth client the presenter used to start
                // sign-in.
                twitterAuthClient.onActivityResult(requestCode, resultCode, data);
                break;

            case FACEBOOK_LOGIN:
                LogUtils.e("FACEBOOK登录成功");
                //FACEBOOK 回调
                CallbackManager facebookInstance = mPresent.getFacebookInstance();
                // Passes the result to the Facebook CallbackManager kept by the presenter.
                facebookInstance.onActivityResult(requestCode, resultCode, data);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        // Logs lifecycle steps only, then calls through to the base class.
        LogUtils.e("登录页面onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Logs destruction before the base class cleanup.
        LogUtils.e("登录页面onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Logs resume, then calls through to the base class.
        LogUtils.e("登录页面onResume");
        super.onResume();
    }
}
