/*
 * Turns an OCR JSON response into a result object with a text angle, orientation, region list and
 * line list. parseJson walks the top-level fields, then each region, then each line and its words,
 * building model objects through their setters. Missing keys or wrong types fall back to defaults
 * rather than failing, and any thrown exception yields an empty result. The getters return the
 * stored lists directly, so changes made through them show up in this result.
 */
package com.youdao.ydocrvisionview.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OCRResult {

    private String textAngle;
    private String orientation;
    /**
     * Both lists start empty, so a response without these arrays still gives empty lists instead
     * of null.
     */
    private List<OCRRegion> resRegions = new ArrayList<>();
    private List<OCRLine> lines = new ArrayList<>();


    /**
     * Never throws; on any error it returns a fresh, empty result.
     */
    public static OCRResult parseJson(String ocrResultStr) {
        try {
            // Malformed or null input throws here and goes straight to the catch block.
            JSONObject ocrResultJson = new JSONObject(ocrResultStr);
            OCRResult result = new OCRResult();

            // optString gives an empty string when the key is absent, unlike the null these fields
            // hold in a result built after a failure.
            result.setTextAngle(ocrResultJson.optString("textAngle"));
            result.setOrientation(ocrResultJson.optString("orientation"));


            // A missing key, or one that is not an array, leaves the default empty region list in
            // place.
            JSONArray jsonArray = ocrResultJson.optJSONArray("resRegions");
            if (jsonArray != null) {
                List<OCRRegion> regionList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    JSONObject regionJson = jsonArray.optJSONObject(i);
                    if (regionJson != null) {
                        OCRRegion region = new OCRRegion();
                        region.setBoundingBox(regionJson.optString("boundingBox"));
                        region.setContext(regionJson.optString("context"));
                        region.setTranContent(regionJson.optString("tranContent"));
                        // Absent or non-numeric counts become 0.
                        region.setLinesCount(regionJson.optInt("linesCount"));
                        region.setLinespace(regionJson.optInt("linespace"));
                        region.setLineheight(regionJson.optInt("lineheight"));
                        regionList.add(region);
                    }
                }
                result.setResRegions(regionList);
            }

            jsonArray = ocrResultJson.optJSONArray("lines");
            if (jsonArray != null) {
                List<OCRLine> lineList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject lineJson = jsonArray.optJSONObject(i);
                    if (lineJson != null) {
                        OCRLine line = new OCRLine();
                        line.setBoundingBox(lineJson.optString("boundingBox"));

                        // When a line has no words array, setWords is not called and the line
                        // keeps whatever words value it was created with.
                        JSONArray wordsJsonArray = lineJson.optJSONArray("words");
                        if (wordsJsonArray != null) {
                            List<OCRWord> word = new ArrayList<>();
                            for (int j = 0; j < wordsJsonArray.length(); j++) {
                                JSONObject wordJson = wordsJsonArray.optJSONObject(j);
                                if (wordJson != null) {
                                    OCRWord ocrWord = new OCRWord();
                                    ocrWord.setBoundingBox(wordJson.optString("boundingBox"));
                                    ocrWord.setText(wordJson.optString("text"));
                                    word.add(ocrWord);
                                }
                            }
                            line.setWords(word);
                        }

                        lineList.add(line);
                    }
                }
                result.setLines(lineList);
            }
            return result;
        } catch (Exception e) {
            // Any region or line parsed before the exception is discarded, and textAngle and
            // orientation stay null here.
            return new OCRResult();
        }


    }

    public List<OCRLine> getLines() {
        return lines;
    }

    public String getOrientation() {
        return orientation;
    }

    public List<OCRRegion> getResRegions() {
        return resRegions;
    }

    public String getTextAngle() {
        return textAngle;
    }

    public void setLines(List<OCRLine> lines) {
        this.lines = lines;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setResRegions(List<OCRRegion> resRegions) {
        this.resRegions = resRegions;
    }

    public void setTextAngle(String textAngle) {
        this.textAngle = textAngle;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("textAngle:").append(textAngle).append(" Orientation:").append(orientation);
        // Only regions are appended; lines and words do not appear in the text.
        for (OCRRegion region : resRegions) {
            builder.append(region.toString());
        }
        return builder.toString();
    }
}
