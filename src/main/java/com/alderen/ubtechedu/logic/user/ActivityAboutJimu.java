/*
 * Shows the about screen and picks its version text: the longer, build-numbered string when the
 * CHANNEL_ID application meta value equals the FIR_TEST or DEV channel name, otherwise the short
 * string.
 */
package com.alderen.ubtechedu.logic.user;

import android.os.Bundle;
import android.widget.TextView;

import com.alderen.ubtechedu.Channel;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.BaseActivity;

public class ActivityAboutJimu extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_jimu);
        TextView versionTextView = (TextView) findViewById(R.id.activity_about_jimu_version);
        String channel = PackageHelper.getApplicationMeta("CHANNEL_ID");
        // Calling equals on the constant side means a missing channel value falls through to the
        // short version.
        if (Channel.FIR_TEST.getChannelName().equals(channel) || Channel.DEV.getChannelName().equals(channel)){
            versionTextView.setText("UBTECH EDU 1.1.5.25");
        }else{
            versionTextView.setText("UBTECH EDU 1.1.5");
        }
    }
}
