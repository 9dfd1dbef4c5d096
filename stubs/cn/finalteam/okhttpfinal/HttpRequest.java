// Stand-in for okhttpfinal's HttpRequest (not served): download hands on to okhttp3,
// writes the body to the target file and reports progress, failure or done.
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        callback.onStart();
        Request request = new Request.Builder().url(url).build();
        OkHttpFinal.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure();
                    return;
                }
                long total = response.body().contentLength();
                long start = System.currentTimeMillis();
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long millis = Math.max(1, System.currentTimeMillis() - start);
                        callback.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done * 1000 / millis);
                    }
                } catch (IOException e) {
                    callback.onFailure();
                    return;
                }
                callback.onDone();
            }
        });
    }
}
