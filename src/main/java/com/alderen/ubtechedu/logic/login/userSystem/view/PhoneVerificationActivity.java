/*
 * Collects a phone number or email address, checks it locally, asks the server whether it may be
 * used, and on success opens VerificationCodeActivity with the account, dial code and type. The
 * int extra read in initData picks phone or email mode, and that choice changes the title, hint,
 * keyboard and which checks run. The country picker sets mCountryCode and a length limit. The Next
 * button runs getAccount, which validates the input and then calls checkAccountIsExist. That
 * method's success callback starts the next screen, reading mCountryCode and mBingType at that
 * moment.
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
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 手机验证界面
 */
public class PhoneVerificationActivity extends BaseActivity implements View
        .OnClickListener {
    /**
     * The same key names are used to write the extras sent to VerificationCodeActivity, and
     * REGISTER_TYPE_KEY is also used to read this screen's own mode.
     */
    private String BING_ACCOUNT_KEY = "account";
    private String BING_COUNTRY_CODE_KEY = "countryCode";
    private String REGISTER_TYPE_KEY = "registerType";

    private ImageView mBack;
    private ImageView mDeletePhone;
    private RelativeLayout mSelectedCountry;
    private EditText mCountry;
    private EditText mAccountEditText;
    private TextView mNext;
    private TextView mTitel;
    private TextInputLayout mBingAccountTextInputLayout;

    /**
     * Dial code without the leading '+'. It starts as "86" in initData and is replaced each time a
     * country is picked.
     */
    private String mCountryCode;
    private final int BING_PAHONE = 3;
    private final int BING_EMAIL = 4;
    /**
     * Any value other than 3 or 4, including the -1 default, leaves the views unconfigured. Such
     * values are then sent and forwarded as email, because only the phone case is tested.
     */
    private int mBingType;//3 为手机绑定 4为邮箱绑定

    /**
     * Parallel to nsLocaleList, so index i in both lists describes the same country. Both lists
     * are filled only when the picker first opens.
     */
    private ArrayList<String> i18nCountryList = new ArrayList<>();
    private List<NSLocale> nsLocaleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        initView();
        initData();
        initEvent();
        MyApplication.getApplication().addBingActivity(this);
        MyApplication.getApplication().saveSetPasswordActivitys(this);

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.im_back);
        mDeletePhone = (ImageView) findViewById(R.id.im_bing_delete);
        mSelectedCountry = (RelativeLayout) findViewById(R.id
                .rl_selected_country);
        mCountry = (EditText) findViewById(R.id.et_bing_country);
        mAccountEditText = (EditText) findViewById(R.id.et_bing_phone);
        mNext = (TextView) findViewById(R.id.tv_bing_next);
        mTitel = (TextView) findViewById(R.id.tv_bing_title);
        mBingAccountTextInputLayout = (TextInputLayout) findViewById(R.id
                .til_bing_account);

    }

    private void initData() {
        // No length filter is set here, so phone input has no limit from this class until a
        // country is picked.
        mCountryCode = "86";
        Intent intent = getIntent();
        // Falls back to -1 when the caller supplied no type.
        mBingType = intent.getIntExtra(REGISTER_TYPE_KEY, -1);
        LogUtils.e("mBingType=" + mBingType);
        if (mBingType == BING_PAHONE) {
            mTitel.setText(getResources().getString(R.string
                    .toast_phone_number));
            mSelectedCountry.setVisibility(View.VISIBLE);
            // Shows a digits-only keyboard. A country code is never typed here; it comes from the
            // picker.
            mAccountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mBingAccountTextInputLayout.setHint("手机号码");
        } else if (mBingType == BING_EMAIL) {
            mTitel.setText(getResources().getString(R.string.input_email));
            mSelectedCountry.setVisibility(View.GONE);
            mAccountEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mBingAccountTextInputLayout.setHint("邮箱");
        }
    }




    private void initEvent() {
        mBack.setOnClickListener(this);
        mSelectedCountry.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mDeletePhone.setOnClickListener(this);
        // The watcher enables Next only while the field holds text.
        initEditTextEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.im_back://返回键
                finish();
                break;
            case R.id.rl_selected_country://选择国家
                onCountryEvent();
                LogUtils.e("rl_selected_country");
                break;
            case R.id.im_bing_delete:
                mAccountEditText.setText("");
                break;
            case R.id.tv_bing_next://下一步
                getAccount();
                LogUtils.e("Next");
                break;
        }
    }

    private void onCountryEvent() {

        // If loading throws IOException, the method returns without showing the picker. Nothing is
        // cached in that case, so the next tap tries again.
        if (nsLocaleList.isEmpty() || i18nCountryList.isEmpty()) {
            try {
                Pair<List<NSLocale>, List<String>> pair =
                        LocaleUtil.getI18NCountryListTranslate(this);
                nsLocaleList.addAll(pair.first);
                i18nCountryList.addAll(pair.second);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        OptionsPickerView<String> countryPickerView = new
                OptionsPickerView<>(this);
        countryPickerView.setPicker(i18nCountryList);
        countryPickerView.setOnoptionsSelectListener(new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes both lists, which relies on them being built in the same order.
                String countryName = i18nCountryList.get(options1);
                String countryDialCode = nsLocaleList.get(options1)
                        .dial_code;
                // For example, a dial_code of "+44" shows the country name followed by "+44" and
                // stores "44" as mCountryCode.
                mCountry.setText(countryName + countryDialCode);
                mCountryCode = countryDialCode.replace("+", "");
                // Mainland numbers ("86") are limited to 11 digits and all others to 15.
                // setFilters replaces any earlier filter and does not trim text already entered.
                if (mBingType == BING_PAHONE) {
                    if ("86".equals(mCountryCode)) {
                        mAccountEditText.setFilters(new InputFilter[]{new InputFilter
                                .LengthFilter(11)});
                    } else {
                        mAccountEditText.setFilters(new InputFilter[]{new InputFilter
                                .LengthFilter(15)});
                    }
                }
            }
        });
        countryPickerView.show();
    }

    /**
     * 获取 手机号 /邮箱
     */
    private void getAccount() {
        Editable accountEditable = mAccountEditText.getText();
        if (accountEditable != null && !TextUtils.isEmpty(accountEditable
                .toString())) {
            // The checks run in order, and the first match shows its message. For "86",
            // StringUtils.isPhone must pass. For other codes, only a minimum of 6 characters
            // applies: "12345" with code 44 is rejected and "123456" goes on to the server check.
            if ("86".equals(mCountryCode) && !StringUtils.isPhone(accountEditable
                    .toString()) && mBingType == BING_PAHONE) {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
            } else if (mBingType == BING_PAHONE && accountEditable.toString()
                    .length() < 6) {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
            } else if (mBingType == BING_EMAIL && !StringUtils.isEmail
                    (accountEditable.toString())) {
                showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
            } else {
                checkAccountIsExist(accountEditable.toString());
            }
        } else {
            // Empty input shows the message for the current mode. With an unknown mode nothing is
            // shown.
            if (mBingType == BING_PAHONE) {
                showSnackbar(R.string.toast_register_pwd_illegal_phone, 2);
            } else if (mBingType == BING_EMAIL) {
                showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
            }
        }
    }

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
                // Alpha 0.7 dims Next while it is disabled, and the clear icon appears only when
                // there is text to delete.
                if (s.length() > 0) {
                    mDeletePhone.setVisibility(View.VISIBLE);
                    mNext.setAlpha(1.0f);
                    mNext.setEnabled(true);
                } else {
                    mDeletePhone.setVisibility(View.GONE);
                    mNext.setAlpha(0.7f);
                    mNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * The account reaches here only after the server check succeeds.
     */
    private void gotoVerificationCodeActivity(String account, String countryCode) {
        Intent intent = new Intent(this, VerificationCodeActivity.class);
        intent.putExtra(BING_ACCOUNT_KEY, account);
        intent.putExtra(BING_COUNTRY_CODE_KEY, countryCode);
        // Every type other than phone is forwarded as BING_EMAIL.
        if (mBingType == BING_PAHONE) {
            intent.putExtra(REGISTER_TYPE_KEY, BING_PAHONE);
        } else {
            intent.putExtra(REGISTER_TYPE_KEY, BING_EMAIL);
        }
        startActivity(intent);
    }

    private void checkAccountIsExist(final String account) {
        ParameterMap parameterMap = new ParameterMap();
        // The phone is sent as the dial code joined directly to the digits, with no '+' or
        // separator: "44" plus "7700900123" becomes "447700900123".
        if (mBingType == BING_PAHONE) {
            //设置电话号码
            parameterMap.put("userPhone", mCountryCode + account);
        } else {
            //设置邮箱
            parameterMap.put("userEmail", account);
        }
        // The wait dialog is hidden in both the success and error callbacks, so each request that
        // completes or fails closes it.
        showWaitDialog();
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the callbacks can touch views and start activities.
        Api.getInstance().service.checkUserIsExist(parameterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean responseBean) {
                LogUtils.e("重设密码  用户是否存在=" + responseBean.isStatus());
                LogUtils.e("重设密码  用户是否存在=" + responseBean.getInfo());
                hideWaitDialog();
                // A false status shows the "already exist" message and stays on this screen. Only
                // a true status moves on, passing mCountryCode as it stands when the response
                // arrives.
                if (!responseBean.isStatus()) {
                    showSnackbar(R.string.error_user_already_exist, 2);
                } else {
                    gotoVerificationCodeActivity(account, mCountryCode);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Every failure in the stream, not only a network one, ends here and shows the
                // same network error message.
                hideWaitDialog();
                showSnackbar(R.string.toast_network_error, 2);
            }
        });
    }
}
