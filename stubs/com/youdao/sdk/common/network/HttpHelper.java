// Stands in for com.youdao.sdk.common.network.HttpHelper of the third-party translate SDK (not
// served by any registry): form POSTs over HttpURLConnection, answered as text. executePostRequest
// runs on the calling thread; postRequest runs on a thread of its own.
package com.youdao.sdk.common.network;

import android.net.Uri;

import com.youdao.sdk.app.HttpErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class HttpHelper {
    private HttpHelper() {
    }

    public interface HttpJsonListener {
        void onResult(String result);

        void onError(HttpErrorCode errorCode, Exception e);
    }

    public static void executePostRequest(String url, Map<String, String> params, HttpJsonListener listener, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form(params).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                listener.onError(HttpErrorCode.HTTP_STATUS_ERROR, new Exception("http status " + status));
                return;
            }
            listener.onResult(readAll(connection.getInputStream()));
        } catch (SocketTimeoutException e) {
            listener.onError(HttpErrorCode.TIMEOUT, e);
        } catch (Exception e) {
            listener.onError(HttpErrorCode.CONNECT_FAILED, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void postRequest(String url, Map<String, String> params, HttpJsonListener listener, int timeout) {
        new Thread(() -> executePostRequest(url, params, listener, timeout), "YdHttpHelper").start();
    }

    private static String form(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return out.toString();
    }

    private static String readAll(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
