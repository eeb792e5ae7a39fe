/*
 * Lazily builds one OkHttpClient per holder instance on first use and returns it on every later
 * call. The method is synchronized so two threads never build two clients.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client a kind of request shares.
 */
public abstract class AbstractHelper {
    private OkHttpClient client;

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
