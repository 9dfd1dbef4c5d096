/*
 * WebChromeClient that overrides the progress callback with an empty body, so page load progress
 * is ignored.
 */
package com.alderen.jimu.logic.blockly;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JimuWebChromeClient extends WebChromeClient {
    private String tag = this.getClass().getSimpleName();
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
