/*
 * Lifecycle listener for DownloadModelTask covering start, success or failure, progress
 * percentage, cancel, and a final finished call.
 */
package com.alderen.jimu.base.download;

public interface DownloadModelCallback {

    void onStart();

    void onSuccess(Boolean resultCode);

    void onFailed(Boolean resultCode);

    void onFinished();

    void onCancel();

    void onProgress(int progress);
}
