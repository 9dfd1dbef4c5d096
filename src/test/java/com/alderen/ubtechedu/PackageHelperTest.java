/*
 * Drives PackageHelper.versionCheck against a JimuServer on which each test registers versions.
 * For firmware types the check downloads the file and stores its version and local path in
 * preferences. For type 21 with the UI flag it shows a tips or question dialog. setUp starts the
 * server and sets BASE_URL before building the BaseActivity that hosts every check, and tearDown
 * stops the server. Results arrive from other threads, so tests poll with await while running
 * main-looper work.
 */
package com.alderen.ubtechedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.dialog.SimpleQuestionDialog;
import com.alderen.ubtechedu.base.dialog.SimpleTipsDialog;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Update checks as MainActivity (firmware) and the settings screen (app) start them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    /**
     * Started anew for each test and stopped in tearDown.
     */
    JimuServer server;
    /**
     * The host activity passed to every versionCheck call and used to find its dialogs.
     */
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = JimuServer.start();
        AbsWebapi.BASE_URL = server.getBaseUrl();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks the condition up to 500 times, idling the main looper and sleeping 10 ms between
     * tries (about 5 s in all), then returns one final evaluation so callers can assert on it.
     */
    private static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.call();
    }

    /**
     * The file and its version must both be on the server before the check runs, since the check
     * reads the version list and then downloads from the registered URL.
     */
    private void firmware(int type, String version, String name, String content) {
        server.putFile("/firmware/" + name, content.getBytes(StandardCharsets.UTF_8));
        server.addVersion(type, version, server.getBaseUrl() + "/firmware/" + name);
        PackageHelper.versionCheck(activity, type);
    }

    @Test
    public void firmwareOfBoardServosAndSensorsIsDownloaded() throws Exception {
        // Each type writes its own preference keys, which the wait below checks one by one.
        firmware(3, "1.2", "Jimu_p1.bin", "BOARD");
        firmware(4, "2.0", "servo.bin", "SERVO");
        firmware(106, "1.1", "ultrasonic.bin", "SOUND");
        SharePreferenceHelper prefs = new SharePreferenceHelper();
        // Passes only once every download has finished and recorded its version; keys still unset
        // read as "".
        assertTrue(await(() -> "1.2".equals(prefs.getString("main_board_version_code", ""))
                && "2.0".equals(prefs.getString("Steering_version_code", ""))
                && "1.1".equals(prefs.getString("UltrasonicVersion", ""))));
        String dir = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null);
        // The board file is saved in the model root under the file name the server gave it.
        assertEquals(dir + "Jimu_p1.bin", prefs.getString("main_board_version_file", ""));
        // The stored paths point at files holding exactly the bytes the server served.
        assertEquals("SERVO", FileUtils.readFileToString(new File(prefs.getString("Steering_version_file", "")), StandardCharsets.UTF_8));
        assertEquals("SOUND", FileUtils.readFileToString(new File(prefs.getString("UltrasonicFilePath", "")), StandardCharsets.UTF_8));

        // same version known but its file gone: fetched again
        File board = new File(dir + "Jimu_p1.bin");
        // delete must succeed, or the refetch check below would pass without any new download.
        assertTrue(board.delete());
        // Same type and version as before; only the missing file can make the check download
        // again.
        PackageHelper.versionCheck(activity, 3);
        assertTrue(await(board::exists));
    }

    /** The dialog the check shows, as the settings screen's "check update" asks (21, with UI). */
    private Fragment appCheck(String serverVersion) throws Exception {
        // Registers a version with a download URL and a description; the URL is never fetched
        // here, only handed to the view intent.
        server.addVersion(21, serverVersion, "http://example.invalid/jimu.apk", "faster");
        PackageHelper.versionCheck(activity, 21, true);
        // The dialogs are shown with an empty tag; if none appears in time, the lookup below
        // returns null and the caller's instanceof check fails.
        await(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        return activity.getFragmentManager().findFragmentByTag("");
    }

    @Test
    public void newerAppVersionIsOfferedOnly() throws Exception {
        // A server version equal to the installed version name counts as up to date.
        Fragment same = appCheck(PackageHelper.getVersionName());
        assertTrue(same instanceof SimpleTipsDialog);// already up to date
        ((SimpleTipsDialog) same).dismiss();
        // Runs the dismissal now, so the next lookup by the shared empty tag cannot find this
        // dialog.
        activity.getFragmentManager().executePendingTransactions();

        // "99.0.0" is newer than the installed version, so an update is offered.
        Fragment offer = appCheck("99.0.0");
        assertTrue(offer instanceof SimpleQuestionDialog);
        // Confirming must open the download URL with ACTION_VIEW rather than download in the app.
        offer.getView().findViewById(R.id.question_dialog_ok).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.invalid/jimu.apk", open.getDataString());
    }
}
