// Stand-in for Twitter Kit's TwitterAuthClient: plain. authorize answers "cancelled" unless a test
// set the account on TwitterCore; then it makes that account's session the active one.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {
    /**
     * Answers at once with a fixed token, unlike Twitter Kit's login screen.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        User user = TwitterCore.getInstance().getAccount();
        if (user == null) {
            callback.failure(new TwitterException("cancelled"));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken("token", "secret"), user.id, user.name);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
