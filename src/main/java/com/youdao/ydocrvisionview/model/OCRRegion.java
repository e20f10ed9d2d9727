package com.youdao.ydocrvisionview.model;

/**
 * Holds one OCR region's box, text, translation and line metrics; every field is null or zero
 * until a setter or the copying constructor fills it.
 */
public class OCRRegion {

    /**
     * Kept as raw text and wrapped on each read, not stored parsed.
     */
    private String boundingBox;
    private String tranContent;
    private String context;
    private int linesCount;
    private int linespace;
    private int lineheight;

    public OCRRegion() {

    }

    /**
     * Wraps the stored string in a new OCRBoundingBox on every call, so callers never share one
     * instance between calls.
     */
    public OCRBoundingBox getBoundingBox() {
        return new OCRBoundingBox(boundingBox);
    }

    public String getContext() {
        return context;
    }

    public int getLineheight() {
        return lineheight;
    }

    public int getLinesCount() {
        return linesCount;
    }

    public int getLinespace() {
        return linespace;
    }

    public String getTranContent() {
        return tranContent;
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setLineheight(int lineheight) {
        this.lineheight = lineheight;
    }

    public void setLinesCount(int linesCount) {
        this.linesCount = linesCount;
    }

    public void setLinespace(int linespace) {
        this.linespace = linespace;
    }

    public void setTranContent(String tranContent) {
        this.tranContent = tranContent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints only box, translated text, line spacing and line height; context and line count
        // are left out.
        sb.append("region ").append("boundingBox:").append(boundingBox).append("\ntansContent: ").append(tranContent).append("\nlinespace: ").append(linespace).append("\nlineheight: ").append(lineheight);
        return sb.toString();
    }

    /**
     * Copies every field one by one; the String fields share references, which is harmless because
     * strings are immutable.
     */
    public OCRRegion(OCRRegion ocrRegion) {
        this.boundingBox = ocrRegion.boundingBox;
        this.tranContent = ocrRegion.tranContent;
        this.context = ocrRegion.context;
        this.linesCount = ocrRegion.linesCount;
        this.linespace = ocrRegion.linespace;
        this.lineheight = ocrRegion.lineheight;
    }
}
