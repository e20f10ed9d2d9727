/*
 * Post-processes a text translation response. It splits "data.translation" on newlines into a
 * trimmed "translate" array, turns "freq" into a number clamped to 1000–3000, and returns JSON
 * whose shape depends on the data version given at construction.
 */
package com.vivo.aisdk.nmt.converter;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *      text翻译数据解析
 */
public class TranslateConverter extends BaseJsonConverter {
    /**
     * Chooses the output shape: the whole response or only its data object.
     */
    private int dataVersion;
    public TranslateConverter(int versionCode){
        dataVersion = versionCode;
    }
    @Override
    protected Object parseData(JSONObject responseJsonObject) {
        return buildTranslateResult(responseJsonObject);
    }

    /**
     *   构造翻译结果
     */
    @SneakyThrows
    protected String buildTranslateResult(JSONObject responseJsonObject) {
        JSONObject responseObjData = responseJsonObject.optJSONObject("data");
        if (responseObjData != null) {
            String translation = responseObjData.optString("translation");

            String freq = responseObjData.optString("freq");

            // optString yields an empty string for a missing key, so this branch runs whenever
            // data exists. A missing translation gives [""].
            if (translation != null) {
                String[] splitTexts = null;
                //识别分句
                if (translation.contains("\n")) {
                    // split drops trailing empty strings, so "a\n b\n" becomes ["a","b"] after
                    // trimming.
                    splitTexts = translation.split("\n");
                } else { //不包含"\n"
                    splitTexts = new String[] {translation};
                }
                JSONArray array = new JSONArray();
                for (String text : splitTexts) {
                    array.put(text.trim());
                }
                //旧版key
                responseObjData.put("translate", array);

                //解析失败时取1000，取值限制在1000到3000之间
                long freq_l = 1000;
                // A missing or non-numeric freq stays at 1000. For example, "500" becomes 1000,
                // "2500" stays 2500, and "5000" becomes 3000.
                if (freq != null) {
                    try {
                        freq_l = Long.valueOf(freq);
                    } catch (NumberFormatException e) {
                        LogUtils.i("freq number parse error!" );
                    }
                }
                if (freq_l < 1000) {
                    freq_l = 1000;
                } else if (freq_l > 3000) {
                    freq_l = 3000;
                }
                //存储数字
                responseObjData.put("freq", freq_l);
            }
        }
            // Newer versions get the full response with the processed data object put back under
            // "data".
            if (Utils.isNewDataParseVersion(dataVersion)) {
                responseJsonObject.put("data", responseObjData);
                return responseJsonObject.toString();
            }
            // Older versions get only the data object, or "{}" when the response had none.
            return responseObjData == null ? "{}" : responseObjData.toString();
    }
}
