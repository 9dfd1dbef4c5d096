/*
 * Unpacks the bundled Blockly archive from the app assets into the model directory when needed and
 * reports the outcome through IUnzipBlockly. unZipBlockly compares the version stored in shared
 * preferences with the app's version name and checks the extracted folder; only when both pass
 * does it skip the work, otherwise unzip runs on a new thread. That thread deletes the old folder,
 * extracts the archive, records the current version, and calls the callback on the worker thread
 * after preparing a Looper there.
 */
package com.alderen.jimu.logic.blockly;

import android.os.Looper;

import com.alderen.jimu.MyApplication;
import com.alderen.jimu.PackageHelper;
import com.alderen.jimu.base.cache.ExternalOverFroyoUtils;
import com.alderen.jimu.base.cache.FileHelper;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.logic.cache.SharePreferenceHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Utils {
    /**
     * Both methods run on the worker thread started by unzip, except unZipFailed after an
     * exception in unZipBlockly itself, which runs on the caller's thread.
     */
    public interface IUnzipBlockly{
        public void unZipFailed();
        public void unZipSuccessed();
    }
    /**
     * Returns at once in every case; on the skip path no callback method is invoked at all.
     */
    public static void unZipBlockly(IUnzipBlockly unzipEvent) {
        String outDirectory = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/Blockly/";
        File blockly = new File(outDirectory);
        try {
            // With no stored value 1.0.0 is used, so a fresh install whose version name is also
            // 1.0.0 goes straight to the file check.
            String oldVersion = new SharePreferenceHelper().getString("blockly_version", "1.0.0");
            String currentVersion = PackageHelper.getVersionName();

            // Already unpacked only if the version matches and the files are present
            boolean checkFiles = false;
            if(oldVersion.equals(currentVersion)){
                // list() counts direct entries only, so a folder holding exactly 5 entries is
                // treated as incomplete and extracted again.
                checkFiles = blockly.exists() && blockly.list().length > 5;
            }

            if(checkFiles){
                Log.i("ActivityModelHome", "Blockly 已经解压到" + outDirectory);
            }else
                unzip(currentVersion, unzipEvent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ActivityModelHome", e.getMessage());
            if(unzipEvent != null)
                unzipEvent.unZipFailed();
        }
    }
    /**
     * appVersion is stored only after extraction succeeds, so a failed run keeps the old version
     * and the next unZipBlockly call extracts again.
     */
    public static void unzip(final String appVersion, final IUnzipBlockly unzipEvent){
        new Thread(){
            @Override
            public void run() {
                String blockly = "Blockly.zip";
                // The target is the parent folder; the check in unZipBlockly looks at its Blockly
                // subfolder.
                String outDirectory = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/blockly/";
                try {
                    File path = new File(outDirectory + "Blockly/");
                    // Deleting the previous tree first keeps files from an older extraction out of
                    // the new one; commons-io returns quietly when the folder does not exist.
                    FileUtils.deleteDirectory(path);
                    FileHelper.unAssertsZip(MyApplication.getApplication(), blockly, outDirectory, true);
                    SharePreferenceHelper h = new SharePreferenceHelper();
                    h.put("blockly_version", appVersion);
                    if(unzipEvent != null) {
                        Log.e("unzip", Thread.currentThread().getName());
                        // Prepares a Looper so code in the callback can create Handlers on this
                        // thread; quit is requested before loop, so loop returns instead of
                        // blocking the thread.
                        Looper.prepare();
                        unzipEvent.unZipSuccessed();
                        Log.e("unzip", Thread.currentThread().getName());
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ActivityModelHome", "unAssertsZip Error:"+e.getMessage());
                    if(unzipEvent != null){
                        Looper.prepare();
                        unzipEvent.unZipFailed();
                        Looper.loop();
                    }
                }
            }
        }.start();
    }
}
