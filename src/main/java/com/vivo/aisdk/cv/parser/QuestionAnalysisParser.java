/*
 * Converts a question-recognition reply, passed in through the BaseConverter parseJson hook, into
 * a JSON string. It keeps "message" and "totalStat" and moves the "question" array under "data".
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识题返回解析器
 */
public class QuestionAnalysisParser extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject source) {
        return parseQuestionAnalysis(source);
    }

    /**
     * 解析识题业务数据
     *
     * @param data 需要解析的数据，包含message、totalStat和question字段
     * @return 包含message、totalStat和data字段的JSON字符串
     */
    protected String parseQuestionAnalysis(JSONObject data) {
        JSONObject result = new JSONObject();
        String message = data.optString("message");
        JSONObject totalStat = data.optJSONObject("totalStat");
        try {
            result.put("message", message);
            // When totalStat is missing it is null, and org.json put then leaves the key out.
            result.put("totalStat", totalStat);
            JSONArray questionArray = data.optJSONArray("question");
            // A missing "question" value, or one that is not an array, is logged as a warning and
            // replaced by an empty array, so "data" is always an array.
            if (questionArray == null) {
                LogUtils.w("questionAnalysis server return null");
                questionArray = new JSONArray();
            }
            result.put("data", questionArray);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return result.toString();
    }

    // 不声明异常地把受检异常抛给调用方
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generic erasure turns the cast into a no-op, so the checked JSONException propagates
        // unchanged without being declared. The return type only lets callers write "throw".
        throw (T) throwable;
    }
}
