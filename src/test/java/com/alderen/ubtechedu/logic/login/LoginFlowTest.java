/*
 * Exercises each login route offered by LoginActivity: phone and e-mail password login, choosing a
 * country's dial code, and the QQ, Facebook, Twitter and WeChat sign-ins. Each social test
 * configures its SDK through a static setAccount call before the button is pressed. Most of them
 * also call installApp with the client's package; weChatNotInstalledSaysSo shows the result when
 * that is missing. A successful sign-in is checked by waiting for UserSystemActivity to start and
 * then reading the user in Cache. A failure is checked through the snackbar text, whether a screen
 * is finishing, and what the server log does or does not contain. setUp registers one phone and
 * one e-mail account for the password tests.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.dialog.WaitDialog;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.presenter.UserLoginPresenter;
import com.alderen.ubtechedu.logic.login.userSystem.view.EditorUserInfoActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.LoginActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.wxapi.WXEntryActivity;
import com.facebook.login.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.twitter.sdk.android.core.TwitterCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends UserFlows {

    @Before
    public void setUp() throws Exception {
        registerOnServer(server, "8613800001111", "secret1");
        registerOnServer(server, "alice@example.com", "alice-pw");
    }

    @Test
    public void phoneLoginStoresTheUser() {
        logInByPhone("13800001111", "secret1");
        User user = Cache.getInstance().getUser();
        assertEquals("8613800001111", user.loginAccount);
        // Login writes the user id and a login flag to shared preferences as well as to the cache,
        // so both places are checked.
        assertEquals(user.userId, new SharePreferenceHelper().getString("user_id", ""));
        assertTrue(new SharePreferenceHelper().getBoolean("login", false));
    }

    @Test
    public void emailLoginOfAnotherUser() {
        logInByEmail("alice@example.com", "alice-pw");
        assertEquals("alice@example.com", Cache.getInstance().getUser().email);
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_login_account, "13800001111");
        type(login, R.id.et_login_password, "wrong-pw");
        click(login, R.id.tv_login_bnt);
        waitSnackbar(login, R.string.username_or_pwd_wrong);
        // A password the server refuses leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPasswordNeverReachesTheServer() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_login_account, "13800001111");
        // No password is typed. The empty field fails the local check with the too-short message,
        // and the log shows that no login request reached the server.
        click(login, R.id.tv_login_bnt);
        assertEquals(login.getString(R.string.toast_pwd_less_than_six_character), snackbar(login));
        assertFalse(server.log().toString().contains("user/login"));
    }

    @Test
    public void countryPickerSetsTheDialCode() throws Exception {
        // The account is registered under dial code 44. Logging in with the bare number works only
        // after the picker has replaced the default code.
        registerOnServer(server, "447700900123", "london1");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_register_age_day_container);
        pickAndConfirm(waitPicker(), 46); // United Kingdom in assets/countries.json
        // The chosen country shows as +44 at the end of the field's text.
        assertTrue(((TextView) login.findViewById(R.id.et_edit_username_input)).getText().toString().endsWith("+44"));
        logIn(login, "7700900123", "london1");
        // The typed 7700900123 joined with dial code 44 gives the stored 447700900123.
        assertEquals("447700900123", Cache.getInstance().getUser().loginAccount);
    }

    @Test
    public void qqSignInRegistersThroughThirdLogin() throws Exception {
        installApp("com.tencent.mobileqq");
        // Tencent is given an open id and a profile. The profile's gender value is expected to
        // arrive in the cached user as "2".
        Tencent.setAccount("qq-open-1", new JSONObject().put("nickname", "Qiao").put("figureurl_2", "").put("gender", "女"));
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_qq);
        open(UserSystemActivity.class, waitStarted(login, UserSystemActivity.class));// copies the server's profile
        long settled = System.currentTimeMillis() + 500;
        // The wait needs both the getUserInfo request and another 500 ms, so the profile it
        // returns has time to reach the cache before the asserts read it.
        waitFor("user info", () -> server.log().toString().contains("getUserInfo") && System.currentTimeMillis() > settled);
        assertEquals("Qiao", Cache.getInstance().getUser().nickName);
        assertEquals("2", Cache.getInstance().getUser().gender);
        // a social account: its editor checks the e-mail field too (an e-mail account's would not)
        EditorUserInfoActivity editor = open(EditorUserInfoActivity.class, null);
        type(editor, R.id.et_edit_email_input, "not-an-address");
        click(editor, R.id.tv_edit_save);
        // The malformed address is refused locally by the editor, with the illegal e-mail message.
        assertEquals(editor.getString(R.string.toast_register_pwd_illegal_email), snackbar(editor));
    }

    @Test
    public void qqCancelledShowsLoginFailed() {
        installApp("com.tencent.mobileqq");
        LoginActivity login = open(LoginActivity.class, null);
        // No QQ account is configured in this test, and the click ends in the login-failed
        // snackbar.
        click(login, R.id.activity_login_img_qq);
        assertEquals(login.getString(R.string.toast_login_failed), snackbar(login));
    }

    @Test
    public void facebookSignIn() throws Exception {
        installApp("com.facebook.katana");
        LoginManager.getInstance().setAccount(new JSONObject("{\"id\":\"fb-7\",\"name\":\"Fay\",\"gender\":\"male\","
                + "\"picture\":{\"data\":{\"url\":\"\"}}}"));
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_facebook);
        waitStarted(login, UserSystemActivity.class);
        assertEquals("Fay", Cache.getInstance().getUser().nickName);
    }

    @Test
    public void facebookProfileWithoutGenderSignsInAndAnIncompleteOneSaysItFailed() throws Exception {
        installApp("com.facebook.katana");
        // This profile has an id and a name but no picture, and the sign-in fails. The next
        // profile has a picture but no gender, and it succeeds. Between these two cases the
        // picture decides, not the gender.
        LoginManager.getInstance().setAccount(new JSONObject("{\"id\":\"fb-8\",\"name\":\"Gil\"}"));
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_facebook);
        assertEquals(login.getString(R.string.toast_login_failed), snackbar(login));

        LoginManager.getInstance().setAccount(new JSONObject("{\"id\":\"fb-9\",\"name\":\"Hal\",\"picture\":{\"data\":{\"url\":\"\"}}}"));
        login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_facebook);
        // Success means the user centre was started and the cache holds the new profile.
        waitStarted(login, UserSystemActivity.class);
        assertEquals("Hal", Cache.getInstance().getUser().nickName);
    }

    @Test
    public void twitterSignIn() {
        installApp("com.twitter.android");
        // The Twitter user is created with id 4242.
        TwitterCore.getInstance().setAccount(new com.twitter.sdk.android.core.models.User(4242L, "Tom", ""));
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_twitter);
        waitStarted(login, UserSystemActivity.class);
        assertEquals("Tom", Cache.getInstance().getUser().nickName);
    }

    @Test
    public void twitterCancelledLeavesTheScreenUsable() {
        installApp("com.twitter.android");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_twitter);
        // With no Twitter account configured, the check is that the wait dialog is removed again,
        // so the screen can still be used.
        waitFor("wait dialog gone", () -> login.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof WaitDialog));
    }

    @Test
    public void twitterRefusingTheProfileLeavesTheScreenUsable() {
        LoginActivity login = open(LoginActivity.class, null);
        login.showWaitDialog();// as onTwitter does before it authorizes
        // The presenter is created and bound by hand so the failing getUserInfo branch can be
        // reached without the SDK's authorize step. The wait dialog was shown just before so that
        // its removal can be observed.
        UserLoginPresenter twitter = login.createPresent();
        twitter.bindView(login);
        twitter.getUserInfo(null);// no Twitter account: verifyCredentials fails
        waitFor("wait dialog gone", () -> login.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof WaitDialog));
    }

    @Test
    public void weChatSignIn() throws Exception {
        installApp("com.tencent.mm");
        // The head image URL points at the test server, so the picture can be fetched inside the
        // test.
        String picture = server.getBaseUrl() + "/wx/head.png";
        // The last argument is the result code the WeChat response will carry: ERR_OK here,
        // ERR_USER_CANCEL in the cancel test.
        WXAPIFactory.setAccount("wx-open-3", new JSONObject().put("nickname", "Wen").put("sex", 2).put("headimgurl", picture), BaseResp.ErrCode.ERR_OK);
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_wechat);
        // The WeChat answer arrives through WXEntryActivity, which LoginActivity starts. Opening
        // it from that intent delivers the configured response.
        WXEntryActivity answer = open(WXEntryActivity.class, waitStarted(login, WXEntryActivity.class));
        waitStarted(login, UserSystemActivity.class);
        // After a WeChat sign-in both the login screen and the answer screen finish.
        assertTrue(login.isFinishing() && answer.isFinishing());
        assertEquals("Wen", Cache.getInstance().getUser().nickName);
        assertEquals(picture, Cache.getInstance().getUser().userImage);
        // "otherUser" in the log shows the third-party account was sent to the server.
        assertTrue(server.log().toString().contains("otherUser"));
    }

    @Test
    public void weChatCancelledShowsLoginFailed() throws Exception {
        installApp("com.tencent.mm");
        WXAPIFactory.setAccount("wx-open-3", new JSONObject().put("nickname", "Wen"), BaseResp.ErrCode.ERR_USER_CANCEL);
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_wechat);
        WXEntryActivity answer = open(WXEntryActivity.class, waitStarted(login, WXEntryActivity.class));
        // A cancelled answer still closes the answer screen.
        assertTrue(answer.isFinishing());
        assertEquals(login.getString(R.string.toast_login_failed), snackbar(login));
        assertFalse(login.isFinishing());
        // When the answer is cancelled, no "sns/" request is made and the login screen stays open.
        assertFalse(server.log().toString().contains("sns/"));
    }

    @Test
    public void weChatNotInstalledSaysSo() {
        // installApp is not called, so WeChat counts as absent and the screen reports it.
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_img_wechat);
        assertEquals(login.getString(R.string.app_not_install), snackbar(login));
    }
}
