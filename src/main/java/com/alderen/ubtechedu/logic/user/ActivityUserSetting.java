/*
 * Settings screen, opened by startSelf from Unity and from other screens. It stores a single
 * wifi-only toggle through SharePreferenceHelper, which is on by default when nothing is stored,
 * and offers click handlers for about, FAQ, steering and update checks. Both the on-screen back
 * handler and the hardware back key start SplashActivity and finish this activity instead of
 * simply popping it. The two nested fragments, feedback and about-us, are shown by
 * ActivityUserSettingItem rather than by this activity.
 */
package com.alderen.ubtechedu.logic.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.view.SimpleTextWatcher;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.ActivityRegisterWeb;
import com.alderen.ubtechedu.logic.login.SplashActivity;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户
 */
public class ActivityUserSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    // 仅WiFi
    @ViewInject(R.id.activity_user_setting_cb_wifi_only)
    private CheckBox cbWifiOnly;

    /**
     * Created in the constructor so it exists before onCreate reads the stored toggle.
     */
    private SharePreferenceHelper sph;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, ActivityUserSetting.class);
        context.startActivity(intent);
    }

    public ActivityUserSetting() {
        sph = new SharePreferenceHelper();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.activity_user_setting);
        // Injection has to run after setContentView so the annotated check box can be found;
        // initView needs it to be non-null.
        x.view().inject(this);
        initView();
    }


    private void initView() {
        // The listener is attached before setChecked, so restoring a stored value that differs
        // from the layout's initial state also fires onCheckedChanged, which writes the same value
        // back.
        cbWifiOnly.setOnCheckedChangeListener(this);
        // The default of true means the toggle starts switched on when no value has been saved
        // yet.
        cbWifiOnly.setChecked(sph.getBoolean("wifi_only", true));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.activity_user_setting_cb_wifi_only:
                // The "wifi_only" key must match the key read in initView.
                sph.put("wifi_only", isChecked);
                break;
        }
    }

    private void onFeedbackEvent(View view) {
        // FEED_BACK makes ActivityUserSettingItem show FragmentFeedback.
        ActivityUserSettingItem.startSelf(this, ActivityUserSettingItem.FEED_BACK);
    }

    /**
     * 关于我们
     *
     * @param view
     */
    public void onAboutUsClick(View view) {
        startActivity(new Intent(this, ActivityAboutJimu.class));
    }

    /**
     * 常见问题
     *
     * @param view
     */
    public void onFaqEvent(View view) {
        StringBuilder urlBuilder = new StringBuilder();
        String language = MyApplication.getApplication().getLanguage();
        // For a language value L, this gives BASE_URL + "/jimu/QA/index_L.html".
        urlBuilder.append(AbsWebapi.BASE_URL).append("/jimu/QA/index_").append(language).append(".html");
        ActivityRegisterWeb.startActivity(ActivityUserSetting.this, urlBuilder.toString(), getString(R.string.faq));
    }

    private void onClearEvent(View view) {
    }

    public void onSteering(View view) {
        MainActivity.startUnityActivity(this, null, 1);
        // Finishing removes this settings screen from the back stack, so leaving the Unity screen
        // does not return here.
        finish();
    }

    public void onAppUpdateEvent(View view) {
        PackageHelper.versionCheck(this, 21, true);
    }

    private void onLogout(View view) {

    }

    /**
     * 意见反馈 Fragment
     */
    public static class FragmentFeedback extends Fragment {
        private EditText inputContent;
        /**
         * Assigned only when the host is a BaseActivity and stays null otherwise; the send click
         * calls showSnackbar on it.
         */
        private BaseActivity context;

        public static FragmentFeedback getInstance() {
            return new FragmentFeedback();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onAttach(Context activity) {
            // Both onAttach overloads assign the same field, so it is set whichever one the
            // platform calls.
            super.onAttach(activity);
            if (activity instanceof BaseActivity) {
                context = (BaseActivity) activity;
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (activity instanceof BaseActivity) {
                context = (BaseActivity) activity;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_feedback, container, false);
            final TextView tvSend = view.findViewById(R.id.fragment_feedback_tv_send);
            // Send starts disabled, and the watcher below enables it once the input is non-empty.
            tvSend.setEnabled(false);
            inputContent = view.findViewById(R.id.fragment_feedback_input_content);
            inputContent.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tvSend.setEnabled(s.length() > 0);
                }
            });
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = inputContent.getText().toString();
                    // For empty content, the send click shows a snackbar and returns.
                    if (TextUtils.isEmpty(content)) {
                        context.showSnackbar(R.string.toast_feedback_null, 2);
                        return;
                    }
                }
            });
            return view;
        }
    }

    /**
     * 关于我们 Fragment
     */
    public static class FragmentAboutUs extends Fragment {

        public static FragmentAboutUs getInstance() {
            return new FragmentAboutUs();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_about_us, container, false);
        }
    }

    /**
     * 返回监听
     *
     * @param view
     */
    @Override
    public void onBackFinishClick(View view) {
        // Going back restarts at SplashActivity rather than at the previous screen; onKeyDown does
        // the same for the hardware key.
        SplashActivity.start(this);
        finish();
    }

    /**
     * 监听物理键返回
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SplashActivity.start(this);
            finish();
            // Returning true consumes the back key so the default finish-only handling does not
            // also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
