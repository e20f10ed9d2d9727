/*
 * Caps the height of a FrameLayout panel and can clip its content to rounded corners. The
 * constructors compute the cap from the screen height and, on tablets, from the ScreenSizeHelper
 * screen category. Each configuration change recomputes it unless options is FLOAT, and
 * setMaxHeight can override it directly. onMeasure limits the measured height to the cap and
 * records the width and height that onDraw uses for the clip rectangle.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.translator.ui.custom.lancontroller.LanOptions;

import app.translator.util.ScreenSizeHelper;
import app.translator.util.WindowUtil;

public class MaxHeightLayout extends FrameLayout {
    /**
     * Raw display height from system metrics; every constructor overwrites this through
     * updateMaxHeight, since options is still null there and the FLOAT return cannot fire.
     */
    private int maxHeight = (int) (getScreenHeight() * 0.7f); // 默认为70vh
    private RectF rect;
    private Path clipPath;

    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Context context;
    private LanOptions options;
    private ScreenSizeHelper helper;
    private int width;
    private int height;

    public MaxHeightLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        updateMaxHeight();
    }

    private void updateMaxHeight() {
        if (options == LanOptions.FLOAT) return;
        this.helper = new ScreenSizeHelper((Activity) context);
        if (!WindowUtil.isTablet()) {
            int screenHeight = getScreenHeight();
            // Phones get 70 percent of the screen minus 56 dp; for 2400 px at density 3 that is
            // 1680 minus 168, so 1512 px.
            this.maxHeight = (int) (screenHeight * 0.7f) - WindowUtil.dpToPx(56);
            int navigationBarHeightNew = WindowUtil.getStatusBarHeight();
            int currentOrientation = context.getResources().getConfiguration().orientation;

            // Foldables lose the status bar height only in landscape on API 30 or later with an
            // ultra-tall screen, while other phones lose it in any non-portrait orientation.
            if (WindowUtil.isFoldable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && WindowUtil.isUltraTallScreen(context)) {
                    boolean isPortrait = currentOrientation == Configuration.ORIENTATION_PORTRAIT;
                    if (!isPortrait) {
                        this.maxHeight -= navigationBarHeightNew;
                    }
                }
            } else {
                if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    this.maxHeight -= navigationBarHeightNew;
                }
            }
        } else {
            // On tablets, categories 0, 1 and 8 get 72 percent of the screen, category 4 gets 75
            // percent of 284 dp, and the rest get 86 percent of 514 dp, for example 884 px at
            // density 2.
            int screenCategory = helper.getScreenCategory();
            switch (screenCategory) {
                case 0:
                case 1:
                    this.maxHeight = (int) (getScreenHeight() * 0.72f);
                    break;
                case 8:
                    this.maxHeight = (int) (getScreenHeight() * 0.72f);
                    break;
                case 4:
                    this.maxHeight = (int) (WindowUtil.dpToPx(284f) * 0.75f);
                    break;
                default:
                    this.maxHeight = (int) (WindowUtil.dpToPx(514f) * 0.86f);
                    break;
            }
        }
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (options == LanOptions.FLOAT) return;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (!WindowUtil.isTablet()) {
            // Recomputed from the new configuration's dp height times the system density, without
            // the status bar step; 800 dp at density 2.75 gives 1540 minus about 154, so about
            // 1386 px.
            int screenHeightDp = newConfig.screenHeightDp;
            float density = displayMetrics.density;
            this.maxHeight = (int) (screenHeightDp * 0.7 * density) - WindowUtil.dpToPx(56);
        } else {
            // Reads the category from the helper built in the constructor.
            int screenCategory = helper.getScreenCategory();
            switch (screenCategory) {
                case 0:
                case 1:
                    this.maxHeight = (int) (newConfig.screenHeightDp * 0.72 * displayMetrics.density);
                    break;
                case 8:
                    this.maxHeight = (int) (newConfig.screenHeightDp * 0.72 * displayMetrics.density);
                    break;
                case 4:
                    this.maxHeight = (int) (WindowUtil.dpToPx(284f) * 0.75f);
                    break;
                default:
                    this.maxHeight = (int) (WindowUtil.dpToPx(520f) * 0.86f);
                    break;
            }
        }
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw from the size saved by onMeasure, and a uniform
        // radius takes precedence over the per-corner radii.
        clipPath = new Path();
        rect = new RectF(0, 0, width, height);
        if (radius > 0) {
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        } else if (bottomLeftRadius > 0 || topLeftRadius > 0 || bottomRightRadius > 0 || topRightRadius > 0) {
            // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left;
            // setBottomCorner(24) alone gives zeros for the top corners and 24 for the bottom
            // ones.
            float[] value = {
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
            };

            clipPath.addRoundRect(rect, value, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // FLOAT panels may be shorter than the cap but never taller.
        if (options == LanOptions.FLOAT) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            height = maxHeight;
        } else {
            if (!WindowUtil.isTablet()) {
                // Phones clamp only when the parent offers more than the cap, keeping the parent's
                // mode; a 2000 px offer with a 1512 px cap becomes 1512 px.
                if (measuredHeight > maxHeight) {
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, heightMode));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                int screenCategory = helper.getScreenCategory();
                switch (screenCategory) {
                    case 0:
                    case 1:
                    case 8:
                        if (measuredHeight > maxHeight) {
                            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                        } else {
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        }
                        break;
                    // Other tablet categories always report exactly the cap as height, whatever
                    // the content needs.
                    default:
                        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                        setMeasuredDimension(width, maxHeight);
                        break;
                }
            }
        }
        // Kept for onDraw, which clips to the measured size.
        height = getMeasuredHeight();
    }

    public void setBottomCorner(float bottomRadius) {
        bottomRightRadius = bottomLeftRadius = bottomRadius;
        invalidate();
    }

    /**
     * Neither recomputes the cap nor requests layout; the new value is read at the next measure or
     * configuration change.
     */
    public void setLanOptions(LanOptions options) {
        this.options = options;
    }

    /**
     * Stays in force until the next configuration change, which recomputes the cap unless options
     * is FLOAT.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
