/*
 * Builds the online language-config JSON string. It starts from the stored language list as a
 * fallback. When the server returns a non-empty "data.langs", it replaces that list and persists
 * it, along with the sync time and the server's "expire" interval, through ConfigManager.
 */
package com.vivo.aisdk.nmt.converter;

import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.support.LogUtils;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语种配置响应解析
 */
public class LanguageConverter extends BaseJsonConverter {

    @Override
    protected Object parseData(JSONObject responseJsonObject) {
        return buildLanguageConfig(responseJsonObject);
    }

    /**
     * 构造语言配置信息
     */
    @SneakyThrows
    protected String buildLanguageConfig(JSONObject result) {
        JSONObject languageJson = new JSONObject();
        languageJson.put("mode", "online");
        // Written first so the output always has a "language" key, even when data is absent or the
        // list is empty.
        languageJson.put("language", ConfigManager.getInstance().getOLAvailableLanguage()); //兜底
        JSONObject dataJson = result.optJSONObject("data");
        //若数组为空，内容不更新
        if (dataJson != null) {
            // A class-level lock keeps the list, sync time and interval updates from interleaving
            // across concurrent conversions.
            synchronized (LanguageConverter.class) {
                JSONArray languages = dataJson.optJSONArray("langs");
                if (languages != null && languages.length() != 0) {
                    languageJson.put("language", languages);

                    //存储新配置
                    ConfigManager.getInstance().updateOLAvailableLanguage(languages.toString());

                    //成功时间间隔
                    ConfigManager.getInstance().updateIRConfigSyncTime();

                    //服务端返回的时间间隔配置
                    String interval = dataJson.optString("expire");
                    try {
                        // If "expire" is missing, optString gives an empty string and parsing
                        // throws. The interval then stays unchanged, while the list and sync time
                        // are already saved.
                        long timeItl = Long.valueOf(interval);
                        ConfigManager.getInstance().updateNmtConfigSyncInterval(timeItl);
                    } catch (NumberFormatException e) {
                        LogUtils.i("number parse error!");
                    }
                }
            }
        }

        return languageJson.toString();
    }
}
