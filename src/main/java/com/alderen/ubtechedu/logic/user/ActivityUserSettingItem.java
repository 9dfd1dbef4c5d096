/*
 * Shows one of the two fragments nested in ActivityUserSetting, chosen by the "item" int extra
 * that startSelf puts on the intent. Each onResume replaces the content of the container with that
 * fragment and sets the matching title. A missing or unknown extra leaves the container empty and
 * the title unchanged. The back image finishes the activity through an xUtils @Event binding,
 * which needs the x.view().inject call in onCreate.
 */
package com.alderen.ubtechedu.logic.user;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的设置下级
 */
public class ActivityUserSettingItem extends BaseActivity {
    /**
     * These values must match the cases in initActivity and are what callers pass to startSelf.
     */
    public static final int ABOUT_US = 0;
    public static final int FEED_BACK = 1;
    @ViewInject(R.id.activity_user_setting_item_tv_title)
    private TextView tvTitle;
    private ImageView imgBack;

    public static void startSelf(Context context, int item) {
        Intent intent = new Intent(context, ActivityUserSettingItem.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_item);
        x.view().inject(this);
        hideInputAuto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume means a fresh fragment instance replaces the shown one each time
        // the screen comes back to the front.
        initActivity();
    }

    private void initActivity() {
        // -1 matches neither case, so an intent without the extra shows no fragment.
        int item = getIntent().getIntExtra("item", -1);
        switch (item) {
            case ABOUT_US:
                Fragment fragment = ActivityUserSetting.FragmentAboutUs.getInstance();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.activity_user_setting_item_layout_fragment, fragment);
                ft.commit();
                tvTitle.setText(R.string.activity_user_setting_tv_about_us);
                break;
            case FEED_BACK:
                ActivityUserSetting.FragmentFeedback f = ActivityUserSetting.FragmentFeedback.getInstance();
                FragmentTransaction pft = getFragmentManager().beginTransaction();
                pft.replace(R.id.activity_user_setting_item_layout_fragment, f);
                pft.commit();
                tvTitle.setText(R.string.activity_user_setting_tv_feedback);
                break;
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    @Event(R.id.activity_user_setting_item_img_back)
    private void onBackEvent(View view) {
        finish();
    }
}
