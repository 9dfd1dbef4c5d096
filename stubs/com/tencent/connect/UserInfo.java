// Stand-in for the Tencent QQ SDK's UserInfo: answers the user info of the account a test set on Tencent.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Answers before returning, unlike the SDK's network call.
     */
    public void getUserInfo(IUiListener listener) {
        if (Tencent.getAccountInfo() == null) {
            listener.onCancel();
        } else {
            listener.onComplete(Tencent.getAccountInfo());
        }
    }
}
