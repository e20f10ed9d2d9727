/*
 * Wraps a VPageIndicatorImp child in a LinearLayout and forwards almost every getter, setter and
 * touch event to it. The constructor first builds the child in initImpl and hands it the
 * orientation that LinearLayout's constructor already pushed through setOrientation. It then sizes
 * this view's padding from the child's hot-padding settings, and only after that calls applyStyle
 * to register the view with the DalroMexManager singleton. Since indicatorImp is null until
 * initImpl runs, every delegating method except setOrientation needs construction to have
 * finished.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.SheetConfig;

import dalromex.DalroMex;
import dalromex.DalroMexOwner;

import dalromex.manager.DalroMexManager;

public class VPageIndicator extends LinearLayout implements DalroMexOwner {
    /**
     * Created in initImpl and added as a child there, so it is null only while the superclass
     * constructor runs.
     */
    public VPageIndicatorImp indicatorImp;
    // No initializer: it is set from LinearLayout's constructor, before field initializers run.
    private int xmlOrientation;

    /**
     * Declares no methods; instances are only handed on to indicatorImp through
     * setOnPageLongPressListener.
     */
    public interface OnPageLongPressListener {

    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float offset);

        void onPageSelected(int position);

        void onScrollStateChanged(boolean isScrolling);
    }

    public VPageIndicator(Context context) {
        // With a null AttributeSet the child gets only its defaults, and xmlOrientation keeps 0,
        // which is LinearLayout.HORIZONTAL.
        this(context, null);
    }

    public long getAnimationDuration() {
        return this.indicatorImp.getAnimationDuration();
    }

    public int getAnimationType() {
        return this.indicatorImp.getAnimationType();
    }

    public int getColorType() {
        return this.indicatorImp.getColorType();
    }

    public int getCount() {
        return this.indicatorImp.getCount();
    }

    public float getFlingDistance() {
        return this.indicatorImp.getFlingDistance();
    }

    @Override
    public DalroMex getDalroMex() {
        // Looks the object up by this view in the manager singleton, the same view that applyStyle
        // passed to that manager during construction.
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    public int getIndicatorSpacing() {
        return this.indicatorImp.getIndicatorSpacing();
    }

    @Deprecated
    public int getRadius() {
        return this.indicatorImp.getRadius();
    }

    public float getRadiusOfFloat() {
        return this.indicatorImp.getRadiusOfFloat();
    }

    public float getScaleFactor() {
        return this.indicatorImp.getScaleFactor();
    }

    public int getSelectedColor() {
        return this.indicatorImp.getSelectedColor();
    }

    public int getSelectedPosition() {
        return this.indicatorImp.getSelectedPosition();
    }

    public int getStrokeWidth() {
        return this.indicatorImp.getStrokeWidth();
    }

    public int getUnselectedColor() {
        return this.indicatorImp.getUnselectedColor();
    }

    public View getView() {
        return this;
    }

    public void updateLongClickPadding(boolean clickable) {
        // The child is updated before isHotPaddingEnabled is read, so the padding follows the
        // child's state after the change.
        indicatorImp.updateLongClickable(clickable);
        if (!indicatorImp.isHotPaddingEnabled()) {
            setPadding(0, 0, 0, 0);
        } else {
            // Left and right both get the start/end value, so the padding is the same in either
            // layout direction.
            setPadding(indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom(), indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom());
        }
    }

    public void applyStyle(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // The constructor passes 0 for both the default style attribute and the default style
        // resource.
        DalroMexManager.getInstance().initDalroMex(getView(), attributeSet, defStyleAttr, defStyleRes);
    }

    public void initImpl(Context context, AttributeSet attributeSet) {
        // Runs from the constructor before applyStyle and builds the child from the same
        // attributes this view was inflated with.
        indicatorImp = new VPageIndicatorImp(context, attributeSet);
        // Replays the orientation captured by setOrientation while indicatorImp was still null.
        indicatorImp.setOrientation(xmlOrientation);
        if (!indicatorImp.isHotPaddingEnabled()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom(), indicatorImp.getIndicatorHotPaddingStartEnd(), indicatorImp.getIndicatorHotPaddingTopBottom());
        }
        addView(indicatorImp);
        // Tags this view with a component version through SheetConfig once the child is in place.
        SheetConfig.setComponentVersion(this, "6.0.2.1");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The child decides all touch handling, including whether the event is consumed;
        // LinearLayout's own onTouchEvent is never called.
        return this.indicatorImp.handleTouchEvent(event);
    }

    public void setAnimationDuration(int duration) {
        this.indicatorImp.setAnimationDuration(duration);
    }

    public void setAnimationType(int type) {
        this.indicatorImp.setAnimationType(type);
    }

    public void setColorType(int type) {
        this.indicatorImp.setColorType(type);
    }

    public void setCount(int count) {
        this.indicatorImp.setCount(count);
    }

    public void setCustomLongClickBgColorId(int resId) {
        indicatorImp.setCustomLongClickBgColorId(resId);
    }

    public void setFlingDistance(float flingDistance) {
        this.indicatorImp.setFlingDistance(flingDistance);
    }

    public void setFollowSystemColor(boolean follow) {
        this.indicatorImp.setFollowSystemColor(follow);
    }

    public void setIndicatorSpacing(int spacing) {
        this.indicatorImp.setIndicatorSpacing(spacing);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.indicatorImp.setInterpolator(interpolator);
    }

    @Override
    public void setLongClickable(boolean clickable) {
        // Keeps View's long-clickable flag in step, then resizes the padding, so toggling
        // long-click can change this view's padding.
        super.setLongClickable(clickable);
        updateLongClickPadding(clickable);
    }

    public void setOnPageLongPressListener(OnPageLongPressListener onPageLongPressListener) {
        this.indicatorImp.setOnPageLongPressListener(onPageLongPressListener);
    }

    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's constructor calls this for a layout's orientation, before initImpl.
        if (this.indicatorImp == null) {
            xmlOrientation = orientation;
            return;
        }
        // Once the child exists, orientation goes only to it; LinearLayout's own orientation is
        // never changed by this override.
        this.indicatorImp.setOrientation(orientation);
    }

    @Deprecated
    public void setRadius(int radius) {
        this.indicatorImp.setRadius(radius);
    }

    public void setRadiusOfFloat(float radius) {
        this.indicatorImp.setRadiusOfFloat(radius);
    }

    public void setScaleFactor(float scaleFactor) {
        this.indicatorImp.setScaleFactor(scaleFactor);
    }

    @Deprecated
    public void setSelectedColor(int selectedColor) {
        this.indicatorImp.setSelectedColor(selectedColor);
    }

    public void setSelection(int selectedPosition) {
        this.indicatorImp.setSelection(selectedPosition);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.indicatorImp.setStrokeWidth(strokeWidth);
    }

    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        this.indicatorImp.setUnselectedColor(unselectedColor);
    }

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child is built before applyStyle registers this view, so registration sees a
        // complete view.
        initImpl(context, attrs);
        applyStyle(attrs, 0, 0);
    }
}
