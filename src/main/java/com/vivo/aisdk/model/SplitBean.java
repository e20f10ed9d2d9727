package com.vivo.aisdk.model;

/**
 * A piece of a text: its text, where it starts and ends in the whole text, and what it is
 * (0 plain text, 1 email, 2 url, 3 number, 4 punctuation, 5 letters, 6 control characters).
 */
public class SplitBean {
    private final String text;
    private final int start;
    private final int end;
    private final int type;

    public SplitBean(String text, int start, int end, int type) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SplitBean{text='" + text + "', start=" + start + ", end=" + end + ", type=" + type + "}";
    }
}
