/*
 * Downloads a list of files one after another on an AsyncTask background thread, saving URL i to
 * path i, and reports to a DownloadModelCallback on the UI thread. doInBackground calls download
 * for each pair, stops at the first failure and publishes percent progress after each file.
 * onPostExecute then turns the overall boolean into onSuccess or onFailed, while a cancelled task
 * gets onCancel instead; both paths end with onFinished. The optional ModelBean is only stored so
 * callers can read it back through getModel.
 */
package com.alderen.ubtechedu.base.download;

import android.os.AsyncTask;

import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadModelTask extends AsyncTask<String,Integer,Boolean> {
    /**
     * Both timeouts are in milliseconds (15 seconds) and are set on each connection in download.
     */
    private final int CONNECT_TIME_OUT =15000;
    private final int READ_TIME_OUT =15000;

    private final String tag = "download";

    private ModelBean model = null;
    private DownloadModelCallback callback = null;
    /**
     * Parallel lists matched by index: path must hold at least as many entries as urls, or
     * path.get throws.
     */
    private ArrayList<String> urls = null;
    private ArrayList<String> path = null;

    public DownloadModelTask(ArrayList<String> urls, ArrayList<String> path, DownloadModelCallback downloadModelCallback) {
        this.urls = urls;
        this.path = path;
        this.callback = downloadModelCallback;
    }

    public DownloadModelTask(ArrayList<String> urls, ArrayList<String> path, ModelBean model, DownloadModelCallback downloadModelCallback) {
        this.urls = urls;
        this.path = path;
        this.callback = downloadModelCallback;
        this.model = model;
    }

    public ModelBean getModel() {
        return model;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Log.i(tag, "doInBackground begin");
        boolean result = true;
        for (int i = 0; i < urls.size(); i++){
            Log.i(tag, "doInBackground download:"+i);
            boolean downloaded = this.download(urls.get(i), path.get(i));
            if (!downloaded){
                result = false;
                break;
            }
            // Percent of files finished, using integer division: with 3 URLs this publishes 33,
            // then 66, then 100.
            publishProgress((i+1)*100/urls.size());

        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        Log.i(tag, "onPreExecute");
        super.onPreExecute();
        if (callback != null){
            callback.onStart();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i(tag, "onPostExecute");
        super.onPostExecute(result);
        if (callback != null){
            if (result){
                callback.onSuccess(result);
            }
            else{
                callback.onFailed(result);
            }
            callback.onFinished();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (callback != null){
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
        if (callback != null){
            callback.onCancel();
            callback.onFinished();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Returns true only for an HTTP 200 response whose body was fully written to savePath; any
     * other status, or any exception, gives false.
     */
    private boolean download(String urlStr, String savePath){
        Log.i(tag, urlStr);
        boolean result = false;
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        try{
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            if (conn != null){
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(CONNECT_TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    int fileLength = conn.getContentLength();
                    int downloadedLength = 0;


                    // The parent directory is the text before the last separator, so
                    // /sdcard/models/a.bin gives /sdcard/models; a path with no separator makes
                    // substring throw, which the catch below turns into a failure.
                    String path = savePath.substring(0, savePath.lastIndexOf(File.separator));
                    File file = new File(path);
                    if (!file.exists()){
                        file.mkdirs();
                    }

                    File downloadFile = new File(savePath);
                    // An existing file is overwritten, because FileOutputStream truncates it
                    // whatever createNewFile returns.
                    downloadFile.createNewFile();

                    input = conn.getInputStream();
                    output = new FileOutputStream(downloadFile);

                    byte data[] = new byte[2048];
                    int length;
                    while ((length = input.read(data))!=-1){
                        output.write(data, 0, length);
                        // Running byte count, compared afterwards with the Content-Length to
                        // detect a short transfer.
                        downloadedLength = downloadedLength+length;
                    }
                    // only a complete download counts as success (-1: no length sent, the stream ran to its end)
                    if (fileLength == -1 || fileLength == downloadedLength){
                        result = true;
                    }
                }
            }

        }
        catch (MalformedURLException e){
            Log.i(tag, e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e){
            Log.i(tag, e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e){
            Log.i(tag, e.getMessage());
            e.printStackTrace();
        }
        finally {
            if (output != null){
                try {
                    output.close();
                    Log.i(tag, "Success");
                } catch (IOException e) {
                    Log.i(tag, e.getMessage());
                    e.printStackTrace();
                }
            }
            if (input != null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null){
                conn.disconnect();
            }
        }
        return result;
    }
}
