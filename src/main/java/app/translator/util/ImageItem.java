/*
 * Plain data holder for an image entry keyed by a string, with a title, subtitle, description,
 * bitmap, icon and index. The key is fixed at construction; the other fields start as null or zero
 * until their setters are called.
 */
package app.translator.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageItem {
    private String title;
    private Bitmap image;
    private Drawable icon;
    private String subtitle;
    private String description;
    private String key;
    private int index;

    public ImageItem(String key) {
        this.key = key;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
