/*
 * Holds one process-wide okhttp client for plain HTTP requests, built on first use with a 5 s
 * connect timeout and 10 s read and write timeouts. setOkHttpClient swaps the client for every
 * later caller of getInstance.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";

    public static final long DEFAULT_CONNECT_TIME = 5000;
    public static final long DEFAULT_READ_TIME = 10000;
    public static final long DEFAULT_WRITE_TIME = 10000;

    private OkHttpClient mOkHttpClient;

    public final OkHttpClient getOkHttpClient() {
        return this.mOkHttpClient;
    }

    public final OkHttpUtils setOkHttpClient(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
        return this;
    }

    private OkHttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIME, TimeUnit.MILLISECONDS);
        builder.readTimeout(DEFAULT_READ_TIME, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIME, TimeUnit.MILLISECONDS);
        // DNS lookups reuse the connect timeout, so resolving a host is capped at 5000 ms.
        builder.dns(new OkHttpDns(DEFAULT_CONNECT_TIME));
        builder.cache(null);
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        builder.retryOnConnectionFailure(false);
        this.mOkHttpClient = builder.build();
    }

    public static OkHttpUtils getInstance() {
        return OkHttpHolder.okHttpHolder;
    }

    /**
     * The JVM loads this holder, and so builds the client, only on the first getInstance call,
     * which gives lazy and thread-safe creation without locking.
     */
    static class OkHttpHolder {
        private static final OkHttpUtils okHttpHolder = new OkHttpUtils();

        private OkHttpHolder() {
        }
    }
}
