/*
 * Collects a guardian's name and email, plus a birthday passed in through the launching Intent,
 * and asks the presenter to send a verification email. Text watchers on both fields keep the send
 * button's enabled state, alpha and text colour in step with whether both fields hold text. A tap
 * on the button checks the email format before delegating to the presenter. The presenter then
 * reports back through sendEmailIsSucceed, sendEmailFailure or networkError.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IGuardianVerificationView;
import com.alderen.ubtechedu.logic.login.userSystem.presenter.GuardianVerificationPresenter;
import com.alderen.ubtechedu.utils.LogUtils;

/**
 * Acts as both the view the presenter drives and the single click handler for the back, clear and
 * send controls.
 */
public class GuardianVerificationActivity extends BaseActivity<IGuardianVerificationView, GuardianVerificationPresenter> implements IGuardianVerificationView, View.OnClickListener {
    private EditText mGuardianName, mGuardianEmail;
    private TextView mGuardianBnt;
    private ImageView mDeleteName, mBack, mDeleteEmail;
    /**
     * Result codes handled by sendEmailFailure; any other code is only logged.
     */
    private final int RETURN_CODE_EXIST = 1;
    private final int RETURN_CODE_FAILURE = 0;
    /**
     * Stays null when there is no Intent or it carries no "birthday" extra, and getBirthday
     * returns it unchanged.
     */
    private String mBirthday;
    private static final String BIRTHDAY_KEY = "birthday";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian_verification);
        // initView must run first, because initData and initEvent dereference the views it looks
        // up.
        initView();
        initData();
        initEvent();
        MyApplication.getApplication().addManageActivity(this);
    }

    @Override
    public GuardianVerificationPresenter createPresent() {
        return new GuardianVerificationPresenter(this);
    }

    private void initView() {
        mGuardianName = (EditText) findViewById(R.id.et_guardian_name);
        mGuardianEmail = (EditText) findViewById(R.id.et_guardian_email);
        mGuardianBnt = (TextView) findViewById(R.id.tv_guardian_bnt);
        mDeleteName = (ImageView) findViewById(R.id.im_guardian_delete_name);
        mBack = (ImageView) findViewById(R.id.im_guardian_back);
        mDeleteEmail = (ImageView) findViewById(R.id.im_guardian_delete_email);
    }

    private void initData() {
        // Registers the enable/disable watchers before initEvent adds the alpha/colour watchers,
        // so each field ends up with two watchers that both set the button's text colour.
        updataBntState();
        Intent intent = getIntent();
        if (intent != null) {
            mBirthday = intent.getStringExtra(BIRTHDAY_KEY);
        }
    }

    private void initEvent() {
        mGuardianBnt.setOnClickListener(this);
        mDeleteName.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDeleteEmail.setOnClickListener(this);
        initNameInputListener();
        initEmailInputListener();
    }

    /**
     * 初始化邮箱姓名输入框监听
     */
    private void initNameInputListener(){
        // Shows the clear icon only while the name has text, and styles the button as active only
        // when the email is also non-empty. For example, a name of "A" with an empty email gives
        // alpha 0.7.
        mGuardianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mDeleteName.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0 && mGuardianEmail.getText() != null && mGuardianEmail.getText().toString().length() > 0) {
                    mGuardianBnt.setAlpha(1.0f);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.c_7d5604));
                } else {
                    mGuardianBnt.setAlpha((float) 0.7);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                }
            }
        });
    }

    /**
     * 初始化监护人邮箱输入框监听
     */
    private void initEmailInputListener(){
        mGuardianEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher with the roles swapped: the email's own length plus a
                // non-empty name decide the styling.
                mDeleteEmail.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0 && mGuardianName.getText() != null && mGuardianName.getText().toString().length() > 0) {
                    mGuardianBnt.setAlpha(1.0f);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.c_7d5604));
                } else {
                    mGuardianBnt.setAlpha((float) 0.7);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
                }
            }
        });
    }

    @Override
    public void showLoadView() {

    }

    @Override
    public void closeLoadView() {

    }

    /**
     * Returns the raw field text without trimming, so a name of spaces only counts as non-empty.
     */
    @Override
    public String getName() {
        return mGuardianName.getText().toString();
    }

    @Override
    public String getEmail() {
        return mGuardianEmail.getText().toString();
    }

    @Override
    public String getBirthday() {
        return mBirthday;
    }

    @Override
    public boolean checkEmailFormat() {
        // Only format is checked here; whether the address exists is left to the presenter's
        // request.
        return StringUtils.isEmail(mGuardianEmail.getText().toString());
    }

    @Override
    public void sendEmail() {
        // mPresent is the presenter inherited from BaseActivity, presumably the one built by
        // createPresent, which can read the field values through getName, getEmail and
        // getBirthday.
        mPresent.sendVerificatonEmail();
    }

    @Override
    public void sendEmailIsSucceed() {
        // Opens the confirmation screen without finishing this one, so back navigation returns to
        // the filled form.
        Intent goToEmailSendSucceedActivityInten = new Intent(this, EmailSendSucceedActivity.class);
        startActivity(goToEmailSendSucceedActivityInten);
        Log.e("Test", "邮件发送成功");
    }

    @Override
    public void sendEmailFailure(int returnCode) {
        LogUtils.e("发送邮件失败=" + returnCode);
        // Maps 0 to a generic failure message and 1 to "user already exists". For example, a code
        // of 5 only produces the log line above.
        switch (returnCode) {
            case RETURN_CODE_FAILURE: // 发送失败
                showSnackbar(R.string.toast_feedback_failed, 2);
                break;
            case RETURN_CODE_EXIST: // 用户已经存在
                showSnackbar(R.string.error_user_already_exist, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void updataBntState() {
        // Disables the button unless both fields are non-empty, so a tap cannot send with a blank
        // name or email. The state changes only when a field's text changes.
        mGuardianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            /**
             * 监听姓名输入，防止直接发送邮件
             */
            public void afterTextChanged(Editable s) {
                // getEmail reads the other field at the moment of the change, so a name edit
                // re-checks the current email.
                if (s.length() > 0 && !TextUtils.isEmpty(getEmail())) {
                    mGuardianBnt.setEnabled(true);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mGuardianBnt.setEnabled(false);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.dialog_btn_bg_press));
                }
            }
        });

        mGuardianEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            /**
             * 监听邮箱输入，防止直接发送邮件
             */
            public void afterTextChanged(Editable s) {
                // Same rule from the email side: a non-empty email enables the button only if
                // getName is also non-empty.
                if (s.length() > 0 && !TextUtils.isEmpty(getName())) {
                    mGuardianBnt.setEnabled(true);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mGuardianBnt.setEnabled(false);
                    mGuardianBnt.setTextColor(getResources().getColor(R.color.dialog_btn_bg_press));
                }
            }
        });
    }

    @Override
    public void networkError() {
        showSnackbar(R.string.toast_network_error, 2);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all four controls, dispatched by view id.
        switch (v.getId()) {
            case R.id.im_guardian_back:
                finish();
                break;
            case R.id.im_guardian_delete_name:
                // Setting empty text fires both watchers on the field, which hides the clear icon
                // and disables and dims the button.
                mGuardianName.setText("");
                break;
            case R.id.im_guardian_delete_email:
                mGuardianEmail.setText("");
                break;
            case R.id.tv_guardian_bnt:
                // Email format is validated only here, at send time, and not while typing. For
                // example, "abc" enables the button once a name is present but is rejected on tap.
                if (checkEmailFormat()) {
                    sendEmail();
                } else {
                    showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
                }
                break;
            default:
                break;
        }
    }
}
