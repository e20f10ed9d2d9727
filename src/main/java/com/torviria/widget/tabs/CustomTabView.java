package com.torviria.widget.tabs;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.widget.tabs.internal.StartOverEffectCallback;

import effects.EffectDrawable;

/**
 * A tab's own view that draws its text, icon and indicator itself (the start-over item, the
 * button-style item). VTabLayout hands its style to each such view; a call a view has no use for
 * does nothing, and each name hands on to the next where the two views name a call differently.
 */
public interface CustomTabView {

    TextView getTextView();

    ImageView getIconView();

    void setText(CharSequence text);

    void setIcon(Drawable icon);

    void setColors(ColorStateList colors);

    void setIndicatorColor(int indicatorColor);

    void setIndicatorHeight(int indicatorHeight);

    void setIndicatorOffsetY(int offsetY);

    void setTabLayoutArea(int area);

    /** Normal and selected text sizes (px). */
    default void setTextSizes(float normalTextSize, float selectedTextSize) {
        setTabTextSize(normalTextSize, selectedTextSize);
    }

    default void setTabTextSize(float normalTextSize, float selectedTextSize) {
    }

    default void setLightEffectEnable(boolean enable) {
    }

    /** The tab layout's ambient light and border highlight drawables, for a view that draws them. */
    default void setTabLayoutAmbientDrawable(EffectDrawable ambientDrawable) {
    }

    default void setTabLayoutBorderDrawable(EffectDrawable borderDrawable) {
    }

    default void setAnimType(int type) {
    }

    default void setAnimationDuration(int duration) {
    }

    default void setFollowSystemColor(boolean follow) {
    }

    default void setFollowNightSystemColor(boolean follow) {
    }

    default void setSupportIndicator(boolean supportIndicator) {
    }

    default void setAnimEnabled(boolean enable) {
    }

    default void setStartOverEffectCallback(StartOverEffectCallback callback) {
    }
}
