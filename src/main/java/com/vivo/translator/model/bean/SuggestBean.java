/*
 * Holds one suggested word and its explanation; the explanation getter turns a missing value into
 * an empty string.
 */
package com.vivo.translator.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 推荐词的数据类
 */
public class SuggestBean implements Serializable {

    private String key;//单词
    private String explain;//单词对应的意思

    public String getExplain() {
        // Covers a real null, an empty value and the literal text "null" alike, so all three read
        // as "", while "hello" comes back unchanged.
        if (TextUtils.isEmpty(explain) || TextUtils.equals("null", explain)) {
            return "";
        }
        return explain;
    }

    public String getKey() {
        return key;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SuggestBean() {
    }

    public SuggestBean(String key, String explain) {
        this.key = key;
        this.explain = explain;
    }

    @Override
    public String toString() {
        return "SuggestBean{" +
                "key='" + key + '\'' +
                ", explain='" + explain + '\'' +
                '}';
    }
}
