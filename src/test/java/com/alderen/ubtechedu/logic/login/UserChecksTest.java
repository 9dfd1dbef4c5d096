/*
 * Checks the input rules and timers that the login flows rely on, first on StringUtils directly
 * and then through the login, register, find-password and verification-code screens. The screen
 * tests type a bad value, tap the button and read the snackbar. Where a refusal must stay on the
 * phone, they also confirm that the server log holds no matching request. The countdown test moves
 * the main looper's clock forward with idleFor instead of waiting in real time.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.logic.login.userSystem.view.LoginActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.PhoneFindPasswordActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.RegisterActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.VerificationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** The checks the user flows rest on: phone / e-mail rules and the code countdown. */
@RunWith(RobolectricTestRunner.class)
public class UserChecksTest extends UserFlows {

    @Test
    public void phoneAndEmailRules() {
        // An eleven-digit number starting with 13 passes, while one starting with 12, or one only
        // ten digits long, fails; a@b, with no dot after the @, fails, and so does ab.example.com,
        // which has no @.
        assertTrue(StringUtils.isPhone("13800001111"));
        assertFalse(StringUtils.isPhone("12800001111"));
        assertFalse(StringUtils.isPhone("1380000111"));
        assertTrue(StringUtils.isEmail("a.b+c@mail.example.com"));
        assertFalse(StringUtils.isEmail("a@b"));
        assertFalse(StringUtils.isEmail("ab.example.com"));
    }

    @Test
    public void loginRefusesShortPhoneAndBadEmail() {
        LoginActivity login = open(LoginActivity.class, null);
        // Seven digits are too short, so tapping login shows the illegal-phone message.
        type(login, R.id.et_login_account, "1380000");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.tv_login_bnt);
        assertEquals(login.getString(R.string.toast_register_pwd_illegal_phone), snackbar(login));
        // Typing 13a8b0 into the phone field leaves 1380, so in phone mode the field drops the
        // letters.
        type(login, R.id.et_login_account, "13a8b0");
        assertEquals("1380", ((TextView) login.findViewById(R.id.et_login_account)).getText().toString());
        // The e-mail tab switches the same field to addresses, where not-an-address is refused
        // with the illegal-email message.
        click(login, R.id.tv_login_email_title);
        type(login, R.id.et_login_account, "not-an-address");
        click(login, R.id.tv_login_bnt);
        assertEquals(login.getString(R.string.toast_register_pwd_illegal_email), snackbar(login));
        // Neither refusal may send a login request to the server.
        assertFalse(server.log().toString().contains("user/login"));
    }

    @Test
    public void registerAndFindRefuseBadNumbers() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        // Six digits are too few for the register screen, which shows its wrong-format message.
        type(register, R.id.et_register_account, "139000");
        click(register, R.id.tv_next_bnt);
        assertEquals(register.getString(R.string.toast_phone_number_wrong_format), snackbar(register));

        PhoneFindPasswordActivity find = open(PhoneFindPasswordActivity.class, new Intent().putExtra("registerType", 2));
        // 12345678901 has eleven digits but starts with 12, which isPhone rejected above, so the
        // find screen refuses it before asking the server whether the user exists.
        type(find, R.id.et_find_account, "12345678901");
        click(find, R.id.tv_find_next);
        assertEquals(find.getString(R.string.toast_register_pwd_illegal_phone), snackbar(find));
        assertFalse(server.log().toString().contains("checkUserExist"));
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        Intent intent = new Intent().putExtra("account", "13900003333").putExtra("countryCode", "86").putExtra("registerType", 2);
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, intent);
        TextView getCode = verify.findViewById(R.id.tv_verifcation_code);
        click(verify, R.id.tv_verifcation_code);
        waitSnackbar(verify, R.string.toast_request_verify_code_success);
        // idleFor runs the looper's scheduled work over that much simulated time, so after one
        // second the label reads 5, another digit and s, and the button takes no taps.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        assertFalse(getCode.isClickable());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 31 simulated seconds the label is in the twenties or thirties, and the range
        // leaves slack for exactly where the countdown stands.
        assertTrue(getCode.getText().toString().matches("[23]\\ds"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Past 61 seconds the countdown has ended: the label is back to the get_verify_code text
        // and the button takes taps again.
        assertEquals(verify.getString(R.string.get_verify_code), getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }
}
