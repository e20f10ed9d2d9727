/*
 * Keeps process-wide NMT configuration in one lazily created, double-checked singleton; init
 * copies the "trans_base_url" string from a config map into the public baseUrl, which NmtLangCodes
 * reads when choosing the request base URL.
 */
package com.vivo.aisdk.nmt.config;

import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

public class NmtConfigHolder {

    private static final String TAG = "NmtConfigParams";

    private static volatile NmtConfigHolder instance;

    public String baseUrl = "";

    private NmtConfigHolder() {
    }

    public static NmtConfigHolder getInstance() {
        if (instance == null) {
            synchronized (NmtConfigHolder.class) {
                if (instance == null) {
                    instance = new NmtConfigHolder();
                }
            }
        }
        return instance;
    }

    public int init(Map<String, ?> config) {
        if (config == null) {
            return 71001;
        }
        LogUtils.i(TAG, "init config: " + config);
        Object temp = config.get("trans_base_url");
        // A missing or non-String value keeps the previous baseUrl, which starts empty.
        if (temp instanceof String) {
            baseUrl = (String) temp;
        }
        return 0;
    }
}
