/*
 * Stores settings that come from the server as strings in the private "aisdk_config" preferences
 * of the context FbeCompat returns, and parses them back on read. While no context is set, every
 * getter returns its default and every setter does nothing. Writes use apply, so they reach disk
 * asynchronously. Numbers are kept as decimal text, and the request-mode map as a JSON object
 * whose keys are the integer keys written as text.
 */
package com.vivo.aisdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings the servers hand the SDK (online languages, vision upload mode, request modes...),
 * kept in the SDK's preferences so they outlive the process.
 */
public class ConfigManager {
    private static final String SP_NAME = "aisdk_config";
    private static final String KEY_OL_LANGUAGE = "nmt_online_language";
    private static final String KEY_NMT_SYNC_INTERVAL = "nmt_config_sync_interval";
    private static final String KEY_IR_SYNC_TIME = "ir_config_sync_time";
    private static final String KEY_DOC_CONFIDENCE = "ir_document_confidence";
    private static final String KEY_REQUEST_MODES = "ir_request_modes";
    private static final String KEY_UPLOAD_MODE = "ir_upload_mode";
    private static final String KEY_NLP_ORDER = "ir_nlp_order";

    /**
     * volatile so that the double-checked lock in getInstance cannot hand out a half-built
     * instance.
     */
    private static volatile ConfigManager sInstance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Looked up on each call rather than cached, so the preferences follow whatever context
     * FbeCompat gives at that moment, which may be device-protected storage before the user
     * unlocks.
     */
    private SharedPreferences sp() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        SharedPreferences sp = sp();
        return sp == null ? def : sp.getString(key, def);
    }

    private void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * The last language list the server gave (empty before the first answer).
     */
    public JSONArray getOLAvailableLanguage() {
        try {
            // Stored text that is not a JSON array gives an empty array instead of an exception.
            return new JSONArray(getString(KEY_OL_LANGUAGE, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public void updateOLAvailableLanguage(String languages) {
        putString(KEY_OL_LANGUAGE, languages);
    }

    public long getNmtConfigSyncInterval() {
        return Long.parseLong(getString(KEY_NMT_SYNC_INTERVAL, "0"));
    }

    public void updateNmtConfigSyncInterval(long interval) {
        putString(KEY_NMT_SYNC_INTERVAL, String.valueOf(interval));
    }

    public long getIrConfigSyncTime() {
        try {
            return Long.parseLong(getString(KEY_IR_SYNC_TIME, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores the current wall-clock time in ms rather than a value passed in; getIrConfigSyncTime
     * reads it back, and 0 means it was never set.
     */
    public void updateIRConfigSyncTime() {
        putString(KEY_IR_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public double getDocumentConfidence() {
        try {
            return Double.parseDouble(getString(KEY_DOC_CONFIDENCE, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void updateDocumentConfidence(double confidence) {
        putString(KEY_DOC_CONFIDENCE, String.valueOf(confidence));
    }

    public Map<Integer, Integer> getRequestModesMap() {
        Map<Integer, Integer> map = new HashMap<>();
        try {
            // For example, stored {"3":1,"7":0} reads back as {3=1, 7=0}. A key that is not an
            // integer ends the loop, and the entries read before it are kept.
            JSONObject json = new JSONObject(getString(KEY_REQUEST_MODES, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(Integer.valueOf(key), json.getInt(key));
            }
        } catch (Exception e) {
            LogUtils.e("ConfigManager", "read request modes error " + e);
        }
        return map;
    }

    public void updateRequestModesMap(Map<Integer, Integer> modes) {
        // A null map leaves the stored value unchanged, while an empty map stores "{}".
        if (modes == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, Integer> entry : modes.entrySet()) {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (Exception e) {
            LogUtils.e("ConfigManager", "write request modes error " + e);
        }
        putString(KEY_REQUEST_MODES, json.toString());
    }

    /**
     * -1 forbids uploading pictures, 0 (the default) allows it on any network, 1 on Wi-Fi only.
     */
    public int getUploadMode() {
        try {
            // Any text that does not parse falls back to 0, which allows uploads on any network.
            return Integer.parseInt(getString(KEY_UPLOAD_MODE, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void updateUploadMode(int mode) {
        putString(KEY_UPLOAD_MODE, String.valueOf(mode));
    }

    public String getNlpOrder() {
        // Returns an empty string when the server has not sent an order.
        return getString(KEY_NLP_ORDER, "");
    }

    public void updateNlpOrder(String order) {
        putString(KEY_NLP_ORDER, order);
    }
}
