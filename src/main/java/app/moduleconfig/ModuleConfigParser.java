/*
 * Turns a module-config JSON response into a list of ModuleConfig entries, one for each usable
 * object in the "data" array. An entry with the product switch or the client switch set to "1" is
 * passed to d_2.b(jsonObject, false). When only one of the two switches is on, part of that result
 * is overwritten with values from the locally stored config that b_2.c().e returns for the same
 * key. Entries with both switches off, or whose d_2.b result is null, become a bare ModuleConfig
 * built from "mid" with c(true) applied. A missing or empty array is reported through
 * ApiErrorReporter against the request URL and yields null instead of a list.
 */
package app.moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.config.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ResponseParser;
import app.report.ApiErrorReporter;

public class ModuleConfigParser implements ResponseParser<List<ModuleConfig>> {
    private static final String TAG = RuleUtil.genTag(ModuleConfigParser.class);
    /**
     * Request URL, used here only as the key for error reports.
     */
    private final String url;

    public ModuleConfigParser(String url) {
        this.url = url;
    }

    @Override
    public List<ModuleConfig> parseResponse(JSONObject object) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "config response = " + object.toString());
        }
        JSONArray data = object.optJSONArray("data");
        // Null, not an empty list, marks a missing or empty array; a response whose elements are
        // all skipped still returns an empty list.
        if (data == null || data.length() == 0) {
            ApiErrorReporter.getInstance().reportError(url, 3);
            return null;
        }

        List<ModuleConfig> result = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            // Non-object elements are dropped without a report, so the result can be shorter than
            // the array.
            if (jsonObject == null) {
                continue;
            }
            String pstatus = jsonObject.optString("pstatus"); // 产品开关
            String cstatus = jsonObject.optString("cstatus"); // 客户端开关
            // Only the exact string "1" counts as on; a missing key gives "" from optString and so
            // counts as off.
            boolean isProductOpen = "1".equals(pstatus);
            boolean isClientOpen = "1".equals(cstatus);
            if (isProductOpen || isClientOpen) {
                ModuleConfig moduleConfig = d_2.b(jsonObject, false);
                if (moduleConfig == null) {
                    // 如果模块是空的解析失败，则构建基础配置
                    String mid = jsonObject.optString("mid");
                    if (!TextUtils.isEmpty(mid)) {
                        ModuleConfig config = new ModuleConfig(mid);
                        config.c(true);
                        result.add(config);
                    }
                    continue;
                }

                // Reached only when exactly one switch is on. With pstatus "1" and cstatus "0",
                // the local a() value is copied in and b(true) is set when that value is null.
                // With pstatus "0" and cstatus "1", local.b() is copied in instead.
                if (!isProductOpen || !isClientOpen) {
                    ModuleConfig local = b_2.c().e(moduleConfig.c());
                    // With no local copy, the parsed config is kept as returned.
                    if (local != null) {
                        // 修正moduleconfig
                        if (isProductOpen) {
                            LogUtil.d(TAG, "update module config " + local.c());
                            moduleConfig.a(local.a());
                            moduleConfig.b(local.a() == null);
                        } else {
                            LogUtil.d(TAG, "update events config " + local.c());
                            moduleConfig.a(local.b());
                        }
                    }
                }

                result.add(moduleConfig);
            } else {
                // Both switches off: only a placeholder is emitted, and an empty mid drops the
                // entry entirely.
                String mid = jsonObject.optString("mid");
                if (!TextUtils.isEmpty(mid)) {
                    ModuleConfig config = new ModuleConfig(mid);
                    config.c(true);
                    result.add(config);
                }
            }
        }
        return result;
    }
}
