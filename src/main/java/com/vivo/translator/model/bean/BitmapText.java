/*
 * Pairs a Bitmap with a String; both are set once by the constructor and read back through
 * getters, with no setters.
 */
package com.vivo.translator.model.bean;

import android.graphics.Bitmap;

public class BitmapText {

    Bitmap bitmap;
    String text;

    public BitmapText(Bitmap bitmap, String text) {
        this.bitmap = bitmap;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
