package com.vivo.translator.model.bean;

import android.graphics.Bitmap;

/** One page of a guide: its picture and the text shown under it. */
public class PageItem {
    private final Bitmap bitmap;
    private final String text;

    public PageItem(Bitmap bitmap, String text) {
        this.bitmap = bitmap;
        this.text = text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }
}
