/*
 * Drives the password-recovery screens end to end under Robolectric, against the shared test
 * server inherited from UserFlows. setUp registers one phone account and one e-mail account before
 * each test. codeStep takes a phone account through the account screen and the code screen, then
 * returns the opened new-password screen for the phone tests to fill in. Phone recovery opens the
 * find screen with registerType 2, and e-mail recovery opens it with registerType 1. The e-mail
 * path ends with a mail sent, not with a password screen. Assertions read both the UI (snackbars,
 * whether a screen is finishing, the next started activity) and the server's log.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.login.userSystem.view.PhoneFindPasswordActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.SetPasswordActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.VerificationCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordFlowTest extends UserFlows {

    @Before
    public void setUp() throws Exception {
        // The server stores phone accounts with the dial code in front. A typed 13700004444
        // therefore matches 8613700004444 once the default code 86 is prepended.
        registerOnServer(server, "8613700004444", "forgot-me");
        registerOnServer(server, "dora@example.com", "forgot-too");
    }

    /**
     * enterCode waits for the code-sent message before typing, so the server has issued a code by
     * then. The intent that the code screen starts is opened as the returned SetPasswordActivity.
     */
    private SetPasswordActivity codeStep(String phone) {
        PhoneFindPasswordActivity find = open(PhoneFindPasswordActivity.class, new Intent().putExtra("registerType", 2));
        type(find, R.id.et_find_account, phone);
        click(find, R.id.tv_find_next);
        VerificationCodeActivity verify = enterCode(find, R.string.toast_request_verify_code_success);
        return open(SetPasswordActivity.class, waitStarted(verify, SetPasswordActivity.class));
    }

    @Test
    public void phoneCodeThenNewPassword() {
        SetPasswordActivity password = codeStep("13700004444");
        type(password, R.id.et_register_password, "remembered");
        type(password, R.id.et_set_password_affirm, "remembered");
        click(password, R.id.tv_code_done);
        waitSnackbar(password, R.string.anew_set_password_succeed);
        // The log line shows the reset went over the phone route, which the snackbar alone does
        // not prove.
        assertTrue(server.log().toString().contains("reset by phone 8613700004444"));
        // Clearing the cached user makes the next login go through the server with the new
        // password. The loginAccount check then tests the reset rather than state left in the
        // cache.
        Cache.getInstance().setUser(null);
        logInByPhone("13700004444", "remembered");
        assertEquals("8613700004444", Cache.getInstance().getUser().loginAccount);
    }

    @Test
    public void expiredCodeShowsTheFailure() throws Exception {
        // The code lives 300 ms and the test sleeps 400 ms after the code step. The code is
        // accepted at the code screen but has expired by the time the new password is submitted.
        server.setCodeLifetimeMillis(300);
        SetPasswordActivity password = codeStep("13700004444");
        Thread.sleep(400);
        type(password, R.id.et_register_password, "remembered");
        type(password, R.id.et_set_password_affirm, "remembered");
        click(password, R.id.tv_code_done);
        waitSnackbar(password, R.string.anew_set_password_failure);
        // On failure the screen stays open so the user can try again.
        assertTrue(!password.isFinishing());
    }

    @Test
    public void passwordsMustMatch() {
        SetPasswordActivity password = codeStep("13700004444");
        type(password, R.id.et_register_password, "remembered");
        // The confirmation differs by one letter, which is refused before any request is made.
        type(password, R.id.et_set_password_affirm, "rememberex");
        click(password, R.id.tv_code_done);
        assertEquals(password.getString(R.string.toast_pwd_not_match), snackbar(password));
        type(password, R.id.et_set_password_affirm, "");
        click(password, R.id.tv_code_done);
        assertEquals(password.getString(R.string.toast_enter_pwd_again_please), snackbar(password));
        // Both fields now match but hold five characters, which is refused with a message of its
        // own.
        type(password, R.id.et_register_password, "short");
        type(password, R.id.et_set_password_affirm, "short");
        click(password, R.id.tv_code_done);
        assertEquals(password.getString(R.string.activity_reset_password_pwd), snackbar(password));
        // None of the three refused attempts sent the reset request.
        assertTrue(!server.log().toString().contains("rpasswordPhone"));
    }

    @Test
    public void unknownPhoneIsRefused() {
        PhoneFindPasswordActivity find = open(PhoneFindPasswordActivity.class, new Intent().putExtra("registerType", 2));
        type(find, R.id.et_find_account, "13700009999");
        click(find, R.id.tv_find_next);
        waitSnackbar(find, R.string.error_user_not_exist);
        // When the server does not know the account, no next screen is started.
        assertEquals(null, Shadows.shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void emailSendsTheResetMail() {
        PhoneFindPasswordActivity find = open(PhoneFindPasswordActivity.class, new Intent().putExtra("registerType", 1));
        // registerType 1 changes the title to the e-mail prompt.
        assertEquals(find.getString(R.string.input_email), ((TextView) find.findViewById(R.id.tv_find_password_title)).getText().toString());
        type(find, R.id.et_find_account, "dora@example.com");
        click(find, R.id.tv_find_next);
        waitSnackbar(find, R.string.activity_find_by_email_tv_tips);
        assertTrue(server.log().toString().contains("mail to dora@example.com: reset password"));
        // The screen finishes by itself after the mail goes out.
        waitFor("screen closes", find::isFinishing);
    }

    @Test
    public void emailOfNobody() {
        PhoneFindPasswordActivity find = open(PhoneFindPasswordActivity.class, new Intent().putExtra("registerType", 1));
        type(find, R.id.et_find_account, "nobody@example.com");
        click(find, R.id.tv_find_next);
        // An unknown e-mail gets the same refusal as an unknown phone.
        waitSnackbar(find, R.string.error_user_not_exist);
    }
}
