package jaldalix.common.host;

import osdk.okhttp3.OkHttpClient;

/**
 * The HTTP client a patch runner downloads with, made once on first use.
 */
public abstract class HttpClientProvider {
    private OkHttpClient client;

    protected abstract OkHttpClient createHttpClient();

    public synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = createHttpClient();
        }
        return client;
    }
}
