/*
 * Broadcasts a JPush notification-opened intent carrying a JSON extra and checks which screen the
 * push receiver starts for each notificationType, then builds that screen from the same intent so
 * it must start without throwing.
 */
package com.alderen.ubtechedu.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alderen.ubtechedu.base.ActivityWebView;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.login.userSystem.view.EmailSendSucceedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JimuPushReceiverTest {

    /**
     * Broadcasts the JSON under EXTRA_EXTRA with alert "news", runs the main looper so the
     * receiver handles it, and returns the activity it started, or null if none.
     */
    private Intent open(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_ALERT, "news"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedActivityNotificationShowsItsWebPage() {
        String url = AbsWebapi.BASE_URL + "/activity/1.html";
        Intent started = open("{\"notificationType\":\"onlineActivities\",\"urlStr\":\"" + url + "\"}");
        assertEquals(ActivityWebView.class.getName(), started.getComponent().getClassName());
        // The JSON field urlStr is passed on as the "url" extra.
        assertEquals(url, started.getStringExtra("url"));
        Robolectric.buildActivity(ActivityWebView.class, started).setup();
    }

    @Test
    public void openedEmailRegisterNotificationShowsItsScreen() {
        Intent started = open("{\"notificationType\":\"emailRegister\",\"email\":\"ann@example.com\"}");
        assertEquals(EmailSendSucceedActivity.class.getName(), started.getComponent().getClassName());
        // The email arrives as a serialized JimuMessage under the "emailregister" extra.
        assertEquals("ann@example.com", ((JimuMessage) started.getSerializableExtra("emailregister")).getEmail());
        Robolectric.buildActivity(EmailSendSucceedActivity.class, started).setup();
    }
}
