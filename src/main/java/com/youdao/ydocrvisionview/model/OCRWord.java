package com.youdao.ydocrvisionview.model;

/**
 * One word of an OCR line: its box ("x,y,width,height") and text.
 */
public class OCRWord {
    private String boundingBox;
    private String text;

    public OCRBoundingBox getBoundingBox() {
        return new OCRBoundingBox(boundingBox);
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
