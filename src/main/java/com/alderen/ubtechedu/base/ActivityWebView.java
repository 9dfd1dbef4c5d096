/*
 * Shows a web page under a title bar. start() packs the page address and title into the "url" and
 * "title" extras, and onCreate reads them back to set the title text and load the page; the back
 * button just finishes the activity.
 */
package com.alderen.ubtechedu.base;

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
 * 网页界面（推送消息、连接帮助），extras "url"、"title"
 */
public class ActivityWebView extends BaseActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires the new task flag, otherwise Android throws.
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
        // A plain WebViewClient makes followed links load inside this WebView instead of going to
        // an external browser.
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
