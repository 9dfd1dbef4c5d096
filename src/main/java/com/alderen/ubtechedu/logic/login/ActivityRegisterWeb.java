package com.alderen.ubtechedu.logic.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.BaseActivity;

/**
 * 网页界面（隐私条款、常见问题、教程）
 */
public class ActivityRegisterWeb extends BaseActivity {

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
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
