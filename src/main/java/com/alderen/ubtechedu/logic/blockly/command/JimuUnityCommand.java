/*
 * Turns native events about the robot, Bluetooth, exceptions, charging and servos into JavaScript
 * function calls on the Blockly WebView. Each interface method prepares its argument by
 * URL-encoding it or by escaping quotes, backslashes and percent signs. It then hands the result
 * to setJSResult (single quotes) or setJSResult2 (double quotes). The quoting helpers insert
 * values as they are and post loadUrl to the WebView's thread.
 */
package com.alderen.ubtechedu.logic.blockly.command;

import android.util.Log;
import android.webkit.WebView;

import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.logic.blockly.bean.JimuRobot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JimuUnityCommand implements IUnityCommand {

    private final String tag = getClass().getSimpleName();
    private WebView webView;


    private final String BLE_CONNECT_CALLBACK = "blueConnectCallBack";
    private final String SHOW_EXCEPTION = "showException";
    private final String CHARGE_PROTECTION = "chargeProtection";
    private final String WAKEUP_BLOCKLY = "continueSteps";
    private final String REFRESH_ALL_SERVO = "refreshAllServo";


    public JimuUnityCommand(WebView webView) {
        this.webView = webView;
    }

    protected void setJSResult(String callback, String... value) {

        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(callback).append("(");
        if (value != null && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                sb.append("'").append(value[i]).append("'");
                if (i < value.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(")");
        final String js = sb.toString();

        Log.i(tag, js);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    // 参数使用双引号包裹
    protected void setJSResult2(String callback, String... value) {

        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(callback).append("(");
        if (value != null && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                sb.append("\"").append(value[i]).append("\"");
                if (i < value.length - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append(")");
        final String js = sb.toString();

        Log.i(tag, js);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    @Override
    public void blueConnectCallBack(String robotJson) {
        try {
            JimuRobot jimuRobot = JsonHelper.jsonToBean(robotJson, JimuRobot.class);
            jimuRobot.setCircleServos(jimuRobot.getCircleServos());
            jimuRobot.setGyroscopeId(jimuRobot.getGyroscopeId());
            jimuRobot.setInfraredId(jimuRobot.getInfraredId());
            jimuRobot.setLights(jimuRobot.getLights());
            jimuRobot.setServo(jimuRobot.getServo());
            jimuRobot.setTouchId(jimuRobot.getTouchId());

            // The whole robot JSON is URL-encoded so it can sit inside the single-quoted argument.
            // UTF-8 is always supported, so the catch branch is not reached in practice.
            String result = URLEncoder.encode(JsonHelper.toJsonString(jimuRobot), "utf-8");
            setJSResult(BLE_CONNECT_CALLBACK, result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    public void jsShowException(String es) {
        // 转义后作为js字符串传入，%转义以免javascript:地址解码
        setJSResult(SHOW_EXCEPTION, es.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25"));
    }

    @Override
    public void jsExceptionWaitResult() {

    }

    @Override
    public void chargeProtected(String es) {
        setJSResult2(CHARGE_PROTECTION, es.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "%25"));
    }

    @Override
    public void showInfraredRef(String primary, String callback) {
        try {
            String result = URLEncoder.encode(primary, "utf-8");
            setJSResult(callback, result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    public void wakeupBlockly(String branchId, int result) {
        try {
            // URLEncoder turns spaces into +, so branch "b 1" with result 1 produces
            // continueSteps('b+1','1').
            String brId = URLEncoder.encode(branchId, "utf-8");
            setJSResult(WAKEUP_BLOCKLY, brId, result + "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }
    @Override
    public void refreshAllServo(String servoJson) {
        try {
            String json = URLEncoder.encode(servoJson, "utf-8");
            setJSResult(REFRESH_ALL_SERVO, json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
