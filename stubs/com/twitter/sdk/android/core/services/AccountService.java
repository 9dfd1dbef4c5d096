// Stand-in for Twitter Kit's AccountService: verifyCredentials answers the account a test set on TwitterCore.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> cb) {
        User user = TwitterCore.getInstance().getAccount();
        if (user == null) {
            cb.failure(new TwitterException("cancelled"));
        } else {
            cb.success(new Result<User>(user));
        }
    }
}
