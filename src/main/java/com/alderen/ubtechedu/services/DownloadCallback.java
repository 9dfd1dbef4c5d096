/*
 * Tracks one file download. Construction marks the URL as downloading in the application, failure
 * clears that mark, and completion clears it too and writes the file's version and last upload
 * time to shared preferences.
 */
package com.alderen.ubtechedu.services;

import cn.finalteam.okhttpfinal.FileDownloadCallback;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.utils.LogUtils;

import java.io.File;

public class DownloadCallback extends FileDownloadCallback {
    private final String url;
    private final String fileName;
    private final String filePath;
    private final String fileId;
    private final int fileVersion;
    private final SharePreferenceHelper mSharePreferenceHelper;
    private final long lastUploadTime;


    public DownloadCallback(String fileName, String fileId, int fileVersion, String filePath, String url, long lastUploadTime) {
        this.fileName= fileName;
        this.fileId = fileId;
        this.fileVersion = fileVersion;
        this.url = url;
        this.filePath =  filePath;
        this.lastUploadTime = lastUploadTime;
        this.mSharePreferenceHelper = new SharePreferenceHelper();
        // Marked at construction rather than in onStart, so the URL counts as downloading from the
        // moment this callback exists.
        MyApplication.getApplication().setDownloadFlag(url,fileName);
    }
    @Override
    public void onStart() {

    }
    @Override
    public void onProgress(int progress, long networkSpeed) {

    }
    @Override
    public void onFailure() {
        // Only the flag is cleared on failure; the stored version and upload time stay as they
        // were.
        MyApplication.getApplication().removeDownloadFlag(url);
    }
    @Override
    public void onDone() {
        // Files named robot_ under 200 bytes are deleted after download: a 150-byte file is
        // removed, a 200-byte one kept. The version and upload time are saved below in both cases.
        if( fileName.startsWith("robot_")) {
            // 判断长度
            File file = new File(filePath);
            if(file.exists() && file.length()<200) {
                file.delete();
                LogUtils.e("下载完成后删除");
            }
        }
        MyApplication.getApplication().removeDownloadFlag(url);//下载完成，去除下载标志
        mSharePreferenceHelper.saveFileVersion(fileId, fileVersion);
        mSharePreferenceHelper.saveFileLastUploadTime(fileName, lastUploadTime);
    }
}
