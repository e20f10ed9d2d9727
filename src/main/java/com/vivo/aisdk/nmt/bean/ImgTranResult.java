package com.vivo.aisdk.nmt.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The answer of a picture translation: the service code ("0" is success), the request id, the
 * translated picture and its text overlay (encoded image bytes), the recognised and translated
 * text (JSON) and the server's timing.
 */
public class ImgTranResult {
    public String code;
    public String requestId;
    public byte[] img;
    public byte[] imgOverlay;
    public String textJson;
    public String totalStat;

    /**
     * The translated picture, or null when the answer holds none or it cannot be decoded.
     */
    public Bitmap getTranslatedImg() {
        return decode(img);
    }

    public Bitmap getOverlayImg() {
        return decode(imgOverlay);
    }

    private static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public String toString() {
        return "ImgTranResult{code=" + code + ", requestId=" + requestId + ", img="
                + (img == null ? 0 : img.length) + ", textJson=" + textJson + "}";
    }
}
