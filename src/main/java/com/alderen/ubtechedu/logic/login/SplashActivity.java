/*
 * Launches MainActivity as soon as it is created and then finishes, so it never stays on the back
 * stack.
 */
package com.alderen.ubtechedu.logic.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;

/**
 * 启动页：打开MainActivity(Unity)，每次“返回应用”也回到这里
 */
public class SplashActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing right after the launch means pressing back in MainActivity does not return to
        // an empty screen.
        finish();
    }
}
