/*
 * Sends native results back to the Blockly page by loading javascript: URLs that call named page
 * functions with string arguments. Each IUnityCommand method first encodes its payload: URL
 * encoding for JSON and values, or backslash, quote and percent escaping for exception text.
 * setJSResult then wraps each argument in single quotes and posts the call to the WebView's
 * thread.
 */
package com.alderen.jimu.logic.blockly.command;

import android.webkit.WebView;

import com.alderen.jimu.base.JsonHelper;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.logic.blockly.bean.JimuRobot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JimuUnityCommand implements IUnityCommand
{
    private final String tag = this.getClass().getSimpleName();
    private WebView webView;

    private final String BLE_CONNECT_CALLBACK = "blueConnectCallBack";
    private final String SHOW_EXCEPTION = "showException";
    private final String CHARGE_PROTECTION = "chargeProtection";
    private final String WAKEUP_BLOCKLY = "continueSteps";
    private final String REFRESH_ALL_SERVO = "refreshAllServo";

    public JimuUnityCommand(WebView webView)
    {
        this.webView = webView;
    }
    /**
     * 调用blockly js 接口
     * @param func js函数名
     * @param result 传给js函数的参数
     */
    protected void setJSResult(String func, String... result) {
        // E.g. func "f" with arguments "a" and "b" gives javascript:f('a','b'), while no arguments
        // or a null array give javascript:f().
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:").append(func).append("(");
        if (result != null && result.length > 0) {
            for (int i = 0; i < result.length; i++) {
                stringBuilder.append("'").append(result[i]).append("'");
                if (i < result.length - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        stringBuilder.append(")");
        final String js = stringBuilder.toString();
        Log.i(tag, js);
        // loadUrl is posted because callers may not be on the WebView's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });


    }

    @Override
    public void blueConnectCallBack(String result) {
        try {
            JimuRobot jimuRobot = (JimuRobot) JsonHelper.jsonToBean(result, JimuRobot.class);
            jimuRobot.setCircleServos(jimuRobot.getCircleServos());
            jimuRobot.setGyroscopeId(jimuRobot.getGyroscopeId());
            jimuRobot.setInfraredId(jimuRobot.getInfraredId());
            jimuRobot.setLights(jimuRobot.getLights());
            jimuRobot.setServo(jimuRobot.getServo());
            jimuRobot.setTouchId(jimuRobot.getTouchId());
            // URLEncoder turns quotes into %XX and spaces into '+', so the JSON fits inside the
            // single-quoted argument; the page must decode it.
            String jsonString = URLEncoder.encode(JsonHelper.toJsonString(jimuRobot), "utf-8");//进行URLEncoder
            setJSResult(BLE_CONNECT_CALLBACK, jsonString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    public void jsShowException(String result) {
        // 转义后作为js字符串传入，%转义以免javascript:地址解码
        setJSResult(SHOW_EXCEPTION, result.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25"));
    }

    @Override
    public void chargeProtected(String result) {
        // Same escaping as jsShowException, e.g. it's 50% becomes it\'s 50%25.
        setJSResult(CHARGE_PROTECTION, result.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25"));
    }

    @Override
    public void showInfraredRef(String ref, String callback) {
        try {
            String retString = URLEncoder.encode(ref, "utf-8");
            setJSResult(callback, retString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    public void wakeupBlockly(String jsonResult) {
        try {
            String retString = URLEncoder.encode(jsonResult, "utf-8");
            setJSResult(WAKEUP_BLOCKLY, retString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }


    @Override
    public void jsExceptionWaitResult() {
    }

    @Override
    public void refreshAllServo(String value) {

        try {
            String retString = URLEncoder.encode(value, "utf-8");
            setJSResult(REFRESH_ALL_SERVO, retString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
