/*
 * A key with an explanation text, built empty and filled by setters, or given both at once by the
 * two-argument constructor.
 */
package com.vivo.system.translators.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SuggestBean implements Serializable {
    private String key;
    private String explain;

    public SuggestBean() {
    }

    public String getExplain() {
        // Returns "" when explain is null, empty or the literal text "null", so callers can
        // display it without null checks; toString still shows the raw field.
        if (TextUtils.isEmpty(this.explain) || TextUtils.equals("null", this.explain)) {
            return "";
        }
        return this.explain;
    }

    public String getKey() {
        return this.key;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "SuggestBean{key='" + this.key + '\'' + ", explain='" + this.explain + '\'' + '}';
    }

    public SuggestBean(String key, String explain) {
        this.key = key;
        this.explain = explain;
    }
}
