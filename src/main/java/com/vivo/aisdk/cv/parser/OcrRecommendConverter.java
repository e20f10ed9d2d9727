/*
 * Builds a domain array from the ocr object of a response: the textAnalysis.domains array when it
 * is present and non-empty, otherwise a single participle domain built from the ocrContent text.
 * The array is returned alone in the old format, or placed under data, replacing ocr, when
 * Utils.isNewDataParseVersion accepts dataParseVersion.
 */
package com.vivo.aisdk.cv.parser;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.SegmentBean;
import com.vivo.aisdk.cv.model.TextAnalyseResult;
import com.vivo.aisdk.cv.util.CvHelper;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrRecommendConverter extends BaseConverter {
    private int dataParseVersion;

    public OcrRecommendConverter(int dataParseVersion) {
        this.dataParseVersion = dataParseVersion;
    }

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseRecommend(object);
    }

    /**
     * 解析ocrRecommendVN2，ocr
     */
    protected String parseRecommend(JSONObject object) throws JSONException {
        // Starts empty, so a missing ocr or an unusable fallback still yields "[]" or an empty
        // data array.
        JSONArray domainArray = new JSONArray();

        JSONObject ocrCotent = object.optJSONObject("ocr");
        if (ocrCotent == null) {
            LogUtils.i("ocrRecommendVN2 server return null");
        } else {
            // key stays null unless a non-empty domains array was found, and that null is what
            // selects the fallback path.
            String key = null;
            // Any exception while reading textAnalysis is only logged and leaves key null, so the
            // ocrContent fallback runs.
            try {
                // 优先取textAnalysis
                JSONObject textAnalysisObj = ocrCotent.optJSONObject("textAnalysis");
                if (textAnalysisObj != null) {
                    JSONArray domainsArray = textAnalysisObj.optJSONArray("domains");
                    if ((domainsArray != null) && (domainsArray.length() != 0)) {
                        key = domainsArray.toString();
                        domainArray = domainsArray;
                    }
                }
            } catch (Exception e) {
                LogUtils.d("ocrRecommendVN2 parseTextAnalyseResult error");
            }

            if (key == null) {// 取不到textAnalysis，则去分词和ocrContent
                String ocrContentStr = ocrCotent.optString("ocrContent");

                TextAnalyseResult textAnalyseResult = new TextAnalyseResult();
                // The whole ocrContent string becomes one SegmentBean, filtered by
                // CvHelper.filterValidTexts before being set as the participles.
                if (!TextUtils.isEmpty(ocrContentStr)) {
                    SegmentBean bean = new SegmentBean(ocrContentStr);
                    List<SegmentBean> participles = new ArrayList<>();
                    participles.add(bean);
                    textAnalyseResult.setParticiples(CvHelper.filterValidTexts(participles));
                }

                JSONArray participleJsonArray = textAnalyseResult.getParticipleJsonArray();
                // The fallback produces [{domainId:"0", domainName:"分词",
                // cards:[{participles:[...]}]}]; when getParticipleJsonArray returns null the
                // domain array stays empty.
                if (participleJsonArray != null) {
                    domainArray = new JSONArray();

                    JSONObject participleDomain = new JSONObject();
                    participleDomain.put("domainId", "0");
                    participleDomain.put("domainName", "分词");

                    JSONArray cardArray = new JSONArray();

                    JSONObject participleCard = new JSONObject();
                    participleCard.put("participles", participleJsonArray);

                    cardArray.put(participleCard);

                    participleDomain.put("cards", cardArray);

                    domainArray.put(participleDomain);
                }
            }
        }

        if (Utils.isNewDataParseVersion(dataParseVersion)) {
            object.remove("ocr");
            object.put("data", domainArray);
            return object.toString();
        } else {
            return domainArray.toString();
        }
    }
}
