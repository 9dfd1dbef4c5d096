/*
 * Shared setup for the service tests. Before each test, a fresh in-memory JimuServer is started,
 * AbsWebapi.BASE_URL is pointed at it, and the cached user is cleared; after each test, the user
 * is cleared again and the server is stopped. Helpers create users on that server, copy the state
 * the app keeps after a login or on a fresh install, read and write files, and query the server
 * through the app's own Api service. await is the single way tests wait: it turns the main looper
 * so that messages posted there get delivered.
 */
package com.alderen.ubtechedu.services;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.bean.ReturnUserModelBean;
import com.alderen.ubtechedu.bean.RuerySyncFilesReturnBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The stand-in server, made-up users and a wait that keeps the main looper turning. */
public abstract class SyncTestBase {
    protected JimuServer server;

    @Before
    public void startServer() throws Exception {
        server = JimuServer.start();
        // Each server gets its own free port, so BASE_URL has to be set again before every test;
        // this also undoes any test that pointed BASE_URL elsewhere.
        AbsWebapi.BASE_URL = server.getBaseUrl();
        Cache.getInstance().setUser(null);
    }

    @After
    public void stopServer() {
        Cache.getInstance().setUser(null);
        server.stop();
    }

    /** Registers a user on the server and returns its id. */
    protected String register(String name) throws Exception {
        String json = "{\"userName\":\"" + name + "\",\"userPassword\":\"e14fcd72fc01736928c70c08a0328de5\"}";
        // The call runs synchronously on the test thread, outside the main looper.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "/jimu/user/register?")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        // The reply is single-line JSON such as
        // {"status":true,"info":"0000","models":[{"userId":10001,...}]}, from which this keeps
        // 10001. A failure reply, such as 1003 for a name already taken, has no userId, so the
        // whole reply comes back unchanged.
        return reply.replaceAll(".*\"userId\":(\\d+).*", "$1");
    }

    /** What the app keeps after a login: preference user_id and the cached user. */
    protected void login(String userId, String name) {
        // No request goes to the server, so the user has no token; only the preference and the
        // cached user are set.
        new SharePreferenceHelper().put("user_id", userId);
        User user = new User();
        user.userId = userId;
        user.userName = name;
        Cache.getInstance().setUser(user);
    }

    /** A fresh install: no preferences, no files, no request guards. */
    protected void freshInstall() throws Exception {
        MyApplication app = MyApplication.getApplication();
        // commit() writes synchronously, so the cleared preferences hold before the next step
        // runs.
        app.getSharedPreferences("jimu_preferences", 0).edit().clear().commit();
        FileUtils.deleteDirectory(new File(ExternalOverFroyoUtils.getModelDir(app, null) + "users"));
        app.setQueryCustomModelTime(0);
        app.setQueryUserAllFileTime(0);
        Cache.getInstance().setUser(null);
    }

    protected static File write(String path, String text) throws Exception {
        File f = new File(path);
        // commons-io creates any missing parent directories, so a path such as
        // parts/android/wheel_y.assetbundle needs no mkdirs first.
        FileUtils.writeStringToFile(f, text, StandardCharsets.UTF_8);
        return f;
    }

    protected static String read(File f) throws Exception {
        return FileUtils.readFileToString(f, StandardCharsets.UTF_8);
    }

    protected List<ReturnUserModelBean.ModelsBean> serverModels(String userId) {
        ParameterMap p = new ParameterMap();
        p.put("modelCreatedId", userId);
        p.put("pageNum", 1);
        p.put("pageSize", 100);
        // toBlocking().first() blocks until the first reply arrives. With page 1 and a page size
        // of 100, the server returns at most the user's first 100 models.
        return Api.getInstance().service.queryCustomModelListByUser(p).toBlocking().first().getModels();
    }

    protected List<RuerySyncFilesReturnBean.ModelsBean> serverFiles(String userId) {
        ParameterMap p = new ParameterMap();
        p.put("userId", userId);
        return Api.getInstance().service.querySyncFiles(p).toBlocking().first().getModels();
    }

    /** Turns the main looper until the condition holds (10 s at most). */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give roughly 10 s. Each round first runs everything queued
        // on the main looper, then checks the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        // On timeout this returns false instead of throwing, so callers either assert on it or, as
        // in unreachableServerKeepsTheRecord, use it only to pass time.
        return false;
    }
}
