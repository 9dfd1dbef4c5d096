/*
 * Tests the sync of local model files, sound lists and preferences with a server, using helpers
 * inherited from SyncTestBase to register and log in users, simulate a fresh install, poll with
 * await and reach the server's file lists and request log. The tests cover models made while
 * logged out that go up after login once the user confirms, downloads after a fresh install, and
 * deletes and uploads that failed, are recorded in SyncOperateDao and are retried at the next
 * getServerModels. They also cover the rule that decides whether a server file version is
 * downloaded, and what is held back when there is no network.
 */
package com.alderen.ubtechedu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.bean.RuerySyncFilesReturnBean;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest extends SyncTestBase {

    /**
     * One id serves as folder name, logo name and model file name.
     */
    private static final String MODEL = "1500000000001";

    /** A model folder with its logo and its model file, under the given user's home. */
    private File makeModel(String userHome) throws Exception {
        // Layout is home + "playerdata/<id>/" holding <id>.jpg and <id>.xml; the home of user ""
        // is the logged-out area.
        File dir = new File(userHome + "playerdata/" + MODEL);
        dir.mkdirs();
        // A 4×4 bitmap compressed to JPEG at quality 90, so the logo is a real image and not an
        // empty file.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.RGB_565);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, MODEL + ".jpg"))) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the model XML file that write created.
        return write(dir + "/" + MODEL + ".xml", "<Robot><GO type=\"P1\"/></Robot>");
    }

    private RuerySyncFilesReturnBean.ModelsBean serverFile(String userId, String name) {
        // Linear search by file name; null means the server has no such file yet, which the await
        // conditions rely on.
        for (RuerySyncFilesReturnBean.ModelsBean f : serverFiles(userId)) {
            if (name.equals(f.getFileName())) return f;
        }
        return null;
    }

    /** Ann logged in, with a model made while offline that the next sync creates on the server. */
    private String annWithModelOnServer() throws Exception {
        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        makeModel(ExternalOverFroyoUtils.getModelDir(ann));
        // Recording the model as a failed upload is what makes getServerModels create it on the
        // server.
        new SyncOperateDao().saveUploadFrustratedModel(MODEL, "Tank");
        new AccountSyncServiceInterfaceImp().getServerModels();
        assertTrue(await(() -> serverFile(ann, MODEL + ".xml") != null));
        return ann;
    }

    /** Asks to put the logged-out models into the account and answers OK. */
    private void confirmLocalModelSync(String userId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountSyncServiceInterfaceImp().synchronizeLocalModelToServer(activity, userId);
        // Runs the main looper so the dialog's fragment is added before it is looked up by its
        // "EditNameDialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("EditNameDialog");
        dialog.getDialog().findViewById(R.id.question_dialog_ok).performClick();
    }

    @Test
    public void loggedOutModelSyncsUpAfterLoginAndComesDownOnFreshInstall() throws Exception {
        String ann = register("ann@example.com"), bob = register("bob@example.com");
        // Made in the logged-out area, with its name recorded as a local model.
        makeModel(ExternalOverFroyoUtils.getModelDir(""));
        new SyncOperateDao().saveLocalModelName(MODEL, "Tank");

        login(ann, "ann@example.com");
        confirmLocalModelSync(ann);

        assertTrue(await(() -> serverFile(ann, MODEL + ".xml") != null));
        assertEquals("Tank", serverModels(ann).get(0).getModelName());
        // The server stores the path relative to the user's home.
        assertEquals("playerdata/" + MODEL, serverFile(ann, MODEL + ".xml").getFilePath());

        FileUtils.uploadSoundConfigFile("add", "1526365953362", "hello");
        // Passes once the server log shows an uploadConfigFile request.
        assertTrue(await(() -> server.log().stream().anyMatch(l -> l.contains("uploadConfigFile"))));

        // After a fresh install and login, one sync brings back the sound list and the model XML
        // unchanged, and maps the local id to the server's model id, turned into a string.
        freshInstall();
        login(ann, "ann@example.com");
        new AccountSyncServiceInterfaceImp().getServerModels();
        File sounds = new File(ExternalOverFroyoUtils.getModelDir(ann) + "sounds/list.config");
        assertTrue(await(sounds::exists));
        assertTrue(read(sounds).contains("\"type\":\"recording\""));
        assertTrue(read(sounds).contains("1526365953362"));
        File xml = new File(ExternalOverFroyoUtils.getModelDir(ann) + "playerdata/" + MODEL + "/" + MODEL + ".xml");
        assertTrue(await(xml::exists));
        assertEquals("<Robot><GO type=\"P1\"/></Robot>", read(xml));
        ModelInfoBean info = (ModelInfoBean) SharePreferenceHelper.readObject(MyApplication.getApplication(), ann);
        assertEquals(serverModels(ann).get(0).getModelId() + "", info.getModelBeanArray().get(MODEL).getModelID());

        // the other user has nothing
        freshInstall();
        login(bob, "bob@example.com");
        new AccountSyncServiceInterfaceImp().getServerModels();
        // Waits until the sync has written this user's preferences, so the emptiness checks below
        // do not run before it finishes.
        assertTrue(await(() -> SharePreferenceHelper.readObject(MyApplication.getApplication(), bob) != null));
        assertTrue(((ModelInfoBean) SharePreferenceHelper.readObject(MyApplication.getApplication(), bob)).getModelBeanArray().isEmpty());
        assertFalse(new File(ExternalOverFroyoUtils.getModelDir(bob) + "playerdata").exists());
    }

    @Test
    public void modelMadeOfflineWhileLoggedInIsCreatedAndAFailedDeleteIsRetried() throws Exception {
        String ann = annWithModelOnServer();
        // A successful creation clears the failed-upload record.
        assertNull(new SyncOperateDao().getUploadFrustratedModel());
        String serverId = serverModels(ann).get(0).getModelId() + "";

        // deleted while offline: recorded, and done on the server at the next sync
        new SyncOperateDao().saveDeleteFaultedModel(MODEL, serverId);
        MyApplication.getApplication().setQueryCustomModelTime(0);
        new AccountSyncServiceInterfaceImp().getServerModels();
        assertTrue(await(() -> serverModels(ann).isEmpty()));
        // The retried delete empties the server's model list, marks the file as deleted and clears
        // the local delete record.
        assertTrue(await(() -> serverFile(ann, MODEL + ".xml").getIsDeleted()));
        assertTrue(await(() -> new SyncOperateDao().getDeletaFailedModelId().isEmpty()));
    }

    @Test
    public void retriedDeleteOfAModelGoneFromTheServerLetsTheSyncGoOn() throws Exception {
        String ann = annWithModelOnServer();
        assertTrue(await(() -> SharePreferenceHelper.readObject(MyApplication.getApplication(), ann) != null));
        // Server id 999 is unknown to the server, so this retried delete fails; a second model
        // waits for upload.
        new SyncOperateDao().saveDeleteFaultedModel(MODEL, "999");
        new SyncOperateDao().saveUploadFrustratedModel("1500000000002", "Car");
        // Clearing the user's preferences lets the next await tell when this sync has written them
        // again.
        SharePreferenceHelper.saveObject(MyApplication.getApplication(), ann, null);
        MyApplication.getApplication().setQueryCustomModelTime(0);
        new AccountSyncServiceInterfaceImp().getServerModels();
        assertTrue(await(() -> SharePreferenceHelper.readObject(MyApplication.getApplication(), ann) != null));
        ModelInfoBean info = (ModelInfoBean) SharePreferenceHelper.readObject(MyApplication.getApplication(), ann);
        assertNotNull(info.getModelBeanArray().get("1500000000002"));
        // The sync went on past the failed delete: the waiting model is listed and MODEL is not.
        assertNull(info.getModelBeanArray().get(MODEL));
    }

    @Test
    public void newerServerVersionIsDownloadedOnlyOnce() throws Exception {
        String ann = annWithModelOnServer();

        freshInstall();
        login(ann, "ann@example.com");
        AccountSyncServiceInterfaceImp sync = new AccountSyncServiceInterfaceImp();
        File xml = new File(ExternalOverFroyoUtils.getModelDir(ann) + "playerdata/" + MODEL + "/" + MODEL + ".xml");
        // The first subscription runs in the background; the test waits for the file and for the
        // stored version to equal the server's.
        sync.getUserAllFile().subscribe();
        assertTrue(await(xml::exists));
        RuerySyncFilesReturnBean.ModelsBean onServer = serverFile(ann, MODEL + ".xml");
        SharePreferenceHelper prefs = new SharePreferenceHelper();
        assertTrue(await(() -> prefs.getFileVersion(onServer.getFileId()) == onServer.getFileVersion()));

        // same version again: not downloaded
        xml.delete();
        // A blocking subscribe plus a 300 ms pause gives any download time to finish; the file
        // staying absent shows an equal version is skipped.
        sync.getUserAllFile().toBlocking().subscribe();
        Thread.sleep(300);
        assertFalse(xml.exists());

        // server version newer but local copy got a later upload time: still not downloaded
        prefs.saveFileVersion(onServer.getFileId(), 0);
        // The stored version 0 is older, but the local upload time is one later than the server's,
        // and that alone keeps the file from downloading.
        prefs.saveFileLastUploadTime(MODEL + ".xml", onServer.getLastUploadTime() + 1);
        sync.getUserAllFile().toBlocking().subscribe();
        Thread.sleep(300);
        assertFalse(xml.exists());

        // newer on the server: downloaded
        prefs.saveFileLastUploadTime(MODEL + ".xml", onServer.getLastUploadTime() - 1);
        sync.getUserAllFile().toBlocking().subscribe();
        assertTrue(await(xml::exists));
    }

    @Test
    public void failedFileUploadIsRecordedAndRetriedAtNextSync() throws Exception {
        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        File xml = makeModel(ExternalOverFroyoUtils.getModelDir(ann));
        ModelInfoBean info = new ModelInfoBean();
        ModelInfoBean.ModelBean model = new ModelInfoBean.ModelBean();
        model.setModelID("7");
        model.setModelLoadID(MODEL);
        info.getModelBeanArray().put(MODEL, model);
        SharePreferenceHelper.saveObject(MyApplication.getApplication(), ann, info);

        // the server cannot be reached
        com.alderen.stubserver.JimuServer gone = com.alderen.stubserver.JimuServer.start();
        // Starting and stopping a server yields an address that no longer answers, so the upload
        // fails.
        gone.stop();
        AbsWebapi.BASE_URL = gone.getBaseUrl();
        FileUtils.uploadFile("update", xml.getAbsolutePath(), MODEL);
        Thread.sleep(500);
        // The 500 ms pause and the looper run let the failure be handled and recorded under the
        // "update" key.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(new SyncOperateDao().getUpdateFileFailureRequiredParameter("update"));

        AbsWebapi.BASE_URL = server.getBaseUrl();
        // Confirms nothing reached the server before the retry.
        assertNull(serverFile(ann, MODEL + ".xml"));
        new AccountSyncServiceInterfaceImp().getServerModels();
        assertTrue(await(() -> serverFile(ann, MODEL + ".xml") != null));
        assertTrue(await(() -> new SyncOperateDao().getUpdateFileFailureRequiredParameter("update") == null));
    }

    @Test
    public void loggedOutModelFilesStayWhileTheirUploadIsHeldBack() throws Exception {
        String ann = register("ann@example.com");
        File xml = makeModel(ExternalOverFroyoUtils.getModelDir(""));
        new SyncOperateDao().saveLocalModelName(MODEL, "Tank");
        login(ann, "ann@example.com");
        // The local upload time is set to now just before the confirmation; the sync then finishes
        // with one server model while the local XML stays on disk.
        MyApplication.getApplication().setUploadLocalFileTime(System.currentTimeMillis());
        confirmLocalModelSync(ann);
        assertTrue(await(() -> new SyncOperateDao().getLocalModelRequiredParameter() == null));
        assertEquals(1, serverModels(ann).size());
        assertTrue(xml.exists());
    }

    @Test
    public void modelWithoutPhotoStaysInTheBatchAndNoUserGivesNoAudioUpload() throws Exception {
        new File(ExternalOverFroyoUtils.getModelDir("") + "sounds").mkdirs();
        // A logged-out sounds folder without a list.config gives no audio upload.
        assertNull(new SyncOperateDao().getAudioFileRequiredParameter());

        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        makeModel(ExternalOverFroyoUtils.getModelDir(ann));
        java.util.Map<String, String> models = new java.util.HashMap<>();
        models.put(MODEL, "Tank");
        models.put("1500000000002", "Car");
        // Only MODEL has files and a photo, yet both models stay in the batch: size 2.
        assertEquals(2, new SyncOperateDao().getBatchCreationModleParameter(models, 1).getCustomModels().size());
    }

    @Test
    public void emptyListAndConfigFilesAreSkipped() throws Exception {
        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        write(ExternalOverFroyoUtils.getModelDir(ann) + "sounds/list.config", "");
        write(ExternalOverFroyoUtils.getModelDir("") + "sounds/list.config", "[{\"key\":\"1526365953362\"}]");
        String merged = new SyncOperateDao().mergeRecordFileList();
        // The user's empty list is skipped and the logged-out entry still appears in the Base64
        // result; flag 0 is Base64.DEFAULT.
        assertTrue(new String(android.util.Base64.decode(merged, 0)).contains("1526365953362"));

        String playerdata = ExternalOverFroyoUtils.getModelDir("") + "playerdata/";
        write(playerdata + MODEL + "/" + MODEL + "/" + MODEL + ".config", "");
        write(playerdata + "1500000000002/1500000000002/1500000000002.config", "[{\"xmlId\":\"a\",\"xmlName\":\"go\"}]");
        // Config files sit at playerdata/<id>/<id>/<id>.config; the empty one is skipped, leaving
        // one.
        assertEquals(1, new SyncOperateDao().getLocalBlocklyConfigFile().getBatchConfigFileList().size());
    }

    @Test
    public void offlineNothingIsSentAndLoggedOutFilesWaitLocally() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: getServerModels sends nothing and getUserAllFile returns null.
        shadowOf(cm).setActiveNetworkInfo(null);
        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        new AccountSyncServiceInterfaceImp().getServerModels();
        assertNull(new AccountSyncServiceInterfaceImp().getUserAllFile());

        // logged out: the file is kept for the later sync instead of being sent
        freshInstall();
        File xml = makeModel(ExternalOverFroyoUtils.getModelDir(""));
        ModelInfoBean info = new ModelInfoBean();
        info.getModelBeanArray().put(MODEL, new ModelInfoBean.ModelBean());
        SharePreferenceHelper.saveObject(MyApplication.getApplication(), "localUser", info);
        FileUtils.uploadFile("add", xml.getAbsolutePath(), MODEL);
        // While logged out the upload is stored under "local&LocalFileBean" as an UploadFailedBean
        // naming the XML file, and the server log shows no syncfile request.
        Object kept = SharePreferenceHelper.readObject(MyApplication.getApplication(), "local&LocalFileBean");
        assertEquals(MODEL + ".xml", ((com.alderen.ubtechedu.bean.UploadFailedBean) kept).getBatchFileList().get(0).getFileName());
        assertTrue(server.log().stream().noneMatch(l -> l.contains("syncfile")));
    }
}
