/*
 * Checks what the application sets up for the rest of the app under Robolectric, which creates
 * MyApplication from the manifest before each test. It covers language selection from the locale
 * qualifier, push alias registration, connectivity broadcasts reaching the current activity, and
 * AppManager's tracking of the activity stack. NetActivity records the network callbacks it
 * receives so the tests can assert on them after idling the main looper.
 */
package com.alderen.ubtechedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alderen.ubtechedu.base.networkstate.NetworkType;
import com.alderen.ubtechedu.push.JimuPushAlias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Public and static so Robolectric can instantiate it; connected keeps the last type passed to
     * onConnected and disconnected only ever turns true.
     */
    public static class NetActivity extends MyActivity {
        NetworkType connected;
        boolean disconnected;

        @Override
        public void onConnected(NetworkType netType) {
            connected = netType;
        }

        @Override
        public void onDisConnected() {
            disconnected = true;
        }
    }

    @Test
    public void startRunsWholeOnCreate() throws Exception {
        // The cast fails unless the manifest's application class is MyApplication; the static
        // getter must return that same instance.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getApplication());
        // With no locale qualifier the run uses Robolectric's English default, so the language
        // code is "en".
        assertEquals("en", app.getLanguage());
        assertFalse(app.isTablet());
        // JimuPushAlias sets alias and tag on its timer thread, once per process
        for (int i = 0; i < 50 && !JimuPushAlias.isRegister; i++) Thread.sleep(100);
        assertTrue(JimuPushAlias.isRegister);
        // Only the alias length, 32 characters, is checked; the tag set must name the language.
        assertEquals(32, JPushInterface.alias.length());
        assertTrue(JPushInterface.tags.contains("English"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseForChina() {
        // Chinese with region CN maps to the simplified code.
        assertEquals("zh-hans", MyApplication.getApplication().getLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseElsewhere() {
        // Chinese with a region other than CN maps to the traditional code.
        assertEquals("zh-hant", MyApplication.getApplication().getLanguage());
    }

    @Test
    public void networkChangeReachesCurrentActivity() {
        NetActivity activity = Robolectric.buildActivity(NetActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection; the broadcast is only delivered when the main
        // looper is idled, hence the idle before the asserts.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.disconnected);
        assertFalse(MyApplication.getApplication().getIsNetworkAvaliable());

        // Arguments: connected state, TYPE_WIFI, subtype 0, available true; the app must report it
        // as WIFI both to the activity and in its own state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(NetworkType.WIFI, activity.connected);
        assertEquals(NetworkType.WIFI, MyApplication.getApplication().getNetworkType());
    }

    @Test
    public void appManagerKeepsTheActivityStack() {
        // Two fully set-up activities stack up, so the later one is on top.
        ActivityController<NetActivity> first = Robolectric.buildActivity(NetActivity.class).setup();
        ActivityController<NetActivity> second = Robolectric.buildActivity(NetActivity.class).setup();
        AppManager manager = AppManager.getActivityManager();
        assertSame(second.get(), manager.getCurrentActivity());
        assertSame(second.get(), MyApplication.getApplication().getCurrentActivity());

        // Destroying the top activity must remove it from the stack, leaving the first as current.
        second.destroy();
        assertSame(first.get(), manager.getCurrentActivity());

        Activity top = manager.getCurrentActivity();
        // activityBack finishes whatever is on top, here the first activity.
        MyApplication.getApplication().activityBack();
        assertTrue(top.isFinishing());
    }
}
