// Stand-in for the Facebook SDK's CallbackManager: the stand-in LoginManager answers at once, nothing to forward.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK's manager returns true when it handles a sign-in
                    // result.
                    return false;
                }
            };
        }
    }
}
