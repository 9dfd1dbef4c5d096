// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity Android runtime, not served on Maven Central).
// Plain: a View that draws nothing. UnitySendMessage records and logs each message, so a run or a test can read
// what Unity was told (messages). The other members are the calls UnityPlayerNativeActivity forwards.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {
    /** Every message sent to Unity, in order: {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    /**
     * Empty here; Unity's own player stops, pauses or resumes the engine.
     */
    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
