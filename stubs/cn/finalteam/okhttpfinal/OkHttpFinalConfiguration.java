// Stand-in for okhttpfinal (not served): its configuration, handing on to okhttp3.
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpFinalConfiguration {

    final OkHttpClient client;

    private OkHttpFinalConfiguration(OkHttpClient client) {
        this.client = client;
    }

    public static class Builder {
        private long timeout = 30;

        public Builder setTimeout(long seconds) {
            this.timeout = seconds;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .build());
        }
    }
}
