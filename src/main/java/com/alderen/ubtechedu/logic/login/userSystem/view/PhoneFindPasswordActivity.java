/*
 * Drives a password-recovery screen that works in either phone or email mode and toggles between
 * the two. The account field, its length filter, labels and country row are rebuilt whenever the
 * mode changes, and the mode decides what "next" does. In phone mode, the input is checked, then a
 * server call checks that the account exists, and only then does VerificationCodeActivity start
 * with the account and dial code. In email mode, the address goes straight to the recovery
 * endpoint, and the screen closes a second after a success reply. The fields type, findSwitch and
 * mCountryCode are shared by every handler and must stay in step.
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
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handles every clickable view itself through onClick, which dispatches on the view id.
 */
public class PhoneFindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCountryEditText;
    private EditText mAccountEditText;
    private TextInputLayout mCountryTextInputLayout;
    private TextInputLayout mFindAccountTextInputLayout;
    private RelativeLayout mCountryLayout;
    private ImageView mBack;
    private TextView mEmailFindTextView;
    private TextView mSwitchFindTextView;
    private TextView mFindPasswordTitle;
    private TextView mFindSubhead;
    private TextView mNext;
    private ImageView mDeleteAccountImageView;
    private ImageView mDeletePasswordImageView;
    /**
     * Country display names shown in the picker; entries line up by index with nsLocaleList, so
     * index i in both refers to the same country.
     */
    private ArrayList<String> i18nCountryList = new ArrayList<>();
    private List<NSLocale> nsLocaleList = new ArrayList<>();
    /**
     * Picker index that is currently selected; it is reused as the initial wheel position each
     * time the picker opens.
     */
    private int selectOptions;
    /**
     * Dial code held without the leading plus; it is compared to "86" to choose the 11-digit limit
     * and is prefixed to the phone number sent to the server.
     */
    private String mCountryCode = "86";
    /**
     * Extra names on the intent sent to VerificationCodeActivity; FIND_TYPE_KEY is also read from
     * the incoming intent.
     */
    private String FIND_ACCOUNT_KEY = "account";
    private String FIND_COUNTRY_CODE_KEY = "countryCode";
    /**
     * Values of type and of the registerType extra: 2 selects phone recovery and 1 selects email
     * recovery.
     */
    private final int PHONE_FIND = 2;
    private final int EMAIL_FIND = 1;

    private String FIND_TYPE_KEY = "registerType";
    private int type = PHONE_FIND;
    private String VERIFY_TYPE_KEY = "find_password";
    private String VERIFY_TYPE = "find_password";
    private String account;
    /**
     * Holds the mode the next findPasswordSwitch call will switch to, not the current mode: true
     * means the next call builds the phone UI.
     */
    private boolean findSwitch = false;
    /**
     * Country text last shown in the country field, set from a resource at start and replaced
     * after each picker selection.
     */
    String countryNameSre = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_password_find);
        // initView must run first, because initData calls findPasswordSwitch, which writes to
        // these views, and initEvent attaches listeners to them.
        initView();
        initData();
        initEvent();
        // Hands this activity to the application object's saveSetPasswordActivitys.
        MyApplication.getApplication().saveSetPasswordActivitys(this);
    }

    private void initView() {

        mCountryEditText = (EditText) findViewById(R.id.et_password_find_country);
        mAccountEditText = (EditText) findViewById(R.id.et_find_account);
        mCountryTextInputLayout = (TextInputLayout) findViewById(R.id.til_find_country);
        mFindAccountTextInputLayout = (TextInputLayout) findViewById(R.id.til_find_account);
        mBack = (ImageView) findViewById(R.id.im_back);
        mDeleteAccountImageView = (ImageView) findViewById(R.id.im_delete_account);
        mCountryLayout = (RelativeLayout) findViewById(R.id.rl_login_country_layout);
        mSwitchFindTextView = (TextView) findViewById(R.id.tv_find_switch);
        mFindPasswordTitle = (TextView) findViewById(R.id.tv_find_password_title);
        mFindSubhead = (TextView) findViewById(R.id.tv_find_subhead);
        mNext = (TextView) findViewById(R.id.tv_find_next);

    }

    /**
     * Reads the requested mode from the intent, builds the matching UI, then sets the account
     * length limit and default country text.
     */
    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra(FIND_TYPE_KEY, PHONE_FIND);
        // Seeds findSwitch so the call below builds the requested mode: phone gives true, so phone
        // UI is built, and findSwitch ends false.
        findSwitch = type == EMAIL_FIND ? false : true;
        LogUtils.e("findSwitch=" + findSwitch);
        findPasswordSwitch();
        LogUtils.e("findSwitch=" + findSwitch);
        // With the initial code "86", phone mode gets an 11-character limit and email mode gets
        // 35; the 15-character branch applies only if mCountryCode differs from "86".
        if (mCountryCode.equals("86") && type == PHONE_FIND) {
            mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        } else if(!mCountryCode.equals("86") && type == PHONE_FIND){
            mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }else{
            mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        }
        //默认为中国的城市下标
        selectOptions = Integer.parseInt(getResources().getString(R.string.city_indexes));
        countryNameSre=getResources().getString(R.string.activity_login_tv_country_3);
        mCountryEditText.setText(countryNameSre);

    }

    private void initEvent() {
        mCountryTextInputLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSwitchFindTextView.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mDeleteAccountImageView.setOnClickListener(this);

        initEditTextEvent();
    }

    /**
     * Keeps the clear icon and the next button's look in step with whether the field has text, and
     * strips non-digits in phone mode.
     */
    private void initEditTextEvent() {
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear icon and dims the next button to 0.7 alpha; any
                // text shows the icon and restores full color.
                mDeleteAccountImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    mNext.setTextColor(getResources().getColor(R.color.c_7d5604));
                    mNext.setAlpha(1);
                } else {
                    mNext.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                    mNext.setAlpha(0.7f);
                }
                // Removes every non-digit in phone mode, so "13a5" becomes "135" and the cursor
                // moves to position 3. The setText call fires this watcher again, but the cleaned
                // text then equals the regex result, so it does not loop.
                if (type == PHONE_FIND) {
                    String editable = mAccountEditText.getText().toString();
                    String regEx = "[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    String str = p.matcher(editable).replaceAll("").trim();
                    if (!editable.equals(str)) {
                        mAccountEditText.setText(str);
                        mAccountEditText.setSelection(str.length());
                    }
                }

            }
        });
    }

    /**
     * 选择国家
     */
    private void onCountryEvent() {
        // Loads the country lists lazily on the first open and keeps them afterwards. If loading
        // throws IOException, no picker is shown and the lists stay empty, so the next tap tries
        // again.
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
        // The picker shows a single wheel, so only options1 in the listener carries a meaning.
        countryPickerView.setPicker(this.i18nCountryList);
        //初始化数据
        countryPickerView.setSelectOptions(selectOptions);
        countryPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                selectOptions = options1;
                String countryName = i18nCountryList.get(options1);
                // Looks up the dial code through the same index in nsLocaleList, which relies on
                // both lists having been filled from one pair in the same order.
                String countryDialCode = nsLocaleList.get(options1).dial_code;
                mCountryEditText.setText(countryName + countryDialCode);
                countryNameSre=countryName + countryDialCode;
                // Strips the plus, so "+44" becomes "44", which then gets the 15-character limit;
                // only "86" in phone mode gets 11.
                mCountryCode = countryDialCode.replace("+", "");
                if (mCountryCode.equals("86") && type == PHONE_FIND) {
                    mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }
            }
        });
        countryPickerView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_find_switch:
                findPasswordSwitch();
                break;
            case R.id.til_find_country:
                onCountryEvent();
                break;
            case R.id.im_delete_account:
                mAccountEditText.setText("");
                break;
            // The next button validates and checks the account in phone mode; in email mode it
            // sends the recovery request directly.
            case R.id.tv_find_next:
                if (type == PHONE_FIND) {
                    goToVerificationCodeActivity();
                } else {
                    sendEmailFindRequest(mAccountEditText);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手机验证
     */
    public void goToVerificationCodeActivity() {
        // Validates the typed account before any network call, showing a snackbar and stopping on
        // the first rule that fails.
        Editable accountEditable = mAccountEditText.getText();
        account = accountEditable.toString();
        if (accountEditable != null && !TextUtils.isEmpty(account)) {
            // For "86", the number must pass StringUtils.isPhone. For other codes, only the length
            // is checked: with code "44", "123456" has 6 characters and is rejected, while 7 or
            // more pass.
            if (type == PHONE_FIND && mCountryCode.equals("86") && !StringUtils.isPhone(account)) {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
            } else if (type == PHONE_FIND && account.length() < 7) {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
            } else if (type == EMAIL_FIND && !StringUtils.isEmail(account)) {
                showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
            } else {
                // Valid input moves on to the server existence check, which starts
                // VerificationCodeActivity only if it succeeds.
                checkUserIsExist(account);
            }


        } else {
            if (type == PHONE_FIND) {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
            } else {
                showSnackbar(R.string.toast_register_pwd_illegal_email, 2);

            }
        }

    }


    /**
     * Builds the UI for the mode named by findSwitch, sets type to match, clears the field, and
     * then inverts findSwitch so the next call builds the other mode.
     */
    private void findPasswordSwitch(){
        boolean change = true;
        if(findSwitch){
            mCountryLayout.setVisibility(View.VISIBLE);
            mFindAccountTextInputLayout.setHint(getResources().getString(R.string.activity_login_phone_input_hint));
            mSwitchFindTextView.setText(getResources().getString(R.string.activity_register_new_ui_email));
            mAccountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            mFindPasswordTitle.setText(getResources().getString(R.string.toast_phone_number));
            mFindSubhead.setText(getResources().getString(R.string.find_password_phone));
            mNext.setText(getResources().getString(R.string.activity_find_password_btn_login));
            // The phone branch has findSwitch true here, so only the dial code picks 11 for "86"
            // and 15 for any other.
            if (mCountryCode.equals("86") && findSwitch) {
                mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            }
            // type is set at the end of each branch, and both the text watcher and onClick read it
            // later to decide phone versus email behavior.
            type = PHONE_FIND;
        }else{
            mCountryLayout.setVisibility(View.GONE);
            mFindAccountTextInputLayout.setHint(getResources().getString(R.string.activity_register_new_ui_email));
            mSwitchFindTextView.setText(getResources().getString(R.string.activity_register_phone_number));
            mAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mFindPasswordTitle.setText(getResources().getString(R.string.input_email));
            mFindSubhead.setText(getResources().getString(R.string.find_password_email));
            mNext.setText(getResources().getString(R.string.done));
            mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            type = EMAIL_FIND;
            mAccountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        }
        // Clearing the field also runs the text watcher, which hides the clear icon and dims the
        // next button.
        mAccountEditText.setText("");
        // Always inverts the flag: true becomes false, and false becomes change, which is true.
        findSwitch = findSwitch?false:change;
    }

    /**
     * Sends the entered email to the recovery endpoint if it is non-empty and passes
     * StringUtils.isEmail; otherwise it shows the invalid-email snackbar.
     */
    private void sendEmailFindRequest(EditText emailEditText) {
        Editable emailEditable = emailEditText.getText();
        if (emailEditable != null && !TextUtils.isEmpty(emailEditable.toString()) && StringUtils.isEmail(emailEditable.toString())) {
            ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("userEmail", emailEditable.toString());
            showWaitDialog();
            // The request runs on the io scheduler, and the result is passed to the main thread so
            // the map step can touch the dialog and snackbar.
            Api.getInstance().service.fopassword(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).
                    map(new Func1<ResponseBean, ResponseBean>() {
                        // Runs on the main thread for each response: it hides the wait dialog and
                        // shows one of three messages based on the info code, then passes the
                        // response on unchanged.
                        @Override
                        public ResponseBean call(ResponseBean responseBean) {
                            hideWaitDialog();
                            if (ApiStateCode.CODE_USER_NOT_EXIST_1006.getCode().equals(responseBean.getInfo())) {
                                showSnackbar(R.string.error_user_not_exist, 2);
                            } else if (ApiStateCode.CODE_USER_NOT_EXIST_0000.getCode().equals(responseBean.getInfo())) {
                                showSnackbar(R.string.activity_find_by_email_tv_tips, 1);
                            } else {
                                showSnackbar(ApiStateCode.CODE_FAILED_9999.getResId(), 2);
                            }
                            LogUtils.e("发送成功=" + responseBean.getInfo());
                            return responseBean;
                        }
                    }).delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBean>() {
                // delay emits on RxJava's computation scheduler by default, so the second
                // observeOn returns to the main thread. The activity finishes only for the success
                // code, leaving the tip snackbar visible for about one second first.
                @Override
                public void call(ResponseBean responseBean) {
                    if (ApiStateCode.CODE_USER_NOT_EXIST_0000.getCode().equals(responseBean.getInfo())) {
                        finish();
                    }
                }
            }, new Action1<Throwable>() {
                // A failed request skips the map step, so this handler must hide the wait dialog
                // itself.
                @Override
                public void call(Throwable throwable) {
                    showSnackbar(R.string.toast_network_error, 2);
                    hideWaitDialog();
                }
            });
        } else {
            showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
        }
    }

    /**
     * Asks the server whether the account exists, and opens VerificationCodeActivity only when the
     * reply shows that it does.
     */
    public void checkUserIsExist(final String account) {
        ParameterMap parameterMap = new ParameterMap();
        if(type==PHONE_FIND) {
            // The phone number is sent with the dial code prefixed and no plus or separator, so
            // code "86" and account "13800000000" give "8613800000000".
            parameterMap.put("userPhone",mCountryCode + account);
        }else{
            parameterMap.put("userEmail",account);
        }
        parameterMap.put("appSource","JimuEdu");
        showWaitDialog();
        Api.getInstance().service.checkUserIsExist(parameterMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        LogUtils.e("responseBean="+responseBean.getInfo());
                        hideWaitDialog();
                        // Proceeds only when status is false and info is exactly "0001"; any other
                        // combination shows the user-not-exist snackbar.
                        if (responseBean.isStatus()||!responseBean.getInfo().equals("0001")) {
                            showSnackbar(R.string.error_user_not_exist, 2);
                        } else {
                            // Passes the account without its dial code, the code separately, the
                            // mode, and the find_password verify type to the next screen.
                            Intent goToVerificationCodeActivityIntent = new Intent(PhoneFindPasswordActivity.this, VerificationCodeActivity.class);
                            goToVerificationCodeActivityIntent.putExtra(FIND_ACCOUNT_KEY, account);
                            goToVerificationCodeActivityIntent.putExtra(FIND_COUNTRY_CODE_KEY, mCountryCode);
                            goToVerificationCodeActivityIntent.putExtra(FIND_TYPE_KEY, type);
                            goToVerificationCodeActivityIntent.putExtra(VERIFY_TYPE_KEY, VERIFY_TYPE);
                            startActivity(goToVerificationCodeActivityIntent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures hide the wait dialog and show a
                        // network-error snackbar, with no navigation.
                        hideWaitDialog();
                        showSnackbar(R.string.toast_network_error, 2);
                    }
                });
    }


}
