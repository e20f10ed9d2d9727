/*
 * Parses an image-translation text result whose "result" array holds text entries, each optionally
 * carrying a four-point "frame", and can write the same JSON back out. The constructor walks
 * result entries into PartText, and each PartText builds a TextFrame when it has exactly four
 * frame strings. TextFrame rescales every point from compressed-image coordinates to
 * original-image coordinates. toJSON writes the rescaled frames and the rebuilt "result" array
 * into the JSON object that was passed in, so it returns that same instance, changed.
 */
package com.vivo.aisdk.nmt.bean;

import android.graphics.Point;

import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgTranTextResult {
    private List<PartText> texts;

    /**
     * Kept so toJSON can overwrite its "result" key and return it with all other server fields
     * intact.
     */
    JSONObject object;
    public ImgTranTextResult(final JSONObject textObject, final CompressPicInfo info) throws JSONException {
        if (textObject == null) {
            throw new JSONException("json object invalid");
        }
        this.object = textObject;
        JSONArray result = textObject.optJSONArray("result");

        // A missing or empty array is rejected, so a built instance always holds at least one
        // entry.
        if (result == null || result.length() == 0) {
            throw new JSONException("result array invalid");
        }
        texts = new ArrayList<PartText>();
        for (int i = 0; i < result.length(); i++) {
            // getJSONObject throws JSONException for a non-object element, which fails the whole
            // constructor.
            PartText partText = new PartText(result.getJSONObject(i),  info);
            texts.add(partText);
        }
    }

    private static class PartText {
        private JSONObject object;
        private TextFrame frame;

        private JSONObject toJSON() {
            if (frame != null) {
                try {
                    // Replaces the entry's original "frame" strings with the rescaled points.
                    object.put("frame", frame.toJSON());
                } catch (JSONException e) {
                    LogUtils.e("ImgTranTextResult", "PartText toJson error " + e);
                }
            }
            return object;
        }

        private PartText(final JSONObject object, final CompressPicInfo info) throws JSONException {
            if (object == null) {
                throw new JSONException("PartText json object invalid");
            }
            this.object = object;
            JSONArray frames = object.optJSONArray("frame");
            // Entries without exactly four frame strings keep a null frame and are passed through
            // unchanged by toJSON.
            if (frames == null || frames.length() != 4) {
                return;
            }
            this.frame = new TextFrame(frames, info);
        }
    }

    private static class TextFrame {
        private CompressPicInfo mInfo;
        private List<Point> points;
        private JSONArray toJSON() {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0 ; i < points.size(); i++) {
                Point point =  points.get(i);
                // Points go back out as "x,y" strings, the same shape the constructor reads.
                jsonArray.put(point.x + "," + point.y);
            }
            return jsonArray;
        }
        private TextFrame(final JSONArray array, final CompressPicInfo info) throws JSONException {
            if (array == null || array.length() != 4) {
                throw new JSONException("frame array invalid");
            }
            this.mInfo = info;
            points = new ArrayList<Point>();
            for (int i = 0 ; i < array.length(); i++) {
                String p = array.getString(i);
                String[] values = p.split(",");
                // Strings that do not split into exactly two pieces are skipped, which leaves
                // fewer than four points for the check below.
                if (values != null && values.length == 2) {
                    int x = Integer.valueOf(values[0]);
                    int y = Integer.valueOf(values[1]);

                    //矫正
                    int x1 = x * mInfo.oriW / mInfo.compressW;
                    // Each coordinate is multiplied before the integer division. For example,
                    // y=100, oriH=2000 and compressH=1000 give 200, and x is scaled the same way
                    // by oriW/compressW.
                    int y1 = y * mInfo.oriH / mInfo.compressH;
                    Point point = new Point(x1, y1);
                    points.add(point);
                }
            }
            // A single malformed point rejects the frame, and the exception propagates through
            // PartText to fail the whole result.
            if (points.size() != 4) {
                throw new JSONException("frame array invalid");
            }
        }
    }
    public JSONObject toJSON() {
        JSONArray array = new JSONArray();
        for (int i = 0 ; i < texts.size(); i++) {
            array.put(texts.get(i).toJSON());
        }
        try {
            object.put("result", array);
        } catch (JSONException e) {
            LogUtils.e("ImgTranTextResult", "toJson error " + e);
        }
        return object;
    }
    public String toJSONString() {
        return toJSON().toString();
    }
}
