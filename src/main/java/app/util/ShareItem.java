/*
 * Mutable holder for one entry in a share list. The name is fixed at construction; the icon,
 * thumbnail, package name, title, summary and sort order are set afterwards. Each field stays null
 * or 0 until its setter runs.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ShareItem {
    private Drawable icon;

    private String name;

    private String packageName;

    private int sortOrder;

    private String summary;

    private Bitmap thumbnail;

    private String title;

    public ShareItem(String name) {
        this.name = name;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the thumbnail bitmap only, despite the parameter name; the drawable icon field is set
     * by setIcon.
     */
    public void setThumbnail(Bitmap icon) {
        thumbnail = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
