/*
 * Passes every URL the Blockly WebView tries to load to a BlocklyCommandController, and hides the
 * dialog's wait indicator when a page finishes loading. The dialog is attached later through
 * setContext, so pages that finish before that call hide nothing.
 */
package com.alderen.ubtechedu.logic.blockly;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderen.ubtechedu.logic.blockly.command.BlocklyCommandController;
import com.alderen.ubtechedu.logic.blockly.command.IBlocklyCommand;

/**
 * Blockly页面的WebViewClient：jimu://指令交给BlocklyCommandController，页面加载完成后关闭等待框
 */
public class JimuWebViewClient extends WebViewClient {

    private BlocklyCommandController commandController;
    private DialogBlocklyWebView dialog;

    public JimuWebViewClient(Context context, IBlocklyCommand blocklyCommand) {
        commandController = new BlocklyCommandController(blocklyCommand);
    }

    public void setContext(DialogBlocklyWebView dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The controller's answer is returned unchanged. True stops the WebView from loading the
        // URL itself, and false lets it load.
        return commandController.onBlocklyCommand(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The null check covers pages that finish loading before setContext has been called.
        if (dialog != null)
            dialog.hideWait();
    }
}
