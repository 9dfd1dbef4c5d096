/*
 * Runs the app's download code against the in-memory server that SyncTestBase starts for each
 * test. The download helper runs one DownloadModelTask for a single url and path pair, then waits
 * until its callback reports a result. The downloadModel helper starts ServiceDownloadFile under
 * Robolectric for a model's xml and collects the what code of every message the service posts.
 * Each test first puts bytes on the server with putFile and runs a helper. It then checks the
 * files written under the model directory and, through server.log(), which paths were requested.
 */
package com.alderen.ubtechedu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.download.DownloadModelCallback;
import com.alderen.ubtechedu.base.download.DownloadModelTask;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.logic.model.ModelType;
import com.alderen.ubtechedu.logic.service.ServiceDownloadFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends SyncTestBase {

    @Test
    public void firmwareFileDownloads() throws Exception {
        server.putFile("/firmware/Jimu_p1.bin", "BOARD-1.2".getBytes(StandardCharsets.UTF_8));
        String path = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "Jimu_p1.bin";
        // download returns whatever Boolean the callback passed, so this assertion needs a
        // reported true; if no result arrives at all, download already fails inside its own await.
        assertTrue(download(server.getBaseUrl() + "/firmware/Jimu_p1.bin", path));
        assertEquals("BOARD-1.2", read(new File(path)));
    }

    @Test
    public void serviceDownloadsModelAndMissingParts() throws Exception {
        // The part type in the GO element is what the parts request should be built from: wheel_x
        // is expected as parts/android/wheel_x.assetbundle, both on the server and under the model
        // directory.
        server.putFile("/models/Tank.xml", "<Roots><GO type=\"wheel_x\"/></Roots>".getBytes(StandardCharsets.UTF_8));
        server.putFile("/parts/android/wheel_x.assetbundle", "PART".getBytes(StandardCharsets.UTF_8));
        String root = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null);
        ModelBean model = new ModelBean();
        model.modelId = 9;
        model.modelName = "Tank";
        // /actions/walk.xml is never put on the server, so a request for it would get the server's
        // 404; the last assertion only checks that officialActions.xml mentions walk.
        model.actionFileURL = server.getBaseUrl() + "/actions/walk.xml";
        // The list fills in only as handler messages are delivered, which happens while await
        // idles the main looper.
        List<Integer> states = downloadModel(model);

        // Waits up to 200 rounds of 50 ms for DOWNLOAD_SUCCESS to appear among the reported
        // states.
        assertTrue(await(() -> states.contains(ServiceDownloadFile.DOWNLOAD_SUCCESS)));
        assertEquals("PART", read(new File(root + "parts/android/wheel_x.assetbundle")));
        assertTrue(read(new File(root + "officialActions.xml")).contains("walk"));
    }

    @Test
    public void downloadWithoutContentLengthSucceeds() throws Exception {
        // a server that sends the file chunked, with no Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            // With HttpServer, a response length of 0 means chunked transfer encoding of any
            // length, while -1 would mean no body at all.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write("BOARD-1.3".getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        String path = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "Jimu_p2.bin";
        try {
            assertTrue(download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/Jimu_p2.bin", path));
        } finally {
            // Stopping in finally shuts this extra server even when the assertion fails; the file
            // check can run afterwards because the bytes are already on disk.
            chunked.stop(0);
        }
        assertEquals("BOARD-1.3", read(new File(path)));
    }

    @Test
    public void modelWithoutActionsKeepsPartsAlreadyOnThePhone() throws Exception {
        server.putFile("/models/Crane.xml", "<Roots><GO type=\"wheel_y\"/></Roots>".getBytes(StandardCharsets.UTF_8));
        // The part is served anyway, so a request for it would succeed and be logged; its absence
        // from the log below therefore means it was never requested.
        server.putFile("/parts/android/wheel_y.assetbundle", "PART".getBytes(StandardCharsets.UTF_8));
        // Puts the part on disk before the service runs, so it counts as already on the phone.
        write(ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "parts/android/wheel_y.assetbundle", "PART");
        ModelBean model = new ModelBean();// no action files
        model.modelId = 10;
        model.modelName = "Crane";
        List<Integer> states = downloadModel(model);

        assertTrue(await(() -> states.contains(ServiceDownloadFile.DOWNLOAD_FINISHED)));
        assertTrue(states.contains(ServiceDownloadFile.DOWNLOAD_SUCCESS));
        assertFalse(states.contains(ServiceDownloadFile.DOWNLOAD_FAILED));
        // handle logs every request with its path, so no line containing wheel_y means the service
        // skipped that part.
        assertFalse(server.log().toString().contains("wheel_y"));
    }
    /** ServiceDownloadFile fetching the model's xml from the stand-in server; returns the states it reports. */
    private List<Integer> downloadModel(ModelBean model) {
        String name = model.modelName;
        // "url" and "path" are parallel one-element lists. For Tank, for example, the server's
        // /models/Tank.xml is saved to Tank/Tank.xml under getModelDir with ModelType.DEFAULT.
        Intent intent = new Intent(MyApplication.getApplication(), ServiceDownloadFile.class)
                .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList(server.getBaseUrl() + "/models/" + name + ".xml")))
                .putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(
                        ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT) + name + "/" + name + ".xml")))
                .putExtra("model", model);
        // create() runs only onCreate; onStartCommand is called by hand below, so that setHandler
        // can come in between.
        ServiceDownloadFile service = Robolectric.buildService(ServiceDownloadFile.class, intent).create().get();
        final List<Integer> states = new ArrayList<>();
        // The handler runs on the main looper and records each message's what. Returning the add
        // result, which is true, marks the message as handled.
        service.setHandler(new Handler(Looper.getMainLooper(), msg -> states.add(msg.what)));
        service.onStartCommand(intent, 0, 1);
        // The returned list is the same one the handler appends to, so callers must wait before
        // reading it.
        return states;
    }

    /** DownloadModelTask fetching one file; the result its callback gives. */
    private Boolean download(String url, String path) throws Exception {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final Boolean[] result = new Boolean[1];
        new DownloadModelTask(new ArrayList<>(Arrays.asList(url)),
                new ArrayList<>(Arrays.asList(path)), new DownloadModelCallback() {
            public void onStart() {}
            public void onProgress(int progress) {}
            public void onFinished() {}
            public void onCancel() {}
            // onSuccess and onFailed both store the Boolean they get, so the result is whichever
            // of them fires first with a value; the other callbacks are ignored.
            public void onSuccess(Boolean r) { result[0] = r; }
            public void onFailed(Boolean r) { result[0] = r; }
        }).execute("");
        // If neither onSuccess nor onFailed fires within about 10 s, the test fails here rather
        // than returning null.
        assertTrue(await(() -> result[0] != null));
        return result[0];
    }
}
