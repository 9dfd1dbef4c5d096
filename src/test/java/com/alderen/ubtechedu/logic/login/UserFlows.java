/*
 * Holds the shared setup and the user-like helpers for the login-area tests. Before each test a
 * fresh server is started, the app's web API and WeChat addresses are pointed at it, and any
 * cached or third-party login is cleared; after each test the server is stopped. Helpers open
 * screens, type, click and read the snackbar, and waitFor drives the main looper until a condition
 * holds, which is how login, code sending, started screens and dialogs are awaited. Accounts can
 * be made on the server directly and then logged in through the login screen, while enterCode and
 * pickAndConfirm finish the code and picker steps.
 */
package com.alderen.ubtechedu.logic.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.login.userSystem.view.LoginActivity;
import com.alderen.ubtechedu.logic.login.userSystem.view.VerificationCodeActivity;
import com.alderen.ubtechedu.R;
import com.facebook.login.LoginManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the user-system screens as a user would, against the stand-in server each test starts. */
abstract class UserFlows {
    /**
     * Set afresh by startServer before each test and stopped after it; helpers either read this
     * field or take the server as an argument.
     */
    JimuServer server;

    @Before
    public void startServer() throws Exception {
        server = JimuServer.start();
        // Both base addresses point at the test server, and the cached user and the accounts held
        // by the Facebook, Tencent, WeChat and Twitter login libraries are cleared so that no test
        // starts logged in from an earlier one.
        AbsWebapi.BASE_URL = AbsWebapi.WECHAT_URL = server.getBaseUrl();
        Cache.getInstance().setUser(null);
        LoginManager.getInstance().setAccount(null);
        Tencent.setAccount(null, null);
        WXAPIFactory.setAccount(null, null, 0);
        TwitterCore.getInstance().setAccount(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 15 seconds of wall-clock time. Each round first runs what is queued on the
     * main looper and then checks the condition, so a result posted back to the main thread is
     * seen in the same round. Between rounds it sleeps 20 ms, and an interrupt is rethrown
     * unchecked. On timeout the test fails, naming what it waited for.
     */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned; several callers pass a null intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen starts the given one and returns its intent. */
    static Intent waitStarted(Activity from, Class<? extends Activity> screen) {
        waitFor(screen.getSimpleName(), () -> {
            // Only the head of the started-activity queue is peeked, without removing it, so an
            // earlier start of another screen holds the wait until it times out. The get below
            // then takes the intent off the queue.
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && screen.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    static String snackbar(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Walks the content view's children from the last one added and returns the text of the
        // first TextView it finds, or null when there is none.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof TextView) return ((TextView) content.getChildAt(i)).getText().toString();
        }
        return null;
    }

    static void waitSnackbar(Activity a, int message) {
        String text = a.getString(message);
        // The message id is resolved to its text first, so the wait ends only on that exact
        // message.
        waitFor("snackbar " + text, () -> text.equals(snackbar(a)));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare package with the shadow package manager, so the app's checks for that
        // package find it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A user made on the server through its register endpoint (the test's own data). */
    static void registerOnServer(JimuServer server, String account, String password) throws Exception {
        // type is 1 for an account containing an @ and 2 otherwise, so 13800001111 goes as 2. The
        // password is sent as its MD5 string from EncryptUtils, and the dial code is fixed at 86.
        postToServer(server, "/jimu/user/register?", "{\"userName\":\"" + account + "\",\"userPassword\":\"" + EncryptUtils.encodeMD5String(password)
                + "\",\"type\":" + (account.contains("@") ? 1 : 2) + ",\"countryCode\":\"86\"}");
    }

    /** A JSON request straight to the server, as another phone or the test's own setup sends it. */
    static void postToServer(JimuServer server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response stream is what sends the request and waits for the answer. An HTTP
        // error status makes getInputStream throw, which fails the caller.
        c.getInputStream().close();
    }

    /** Logs in from the login screen with a phone number (dial code 86) and returns the screen. */
    static LoginActivity logInByPhone(String phone, String password) {
        return logIn(open(LoginActivity.class, null), phone, password);
    }

    /** Logs in from the login screen with an e-mail address and returns the screen. */
    static LoginActivity logInByEmail(String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_login_email_title);
        return logIn(login, email, password);
    }

    static LoginActivity logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_password, password);
        click(login, R.id.tv_login_bnt);
        // The login screen finishing is taken as success; a refusal leaves the screen open, and
        // the wait times out.
        waitFor("login", login::isFinishing);
        return login;
    }

    /** On the code screen that `from` opens: asks for a code, waits for the message that it was sent, enters it. */
    VerificationCodeActivity enterCode(Activity from, int sent) {
        // Waits for from to start the code screen, then opens that screen with the same intent so
        // it gets the account extras.
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, waitStarted(from, VerificationCodeActivity.class));
        click(verify, R.id.tv_verifcation_code);
        waitSnackbar(verify, sent);
        // The code typed is the last one the server issued, read after the sent snackbar so that
        // it belongs to this request.
        type(verify, R.id.et_register_code, server.lastCode());
        click(verify, R.id.tv_code_next);
        return verify;
    }

    /** The picker dialog that is showing, once it shows. */
    static AlertDialog waitPicker() {
        // Requires the latest dialog to be showing, so a dialog dismissed earlier does not count.
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search in child order, so the wheels come back in the order they sit in the view
     * tree.
     */
    static List<NumberPicker> pickers(View v) {
        List<NumberPicker> found = new ArrayList<>();
        if (v instanceof NumberPicker) found.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(pickers(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    static void pickAndConfirm(AlertDialog dialog, int... values) {
        List<NumberPicker> wheels = pickers(dialog.getWindow().getDecorView());
        // Values go to the wheels in the order pickers found them, and more values than wheels
        // throws IndexOutOfBoundsException. The main looper is idled after the positive button so
        // the dialog's result is handled before the caller looks.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
