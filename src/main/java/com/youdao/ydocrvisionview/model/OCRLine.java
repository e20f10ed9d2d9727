package com.youdao.ydocrvisionview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One text line of an OCR result: its box ("x,y,width,height") and words.
 */
public class OCRLine {
    private String boundingBox;
    private List<OCRWord> words = new ArrayList<>();

    public OCRBoundingBox getBoundingBox() {
        return new OCRBoundingBox(boundingBox);
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public List<OCRWord> getWords() {
        return words;
    }

    public void setWords(List<OCRWord> words) {
        this.words = words;
    }

    /** The words' text joined with single spaces. */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (OCRWord word : words) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(word.getText());
        }
        return builder.toString();
    }
}
