/*
 * WebChromeClient subclass that ignores page-load progress updates; its tag field holds the simple
 * class name.
 */
package com.alderen.ubtechedu.logic.blockly;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JimuWebChromeClient extends WebChromeClient {

    private String tag = getClass().getSimpleName();

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
