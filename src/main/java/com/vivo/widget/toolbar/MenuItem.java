package com.vivo.widget.toolbar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entry of a LinearMenuView: icon, title and its place in the bar (order), plus the views it
 * is shown in once the bar is built. Two entries are equal when their order and title are.
 */
public class MenuItem {
    private final Drawable icon;
    private final String title;
    private final int order;
    private View container;
    private ImageView iconView;
    private TextView titleView;

    public MenuItem(Drawable icon, String title, int order) {
        this.icon = icon;
        this.title = title;
        this.order = order;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    /** The item's views in the bar; the container and title are null for an icon-only item. */
    public void bindViews(View container, ImageView iconView, TextView titleView) {
        this.container = container;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public View getContainer() {
        return container != null ? container : iconView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuItem)) {
            return false;
        }
        MenuItem other = (MenuItem) o;
        return order == other.order && (title == null ? other.title == null : title.equals(other.title));
    }

    @Override
    public int hashCode() {
        return 31 * order + (title == null ? 0 : title.hashCode());
    }
}
