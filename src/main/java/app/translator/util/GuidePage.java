package app.translator.util;

import android.graphics.Bitmap;

/**
 * One page of the partial-translation guide: its picture and the line of text under it.
 */
public class GuidePage {
    private final Bitmap image;
    private final String text;

    public GuidePage(Bitmap image, String text) {
        this.image = image;
        this.text = text;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
