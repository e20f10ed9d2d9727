package com.vivo.aisdk.nlp.bean;

import org.json.JSONObject;

/**
 * One word of a segmented text: the word and its tag (part of speech or entity type).
 */
public class Participle {
    private final String word;
    private final String tag;

    public Participle(String word, String tag) {
        this.word = word;
        this.tag = tag;
    }

    public Participle(JSONObject object) {
        this(object.optString("word", object.optString("text")), object.optString("tag"));
    }

    public String getWord() {
        return word;
    }

    public String getTag() {
        return tag;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("word", word);
            object.put("tag", tag);
        } catch (Exception e) {
            return "{}";
        }
        return object.toString();
    }
}
