// Stand-in for the Tencent QQ SDK's Tencent: plain. login answers "cancelled" unless a test set the
// account with setAccount (open id and the user-info JSON: nickname, figureurl_2, gender).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String accountOpenId;
    private static JSONObject accountInfo;
    private final QQToken token = new QQToken();

    public static void setAccount(String openId, JSONObject userInfo) {
        accountOpenId = openId;
        accountInfo = userInfo;
    }

    public static JSONObject getAccountInfo() {
        return accountInfo;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Answers at once, with a made-up token or a cancel, and never starts QQ as the real SDK does.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (accountOpenId == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("access_token", "token-" + accountOpenId)
                    .put("expires_in", "7776000").put("openid", accountOpenId));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
    }

    /**
     * Always false here and never calls the listener, unlike the real SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Ignores expiresIn, so isSessionValid checks no expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null;
    }

    public QQToken getQQToken() {
        return token;
    }
}
