package com.alderen.ubtechedu.services;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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
        final Boolean[] result = new Boolean[1];
        new DownloadModelTask(new ArrayList<>(Arrays.asList(server.getBaseUrl() + "/firmware/Jimu_p1.bin")),
                new ArrayList<>(Arrays.asList(path)), new DownloadModelCallback() {
            public void onStart() {}
            public void onProgress(int progress) {}
            public void onFinished() {}
            public void onCancel() {}
            public void onSuccess(Boolean r) { result[0] = r; }
            public void onFailed(Boolean r) { result[0] = r; }
        }).execute("");
        assertTrue(await(() -> result[0] != null));
        assertTrue(result[0]);
        assertEquals("BOARD-1.2", read(new File(path)));
    }

    @Test
    public void serviceDownloadsModelAndMissingParts() throws Exception {
        server.putFile("/models/Tank.xml", "<Roots><GO type=\"wheel_x\"/></Roots>".getBytes(StandardCharsets.UTF_8));
        server.putFile("/parts/android/wheel_x.assetbundle", "PART".getBytes(StandardCharsets.UTF_8));
        String root = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null);
        ModelBean model = new ModelBean();
        model.modelId = 9;
        model.modelName = "Tank";
        model.actionFileURL = server.getBaseUrl() + "/actions/walk.xml";
        Intent intent = new Intent(MyApplication.getApplication(), ServiceDownloadFile.class)
                .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList(server.getBaseUrl() + "/models/Tank.xml")))
                .putStringArrayListExtra("path", new ArrayList<>(Arrays.asList(
                        ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT) + "Tank/Tank.xml")))
                .putExtra("model", model);
        ServiceDownloadFile service = Robolectric.buildService(ServiceDownloadFile.class, intent).create().get();
        final List<Integer> states = new ArrayList<>();
        service.setHandler(new Handler(Looper.getMainLooper(), msg -> states.add(msg.what)));
        service.onStartCommand(intent, 0, 1);

        assertTrue(await(() -> states.contains(ServiceDownloadFile.DOWNLOAD_SUCCESS)));
        assertEquals("PART", read(new File(root + "parts/android/wheel_x.assetbundle")));
        assertTrue(read(new File(root + "officialActions.xml")).contains("walk"));
    }
}
