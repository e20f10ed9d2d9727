/*
 * Holds a text-segmentation result as a list of SegmentItem entries. The list is filled either
 * from a JSON array by the parsing constructor or through setSegments, and toJsonString turns it
 * back into JSON text by hand.
 */
package com.vivo.aisdk.nlp.model;

import com.vivo.aisdk.model.IBeanResult;
import com.vivo.aisdk.nlp.bean.Participle;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文本分词结果
 */

public class SegmentResult2 implements IBeanResult {
    List<SegmentItem> segments;

    public SegmentResult2() {
    }

    public void setSegments(List<SegmentItem> segments) {
        this.segments = segments;
    }

    @Override
    public String toJsonString() {
        // Null or empty segments give null rather than "[]", and toString passes that null on.
        if (segments == null || segments.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < segments.size(); i++) {
            // Each segment becomes an object whose "participle" array holds each Participle's
            // toJson text appended as is, so two segments with one and two participles give
            // [{"participle":[p1]},{"participle":[p2,p3]}].
            sb.append("{\"participle\":[");

            List<Participle> participles = segments.get(i).getParticiples();
            for (int j = 0; j < participles.size(); j++) {
                sb.append(participles.get(j).toJson());
                if (j + 1 != participles.size()) {
                    sb.append(",");
                }
            }

            sb.append("]}");
            if (i + 1 != segments.size()) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public SegmentResult2(JSONArray data) throws JSONException {
        if (data == null) {
            throw new JSONException("new SegmentResult error, data array is null!");
        }
        segments = new ArrayList<>(data.length());
        LogUtils.d("new segmentResult dataLength = " + data.length());
        for (int i = 0; i < data.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // element aborts the whole construction.
            SegmentItem item = new SegmentItem(data.getJSONObject(i));
            segments.add(item);
        }
    }

    public List<SegmentItem> getSegments() {
        return segments;
    }
}
