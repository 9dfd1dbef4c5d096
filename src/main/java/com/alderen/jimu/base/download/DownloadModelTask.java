/*
 * Downloads a list of URLs one at a time over HttpURLConnection and reports to a
 * DownloadModelCallback. urls and path are parallel lists: entry i of urls is saved to entry i of
 * path, and the first file that fails stops the batch. doInBackground does the transfers off the
 * main thread, while the AsyncTask hooks deliver the callbacks on the main thread, with onFinished
 * following success, failure or cancel. The ModelBean is not used by the task itself and is only
 * kept for callers through getModel.
 */
package com.alderen.jimu.base.download;

import android.os.AsyncTask;

import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.core.webapi.bean.ModelBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadModelTask extends AsyncTask<String, Integer, Boolean> {

    private final String tag = "download";
    private final int CONNECT_TIME_OUT = 15000;
    private final int READ_TIME_OUT = 15000;
    /**
     * path.get(i) is read for each index of urls, so path needs at least urls.size() entries.
     */
    private ArrayList<String> urls;
    private ArrayList<String> path;


    private DownloadModelCallback callback;

    private ModelBean model;

    public DownloadModelTask(ArrayList<String> urls, ArrayList<String> path, DownloadModelCallback callback) {
        this.urls = urls;
        this.path = path;
        this.callback = callback;
    }

    public DownloadModelTask(ArrayList<String> urls, ArrayList<String> path, ModelBean model, DownloadModelCallback callback) {
        this.urls = urls;
        this.path = path;
        this.callback = callback;
        this.model = model;
    }

    public ModelBean getModel() {
        return model;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        Log.i(tag, "doInBackground begin");
        // An empty urls list skips the loop, returns true and publishes no progress.
        boolean result = true;
        for (int i = 0; i < urls.size(); i++) {
            Log.i(tag, "doInBackground download:" + i);
            boolean downloaded = download(urls.get(i), path.get(i));
            if (!downloaded) {
                result = false;
                break;
            }
            // Multiplying before dividing keeps the percentage from truncating to zero: with 3
            // URLs the values are 100/3=33, 200/3=66, then 300/3=100.
            this.publishProgress((i + 1) * 100 / urls.size());
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        Log.i(tag, "onPreExecute");
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.i(tag, "onPostExecute");
        super.onPostExecute(aBoolean);
        if (callback != null) {
            // doInBackground always returns a non-null value, so unboxing here cannot throw.
            if (aBoolean) {
                callback.onSuccess(aBoolean);
            } else {
                callback.onFailed(aBoolean);
            }
            callback.onFinished();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onProgress(values[0]);
        }

    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        if (callback != null) {
            callback.onCancel();
            callback.onFinished();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Returns true only for an HTTP 200 response whose body was fully written to targetFile.
     */
    private boolean download(String sourceURL, String targetFile) {
        boolean reuslt = false;
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        try {
            Log.i(tag, sourceURL);
            // 开启连接并接收服务器返回的数据流
            URL url = new URL(sourceURL);
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                return reuslt;
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            // getResponseCode performs the request; any status other than 200 leaves the result
            // false.
            int resultCode = conn.getResponseCode();
            if (200 == resultCode) {
                int contentLen = conn.getContentLength();
                int actualLen = 0; // 实收长度
                // The parent directory is the text before the last separator, so "/sdcard/a/b.bin"
                // gives "/sdcard/a". A path with no separator makes substring throw, which the
                // generic catch turns into false.
                String temp = targetFile.substring(0, targetFile.lastIndexOf(File.separator));
                File tempFile = new File(temp);
                if (!tempFile.exists()) tempFile.mkdirs();
                tempFile = new File(targetFile);

                // FileOutputStream truncates an existing file, so an earlier copy at this path is
                // overwritten.
                tempFile.createNewFile();
                input = conn.getInputStream();
                output = new FileOutputStream(tempFile);
                // The 2048-byte buffer is written out as read, and actualLen sums the bytes so the
                // total can be checked against Content-Length.
                byte[] write = new byte[2048];
                int len = 0;
                while ((len = input.read(write)) != -1) {
                    output.write(write, 0, len);
                    actualLen += len;//实时结算长度
                }
                if (contentLen == -1 || contentLen == actualLen) {// -1: 未给长度(chunked)，读到流尾即完整
                    reuslt = true;
                }
            }
        } catch (MalformedURLException e) {
            Log.i(tag, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(tag, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(tag, e.getMessage());
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, including the early return, closing both
            // streams and disconnecting.
            if (output != null) {
                try {
                    output.close();
                    Log.i(tag, "Success");
                } catch (IOException e) {
                    Log.i(tag, e.getMessage());
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return reuslt;
    }
}
