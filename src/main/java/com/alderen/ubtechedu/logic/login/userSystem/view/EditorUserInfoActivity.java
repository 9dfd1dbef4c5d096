/*
 * Lets the logged-in user edit their nickname, gender, avatar, email and phone, and bind or unbind
 * the email and phone. onCreate finds the views, loads the cached user and then attaches the
 * listeners. onResume redraws the gender choice, which fields can be edited and the bind buttons
 * from that user each time the screen comes back. Clicks do one of three things: change local
 * state (mGender, or bmpPortrait through onActivityResult), open PhoneVerificationActivity to
 * bind, or raise a confirmation dialog whose OK passes the account and type saved by the click to
 * cancelBind. Save checks the input by registration type and sends it through editUserInfo, which
 * writes the server's reply into the cache and the database.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.base.bmp.BitmapFile;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.dialog.DialogSelectPhoto;
import com.alderen.ubtechedu.base.dialog.IDialogListener;
import com.alderen.ubtechedu.base.dialog.SimpleQuestionDialog;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.apis.AccountService;
import com.alderen.ubtechedu.core.webapi.bean.RegisterBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.UIUtils;
import com.alderen.ubtechedu.widget.GlideCircleTransform;

import org.xutils.common.Callback;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditorUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mSexBay;
    private ImageView mSexGirl;
    private ImageView mBack;
    private TextView mSave;
    private ImageView mUserPhotos;
    private TextView mSexBayText;
    private TextView mSexGirlText;
    private TextView mBindPhoneBnt;
    private TextView mBindEmailBnt;
    private TextView mBindPhone;
    private TextView mBindEmail;
    private DialogSelectPhoto mDialogPhotoSource;
    private EditText mUserNameEditView;
    private TextView mUserPhoneEditView;
    private LinearLayout mPhotosHint;
    private User user;
    private RelativeLayout mRootLayout;
    private ImageView mInputDelete;
    /**
     * A result code equal to this makes onActivityResult return at once, whatever the request
     * code.
     */
    public static final int IMAGE_RETURN_CANCEL_CODE = 130;
    private View mRootView;
    /**
     * Avatar picked during this visit; it stays null until a camera or gallery result arrives, and
     * while it is null onSubmitEvent sends an empty image string.
     */
    private Bitmap bmpPortrait;
    private String cropName;
    private EditText mUserEmail;
    private AccountService aService;
    private ScrollView mScrollView;
    private View mTitleBg;

    /**
     * Compared with user.type in onSubmitEvent to pick which optional contact fields get a format
     * check; any other type skips those checks.
     */
    private static final int REGISTER_BY_EMAIL = 1;
    private static final int REGISTER_BY_PHONE = 2;
    private static final int REGISTER_BY_SOCIAL = 3;
    /**
     * Intent extra keys; onClick sends BING_PAHONE or BING_EMAIL under REGISTER_TYPE_KEY when it
     * opens PhoneVerificationActivity.
     */
    private String REGISTER_COUNTRY_CODE_KEY = "countryCode";
    private String REGISTER_ACCOUNT_KEY = "account";
    private String REGISTER_TYPE_KEY = "registerType";

    /**
     * The BING values go out as that extra to start binding; the UNBOUND values are stored in
     * unboundType and tell cancelBind whether to send email or SMS parameters.
     */
    private final int BING_PAHONE = 3;
    private final int BING_EMAIL = 4;
    private final int UNBOUND_EMAIL = 5;
    private final int UNBOUND_PHONE = 6;

    /**
     * Gender codes sent to the server; onResume falls back to SEX_BAY when the cached user has no
     * gender.
     */
    private final String SEX_BAY = "1";
    private final String SEX_GIRL = "2";

    /**
     * Set by the unbind click and read later by the dialog's onOk, so both must be set before the
     * dialog is shown.
     */
    private String account;
    private int unboundType;
    /**
     * Track whether the user has a phone or email; onClick uses them to choose between unbinding
     * and binding, and cancelBind clears them after a successful unbind.
     */
    private boolean isBingPhone = false;
    private boolean isBingEmail = false;


    private SimpleQuestionDialog mSimpleQuestionDialog;

    public EditorUserInfoActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(this, R.layout.activity_editor_userinfo, null);
        setContentView(mRootView);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // onResume reads from this field, while the click and submit paths fetch the cached user
        // again each time.
        user = Cache.getInstance().getUser();
        if (!TextUtils.isEmpty(user.userImage)) {
            // Glide loads the avatar URL in the background, showing the default avatar until it
            // arrives, and crops the result to a circle.
            Glide.with(this).load(user.userImage)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new GlideCircleTransform(this))
                    .into(mUserPhotos);

        } else {
            mUserPhotos.setImageResource(R.drawable.default_avatar);
        }
        mUserNameEditView.setText(user.nickName);
        // One dialog instance serves both email and phone unbinding; unboundType tells them apart.
        mSimpleQuestionDialog = SimpleQuestionDialog.newInstance(getString(R.string.ok), getString(R.string.cancel), getString(R.string.unbound_hint));
    }

    private void initView() {
        mUserNameEditView = (EditText) findViewById(R.id.et_edit_username_input);
        mUserPhoneEditView = (TextView) findViewById(R.id.et_edit_phone_input);
        mUserEmail = (EditText) findViewById(R.id.et_edit_email_input);

        mSexBay = (ImageView) findViewById(R.id.im_edit_sex_bay);
        mSexGirl = (ImageView) findViewById(R.id.im_edit_sex_girl);
        mBack = (ImageView) findViewById(R.id.im_back);
        mInputDelete = (ImageView) findViewById(R.id.im_input_delete);
        mUserPhotos = (ImageView) findViewById(R.id.im_edit_icon);
        mSexBayText = (TextView) findViewById(R.id.tv_edit_sex_bay);
        mSexGirlText = (TextView) findViewById(R.id.tv_edit_sex_girl);
        mBindPhoneBnt = (TextView) findViewById(R.id.tv_bind_phone);
        mBindEmailBnt = (TextView) findViewById(R.id.tv_bind_email);
        mBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
        mBindEmail = (TextView) findViewById(R.id.tv_bind_email);
        mSave = (TextView) findViewById(R.id.tv_edit_save);
        mPhotosHint = (LinearLayout) findViewById(R.id.ll_edit_photos_hint);
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_edit_layout);
        mScrollView = (ScrollView) findViewById(R.id.sl_edit_layout);
        mTitleBg = findViewById(R.id.view_title_bg);
    }

    @Override
    protected void onResume() {
        // Runs on first display and whenever the user returns, for example from
        // PhoneVerificationActivity, so labels and flags are rebuilt from the user each time.
        super.onResume();
        mUserEmail.setText(user.email);
        // Puts the cursor after the existing nickname.
        mUserNameEditView.setSelection(mUserNameEditView.length());
        mUserPhoneEditView.setText(TextUtils.isEmpty(user.phone) ? "" : user.phone);
        // mGender is reset from the user on every resume, so a gender picked but not saved is lost
        // after leaving and returning.
        mGender = TextUtils.isEmpty(user.gender) ? SEX_BAY : user.gender;
        if (SEX_BAY.equals(mGender)) {
            mSexBay.setBackgroundResource(R.drawable.girl_or_boy_selected);
            mSexGirl.setBackgroundResource(R.drawable.girl_or_boy_normal);
            mSexBayText.setTextColor(getResources().getColor(R.color.txt_39c6ea));
            mSexGirlText.setTextColor(getResources().getColor(R.color.txt_777b74));
        } else {
            mSexBay.setBackgroundResource(R.drawable.girl_or_boy_normal);
            mSexGirl.setBackgroundResource(R.drawable.girl_or_boy_selected);
            mSexBayText.setTextColor(getResources().getColor(R.color.txt_777b74));
            mSexGirlText.setTextColor(getResources().getColor(R.color.txt_39c6ea));
        }
        String loginAccount = user.loginAccount;
        LogUtils.e("loginAccount=" + loginAccount);
        LogUtils.e("user.phone=" + user.phone);
        LogUtils.e("user.email" + user.email);
        // Only runs when a login account is known; the second pair of setEnabled calls replaces
        // the first, so each contact field ends up editable only while it is empty.
        if (!TextUtils.isEmpty(loginAccount)){
            mUserPhoneEditView.setEnabled(!loginAccount.equals(user.phone));
            mUserEmail.setEnabled(!loginAccount.equals(user.email));
            //根据邮箱或者手机绑定状态设置该控件是否可以编辑的属性
            mUserEmail.setEnabled(TextUtils.isEmpty(user.email));
            mUserPhoneEditView.setEnabled(TextUtils.isEmpty(user.phone));
        }
        // Hides the button for whichever contact is the login account; for example, if
        // loginAccount equals user.phone the phone button is hidden. Both values must be non-empty
        // for the check to run.
        if (!TextUtils.isEmpty(user.phone) && !TextUtils.isEmpty(user.loginAccount)){
            mBindPhoneBnt.setVisibility(user.loginAccount.equals(user.phone) ? View.GONE : View.VISIBLE);
        }
        if (!TextUtils.isEmpty(user.email) && !TextUtils.isEmpty(user.loginAccount)){
            mBindEmailBnt.setVisibility(user.loginAccount.equals(user.email) ? View.GONE : View.VISIBLE);
        }
        // The label and flag follow whether a value exists: a stored email shows the unbind text
        // and sets isBingEmail, so the next tap asks to unbind.
        if (!TextUtils.isEmpty(user.email)){
            mBindEmailBnt.setText(getResources().getString(R.string.user_unbind));
            isBingEmail = true;
        } else {
            mBindEmailBnt.setText(getResources().getString(R.string.bind_email));
            isBingEmail = false;
        }
        if (TextUtils.isEmpty(user.phone)){
            mBindPhoneBnt.setText(getResources().getString(R.string.bind_phone));
            isBingPhone = false;
        } else {
            isBingPhone = true;
            mBindPhoneBnt.setText(getResources().getString(R.string.user_unbind));
        }
        // The photo hint shows only while the user has no avatar URL.
        mPhotosHint.setVisibility(!TextUtils.isEmpty(user.userImage) ? View.GONE : View.VISIBLE);
    }

    private void initEvent() {
        mUserPhotos.setOnClickListener(this);
        mSexBay.setOnClickListener(this);
        mSexGirl.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mUserEmail.setOnClickListener(this);
        mUserEmail.setOnClickListener(this);
        mRootLayout.setOnClickListener(this);
        mInputDelete.setOnClickListener(this);
        mBindPhoneBnt.setOnClickListener(this);
        mBindEmailBnt.setOnClickListener(this);
        mUserPhoneEditView.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The title background fades in as the page scrolls: alpha is scrollY divided by the
        // adapted height of 200. For example, if that height is 400 px, a scroll of 100 gives 0.25
        // and a scroll of 400 gives full opacity.
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float alpha = (float) scrollY / UIUtils.autoAdapterHeight(200);
                mTitleBg.setAlpha(alpha);
            }
        });
        mSimpleQuestionDialog.setListener(new IDialogListener() {

            @Override
            public void onOk() {
                LogUtils.e("OK");
                cancelBind(unboundType, account);
            }

            @Override
            public void onCancle() {

            }
        });
        initEditTextEvent();
    }

    private void initEditTextEvent() {
        mUserNameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the nickname has at least one character.
                mInputDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private String mGender;

    @Override
    public void onClick(View v) {
        // The intent is built on every click but is started only by the two bind branches.
        Intent goToPhoneVerificationActivityIntent = new Intent(this, PhoneVerificationActivity.class);
        switch (v.getId()) {
            case R.id.rl_edit_layout:
                // Tapping the background hides the keyboard, using the name field's window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUserNameEditView.getWindowToken(), 0);
                break;
            case R.id.im_edit_icon:
                onPortraitEvent();
                break;
            case R.id.im_edit_sex_bay:
                // The gender buttons only change the highlight and mGender; nothing is sent until
                // save.
                mSexBay.setBackgroundResource(R.drawable.girl_or_boy_selected);
                mSexGirl.setBackgroundResource(R.drawable.girl_or_boy_normal);
                mSexBayText.setTextColor(getResources().getColor(R.color.txt_39c6ea));
                mSexGirlText.setTextColor(getResources().getColor(R.color.txt_777b74));
                mGender = SEX_BAY;
                break;
            case R.id.im_edit_sex_girl:

                mSexBay.setBackgroundResource(R.drawable.girl_or_boy_normal);
                mSexGirl.setBackgroundResource(R.drawable.girl_or_boy_selected);
                mSexBayText.setTextColor(getResources().getColor(R.color.txt_777b74));
                mSexGirlText.setTextColor(getResources().getColor(R.color.txt_39c6ea));
                mGender = SEX_GIRL;
                break;
            case R.id.im_input_delete:
                mUserNameEditView.setText("");
                break;
            // Tapping the phone field and tapping its button do the same thing: a confirmation to
            // unbind if a phone is bound, otherwise PhoneVerificationActivity in phone-bind mode.
            case R.id.et_edit_phone_input:
            case R.id.tv_bind_phone:
                if (isBingPhone) {
                    unboundType = UNBOUND_PHONE;
                    // The account comes from the cache at click time, not from the field's text.
                    account = Cache.getInstance().getUser().phone;
                    mSimpleQuestionDialog.show(getFragmentManager(), "EditNameDialog");
                } else {
                    goToPhoneVerificationActivityIntent.putExtra(REGISTER_TYPE_KEY, BING_PAHONE);
                    startActivity(goToPhoneVerificationActivityIntent);
                }
                break;
            // Mirrors the phone case: a bound email leads to the unbind confirmation, otherwise to
            // PhoneVerificationActivity in email-bind mode.
            case R.id.et_edit_email_input:
            case R.id.tv_bind_email:
                if (isBingEmail) {
                    unboundType = UNBOUND_EMAIL;
                    account = Cache.getInstance().getUser().email;
                    mSimpleQuestionDialog.show(getFragmentManager(), "EditNameDialog");
                    LogUtils.e("点击解除绑定按钮-isBingEmail");
                } else {
                    goToPhoneVerificationActivityIntent.putExtra(REGISTER_TYPE_KEY, BING_EMAIL);
                    startActivity(goToPhoneVerificationActivityIntent);

                }
                break;
            case R.id.tv_edit_save:
                onSubmitEvent();
                break;
            case R.id.im_back:
                finish();
                break;
        }
    }



    private void onPortraitEvent() {
        // The photo source dialog is created on the first tap and reused after that.
        if (mDialogPhotoSource == null) {
            mDialogPhotoSource = DialogSelectPhoto.getInstance(true, false);
        }
        mDialogPhotoSource.show(getFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("图片路径：" + IMAGE_RETURN_CANCEL_CODE);
        // Request codes other than the two photo ones fall through the switch and change nothing.
        if (IMAGE_RETURN_CANCEL_CODE == resultCode) {
            return;
        }
        switch (requestCode) {

            case DialogSelectPhoto.REQUEST_CAMERA:
            case DialogSelectPhoto.REQUEST_DICM:
                // The new avatar is read from a fixed per-user file path rather than from data, so
                // it shows only what is stored in that file.
                String userId = Cache.getInstance().getUser().userId;
                String userImagePath = ExternalOverFroyoUtils.getModelDir(userId) + "playerdata/photo/header.png";
                cropName = userImagePath;
                // The file is decoded twice: once here for display, and once into bmpPortrait in
                // ARGB_8888 for upload.
                Bitmap bitmap = BitmapFactory.decodeFile(cropName);
                mUserPhotos.setImageBitmap(bitmap);
                bmpPortrait = BitmapFile.bmpFromFile(cropName, Bitmap.Config.ARGB_8888, 1);
                LogUtils.e("返回相片=" + bmpPortrait);
                break;
        }
    }


    private void onSubmitEvent() {
        // Any failed check shows a snackbar and returns without sending a request.
        User user = Cache.getInstance().getUser();
        String nickName = mUserNameEditView.getText().toString();
        String emali = mUserEmail.getText().toString();
        String phone = mUserPhoneEditView.getText().toString();
        LogUtils.e("phone="+phone);
        String portraitStr = "";
        // A name made only of spaces, such as "   ", fails the trim check and is rejected.
        if (TextUtils.isEmpty(nickName) || nickName.trim().isEmpty()) {
            showSnackbar(R.string.nick_name_empty, 2);
            return;
        }
        // Only a contact the user did not register with is checked, and only when it is non-empty:
        // email-registered users get a phone check, phone-registered users an email check, and
        // social users both, phone first.
        switch (user.type) {
            case REGISTER_BY_EMAIL: //邮箱注册
                if (!TextUtils.isEmpty(phone) && !StringUtils.isNumber(phone)) {
                    showSnackbar(R.string.toast_phone_number_wrong_format, 2);
                    return;
                }
                break;
            case REGISTER_BY_PHONE://手机号注册
                if (!TextUtils.isEmpty(emali) && !StringUtils.isEmail(emali)) {
                    showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
                    return;
                }
                break;
            case REGISTER_BY_SOCIAL://第三方注册
                if (!TextUtils.isEmpty(phone) && !StringUtils.isNumber(phone)) {
                    showSnackbar(R.string.toast_phone_number_wrong_format, 2);
                    return;
                }else if (!TextUtils.isEmpty(emali) && !StringUtils.isEmail(emali)) {
                    showSnackbar(R.string.toast_register_pwd_illegal_email, 2);
                    return;
                }
                break;
        }

        // A newly picked avatar goes out as a string made from a JPEG at quality 90; with no new
        // pick the image argument is empty.
        if (bmpPortrait != null) {
            portraitStr = BitmapFile.bitmaptoString(bmpPortrait, 90, Bitmap.CompressFormat.JPEG);
        } else {
            Log.i("Warming", "没有修改头像，或者选择后失败");
        }
        // 执行修改
        editUserInfo(nickName,emali,phone, mGender, portraitStr);
    }



    private void editUserInfo(String nickName, String userEmail, String userPhone, String gender, String image) {
        // The service is created on first use and then reused; the request carries the cached
        // token, userId and countryCode.
        if (aService == null) {
            aService = new AccountService();
        }
        final User u = Cache.getInstance().getUser();
        LogUtils.e("保存修改信息：u.userId :" + u.userId + "   nickName:" + nickName
         +"   userEmail:"+userEmail + "  userPhone:"+ userPhone + "  gender:"+ gender + "  image:"+image + "  countryCode:"+u.countryCode);


        Callback.Cancelable cancelable = aService.editUserInfo(u.token, "" + u.userId, nickName, userEmail, userPhone,gender, image,u.countryCode, new ICallback() {
            @Override
            public void onSuccess(ResponseBean<?> rb) {
                if (null == rb) {
                    showSnackbar(R.string.toast_edit_user_info_faild, 2);
                    return;
                }
                // Only a true status updates anything. The first model is taken as a RegisterBean
                // and its name, gender, image, email, country code and phone are copied into the
                // cached user. That user is then stored in the cache and the database before the
                // screen closes.
                if (rb.isStatus()) {
                    RegisterBean rg = ((RegisterBean) ((List) rb.getModels()).get(0));
                    u.nickName = rg.getNickName();
                    u.gender = rg.getUserGender();
                    u.userImage = rg.getUserImage();
                    u.email = rg.getUserEmail();
                    u.countryCode = rg.countryCode;
                    u.phone=rg.getUserPhone();
                    Cache.getInstance().setUser(u);
                    UserDao ud = new UserDao();
                    ud.update(u);
                    showSnackbar(R.string.toast_edit_user_info_success, 1);
                    finish();
                }else{
                    // A null response and a false status both show the same failure message and
                    // leave the screen open.
                    showSnackbar(R.string.toast_edit_user_info_faild, 2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showSnackbar(R.string.toast_edit_user_info_faild, 2);
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                hideWaitDialog();
            }
        });

        // The wait dialog and the task registration happen only when the service returns a request
        // handle.
        if (cancelable != null) {
            showWaitDialog();
            addTask(cancelable);
        }

    }

    public void cancelBind(final int unboundType, String account){
        LogUtils.e("unboundType=" + unboundType);
        LogUtils.e("account=" + account);
        String userId = Cache.getInstance().getUser().userId;
        // Nothing is sent when the cached user has no userId.
        if (!TextUtils.isEmpty(userId)){
            ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("userId", userId);
            // UNBOUND_EMAIL sends the email parameters; any other type takes the SMS branch with
            // the phone.
            if (unboundType == UNBOUND_EMAIL){
                parameterMap.put("emailType", "bindEmail");
                parameterMap.put("userEmail", account);
            } else {
                parameterMap.put("smsType", "bindSms");
                parameterMap.put("userPhone", account);
            }
            // The request runs on the IO scheduler and its reply is handled on the main thread,
            // where the views can be changed.
            Api.getInstance().service.cancelBind(parameterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<com.alderen.ubtechedu.bean.ResponseBean>() {
                        @Override
                        public void call(com.alderen.ubtechedu.bean.ResponseBean responseBean) {
                            // A reply changes state only when its info equals the value compared
                            // here and unboundType matches. It then clears the cached contact,
                            // empties the field, and resets the flag and label so the next tap
                            // starts binding. Any other reply shows the unbind failure message.
                            if (responseBean.getInfo().equals("0000") && unboundType == UNBOUND_EMAIL){
                                Cache.getInstance().getUser().email = "";
                                mUserEmail.setText("");
                                isBingEmail = false;
                                mBindEmail.setText(getString(R.string.bind_email));
                            } else if (responseBean.getInfo().equals("0000") && unboundType == UNBOUND_PHONE){
                                Cache.getInstance().getUser().phone = "";
                                mUserPhoneEditView.setText("");
                                isBingPhone = false;
                                mBindPhone.setText(getString(R.string.bind_phone));
                            } else {
                                showSnackbar(R.string.user_unbind_failure, 2);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A request error shows the network error message and leaves the
                            // fields and flags unchanged.
                            showSnackbar(R.string.toast_network_error, 2);
                        }
                    });
        }
    }
}
