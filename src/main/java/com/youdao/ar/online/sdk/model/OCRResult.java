package com.youdao.ar.online.sdk.model;

import com.youdao.ydocrvisionview.model.OCRLine;
import com.youdao.ydocrvisionview.model.OCRRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The OCR-translation answer of the AR lookup as its JSON (Gson) gives it: the text angle in
 * degrees (as a string), the orientation ("UP", "DOWN", "LEFT", "RIGHT"), the lines and the
 * translated regions, the request id, and for server rendering the rendered image in base64.
 */
public class OCRResult {
    private String textAngle;
    private String orientation;
    private List<OCRLine> lines = new ArrayList<>();
    private List<OCRRegion> resRegions = new ArrayList<>();
    private String render_image;
    private String requestId;

    public String getTextAngle() {
        return textAngle;
    }

    /** The text angle as a number; 0 when it is missing or not a number. */
    public float getTextAngleFloat() {
        try {
            return textAngle == null ? 0f : Float.parseFloat(textAngle);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public String getOrientation() {
        return orientation;
    }

    public List<OCRLine> getLines() {
        return lines == null ? new ArrayList<OCRLine>() : lines;
    }

    public List<OCRRegion> getResRegions() {
        return resRegions == null ? new ArrayList<OCRRegion>() : resRegions;
    }

    public String getRender_image() {
        return render_image;
    }

    public String getRequestId() {
        return requestId;
    }
}
