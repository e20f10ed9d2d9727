package app.translator.util;

import app.util.SystemPropertyUtil;
import com.vivo.network.okhttp3.c_2;
import com.vivo.network.okhttp3.d_2;
import com.vivo.network.okhttp3.f_2;
import com.vivo.network.okhttp3.v_2;
import com.vivo.network.okhttp3.x_2;
import com.vivo.network.okhttp3.z_2;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.network.HttpMonitorListener;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TranslatorHttpClient {
    static final String baseUrl;

    static {
        // A system property can override the base URL; the default applies when it is unset.
        baseUrl = SystemPropertyUtil.get("persist.vivotrans.http.debugUrl", "https://api.example");
    }

    File cacheDir;
    private d_2 cacheClient;
    private v_2 httpClient;

    /**
     * Holder idiom: the client is built on the first call, and JVM class initialization makes that
     * happen only once.
     */
    public static TranslatorHttpClient getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Needs AppGlobal.application to be set before the first getInstance call.
     */
    private TranslatorHttpClient() {
        cacheDir = new File(AppGlobal.application.getCacheDir(), "translator-http-cache");
        // Disk cache limit is 3 * 1024 * 1024 = 3,145,728 bytes.
        c_2 cache = new c_2(cacheDir, 3 * 1024 * 1024);
        this.cacheClient = new d_2.a_2().b(24, TimeUnit.HOURS).a();
        this.httpClient = new v_2.b_2().a(AppGlobal.application).d(cache).c();
    }

    abstract static class InstanceHolder {
        private static final TranslatorHttpClient INSTANCE = new TranslatorHttpClient();

        static TranslatorHttpClient getInstance() {
            return INSTANCE;
        }
    }

    public void fetch(String relUrl, boolean cache, f_2 callback) {
        x_2.a_2 builder = new x_2.a_2();
        String url = !relUrl.startsWith("https://") ? baseUrl + relUrl : relUrl;
        builder.j(url);
        // The 24-hour setting is attached only when cache is true.
        if (cache) {
            builder.c(this.cacheClient);
        }
        this.httpClient.T(builder.b(), new HttpMonitorListener() {
            @Override
            public void onMonitorEvent(z_2 response, JSONObject jsonObject) {
                // Monitor data is sent only once the "app_init" preference is true; it defaults to
                // false.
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
        }).l(callback, true);
    }
}
