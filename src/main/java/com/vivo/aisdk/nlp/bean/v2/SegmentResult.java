/*
 * A plain holder for one candidate-query answer, filled through the constructor or the setters.
 * The no-argument constructor leaves the code at 0 and the message and data null.
 */
package com.vivo.aisdk.nlp.bean.v2;

import java.util.List;

/**
 * The answer of the fast candidate query: code (200 success), message and the candidates.
 */
public class SegmentResult {
    private int code;
    private String message;
    /**
     * The candidate strings, kept as the list that was given, not copied.
     */
    private List<String> data;

    public SegmentResult() {
    }

    public SegmentResult(int code, String message, List<String> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
