/*
 * Covers registration from the age screen to the user centre. The age screen chooses between
 * RegisterActivity and guardian verification, and the account, code and password screens then lead
 * to the user centre. ageScreen and finishRegistration hold the shared steps. The tests branch off
 * them to cover a phone account, another country's phone, an e-mail account, server refusals, the
 * guardian mail with its push reply, and age edges measured to the day. THIS_YEAR is read once
 * when the class loads, so birth years depend on the clock of the machine running the tests.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.login.userSystem.view.EmailSendSucceedActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.GuardianVerificationActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.LoginActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.RegisterActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.RegisterAgeActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.SetPasswordActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.UserSystemActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.VerificationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends UserFlows {
    private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Picks 1 January of the given year, confirms, and returns the intent the screen starts
     * without opening it. The birthday extra is yyyyMMdd, so a birth year of 2004 is sent as
     * "20040101".
     */
    private Intent ageScreen(int birthYear) {
        RegisterAgeActivity age = open(RegisterAgeActivity.class, null);
        pickAndConfirm(waitPicker(), birthYear, 1, 1);
        click(age, R.id.activity_register_send_guardian_action);
        // Uses the private shadowOf helper defined below.
        Intent next = shadowOf(age).getNextStartedActivity();
        assertEquals(birthYear + "0101", next.getStringExtra("birthday"));
        return next;
    }

    /** From the register screen: the account, its code (`sent` is the message that it went out), a password, to the user centre. */
    private void finishRegistration(RegisterActivity register, String account, int sent, String password) {
        type(register, R.id.et_register_account, account);
        click(register, R.id.tv_next_bnt);
        VerificationCodeActivity verify = enterCode(register, sent);
        SetPasswordActivity screen = open(SetPasswordActivity.class, waitStarted(verify, SetPasswordActivity.class));
        type(screen, R.id.et_register_password, password);
        click(screen, R.id.tv_code_done);
        // Registration counts as done once the user centre has been started.
        waitStarted(screen, UserSystemActivity.class);
    }

    /**
     * A short form of the Robolectric shadow lookup used throughout the class.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(android.app.Activity a) {
        return org.robolectric.Shadows.shadowOf(a);
    }

    @Test
    public void phoneRegistrationFromAgeToUserCentre() {
        // At twenty the age screen goes straight to registration.
        Intent next = ageScreen(THIS_YEAR - 20);
        RegisterActivity register = open(RegisterActivity.class, next);
        finishRegistration(register, "13900002222", R.string.toast_request_verify_code_success, "brand-new1");
        assertEquals("8613900002222", Cache.getInstance().getUser().loginAccount);
        // The log line names the new account with dial code 86 prepended to the typed number.
        assertTrue(server.log().toString().contains("registered user 10001 8613900002222"));
        // the phone keeps the password's digest, never the password itself
        assertEquals(EncryptUtils.encodeMD5String("brand-new1"), new UserDao().selectById(Cache.getInstance().getUser().userId).getPassword());
    }

    @Test
    public void anotherCountrysPhoneRegistersAndLogsIn() {
        // The birthday extra lets the test open the register screen directly, skipping the age
        // screen.
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("birthday", "19900101"));
        click(register, R.id.et_edit_username_input);
        pickAndConfirm(waitPicker(), 46); // United Kingdom in assets/countries.json
        finishRegistration(register, "7700900456", R.string.toast_request_verify_code_success, "london2");
        // The dial code is stored on its own as countryCode, while loginAccount joins it with the
        // number.
        assertEquals("44", Cache.getInstance().getUser().countryCode);
        assertTrue(server.log().toString().contains("registered user 10001 447700900456"));

        LoginActivity login = open(LoginActivity.class, null);
        // The login screen starts from its own default code, so the country has to be picked
        // again.
        click(login, R.id.activity_register_age_day_container);
        pickAndConfirm(waitPicker(), 46);
        logIn(login, "7700900456", "london2");
        assertEquals("447700900456", Cache.getInstance().getUser().loginAccount);
    }

    @Test
    public void emailRegistrationOfAnotherUser() {
        Intent age = new Intent().putExtra("birthday", "19900101");
        RegisterActivity register = open(RegisterActivity.class, age);
        // Switches the account field to e-mail mode.
        click(register, R.id.tv_register_email_title);
        finishRegistration(register, "bob@example.com", R.string.activity_find_by_email_tv_tips, "bobs-pw1");
        assertEquals("bob@example.com", Cache.getInstance().getUser().loginAccount);
    }

    @Test
    public void takenAccountIsRefused() throws Exception {
        // The phone account is already registered before the register screen sends it.
        registerOnServer(server, "8613900002222", "first-pw");
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.et_register_account, "13900002222");
        click(register, R.id.tv_next_bnt);
        waitSnackbar(register, R.string.error_user_already_exist);
        // The refusal leaves the user on the register screen.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() {
        // Opens the code screen directly for a phone account (registerType 2) with country code
        // 86.
        Intent intent = new Intent().putExtra("account", "13900003333").putExtra("countryCode", "86").putExtra("registerType", 2);
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, intent);
        click(verify, R.id.tv_verifcation_code);
        waitSnackbar(verify, R.string.toast_request_verify_code_success);
        // Always types a code different from the one sent: 654321 if the last code was 123456, and
        // 123456 otherwise.
        type(verify, R.id.et_register_code, server.lastCode().equals("123456") ? "654321" : "123456");
        click(verify, R.id.tv_code_next);
        waitSnackbar(verify, R.string.toast_verify_smscode_failed);
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void underThirteenAsksTheGuardian() {
        // Twelve years is under the limit, so the age screen starts guardian verification.
        Intent next = ageScreen(THIS_YEAR - 12);
        assertEquals(GuardianVerificationActivity.class.getName(), next.getComponent().getClassName());
        GuardianVerificationActivity guardian = open(GuardianVerificationActivity.class, next);
        type(guardian, R.id.et_guardian_name, "Carol");
        type(guardian, R.id.et_guardian_email, "carol@example.com");
        click(guardian, R.id.tv_guardian_bnt);
        // A sent guardian mail leads to the mail-sent screen.
        waitStarted(guardian, EmailSendSucceedActivity.class);
        assertTrue(server.log().toString().contains("mail to guardian carol@example.com"));

        // the guardian agrees: the push opens the mail-sent screen, which leads on to registering that address
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"notificationType\":\"emailRegister\",\"email\":\"carol@example.com\"}"));
        // The push receiver starts its screen from the application, so the started intent is read
        // from the application's shadow rather than an activity's.
        waitFor("push", () -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        EmailSendSucceedActivity sent = open(EmailSendSucceedActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(sent, R.id.tv_guardian_finish);
        RegisterActivity register = open(RegisterActivity.class, waitStarted(sent, RegisterActivity.class));
        // No account is typed here. The address reaches the code screen from the push, by way of
        // the mail-sent and register screens.
        click(register, R.id.tv_next_bnt);
        Intent code = waitStarted(register, VerificationCodeActivity.class);
        assertEquals("carol@example.com", code.getStringExtra("account"));
    }

    @Test
    public void phoneThenEmailRegistersTheEmail() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.et_register_account, "13900004444");
        click(register, R.id.tv_next_bnt);
        waitStarted(register, VerificationCodeActivity.class);
        // After the phone request, the account is switched to e-mail and sent again. The screen
        // started this second time carries the e-mail, not the earlier phone.
        click(register, R.id.tv_register_email_title);
        type(register, R.id.et_register_account, "erin@example.com");
        click(register, R.id.tv_next_bnt);
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, waitStarted(register, VerificationCodeActivity.class));
        assertEquals("erin@example.com", verify.getIntent().getStringExtra("account"));
    }

    @Test
    public void guardianMailMustBeAnAddress() {
        GuardianVerificationActivity guardian = open(GuardianVerificationActivity.class, new Intent());
        type(guardian, R.id.et_guardian_name, "Carol");
        // An address without an @ is refused locally, and no parentManage request is sent.
        type(guardian, R.id.et_guardian_email, "carol.example.com");
        click(guardian, R.id.tv_guardian_bnt);
        assertEquals(guardian.getString(R.string.toast_register_pwd_illegal_email), snackbar(guardian));
        assertFalse(server.log().toString().contains("parentManage"));
    }

    @Test
    public void thirteenIsOldEnough() {
        // Thirteen on 1 January of this year is old enough.
        assertEquals(RegisterActivity.class.getName(), ageScreen(THIS_YEAR - 13).getComponent().getClassName());
    }

    @Test
    public void ageCountsToTheDayAndNoBirthdayLiesAhead() {
        Calendar thirteenTomorrow = Calendar.getInstance();
        thirteenTomorrow.add(Calendar.YEAR, -13);
        // This birthday turns thirteen tomorrow, so today the person is still twelve. The guardian
        // screen has to follow, which shows the full date is compared, not just the year.
        thirteenTomorrow.add(Calendar.DATE, 1);
        RegisterAgeActivity age = open(RegisterAgeActivity.class, null);
        pickAndConfirm(waitPicker(), thirteenTomorrow.get(Calendar.YEAR), thirteenTomorrow.get(Calendar.MONTH) + 1, thirteenTomorrow.get(Calendar.DATE));
        click(age, R.id.activity_register_send_guardian_action);
        assertEquals(GuardianVerificationActivity.class.getName(), shadowOf(age).getNextStartedActivity().getComponent().getClassName());

        // Reopens the birthday picker on the same age screen.
        click(age, R.id.ll_register_birthday_layout);
        pickAndConfirm(waitPicker(), THIS_YEAR + 1, 1, 1); // the fields show today instead, and so must the birthday sent on
        click(age, R.id.activity_register_send_guardian_action);
        // The birthday sent on is today's date in yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), shadowOf(age).getNextStartedActivity().getStringExtra("birthday"));
    }

    @Test
    public void twelveIsNot() {
        assertEquals(GuardianVerificationActivity.class.getName(), ageScreen(THIS_YEAR - 12).getComponent().getClassName());
    }

    @Test
    public void noBirthdayNoNextStep() {
        RegisterAgeActivity age = open(RegisterAgeActivity.class, null);
        // With no birthday picked, the action shows the subtitle prompt and starts nothing.
        click(age, R.id.activity_register_send_guardian_action);
        assertEquals(age.getString(R.string.activity_register_age_subtitle), snackbar(age));
        assertEquals(null, shadowOf(age).getNextStartedActivity());
    }
}
