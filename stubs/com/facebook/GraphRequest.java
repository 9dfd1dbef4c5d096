// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the profile a test set with
// LoginManager.setAccount (the profile JSON: id, name, gender, picture.data.url), or nothing.
package com.facebook;

import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        // Calls back before returning, not later as in the SDK.
        JSONObject me = LoginManager.getInstance().getAccount();
        callback.onCompleted(me, me == null ? null : new GraphResponse(me));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
