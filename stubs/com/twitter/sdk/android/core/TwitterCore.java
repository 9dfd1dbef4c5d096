// Stand-in for Twitter Kit's TwitterCore: plain. It holds the account a test sets with setAccount
// (none: sign-in answers "cancelled") and the active session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();
    private User account;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook; the real TwitterCore has no setAccount.
     */
    public void setAccount(User account) {
        this.account = account;
    }

    public User getAccount() {
        return account;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
