/*
 * Extracts the bundled Blockly.zip asset into the model directory's data/blockly/ folder and
 * reports the outcome through IUnzipBlockly. unZipBlockly decides whether extraction is needed by
 * comparing the stored "blockly_version" preference with the app version name and by checking the
 * extracted folder. unzip then deletes the old folder, extracts on a new thread and records the
 * version. Callbacks from unzip run on that background thread, not on the caller's thread.
 */
package com.alderen.ubtechedu.logic.blockly;

import android.os.Looper;
import android.util.Log;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.PackageHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;

import java.io.File;
import java.io.IOException;

/**
 * blockly解压相关
 */
public class Utils {

    /**
     * 解压Blockly
     */
    public static void unZipBlockly(final IUnzipBlockly unzipBlockly) {
        // Folder checked for an earlier extraction; unzip extracts the zip into its parent,
        // data/blockly/.
        String unzipPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/Blockly/";
        final File blockly = new File(unzipPath);
        try {
            SharePreferenceHelper helper = new SharePreferenceHelper();
            // Defaults to "1.0.0" when nothing is stored yet, so on a first run any other version
            // name differs and extraction runs.
            String lastVersion = helper.getString("blockly_version", "1.0.0");
            String version = PackageHelper.getVersionName();
            if (!lastVersion.equals(version)) {
                unzip(version, unzipBlockly);
            } else if (!(blockly.exists() && blockly.list().length > 5)) {
                unzip(version, unzipBlockly);
            } else {
                Log.i("ActivityModelHome", "Blockly 已经解压到" + unzipPath);
            }
        } catch (Exception e) {
            // Only the synchronous checks above can land here, and this failure callback runs on
            // the caller's thread; errors inside unzip's thread are handled there.
            e.printStackTrace();
            Log.i("ActivityModelHome", e.getMessage());
            if (unzipBlockly != null) {
                unzipBlockly.unZipFailed();
            }
        }
    }

    public static void unzip(final String version, final IUnzipBlockly unzipBlockly) {
        // Work runs on a new thread, so unZipBlockly returns before extraction finishes.
        new Thread() {
            @Override
            public void run() {
                String name = "Blockly.zip";
                String path = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null)
                        + "data/blockly/";
                try {
                    File file = new File(path + "Blockly/");
                    // The previous extraction is removed first so files from an older archive do
                    // not remain next to the new ones.
                    FileHelper.delete(file);
                    FileHelper.unAssertsZip(MyApplication.getApplication(), name,
                            path, true);
                    SharePreferenceHelper helper = new SharePreferenceHelper();
                    // The version is stored only after a successful extraction, so after a failure
                    // the old value stays and the next unZipBlockly call extracts again.
                    helper.put("blockly_version", version);
                    if (unzipBlockly != null) {
                        Log.e("unzip", Thread.currentThread().getName());
                        // Gives the worker thread a Looper before the callback runs, since an
                        // Android Handler created on a thread without one throws.
                        Looper.prepare();
                        unzipBlockly.unZipSuccessed();
                        Log.e("unzip", Thread.currentThread().getName());
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ActivityModelHome", "unAssertsZip Error:" + e.getMessage());
                    if (unzipBlockly != null) {
                        Looper.prepare();
                        unzipBlockly.unZipFailed();
                        Looper.loop();
                    }
                }
            }
        }.start();
    }

    /**
     * blockly解压接口
     */
    public interface IUnzipBlockly {
        void unZipSuccessed();

        void unZipFailed();
    }
}
