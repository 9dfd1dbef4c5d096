/*
 * Account screen that switches between a logged-out entrance and a logged-in header, and starts
 * account model sync for a stored user. Each time it resumes, it reads the user id and login flag
 * from shared preferences and updates the layout, nickname and circular avatar to match. All
 * clicks go through onClick to the navigation and logout methods that the view interface also
 * exposes to the presenter. Both the back key and the back image open SplashActivity and finish
 * this screen instead of popping the stack.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.SplashActivity;
import com.alderen.ubtechedu.logic.login.userSystem.interfaces.IUserSystemView;
import com.alderen.ubtechedu.logic.login.userSystem.presenter.UserSystemPresenter;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.services.AccountSyncServiceInterfaceImp;
import com.alderen.ubtechedu.services.SyncOperateDao;
import com.alderen.ubtechedu.widget.GlideCircleTransform;

public class UserSystemActivity extends BaseActivity<IUserSystemView,UserSystemPresenter> implements IUserSystemView,View.OnClickListener {
    private TextView mUserNickTextView;
    private LinearLayout mUserEdit;
    private LinearLayout mUserEdit1;

    //没有登录状态下的初始界面
    private TextView mUserLogin;
    private TextView mUserRegister;

    private RelativeLayout mRlMyModel;
    //未登录状态下的入口
    private RelativeLayout mLoginEntrance;
    //头像
    private ImageView mUserImage;

    //退出按钮
    private ImageView mUserExit;
    private ImageView mBack;
    private ImageView mDefaultImage;
    private View mRootView;

    private AccountSyncServiceInterfaceImp mAccountSyncServiceInterfaceImp;

    //判断是否是登陆还是新用户 sp取出，key为 user_id  value ""
    private String mUserId;
    private final String LOCAL_USER_KEY = "localUser";

    private SharePreferenceHelper helper = new SharePreferenceHelper();

    /**
     * Created at the end of onCreate, which the lifecycle runs before onResume reads the sync
     * cancel flag from it; exitLogin also writes to it.
     */
    private SyncOperateDao syncOperateDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so its background colour can be swapped between the grey
        // logged-out and yellow logged-in looks.
        mRootView = View.inflate(getBaseContext(), R.layout.activity_user_system, null);
        setContentView(mRootView);
        initView();
        initData();
        initEvent();
        MyApplication.getApplication().addManageActivity(this);
        syncOperateDao = new SyncOperateDao();
    }

    @Override
    public UserSystemPresenter createPresent() {
        return new UserSystemPresenter(this);
    }

    //初始化view
    private void initView() {
        mUserNickTextView = (TextView) findViewById(R.id.tv_user_nick);
        mUserEdit = (LinearLayout) findViewById(R.id.ll_user_edit);
        mUserLogin = (TextView) findViewById(R.id.tv_user_login);
        mUserRegister = (TextView) findViewById(R.id.tv_user_register);

        mRlMyModel = (RelativeLayout) findViewById(R.id.rl_user_model);
        mLoginEntrance = (RelativeLayout) findViewById(R.id.rl_login_entrance);
        mUserImage = (ImageView) findViewById(R.id.im_user_icon);
        mUserExit = (ImageView) findViewById(R.id.im_login_exit);
        mBack = (ImageView) findViewById(R.id.img_back);
        mDefaultImage = (ImageView) findViewById(R.id.im_user_login);
    }

    //初始化数据
    private void initData() {
        mAccountSyncServiceInterfaceImp = new AccountSyncServiceInterfaceImp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id is read again on every resume, so coming back from the login, register or editor
        // screens refreshes the layout without restarting this activity.
        mUserId = helper.getString("user_id", "");
        // Local models are pushed to the server only when an id exists and the sync cancel flag is
        // not set; exitLogin clears the flag so the next login pushes again.
        if (!TextUtils.isEmpty(mUserId) && !syncOperateDao.getSyncCancelFlag()) {
            mAccountSyncServiceInterfaceImp.synchronizeLocalModelToServer(UserSystemActivity.this, mUserId);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            // Server models are fetched whenever an id exists, whether or not the cancel flag is
            // set.
            mAccountSyncServiceInterfaceImp.getServerModels();
        }
        boolean isLogin = helper.getBoolean("login", false);
        // The logged-out layout shows if either check fails; for example, a stored id "42" with
        // the login flag false still shows the login entrance.
        if (TextUtils.isEmpty(mUserId) || !isLogin) {
            //用户还没登录
            mLoginEntrance.setVisibility(View.VISIBLE);
            mUserEdit.setVisibility(View.GONE);
            mUserExit.setVisibility(View.GONE);
            mRootView.setBackgroundColor(getResources().getColor(R.color.bg_color_F6F6F6));

        }else{
            mLoginEntrance.setVisibility(View.GONE);
            mUserEdit.setVisibility(View.VISIBLE);
            mUserExit.setVisibility(View.VISIBLE);
            mRootView.setBackgroundColor(getResources().getColor(R.color.bg_color_FFCF00));
            // The nickname shown here comes from the cached user, not from shared preferences.
            showUserNickName(Cache.getInstance().getUser().nickName);
        }

        // The avatar is loaded whenever a user is cached, even in the logged-out layout, because
        // exitLogin keeps the cached user and only changes its id.
        User user = Cache.getInstance().getUser();

        if (user != null) {
            // Glide crops the picture to a circle and uses the default avatar both while loading
            // and if loading fails.
            Glide.with(UserSystemActivity.this).load(user.userImage).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).
                transform(new GlideCircleTransform(UserSystemActivity.this))
                .into(mUserImage);
            // The presenter is asked to fill in user info only when a cached user exists.
            mPresent.initUserInfo();
        }
    }

    //初始化事件
    private void initEvent() {
        mUserLogin.setOnClickListener(this);
        mUserRegister.setOnClickListener(this);
        mRlMyModel.setOnClickListener(this);
        mUserEdit.setOnClickListener(this);
        mUserExit.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void showUserNickName(String nickName) {
        mUserNickTextView.setText(nickName);
    }


    @Override
    public ImageView initUserImageView() {
        return mUserImage;
    }

    @Override
    public void setUserDefaultImageView() {
        mUserImage.setImageResource(R.drawable.default_avatar);
    }

    @Override
    public void goToLoginActivity() {
        Intent goToLoginActivityIntent = new Intent(this, LoginActivity.class);
        startActivity(goToLoginActivityIntent);
    }

    @Override
    public void goToRegisterActivity() {
        Intent goToRegisterActivityIntent = new Intent(this, RegisterAgeActivity.class);
        startActivity(goToRegisterActivityIntent);
    }

    @Override
    public void goToEditorUserInfoActivity() {
        Intent goToEditorUserInfoActivityIntent = new Intent(this, EditorUserInfoActivity.class);
        startActivity(goToEditorUserInfoActivityIntent);

    }

    /**
     * Launches the Unity screen with mode 3 and no extra data.
     */
    @Override
    public void goToMyModelActivity() {
        // 3: open the Unity model list
        MainActivity.startUnityActivity(UserSystemActivity.this, null, 3);
        // Finishing here stops this screen from staying beneath the Unity activity.
        finish();
    }

    @Override
    public void exitLogin() {
        // Logout resets the sync cancel flag first, then clears the stored id and login flag, so
        // the next onResume shows the logged-out layout.
        syncOperateDao.setSyncCancelFlag(false);
        helper.put("user_id", "");
        helper.put("login", false);
        User user = Cache.getInstance().getUser();
        // The cached user object is kept and only relabelled "local", so its nickname and avatar
        // stay in the cache.
        user.userId = "local";
        Cache.getInstance().setUser(user);
        // The layout is switched here right away rather than waiting for the next onResume.
        mLoginEntrance.setVisibility(View.VISIBLE);
        mUserEdit.setVisibility(View.GONE);
        mUserExit.setVisibility(View.GONE);
        mRootView.setBackgroundColor(getResources().getColor(R.color.bg_color_F6F6F6));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_login:
                goToLoginActivity();
                break;
            case R.id.tv_user_register:
                goToRegisterActivity();
                break;
            case R.id.ll_user_edit:
                goToEditorUserInfoActivity();
                break;
            case R.id.rl_user_model:
                goToMyModelActivity();
                break;
            case R.id.im_login_exit:
                exitLogin();
                break;
            case R.id.img_back:
                // The back image behaves the same as the hardware back key and returns to
                // SplashActivity.
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs; all other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
