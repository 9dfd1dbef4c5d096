/*
 * Runs the new-model wizard from end to end under Robolectric, against a server started for each
 * test. The wizard helper taps through the three steps, writes the photo and hands back the crop
 * result itself, then waits for the screen to finish or show a snackbar; assertBackInUnity checks
 * what is handed to MainActivity. The tests cover the local user, whose model is saved in
 * preferences, and a logged-in user, whose model is uploaded, whose model names must be unique,
 * and whose model is kept for later upload when offline. They also cover a server that refuses the
 * model or fails the image upload, after which the wizard still returns to Unity.
 */
package com.alderen.ubtechedu.logic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.bean.ReturnUserModelBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.logic.unity.bluetooth.MyUnityListener;
import com.alderen.ubtechedu.services.SyncOperateDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The new-model wizard as a user goes through it: type, photo (as the crop screen returns it), name. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewModelTest {
    JimuServer server;

    @Before
    public void setUp() throws Exception {
        server = JimuServer.start();
        AbsWebapi.BASE_URL = server.getBaseUrl();
        // Each test points the app's web API at its own server and starts with no cached user.
        // tearDown clears the user again so that a logged-in test does not leak into the next one.
        Cache.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        Cache.getInstance().setUser(null);
        server.stop();
    }

    /** A tap; xUtils drops a click that follows another within 300 ms, as a user's hand would not be that quick. */
    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310);
        activity.findViewById(id).performClick();
        // Idling after the tap runs whatever the click posted to the main thread before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the wizard to its end: back in Unity (the activity finishes) or a snackbar telling why not. */
    private ActivityNewModel wizard(String userId, String modelId, String name) throws Exception {
        ActivityNewModel activity = Robolectric.buildActivity(ActivityNewModel.class).setup().get();
        // The screen is given window focus before the first tap. The first step then picks the
        // robot picture, which the local test later finds stored as the ROBOT kind.
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.fragment_first_step_img_robot);
        click(activity, R.id.fragment_first_step_tv_next);

        // the crop screen leaves the photo in the user's playerdata/<modelId> folder and returns that folder
        String dir = ExternalOverFroyoUtils.getModelDir(userId) + "playerdata/" + modelId;
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(dir + "/" + modelId + ".jpg")) {
            Bitmap.createBitmap(20, 15, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The crop result is delivered by hand with request code 101, carrying the model id and
        // the folder that holds the photo.
        activity.onActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("modelId", modelId).putExtra("modelIdPath", dir));
        click(activity, R.id.fragment_second_step_tv_next);

        ((EditText) activity.findViewById(R.id.fragment_third_step_et_name)).setText(name);
        click(activity, R.id.fragment_third_step_tv_next);
        // Polls for up to 500 rounds of an idle plus a 10 ms sleep, stopping once the screen
        // finishes or shows a snackbar. The activity is returned either way, and the caller's
        // asserts decide the outcome.
        for (int i = 0; i < 500 && !activity.isFinishing() && snackbar(activity) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    /**
     * Unlike the helper in the login tests, this reads only the last child of the content view and
     * returns null when that child is not a TextView.
     */
    private static String snackbar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    private static void assertBackInUnity(ActivityNewModel activity, String modelId, String name) {
        // The intent is taken off the started queue. Unity must be handed code -2, the model id
        // and name extras, and the path of a picture file that exists on disk.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-2, intent.getIntExtra("code", 0));
        assertEquals(modelId, intent.getStringExtra("modelID"));
        assertEquals(name, intent.getStringExtra("modelName"));
        assertTrue(new File(intent.getStringExtra("picPath")).exists());
    }

    @Test
    public void localUserModelIsStoredLocally() throws Exception {
        // A bare Activity hosts the Unity callback, and the create-model call must start the
        // wizard screen from it.
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyUnityListener().CallPlatformFunc(unity, "JIMUEducationCreateModel", "");// as MainActivity hands it on
        assertEquals(ActivityNewModel.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());

        // With no user cached, the model is kept in the localUser preference object, keyed by its
        // model id, with the robot kind chosen in step one.
        assertBackInUnity(wizard("", "1500000000100", "Tank"), "1500000000100", "Tank");
        ModelInfoBean info = (ModelInfoBean) SharePreferenceHelper.readObject(
                RuntimeEnvironment.getApplication(), "localUser");
        ModelInfoBean.ModelBean model = info.getModelBeanArray().get("1500000000100");
        assertEquals("Tank", model.getModelName());
        assertEquals(CustomModelType.ROBOT.getType(), model.getModelKind());
    }

    @Test
    public void loggedInUserModelReachesTheServerAndNamesAreUnique() throws Exception {
        // logInMaker makes user 10001 the current user, so the wizard uploads the model instead of
        // keeping it only on the phone.
        logInMaker();

        assertBackInUnity(wizard("10001", "1500000000200", "Crane"), "1500000000200", "Crane");
        // The server is queried through the app's own API client, blocking for the first answer.
        // It must hold exactly one model, named Crane and carrying the id given to the wizard, and
        // the log line shows that the photo upload was answered with 0000.
        ParameterMap query = new ParameterMap();
        query.put("modelCreatedId", "10001");
        List<ReturnUserModelBean.ModelsBean> onServer =
                Api.getInstance().service.queryCustomModelListByUser(query).toBlocking().first().getModels();
        assertEquals(1, onServer.size());
        assertEquals("Crane", onServer.get(0).getModelName());
        assertEquals("1500000000200", onServer.get(0).getCustomModelId());
        assertTrue(server.log().toString().contains("uploadFile -> 0000"));

        // A second model under the same name is refused with the name-exists snackbar, and no
        // screen is started.
        ActivityNewModel again = wizard("10001", "1500000000201", "Crane");// name taken: the wizard stays
        assertEquals(again.getString(R.string.model_name_already_exist), snackbar(again));
        assertNull(shadowOf(again).getNextStartedActivity());

        // offline: kept on the phone as a model still to be uploaded, and Unity gets it all the same
        shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertBackInUnity(wizard("10001", "1500000000202", "Loader"), "1500000000202", "Loader");
        assertEquals("Loader", new SyncOperateDao().getUploadFrustratedModel().getModelIdArray().get("1500000000202"));
        assertEquals(1, Api.getInstance().service.queryCustomModelListByUser(query).toBlocking().first().getModels().size());
    }

    @Test
    public void refusedModelOrFailedImageUploadStillReturnsToUnity() throws Exception {
        logInMaker();

        // a model of that name made on another phone: the server answers with a failed status
        new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "/jimu/model/createCustomModel")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"modelCreatedId\":\"10001\",\"modelName\":\"Crane\",\"customModelId\":\"1\"}")).build()).execute().close();
        // Because Crane already exists on the server for user 10001, the create call fails; the
        // wizard still returns to Unity and leaves the model in the upload-frustrated list.
        assertBackInUnity(wizard("10001", "1500000000300", "Crane"), "1500000000300", "Crane");
        assertEquals("Crane", new SyncOperateDao().getUploadFrustratedModel().getModelIdArray().get("1500000000300"));

        // the model is created, then the image upload fails with a server error
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            byte[] body = "{\"status\":true,\"info\":\"0000\",\"models\":{\"modelId\":7}}".getBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("createCustomModel") ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        // The app is pointed at this server for one wizard run. The finally stops it even when the
        // assertion fails, and setUp sets BASE_URL afresh for the next test.
        AbsWebapi.BASE_URL = "http://127.0.0.1:" + failing.getAddress().getPort();
        try {
            assertBackInUnity(wizard("10001", "1500000000301", "Loader"), "1500000000301", "Loader");
        } finally {
            failing.stop(0);
        }
    }

    /** kept as the login presenter keeps a user: database row, preference user_id, cache */
    private static void logInMaker() {
        User user = new User();
        user.userId = "10001";
        user.userName = "maker";
        new UserDao().insert(user);
        new SharePreferenceHelper().put("user_id", user.userId);
        Cache.getInstance().setUser(user);
    }
}
