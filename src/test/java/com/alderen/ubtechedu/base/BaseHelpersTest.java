/*
 * Exercises the helper layer on Robolectric's file system and SQLite. It covers the
 * SharedPreferences wrapper and object storage, the per-type and per-user model directory layout,
 * restoring the user in Cache, FileHelper's file and asset-zip operations, JsonHelper, moving old
 * data and the version migration. It also checks the photo dialog's video option, round bitmaps,
 * screen-adaptive layouts and EncryptUtils. setUp resolves the model root and clears the cached
 * user before each test, so per-user paths depend only on the user_id preference a test writes.
 * Every path is built by appending to root, which ends in a slash.
 */
package com.alderen.ubtechedu.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.bmp.ImageLoader;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.dialog.DialogSelectPhoto;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.bean.UploadFailedBean;
import com.alderen.ubtechedu.core.db.bean.EduModelBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.base.sync.UpdateHelper;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.logic.model.ModelType;
import com.alderen.ubtechedu.services.SyncOperateDao;
import com.alderen.ubtechedu.utils.screenAdaptive.XFrameLayout;
import com.alderen.ubtechedu.utils.screenAdaptive.XLinearLayout;
import com.alderen.ubtechedu.utils.screenAdaptive.XRadioGroup;
import com.alderen.ubtechedu.utils.screenAdaptive.XRelativeLayout;
import com.alderen.ubtechedu.utils.screenAdaptive.XTextInputLayout;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {
    /**
     * The Robolectric application, used as context for directories, assets and views.
     */
    private Application app;
    /**
     * Model root returned for a null model type; all test paths hang below it.
     */
    private String root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = ExternalOverFroyoUtils.getModelDir(app, null);
        // Clearing the cached user keeps a user set by an earlier test from deciding this test's
        // paths.
        Cache.getInstance().setUser(null);
    }

    @Test
    public void preferencesKeepValuesAndObjectsAcrossInstances() {
        // A new instance must read what an earlier instance wrote, so values are not held per
        // object.
        SharePreferenceHelper first = new SharePreferenceHelper();
        first.put("user_id", "5");
        first.put("login", true);
        first.saveFileVersion("f1", 3);
        first.saveFileLastUploadTime("a.xml", 1234L);

        // The bean keeps models in a map keyed by load id "1500"; the whole bean is stored under
        // key "5".
        ModelInfoBean info = new ModelInfoBean();
        ModelInfoBean.ModelBean model = new ModelInfoBean.ModelBean();
        model.setModelID("77");
        model.setModelLoadID("1500");
        model.setModelName("car");
        model.setModelKind(2);
        info.getModelBeanArray().put("1500", model);
        SharePreferenceHelper.saveObject(app, "5", info);

        SharePreferenceHelper second = new SharePreferenceHelper();
        assertEquals("5", second.getString("user_id", ""));
        assertTrue(second.getBoolean("login", false));
        assertFalse(second.getBoolean("missing", false));
        assertEquals(3, second.getFileVersion("f1"));
        // A file version never saved reads as 0.
        assertEquals(0, second.getFileVersion("unknown"));
        assertEquals(1234L, second.getFileLastUploadTime("a.xml"));

        ModelInfoBean.ModelBean back = ((ModelInfoBean) SharePreferenceHelper.readObject(app, "5")).getModelBeanArray().get("1500");
        assertEquals("77", back.getModelID());
        assertEquals("car", back.getModelName());
        assertEquals(2, back.getModelKind());

        // Saving null removes the entry, so reading it gives null, as does a key never written.
        SharePreferenceHelper.saveObject(app, "5", null);
        assertNull(SharePreferenceHelper.readObject(app, "5"));
        assertNull(SharePreferenceHelper.readObject(app, "never-saved"));
    }

    @Test
    public void modelNamesAndFailedUploadsAreKeptPerUser() {
        // Model names are stored per user_id: the duplicate "car" is kept once and "dog" is
        // removed, so one name is left. Switching user_id to "6" shows an empty list.
        SharePreferenceHelper sp = new SharePreferenceHelper();
        sp.put("user_id", "5");
        sp.saveModelName("car");
        sp.saveModelName("car");
        sp.saveModelName("dog");
        sp.removeModelName("dog");
        assertEquals(1, new SharePreferenceHelper().getModelNameArray().size());
        sp.put("user_id", "6");
        assertTrue(sp.getModelNameArray().isEmpty());

        // Recorded for the current user_id, "6"; SyncOperateDao reads it back as an "add" batch
        // carrying the model id and file path.
        sp.saveUploadFailed("77", "1500.jpg", "playerdata/1500", "base64");
        UploadFailedBean failed = new SyncOperateDao().getBatchUploadFailureRequiredParameter("add");
        assertEquals("6", failed.getUserId());
        assertEquals("playerdata/1500", failed.getBatchFileList().get(0).getFilePath());
        assertEquals("77", failed.getBatchFileList().get(0).getModelId());
    }

    @Test
    public void modelAllFileListsEveryFileOfTheModel() {
        SharePreferenceHelper sp = new SharePreferenceHelper();
        sp.put("user_id", "5");
        // Both files sit under user 5's playerdata/1500, one in a nested actions folder.
        String model = ExternalOverFroyoUtils.getModelDir("5") + "playerdata/1500/";
        FileHelper.writeTxtFile(model + "1500.jpg", "jpg", null);
        FileHelper.writeTxtFile(model + "actions/walk.xml", "<a/>", null);

        // Walks the model's folder and returns a "delete" batch with each file's path relative to
        // the user folder, its name and the given model id; a model with no folder gives an empty
        // list.
        UploadFailedBean bean = sp.getModelAllFile("1500", "77");
        assertEquals("delete", bean.getOpType());
        assertEquals(2, bean.getBatchFileList().size());
        List<String> paths = new ArrayList<>();
        for (UploadFailedBean.BatchFileListBean f : bean.getBatchFileList()) {
            assertEquals("77", f.getModelId());
            paths.add(f.getFilePath() + "/" + f.getFileName());
        }
        assertTrue(paths.contains("playerdata/1500/1500.jpg"));
        assertTrue(paths.contains("playerdata/1500/actions/walk.xml"));
        assertTrue(sp.getModelAllFile("unknown", "1").getBatchFileList().isEmpty());
    }

    @Test
    public void modelDirsPerTypeAndPerUser() {
        // Layout shown below: type folders default/ and playerdata/ under root, and users/<id>/
        // per user, with an empty or null id falling back to users/local/.
        assertTrue(root.endsWith("/"));
        assertEquals(root + "default/", ExternalOverFroyoUtils.getModelDir(app, ModelType.DEFAULT));
        assertEquals(root + "playerdata/", ExternalOverFroyoUtils.getModelDir(app, ModelType.PLAYER_DATA));
        assertEquals(root + "users/5/", ExternalOverFroyoUtils.getModelDir("5"));
        assertEquals(root + "users/local/", ExternalOverFroyoUtils.getModelDir(""));
        assertEquals(root + "users/local/", ExternalOverFroyoUtils.getModelDir((String) null));
        assertEquals(root + "users/5/playerdata/", CustomModelDao.getCustomModelPath("5"));
        assertEquals(root + "users/5/default/", CustomModelDao.getDefaultModelPath("5"));
        assertEquals(root + "users/5/sounds/", CustomModelDao.getCustomSoundsPath("5"));
        // not logged in: the local user's folders
        assertEquals(root + "users/local/playerdata/", CustomModelDao.getCustomModelPath());
    }

    @Test
    public void cacheRestoresTheSavedUser() {
        // With no cached user and no stored user_id, the local user's id comes back.
        assertEquals(User.LOCAL_USER_ID, Cache.getInstance().getUserId());
        User u = new User();
        u.userId = "8";
        u.userName = "eight";
        // The user must be in the DB and its id in user_id for Cache to restore it; the user home
        // then follows that id.
        new UserDao().insert(u);
        new SharePreferenceHelper().put("user_id", "8");
        assertEquals("eight", Cache.getInstance().getUser().userName);
        assertEquals(root + "users/8/", CustomModelDao.getUserHome());
        // Removes the row so the DB, which persists across tests, does not carry this user into
        // later ones.
        new UserDao().deleteAll();
    }

    @Test
    public void fileHelperWritesReadsCopiesDeletes() {
        String path = root + "a/b/c.txt";
        // Missing parent folders a/b are created; a null or empty charset reads this text back the
        // same as the explicit "utf-8" used to write it.
        assertTrue(FileHelper.writeTxtFile(path, "中文 text", "utf-8"));
        assertEquals("中文 text", FileHelper.readFileString(path, null));
        assertEquals("中文 text", FileHelper.readFileString(path, ""));
        // A missing file reads as null rather than throwing.
        assertNull(FileHelper.readFileString(root + "missing.txt", null));

        // The copy creates its target folder; a missing source returns false.
        assertTrue(FileHelper.copy(new File(path), root + "copy/c.txt"));
        assertEquals("中文 text", FileHelper.readFileString(root + "copy/c.txt", null));
        assertFalse(FileHelper.copy(new File(root + "missing.txt"), root + "copy/x.txt"));

        // Deletes the folder with its contents; deleting a path that does not exist must not
        // throw.
        FileHelper.delete(new File(root + "a"));
        assertFalse(new File(root + "a").exists());
        FileHelper.delete(new File(root + "never-there"));
    }

    @Test
    public void fileHelperUnzipsAnAssetAndKeepsFilesUnlessRewrite() throws Exception {
        String out = root + "data/blockly/";
        // With rewrite true the asset is unpacked, overwriting files already there.
        FileHelper.unAssertsZip(app, "Blockly.zip", out, true);
        File index = new File(out + "Blockly/project/index.html");
        String original = FileHelper.readFileString(index.getPath(), null);
        assertNotNull(original);

        FileHelper.writeTxtFile(index.getPath(), "edited", null);
        // With rewrite false a file that already exists is left as it is, so the edit survives.
        FileHelper.unAssertsZip(app, "Blockly.zip", out, false);
        assertEquals("edited", FileHelper.readFileString(index.getPath(), null));
        FileHelper.unAssertsZip(app, "Blockly.zip", out, true);
        assertEquals(original, FileHelper.readFileString(index.getPath(), null));
    }

    @Test(expected = java.io.IOException.class)
    public void unzipOfMissingAssetFails() throws Exception {
        // An asset name not in the APK surfaces as IOException.
        FileHelper.unAssertsZip(app, "no-such.zip", root, true);
    }

    @Test
    public void jsonHelperConvertsAndGivesNullOnBadJson() {
        EduModelBean bean = new EduModelBean();
        bean.modelID = "1500";
        bean.modelName = "car";
        // Round trip through JsonHelper; a TypeToken supplies the generic list type that a Class
        // cannot express.
        String json = JsonHelper.toJsonString(bean);
        assertEquals("car", JsonHelper.jsonToBean(json, EduModelBean.class).modelName);

        List<EduModelBean> list = JsonHelper.jsonToBean("[" + json + "]", new TypeToken<List<EduModelBean>>() {}.getType());
        assertEquals("1500", list.get(0).modelID);

        // Malformed JSON and a type mismatch (an array where a string is expected) both give null
        // instead of an exception.
        assertNull(JsonHelper.jsonToBean("{not json", EduModelBean.class));
        assertNull(JsonHelper.jsonToBean("{\"modelName\":[1,2]}", EduModelBean.class));
    }

    @Test
    public void oldDataMovesByteForByte() throws Exception {
        // The bytes include CR LF and values above 0x7F, which a line- or charset-based copy could
        // change; the move must keep them exactly.
        byte[] jpg = {(byte) 0xFF, (byte) 0xD8, 'a', '\r', '\n', 'b', (byte) 0x80};
        File old = new File(root + "old/images/1500.jpg");
        org.apache.commons.io.FileUtils.writeByteArrayToFile(old, jpg);
        com.alderen.ubtechedu.utils.FileUtils.copyOldData(root + "old", root + "new");
        assertArrayEquals(jpg, org.apache.commons.io.FileUtils.readFileToByteArray(new File(root + "new/images/1500.jpg")));
        // copyOldData moves files, so the source is gone afterwards.
        assertFalse(old.exists());
    }

    @Test
    public void migrationRecordsOwnActionsOfOfficialModelsAtTheirNewPlace() {
        // Storing an older app_version makes update treat the data as needing migration.
        new SharePreferenceHelper().put("app_version", "0.9.0");
        // walk is listed as an official action, while mine.xml under the official Tank model is
        // not listed; the test expects it recorded as user 5's file at default/Tank/actions.
        FileHelper.writeTxtFile(root + "officialActions.xml", "<Roots><Root actid=\"walk\"/></Roots>", null);
        FileHelper.writeTxtFile(root + "default/Tank/actions/mine.xml", "<a/>", null);
        assertTrue(new UpdateHelper().update("5"));
        FileBean moved = new CustomModelFileDao().getFiles("5").get(0);
        assertEquals("default/Tank/actions", moved.getFilePath());
        assertTrue(CustomModelFileDao.getFile(moved).exists());
    }

    @Test
    public void videoOptionStartsRecording() {
        // With camera permission already granted, the video option goes straight to the capture
        // intent.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DialogSelectPhoto dialog = DialogSelectPhoto.getInstance(true, true);
        dialog.show(activity.getFragmentManager(), "photo");
        // Runs the show now, so the dialog's view exists before findViewById.
        activity.getFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(R.id.dialog_select_photo_tv_video).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        // The capture is started for a result under the dialog's own request code.
        assertEquals(DialogSelectPhoto.REQUEST_VIDEO, started.requestCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundBitmapOfAWidePictureIsCropped() {
        // Red covers x 0–9 and blue x 10–19 of a 20 × 10 picture; the point (8, 5) must still be
        // red in the round result.
        int[] px = new int[200];// 20 x 10: left half red, right half blue
        for (int i = 0; i < px.length; i++) px[i] = i % 20 < 10 ? Color.RED : Color.BLUE;
        Bitmap round = ImageLoader.getInstance().toRoundBitmap(Bitmap.createBitmap(px, 20, 10, Bitmap.Config.ARGB_8888));
        assertEquals(Color.RED, round.getPixel(8, 5));
    }

    @Test
    public void adaptiveLayoutsScaleAFixedWidthWithoutFixedHeight() {
        // Expected width is 200 px scaled from a 1024-pixel design width and rounded; for a
        // 320-pixel screen, 200 × 320 / 1024 = 62.5, and adding 0.5 then truncating gives 63.
        int width = (int) (200 * app.getResources().getDisplayMetrics().widthPixels / 1024f + 0.5);
        ViewGroup[] layouts = {new XFrameLayout(app, null), new XLinearLayout(app, null), new XRelativeLayout(app, null),
                new XRadioGroup(app, null), new XTextInputLayout(new android.view.ContextThemeWrapper(app, R.style.AppTheme), null)};
        for (ViewGroup layout : layouts) {
            // The width must scale whichever height value the XML gives; the failure message names
            // the layout and the height.
            for (String height : new String[]{"match_parent", "wrap_content", "0px"}) {
                AttributeSet xml = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, "200px")
                        .addAttribute(android.R.attr.layout_height, height).build();
                View child = new View(app);
                layout.addView(child, layout.generateLayoutParams(xml));
                assertEquals(layout.getClass().getSimpleName() + " " + height, width, child.getLayoutParams().width);
            }
        }
    }

    @Test
    public void md5ForRequestKeysAndReversibleEncoding() {
        // MD5 of "abc" as 32 lowercase hex digits; both MD5 helpers must agree.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.getMD5("abc", 32));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encodeMD5String("abc"));
        // encode must change the text and decode must restore it, non-ASCII characters included.
        String encoded = EncryptUtils.encode("密码 pw");
        assertNotEquals("密码 pw", encoded);
        assertEquals("密码 pw", EncryptUtils.decode(encoded));
    }
}
