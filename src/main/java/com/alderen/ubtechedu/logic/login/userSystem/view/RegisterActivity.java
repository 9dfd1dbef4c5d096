/*
 * Runs the account step of registration: the user picks phone or email mode, types an account, and
 * on Next it is validated locally, checked against the server, then passed to
 * VerificationCodeActivity. The birthday arrives in the launching intent and is forwarded
 * unchanged. The text watcher keeps separate phone and email drafts, so switching tabs restores
 * what was typed in each mode. countryCode, changed by the country picker, decides both the phone
 * length limit and the prefix sent to the server.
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
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.alderen.ubtechedu.LocaleUtil;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.NSLocale;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.login.ActivityRegisterWeb;
import com.alderen.ubtechedu.push.JimuMessage;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.screenAdaptive.XLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mNext;
    private TextView mLoginBnt;
    private EditText mCountryEditText;
    private EditText mUserPhoneEditText;
    private TextView mPhoneRegister;
    private TextView mEmailRegister;
    private String mUserPhone;
    private String mUserEmail;
    private XLinearLayout mRegisterPrivacy;
    private String mBirthday;
    private RelativeLayout mCountryCodeLayout;
    private ImageView mDeleteAccount;

    private static final String BIRTHDAY_KEY = "birthday";

    private JimuMessage mMsg;
    private TextInputLayout mRegisterTextInputLayout;
    private ImageView mBack;
    private String defaultCountryCode = "";

    private ArrayList<String> i18nCountryList = new ArrayList<>();
    private List<NSLocale> nsLocaleList = new ArrayList<>();
    /**
     * Register type codes, sent as the "registerType" extra to VerificationCodeActivity.
     */
    private final int PHONE_REGISTER = 2;
    private final int EMAIL_REGISTER = 1;
    /**
     * Starts in phone mode; initData switches to email when the default country code is not "86"
     * or an email message was passed in.
     */
    private int registerType = PHONE_REGISTER;
    private String REGISTER_TYPE_KEY = "registerType";
    private String REGISTER_ACCOUNT_KEY = "account";
    private String REGISTER_COUNTRY_CODE_KEY = "countryCode";

    /**
     * Dial code with the leading "+" removed, e.g. picking "+44" stores "44"; the default is "86".
     */
    private String countryCode = "86";
    String countryNameSre = "";
    /**
     * Index of the selected row in the country picker, seeded from the city_indexes string
     * resource so the picker opens on the default country.
     */
    private int selectOptions;
    /**
     * Draft account texts for each mode, written by the text watcher and restored when the user
     * switches tabs.
     */
    private String phone;
    private String email;
    /**
     * Account that checkUserIsExist sends, kept so the async callback can pass it on without the
     * country prefix.
     */
    private String accountStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
        initEvent();
        MyApplication.getApplication().addManageActivity(this);
        MyApplication.getApplication().addRegistrationProcessActivity(this);
    }

    private void initView() {
        mNext = (TextView) findViewById(R.id.tv_next_bnt);
        mLoginBnt = (TextView) findViewById(R.id.tv_register_loginbnt);
        mUserPhoneEditText = (EditText) findViewById(R.id.et_register_account);
        mCountryEditText = (EditText) findViewById(R.id.et_edit_username_input);
        mRegisterTextInputLayout = (TextInputLayout) findViewById(R.id.til_register_account);
        mPhoneRegister = (TextView) findViewById(R.id.tv_register_phone_title);
        mEmailRegister = (TextView) findViewById(R.id.tv_register_email_title);
        mCountryCodeLayout = (RelativeLayout) findViewById(R.id.rl_login_country_layout);
        mRegisterPrivacy = (XLinearLayout) findViewById(R.id.xll_register_privacy);
        mBack = (ImageView) findViewById(R.id.im_back);
        mDeleteAccount = (ImageView) findViewById(R.id.im_delete_account);
    }

    private void initData() {
        // Integer.parseInt throws if the city_indexes resource is not a plain number.
        selectOptions = Integer.parseInt(getResources().getString(R.string.city_indexes));
        countryNameSre = getResources().getString(R.string.activity_login_tv_country_3);
        mCountryEditText.setText(countryNameSre);
        defaultCountryCode = getResources().getString(R.string.country_code);
        // Any default country other than "86" opens the screen in email mode.
        if (!"86".equals(defaultCountryCode)) {
            showEmailRegisterView();
        }

        Intent intent = getIntent();
        if (null != intent) {
            mBirthday = intent.getStringExtra(BIRTHDAY_KEY);
        }
        // An "emailregister" JimuMessage pre-fills email mode with its address and shows Next as
        // active, repeating the steps in showEmailRegisterView.
        mMsg = (JimuMessage) intent.getSerializableExtra("emailregister");
        if (null != mMsg) {
            mUserPhoneEditText.setText(mMsg.getEmail());
            mCountryCodeLayout.setVisibility(View.GONE);
            mUserPhoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mRegisterTextInputLayout.setHint(getResources().getString(R.string.activity_register_new_ui_email));
            mPhoneRegister.setTextColor(getResources().getColor(R.color.bg_color_6E7281));
            mEmailRegister.setTextColor(getResources().getColor(R.color.white));
            mPhoneRegister.setBackgroundResource(R.drawable.shape_left);
            mEmailRegister.setBackgroundResource(R.drawable.shape_right_checked);
            registerType = EMAIL_REGISTER;
            email = mMsg.getEmail();
            mNext.setAlpha(1);
            mNext.setTextColor(getResources().getColor(R.color.c_7d5604));
            mUserPhoneEditText.setSelection((mUserPhoneEditText.getText() + "").length());
        }
        // Length caps: 11 digits for a "86" phone number, 15 for other phone numbers, 35
        // characters for an email.
        if (countryCode.equals("86") && registerType == PHONE_REGISTER) {
            mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (!countryCode.equals("86") && registerType == PHONE_REGISTER) {
            mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } else {
            mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        }
    }

    private void initEvent() {
        mNext.setOnClickListener(this);
        mPhoneRegister.setOnClickListener(this);
        mEmailRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mLoginBnt.setOnClickListener(this);
        mCountryEditText.setOnClickListener(this);
        mRegisterPrivacy.setOnClickListener(this);
        mDeleteAccount.setOnClickListener(this);
        initEditTextEvent();
    }


    private void initEditTextEvent() {
        mUserPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                mDeleteAccount.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // More than 7 characters makes Next look active; this changes only alpha and
                // colour, and getUserAccount still validates on click.
                if (s.length() > 7) {
                    mNext.setAlpha(1);
                    mNext.setTextColor(getResources().getColor(R.color.c_7d5604));
                } else {
                    mNext.setAlpha(0.7f);
                    mNext.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                }
                // Store the text as the draft of the current mode so the other mode's draft is
                // left untouched.
                if (registerType == PHONE_REGISTER) {//电话
                    phone = s.toString();
                } else {
                    email = s.toString();
                }

                // In phone mode, remove every non-digit, e.g. "138-0000" becomes "1380000".
                // setText fires this watcher again, but the second pass finds nothing to strip, so
                // the loop ends.
                if (registerType == PHONE_REGISTER) {
                    String editable = mUserPhoneEditText.getText().toString();
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    String strs = p.matcher(editable).replaceAll("").trim();
                    if (!editable.equals(strs)) {
                        mUserPhoneEditText.setText(strs);
                        mUserPhoneEditText.setSelection(strs.length());
                    }
                }
            }
        });
    }

    /**
     * Validates the field for the current mode and, if it passes, starts the server check; on
     * failure it shows a snackbar and stops. A phone number needs at least 7 characters; an email
     * must pass StringUtils.isEmail.
     */
    private void getUserAccount() {
        Editable accountEditable = mUserPhoneEditText.getText();
        if (registerType == PHONE_REGISTER) {
            if (null == accountEditable
                    || TextUtils.isEmpty(accountEditable.toString())
                    || accountEditable.toString().length() < 7) {
                showSnackbar(R.string.toast_phone_number_wrong_format, 2);
                return;
            }
            mUserPhone = accountEditable.toString();
        } else {
            if (null == accountEditable
                    || TextUtils.isEmpty(accountEditable.toString())
                    || !StringUtils.isEmail(accountEditable.toString())) {
                showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
                return;
            }
            mUserEmail = accountEditable.toString();
        }

        // In phone mode the phone number is passed and checkUserIsExist uses it because it is
        // non-empty; in email mode the phone argument is null, so the email is used.
        checkUserIsExist(registerType == PHONE_REGISTER ? mUserPhone : null, mUserEmail);
    }

    /**
     * Used for both phone and email accounts; the registerType extra tells the next screen which
     * kind it is, and the country code is sent in either case.
     */
    private void goToPhoneRegisterVerify(String userAccount) {
        Intent goToPhoneRegisterVerifyIntent = new Intent(this, VerificationCodeActivity.class);
        goToPhoneRegisterVerifyIntent.putExtra(REGISTER_TYPE_KEY, registerType);
        goToPhoneRegisterVerifyIntent.putExtra(REGISTER_COUNTRY_CODE_KEY, countryCode);
        goToPhoneRegisterVerifyIntent.putExtra(REGISTER_ACCOUNT_KEY, userAccount);
        goToPhoneRegisterVerifyIntent.putExtra(BIRTHDAY_KEY, mBirthday);
        startActivity(goToPhoneRegisterVerifyIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_bnt://下一步
                getUserAccount();
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.im_delete_account:
                mUserPhoneEditText.setText("");
                break;
            case R.id.tv_register_phone_title:
                // Switching to phone mode shows the country row, restores the phone draft with the
                // cursor at its end, and re-applies the 11 or 15 digit cap for the current
                // country.
                mCountryCodeLayout.setVisibility(View.VISIBLE);
                mUserPhoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mRegisterTextInputLayout.setHint(getResources().getString(R.string.activity_login_phone_input_hint));
                mPhoneRegister.setTextColor(getResources().getColor(R.color.white));
                mEmailRegister.setTextColor(getResources().getColor(R.color.bg_color_6E7281));
                mPhoneRegister.setBackgroundResource(R.drawable.shape_left_checked);
                mEmailRegister.setBackgroundResource(R.drawable.shape_right);
                registerType = PHONE_REGISTER;
                mUserPhoneEditText.setText(phone);
                mUserPhoneEditText.setSelection((mUserPhoneEditText.getText() + "").length());
                if (countryCode.equals("86")) {
                    mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }
                break;
            case R.id.tv_register_email_title:
                showEmailRegisterView();
                break;
            case R.id.tv_register_loginbnt:
                Intent goToLoginActivityIntent = new Intent(this, LoginActivity.class);
                startActivity(goToLoginActivityIntent);
                break;
            case R.id.xll_register_privacy:
                String title = getString(R.string.activity_register_web_title);
                LogUtils.e("MyApplication.getApplication().getLanguage()=" + MyApplication.getApplication().getLanguage());
                // The privacy page URL is built from the API base URL plus the app language, e.g.
                // language "en" gives "/jimu/parentManage/privacy_en.html".
                ActivityRegisterWeb.startActivity(this, AbsWebapi.BASE_URL + "/jimu/parentManage/privacy_" + MyApplication.getApplication().getLanguage() + ".html", title);
                break;
            case R.id.et_edit_username_input:
                onCountryEvent();
                break;
        }
    }

    /**
     * Switches the form to email mode and restores the email draft.
     */
    private void showEmailRegisterView() {
        // The 35-character cap has to be in place before setText, or the phone cap of 11 or 15
        // would cut the restored email.
        mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        mCountryCodeLayout.setVisibility(View.GONE);
        mUserPhoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mRegisterTextInputLayout.setHint(getResources().getString(R.string.activity_register_new_ui_email));
        mPhoneRegister.setTextColor(getResources().getColor(R.color.bg_color_6E7281));
        mEmailRegister.setTextColor(getResources().getColor(R.color.white));
        mPhoneRegister.setBackgroundResource(R.drawable.shape_left);
        mEmailRegister.setBackgroundResource(R.drawable.shape_right_checked);
        registerType = EMAIL_REGISTER;
        mUserPhoneEditText.setText(email);
        mUserPhoneEditText.setSelection((mUserPhoneEditText.getText() + "").length());
        mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});

    }

    /**
     * Opens the country picker. The country names and NSLocale entries are loaded together once,
     * as parallel lists where the same index refers to the same country.
     */
    private void onCountryEvent() {
        // If loading fails with IOException, the picker is not shown and the lists stay empty, so
        // the next tap tries again.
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

        OptionsPickerView<String> countryPickerView = new OptionsPickerView<>(this);
        countryPickerView.setPicker(i18nCountryList);
        countryPickerView.setSelectOptions(selectOptions);
        countryPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Remember the chosen row so the picker reopens on it.
                selectOptions = options1;
                String countryName = i18nCountryList.get(options1);
                // The dial code comes from the NSLocale list at the same index as the displayed
                // name.
                String countryDialCode = nsLocaleList.get(options1).dial_code;

                mCountryEditText.setText(countryName + countryDialCode);
                countryNameSre = countryName + countryDialCode;
                // Remove the "+" and re-apply the phone length cap for the new country, e.g. "+86"
                // gives an 11-digit cap and "+1" a 15-digit cap.
                countryCode = countryDialCode.replace("+", "");
                if (countryCode.equals("86")) {
                    mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    mUserPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }
            }
        });
        countryPickerView.show();
    }

    /**
     * Asks the server whether the account is free, showing a wait dialog until the reply arrives.
     * A phone number is sent as countryCode followed by the number, e.g. "86" plus "13800000000"
     * gives "8613800000000"; an email is sent as typed.
     */
    public void checkUserIsExist(String userPhone, String userEmail) {
        ParameterMap parameterMap = new ParameterMap();
        if (!TextUtils.isEmpty(userPhone)) {
            parameterMap.put("userPhone", countryCode + userPhone);
            accountStr = userPhone;
        } else {
            parameterMap.put("userEmail", userEmail);
            accountStr = userEmail;
        }
        showWaitDialog();
        Api.getInstance().service.checkUserIsExist(parameterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        hideWaitDialog();
                        // A true status means the account can be registered, and the flow moves on
                        // to verification; false means it already exists.
                        if (responseBean.isStatus()) {
                            goToPhoneRegisterVerify(accountStr);
                        } else {
                            showSnackbar(R.string.error_user_already_exist, 2);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or other errors also hide the dialog, so it never stays on
                        // screen after a failure.
                        hideWaitDialog();
                        showSnackbar(R.string.toast_network_error, 2);
                    }

                });

    }
}
