/*
 * Carries the outcome of analysing recognised text: the text itself, word segments as SegmentBean
 * and RecommendBean verticals. The JSONObject constructor keeps the given object as its base,
 * strips the nested "textAnalysis" block from it and parses that block into flags and lists.
 * toJson later writes the text and the lists back into that same base object, so other top-level
 * keys of the input survive a round trip.
 */
package com.vivo.aisdk.cv.model;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.RecommendBean;
import com.vivo.aisdk.cv.bean.SegmentBean;
import com.vivo.aisdk.model.IBeanResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextAnalyseResult implements IBeanResult {

    /**
     * Base object for toJson. It is empty after the no-arg constructor and is the caller's own
     * object otherwise, and toJson writes into it rather than into a copy.
     */
    private JSONObject json;
    private static final String TEXT_ANALYSIS_KEY = "textAnalysis";
    private static final String OCR_CONTENT_KEY = "ocrContent";
    private static final String PARTICIPLE_KEY = "participle";
    private static final String VERTICALS_KEY = "verticals";

    private boolean hasTime;
    private boolean hasContact;

    private String ocrContent;
    private List<SegmentBean> participles;
    private List<RecommendBean> verticals;

    public TextAnalyseResult() {
        json = new JSONObject();
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public boolean isHasContact() {
        return hasContact;
    }

    public List<SegmentBean> getParticiples() {
        return participles;
    }

    public List<RecommendBean> getVerticals() {
        return verticals;
    }

    public String getOcrContent() {
        return ocrContent;
    }

    /**
     * Returns null, not an empty array, when there are no segments, so toJson can skip the key;
     * getVerticalsJsonArray follows the same rule.
     */
    public JSONArray getParticipleJsonArray() {
        if (participles == null || participles.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (SegmentBean segmentBean : participles) {
            jsonArray.put(segmentBean.toJsonObject());
        }

        return jsonArray;
    }

    public JSONArray getVerticalsJsonArray() {
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (RecommendBean segmentBean : verticals) {
            jsonArray.put(segmentBean.toJsonObject());
        }

        return jsonArray;
    }

    public JSONObject toJson() {
        try {
            if (!TextUtils.isEmpty(ocrContent)) {
                json.put(OCR_CONTENT_KEY, ocrContent);
            }

            JSONArray participleArray = getParticipleJsonArray();
            if (participleArray != null) {
                json.put(PARTICIPLE_KEY, participleArray);
            }

            JSONArray verticalJsonArray = getVerticalsJsonArray();
            if (verticalJsonArray != null) {
                json.put(VERTICALS_KEY, verticalJsonArray);
            }
        } catch (JSONException e) {
            LogUtils.e("OcrTextAnalyseResult toJson parse error " + e);
        }

        return json;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public TextAnalyseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("new textAnalyseResult json should not be null!");
        }
        // The input object itself is kept, so removing textAnalysis below also removes that key
        // from the caller's object.
        json = jsonObject;
        JSONObject textAnalysisJson = jsonObject.optJSONObject(TEXT_ANALYSIS_KEY);
        ocrContent = jsonObject.optString(OCR_CONTENT_KEY); //识别文本
        // Without a textAnalysis block only ocrContent is set; the flags stay false and both lists
        // stay null.
        if (textAnalysisJson == null) {
            return;
        }
        //移除冗余信息
        json.remove(TEXT_ANALYSIS_KEY);
        hasTime = textAnalysisJson.optBoolean("hasTime");
        hasContact = textAnalysisJson.optBoolean("hasContact");

        JSONArray participleArray = textAnalysisJson.optJSONArray(PARTICIPLE_KEY);
        // Segments are read only when present; verticals are read either way.
        if (participleArray != null && participleArray.length() > 0) {
            participles = new ArrayList<>();
            for (int i = 0; i < participleArray.length(); i++) {
                // getJSONObject throws on a non-object entry, and that JSONException leaves the
                // constructor.
                SegmentBean participle = new SegmentBean(participleArray.getJSONObject(i));
                participles.add(participle);
            }
        }
        JSONArray verticalsArray = textAnalysisJson.optJSONArray(VERTICALS_KEY);
        if (verticalsArray == null || verticalsArray.length() == 0) {
            return;
        }
        verticals = new ArrayList<>();
        for (int i = 0; i < verticalsArray.length(); i++) {
            JSONObject jsonObj = verticalsArray.getJSONObject(i);
            String typeId = jsonObj.optString("typeId");
            // Entries with an empty typeId or one of the two listed ids are skipped before any
            // bean is built.
            if (TextUtils.isEmpty(typeId) || "5".equals(typeId)
                    || "102".equals(typeId)) {
                continue;
            }
            RecommendBean vertical = new RecommendBean(jsonObj);
            // Duplicates are dropped through contains, which relies on RecommendBean's equals, so
            // the first occurrence is kept; each check scans the whole list built so far.
            if (!verticals.contains(vertical)) {
                verticals.add(vertical);
            }
        }
    }

    public void setParticiples(List<SegmentBean> participles) {
        this.participles = participles;
    }

    public void setVerticals(List<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    public void setOcrContent(String ocrContent) {
        this.ocrContent = ocrContent;
    }
}
