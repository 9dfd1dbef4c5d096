/*
 * Walks the user centre and settings screens under Robolectric, using the UserFlows helpers and
 * the server that each test starts. When logged out, the centre offers login and register, and
 * each of those starts its own screen. When logged in, it shows the edit area, and logging out
 * brings the entrance back and stores the login flag as false. The settings tests cover the
 * wifi-only preference, the FAQ page on the server's address, the about screen and the return to
 * the app, and they check that each setting item screen takes its title from the item extra.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.view.LoginActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.RegisterAgeActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.logic.user.ActivityAboutJimu;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.logic.user.ActivityUserSetting;
import com.alderen.ubtechedu.logic.user.ActivityUserSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UserCentreFlowTest extends UserFlows {

    @Test
    public void loggedOutOffersLoginAndRegister() {
        // No user is cached here, because startServer clears it, so the centre must show the login
        // entrance and hide the edit area.
        UserSystemActivity centre = open(UserSystemActivity.class, null);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_login_entrance).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.ll_user_edit).getVisibility());
        click(centre, R.id.tv_user_login);
        // getNextStartedActivity removes the intent it returns, so the check after the register
        // click sees only that newer start.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        click(centre, R.id.tv_user_register);
        assertEquals(RegisterAgeActivity.class.getName(), Shadows.shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsNicknameThenLogsOut() throws Exception {
        // The account is made through the server's register endpoint and then logged in through
        // the e-mail tab of the login screen, which leaves a cached user for the centre opened
        // next.
        registerOnServer(server, "alice@example.com", "alice-pw");
        logInByEmail("alice@example.com", "alice-pw");

        UserSystemActivity centre = open(UserSystemActivity.class, null);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_user_edit).getVisibility());
        // The test waits until getUserInfo appears in the server log before logging out, so that
        // request has gone out before the user leaves.
        waitFor("user info", () -> server.log().toString().contains("getUserInfo"));
        click(centre, R.id.im_login_exit);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_login_entrance).getVisibility());
        // The default passed in is true, so reading false proves that logout wrote the flag as
        // false rather than leaving it unset.
        assertFalse(new SharePreferenceHelper().getBoolean("login", true));
    }

    @Test
    public void settingsWifiFaqAbout() {
        ActivityUserSetting settings = open(ActivityUserSetting.class, null);
        CheckBox wifiOnly = settings.findViewById(R.id.activity_user_setting_cb_wifi_only);
        // On a fresh preference store the box starts checked, and one tap must uncheck it and
        // store false under wifi_only.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertFalse(new SharePreferenceHelper().getBoolean("wifi_only", true));

        click(settings, R.id.activity_user_setting_tv_faq);
        Intent faq = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityRegisterWeb.class.getName(), faq.getComponent().getClassName());
        // The FAQ address is built on AbsWebapi.BASE_URL, which startServer points at the test
        // server; that gives the expected prefix.
        assertEquals(server.getBaseUrl() + "/jimu/QA/index_en.html", faq.getStringExtra("url"));
        // The captured intent is replayed into the web screen to check that the screen titles
        // itself with the faq string.
        ActivityRegisterWeb web = open(ActivityRegisterWeb.class, faq);
        assertEquals(settings.getString(R.string.faq), ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());

        click(settings, R.id.activity_user_setting_tv_about);
        assertEquals(ActivityAboutJimu.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.id.activity_user_setting_tv_steering);// back to the app
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Going back to the app must both start MainActivity and finish the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingItemsOpenWithTheirTitle() {
        // The item screen reads its kind from the item extra and sets its title from it, and
        // ABOUT_US and FEED_BACK are each checked against their own string.
        ActivityUserSettingItem about = open(ActivityUserSettingItem.class, new Intent().putExtra("item", ActivityUserSettingItem.ABOUT_US));
        assertEquals(about.getString(R.string.activity_user_setting_tv_about_us),
                ((TextView) about.findViewById(R.id.activity_user_setting_item_tv_title)).getText().toString());
        ActivityUserSettingItem feedback = open(ActivityUserSettingItem.class, new Intent().putExtra("item", ActivityUserSettingItem.FEED_BACK));
        assertEquals(feedback.getString(R.string.activity_user_setting_tv_feedback),
                ((TextView) feedback.findViewById(R.id.activity_user_setting_item_tv_title)).getText().toString());
    }
}
