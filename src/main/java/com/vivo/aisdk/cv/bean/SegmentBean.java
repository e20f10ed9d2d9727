/*
 * Represents one word-segmentation token: its text, a part-of-speech tag, whether it may be split
 * further, and optional start and end offsets, where -1 means unset. Every constructor ends with
 * normalizeTag, which gives untagged punctuation the tag "w". toJsonObject writes the fields back
 * out and drops the offsets when they are unset.
 */
package com.vivo.aisdk.cv.bean;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类，分词结果的一个结构
 *
 */
public class SegmentBean {

    private boolean canSegment;
    private String text;
    private String tag; // 词性，可能为空
    private int startIndex;
    private int endIndex;

    /**
     * "text" is mandatory: getString throws JSONException when it is absent. The other keys
     * default to false, "" and -1.
     */
    public SegmentBean(JSONObject segmentObject) throws JSONException {
        this.canSegment = segmentObject.optBoolean("canSegment");
        this.text = segmentObject.getString("text");
        this.tag = segmentObject.optString("tag");
        this.startIndex = segmentObject.optInt("startIndex", -1);
        this.endIndex = segmentObject.optInt("endIndex", -1);

        normalizeTag();
    }

    /**
     * Built from bare text, the token gets its split flag from isSegmentable and starts with no
     * tag or offsets, unless normalizeTag assigns "w".
     */
    public SegmentBean(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new NullPointerException("Segment text should not be null or empty!");
        }

        this.text = text;
        this.tag = "";
        this.canSegment = isSegmentable(text);
        this.startIndex = -1;
        this.endIndex = -1;

        normalizeTag();
    }

    public SegmentBean(boolean canSegment, String word, String tag) {
        this.canSegment = canSegment;
        this.text = word;
        this.tag = tag;
        this.startIndex = -1;
        this.endIndex = -1;

        normalizeTag();
    }

    /**
     * Runs after all fields are set. A tag supplied by the caller is kept; only an empty or null
     * tag is replaced, and only when StringUtils.isPunctuation accepts the text.
     */
    private void normalizeTag() {
        if (TextUtils.isEmpty(tag) && StringUtils.isPunctuation(text)) {
            tag = "w";
        }
    }

    public boolean isCanSegment() {
        return canSegment;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("canSegment", canSegment);
            jsonObject.put("text", text);
            jsonObject.put("tag", tag);
            // Offsets are written only as a pair, so a token with just one index set is serialized
            // with neither.
            if (startIndex != -1 && endIndex != -1) {
                jsonObject.put("startIndex", startIndex);
                jsonObject.put("endIndex", endIndex);
            }
        } catch (JSONException e) {
            LogUtils.e("SegmentBean toJsonString error " + e);
            // On failure this method returns null, and toJsonString passes that on as a null
            // string.
            jsonObject = null;
        }
        return jsonObject;
    }

    public String toJsonString() {
        JSONObject jsonObject = toJsonObject();
        return jsonObject == null ? null : jsonObject.toString();
    }

    /**
     * Text of length 1, e-mail addresses, URLs and single emoji count as atomic. Anything else,
     * such as "hello", returns true.
     */
    private boolean isSegmentable(String word) {
        if (word.length() == 1) {
            return false;
        } else if (StringUtils.isEmail(word)) {
            return false;
        } else if (StringUtils.isUrl(word)) {
            return false;
        } else if (StringUtils.isSingleEmoji(word)) {
            return false;
        }

        return true;
    }

    public void setCanSegment(boolean canSegment) {
        this.canSegment = canSegment;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
