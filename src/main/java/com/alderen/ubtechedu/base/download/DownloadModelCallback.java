/*
 * Listener that DownloadModelTask notifies, on the UI thread, as a batch download moves through
 * its stages.
 */
package com.alderen.ubtechedu.base.download;

public interface DownloadModelCallback {
	void onStart();
	void onProgress(int progress);
	void onFinished();
	void onCancel();
	void onSuccess(Boolean result);
	void onFailed(Boolean result);
}
