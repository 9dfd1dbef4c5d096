// Stand-in for the Facebook SDK's LoginManager: plain. A log-in answers "cancelled" unless a test
// set the account (the Graph "me" JSON: id, name, gender, picture.data.url) with setAccount.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private JSONObject account;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setAccount(JSONObject account) {
        this.account = account;
    }

    public JSONObject getAccount() {
        return account;
    }

    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Answers before returning, without opening a sign-in screen as the SDK does.
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(account.optString("id"))));
        }
    }
}
