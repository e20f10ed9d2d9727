/*
 * Shared OkHttp client that fetches URLs relative to a base URL, with an optional 24-hour cache
 * policy over a 3 MiB disk cache. fetch enqueues the call and wraps the caller's Callback.
 * Failures pass straight through, while each response is first summarised by monitorData and sent
 * as a tracker event, gated on a stored app_init preference.
 */
package app.translator.util;

import app.util.SystemPropertyUtil;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.network.HttpMonitorListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslatorHttpClient {
    /**
     * Fixed at class load from a system property, with a built-in default; changing the property
     * later has no effect here.
     */
    static final String baseUrl;

    static {
        baseUrl = SystemPropertyUtil.get("persist.vivotrans.http.debugUrl", "https://api.example");
    }

    /**
     * Holds the OkHttp disk cache under the app's internal cache dir.
     */
    File cacheDir;
    /**
     * Applied only when fetch is called with cache true; it lets a stored response up to 24 hours
     * old be used.
     */
    private CacheControl cacheClient;
    private OkHttpClient httpClient;

    public static TranslatorHttpClient getInstance() {
        return InstanceHolder.getInstance();
    }

    private TranslatorHttpClient() {
        cacheDir = new File(AppGlobal.application.getCacheDir(), "translator-http-cache");
        Cache cache = new Cache(cacheDir, 3 * 1024 * 1024);
        this.cacheClient = new CacheControl.Builder().maxAge(24, TimeUnit.HOURS).build();
        this.httpClient = new OkHttpClient.Builder().cache(cache).build();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that construction happen once.
     */
    abstract static class InstanceHolder {
        private static final TranslatorHttpClient INSTANCE = new TranslatorHttpClient();

        static TranslatorHttpClient getInstance() {
            return INSTANCE;
        }
    }

    public void fetch(String relUrl, boolean cache, Callback callback) {
        Request.Builder builder = new Request.Builder();
        String url = !relUrl.startsWith("https://") ? baseUrl + relUrl : relUrl;
        builder.url(url);
        if (cache) {
            builder.cacheControl(this.cacheClient);
        }
        HttpMonitorListener monitor = new HttpMonitorListener() {
            @Override
            public void onMonitorEvent(Response response, JSONObject jsonObject) {
                // Events are sent only once the app_init preference is true; until then each
                // response is skipped with a debug log.
                boolean isPrivacyPolicy = (Boolean) LanguagePrefs.getDefaultPreference(
                        AppGlobal.application, "app_init", Boolean.FALSE);
                if (!isPrivacyPolicy) {
                    LogUtils2.debug("HttpDns monitor:", "privacy policy fail");
                    return;
                }
                LogUtils2.debug("HttpDns monitor:", "monitor event data:" + jsonObject);
                HashMap<String, String> data = new HashMap();
                data.put("monitor", jsonObject.toString());
                Tracker.onSingleEvent(new SingleEvent(
                        "S690", "S690|10001",
                        System.currentTimeMillis(), 0, data));
            }
        };
        // OkHttp has no per-call monitor: each response is reported to it before the caller's callback.
        this.httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failed calls produce no monitor event.
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                monitor.onMonitorEvent(response, monitorData(response));
                callback.onResponse(call, response);
            }
        });
    }

    /** What OkHttp measured of one exchange: its url, status, protocol and round trip in ms. */
    private static JSONObject monitorData(Response response) {
        JSONObject data = new JSONObject();
        try {
            data.put("url", response.request().url().toString());
            data.put("code", response.code());
            data.put("protocol", response.protocol().toString());
            // Round trip taken from OkHttp's send and receive timestamps; for example, sent at
            // 1000 and received at 1240 gives 240.
            data.put("duration", response.receivedResponseAtMillis() - response.sentRequestAtMillis());
        } catch (JSONException e) {
            // On a JSON error the fields put so far are kept and returned.
            LogUtils2.debug("HttpDns monitor:", "monitor data fail " + e);
        }
        return data;
    }
}
