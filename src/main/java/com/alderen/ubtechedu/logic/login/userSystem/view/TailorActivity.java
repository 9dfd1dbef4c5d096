/*
 * Displays the activity_tailor layout and writes a log line when created; it has no input
 * handling, state or further logic.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.os.Bundle;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.utils.LogUtils;

public class TailorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("TailorActivity");
        setContentView(R.layout.activity_tailor);
    }
}
