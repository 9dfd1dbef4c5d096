/*
 * Runs a whole app start inside Robolectric against a local JimuServer and prints how far it got.
 * The web API base URLs are pointed at the server before anything runs. The Unity service is bound
 * before the launcher activity is built, so later binds get this instance's binder. Each activity
 * is set up in turn and the first activity it starts is followed, until one starts none. Start
 * requests for the Unity service are then fed to it by hand while the main looper is idled, and
 * the messages queued for Unity and the push registration state are printed at the end.
 */
package com.alderen.ubtechedu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.service.ServiceCommunityWithUnity;
import com.alderen.ubtechedu.push.JimuPushAlias;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

/**
 * The README's start command: Robolectric is the phone. Starts the stand-in server on 127.0.0.1,
 * points the app at it, starts the launcher activity from the manifest as a user would, follows the
 * activities it opens, and prints where the app got to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        JimuServer server = JimuServer.start();
        // Both URLs are set before any activity exists, so every request made during startup goes
        // to the local server.
        AbsWebapi.BASE_URL = AbsWebapi.WECHAT_URL = server.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // Prints what application onCreate left behind: the chosen language and the class of the
        // default uncaught-exception handler it installed.
        System.out.println("[start] application " + app.getClass().getName() + " created, language "
                + MyApplication.getApplication().getLanguage() + ", crash handler "
                + Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
        // Granting these up front lets startup permission checks pass instead of stopping at a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the host binds the Unity service the way the system would
        ServiceCommunityWithUnity service = Robolectric.buildService(ServiceCommunityWithUnity.class).create().get();
        // From here on, any bindService for this component receives the binder of the service
        // built above rather than a new instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceCommunityWithUnity.class), service.onBind(null));

        // The intent comes from the manifest's launcher entry; if the package has none it is null
        // and no activity is started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, and only the first activity started from each
        // screen is followed, so the chain ends at the first activity that starts nothing.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("[start] activity reached: " + type.getName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Fifty rounds of at least 20 ms give background work about a second. Each round hands
        // queued service starts to the bound instance and runs posted main-thread work.
        for (int i = 0; i < 50; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (ServiceCommunityWithUnity.class.getName().equals(started.getComponent().getClassName())) {
                    // Every delivery uses flags 0 and startId 1; other started services are
                    // dropped from the queue without being run.
                    service.onStartCommand(started, 0, 1);
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The list is locked while it is read because threads from startup may still be appending
        // to it; each entry prints as first.second(third).
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                System.out.println("[start] to Unity: " + m[0] + "." + m[1] + "(" + m[2] + ")");
            }
        }
        System.out.println("[start] push alias " + JPushInterface.alias + " tags " + JPushInterface.tags
                + " registered " + JimuPushAlias.isRegister);
        // Stopping the server frees its port.
        server.stop();
    }
}
