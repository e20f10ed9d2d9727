/*
 * Reads the words of one segment from its JSON object into Participle beans, in array order.
 */
package com.vivo.aisdk.nlp.model;

import com.vivo.aisdk.nlp.bean.Participle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One segment (a sentence or line) of a segmented text and its words, from
 * {"participle":[{"word":..,"tag":..},..]}.
 */
public class SegmentItem {
    private final List<Participle> participles = new ArrayList<>();

    public SegmentItem(JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray("participle");
        // A missing or non-array "participle" value leaves the list empty instead of failing.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole segment.
                participles.add(new Participle(array.getJSONObject(i)));
            }
        }
    }

    public List<Participle> getParticiples() {
        return participles;
    }
}
