/*
 * Provides startActivity overloads that open this ActivityWebView subclass with url, title, video
 * and pageName extras. The shorter overloads pass null for the extras they leave out.
 */
package com.alderen.ubtechedu.logic.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alderen.ubtechedu.base.ActivityWebView;

/**
 * 网页界面（隐私条款、常见问题、教程），页面同 ActivityWebView
 */
public class ActivityRegisterWeb extends ActivityWebView {

    public static void startActivity(Context context, String url, String title) {
        startActivity(context, url, title, null, null);
    }

    public static void startActivity(Context context, String url, String title, String pageName) {
        startActivity(context, url, title, null, pageName);
    }

    public static void startActivity(Context context, String url, String title, String video, String pageName) {
        Intent intent = new Intent(context, ActivityRegisterWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("video", video);
        intent.putExtra("pageName", pageName);
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws on startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
