// Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk): plain, nothing to start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
