// Stand-in for okhttpfinal (not served): holds the okhttp3 client its requests use.
package cn.finalteam.okhttpfinal;

import okhttp3.OkHttpClient;

public class OkHttpFinal {

    private static final OkHttpFinal instance = new OkHttpFinal();
    private OkHttpClient client;

    public static OkHttpFinal getInstance() {
        return instance;
    }

    public void init(OkHttpFinalConfiguration configuration) {
        this.client = configuration.client;
    }

    OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpFinalConfiguration.Builder().build().client;
        }
        return client;
    }
}
