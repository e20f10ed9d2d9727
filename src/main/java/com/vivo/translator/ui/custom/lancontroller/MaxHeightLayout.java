/*
 * Frame layout that caps its measured height and can clip its drawing to rounded corners.
 * maxHeight is computed from the screen height and the device kind at construction, recomputed on
 * configuration changes, or set directly through setMaxHeight. onMeasure uses it to limit the
 * height spec and records the final width and height, which onDraw uses as the clip rectangle.
 * When lanOptions is FLOAT, the screen-based recomputation is skipped and the height spec is
 * capped at maxHeight. lanOptions starts null, so the constructors always take the screen-based
 * path.
 */
package com.vivo.translator.ui.custom.lancontroller;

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

import com.torviria.core.utils.TorviRiaUtils;

import app.translator.util.ScreenSizeHelper;
import app.translator.util.WindowUtil;

public class MaxHeightLayout extends FrameLayout {
    private int maxHeight;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float topRightRadius;
    private float topLeftRadius;
    private Path clipPath;
    private RectF clipRect;
    private int width;
    private int height;
    private float cornerRadius;
    private ScreenSizeHelper helper;
    private Context context;
    private LanOptions lanOptions;

    public MaxHeightLayout(Context context) {
        super(context);
        // Starts at 70% of the display height; updateMaxHeight replaces it straight away.
        maxHeight = (int) (getScreenHeight() * 0.7f);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = (int) (getScreenHeight() * 0.7f);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = (int) (getScreenHeight() * 0.7f);
        this.context = context;
        updateMaxHeight();
    }

    /**
     * Phones get 70% of the screen height minus 56dp, and lose the navigation bar too when not in
     * portrait (on foldables only on API 30+ with the bar shown). E.g. 2400px at density 3 gives
     * 1680-168=1512, or 1386 in landscape with a 126px bar.
     */
    private void updateMaxHeight() {
        if (lanOptions == LanOptions.FLOAT) {
            return;
        }
        // Created only here, yet onConfigurationChanged and the tablet branch of onMeasure both
        // read it, so they rely on this call having passed the FLOAT check.
        helper = new ScreenSizeHelper(((Activity) context));
        boolean isPad = WindowUtil.isTablet();
        if (!isPad) {
            maxHeight = (int) (getScreenHeight() * 0.7f) - WindowUtil.dpToPx(56);
            int navHeight = WindowUtil.getNavigationBarHeight(context);
            int orientation = context.getResources().getConfiguration().orientation;
            if (WindowUtil.isFoldable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && TorviRiaUtils.isNavigationBarShow(context)) {
                    if (orientation != 1) {
                        maxHeight -= navHeight;
                    }
                }
            } else {
                if (orientation != 1) {
                    maxHeight -= navHeight;
                }
            }
        } else {
            // On tablets, states 0, 1 and 8 take 72% of the screen height, and state 4 takes 75%
            // of 284dp, e.g. 568px at density 2 gives 426. Any other state takes 86% of 514dp.
            int orientation = helper.getScreenCategory();
            switch (orientation) {
                case 0:
                case 1:
                case 8:
                    maxHeight = (int) (getScreenHeight() * 0.72f);
                    break;
                case 4:
                    maxHeight = (int) (WindowUtil.dpToPx(284) * 0.75f);
                    break;
                default:
                    maxHeight = (int) (WindowUtil.dpToPx(514) * 0.86f);
                    break;
            }
        }
    }

    /**
     * Reads the system-wide display metrics rather than this view's own resources, so the result
     * is the full display height in pixels.
     */
    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lanOptions == LanOptions.FLOAT) {
            return;
        }
        // Phones here scale newConfig.screenHeightDp by the system density and subtract no
        // navigation bar, unlike updateMaxHeight. The tablet default here also uses 520dp rather
        // than 514dp.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        boolean isPad = WindowUtil.isTablet();
        if (!isPad) {
            maxHeight = (int) (newConfig.screenHeightDp * 0.7 * displayMetrics.density) - WindowUtil.dpToPx(56);
        } else {
            int orientation = helper.getScreenCategory();
            switch (orientation) {
                case 0:
                case 1:
                case 8:
                    maxHeight = (int) (newConfig.screenHeightDp * 0.72 * displayMetrics.density);
                    break;
                case 4:
                    maxHeight = (int) (WindowUtil.dpToPx(284) * 0.75f);
                    break;
                default:
                    maxHeight = (int) (WindowUtil.dpToPx(520) * 0.86f);
                    break;
            }
        }
        // Triggers a new measure pass so the recomputed cap takes effect.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // width and height come from the last onMeasure. A positive uniform cornerRadius takes
        // precedence over the per-corner radii, and when no radius is set nothing is clipped.
        clipPath = new Path();
        clipRect = new RectF(0, 0, width, height);
        if (cornerRadius > 0) {
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        } else if (bottomLeftRadius > 0 || topLeftRadius > 0 || bottomRightRadius > 0 || topRightRadius > 0) {
            // Path expects an x/y pair for each corner in the order top-left, top-right,
            // bottom-right, bottom-left.
            float[] radii = {topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius};
            clipPath.addRoundRect(clipRect, radii, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mWidth holds the size taken from the height spec and is compared with maxHeight below.
        int mWidth = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (lanOptions == LanOptions.FLOAT) {
            // Children are measured at most maxHeight tall.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            height = maxHeight;
        } else if (!WindowUtil.isTablet()) {
            // Phones keep the parent's mode and only shrink the size, e.g. an EXACTLY 2000px spec
            // with a 1512 cap becomes EXACTLY 1512.
            if (mWidth > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int orientation = helper.getScreenCategory();
            switch (orientation) {
                case 0:
                case 1:
                case 8:
                    if (mWidth > maxHeight) {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    break;
                // Every other tablet state reports exactly maxHeight tall, whatever the children
                // measured.
                default:
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                    setMeasuredDimension(width, maxHeight);
                    break;
            }
        }
        // Stored for the onDraw clip; in the FLOAT branch this replaces the maxHeight assigned
        // above with the real measured height.
        height = getMeasuredHeight();
    }

    /**
     * Changes only the two bottom corners, and they clip only while cornerRadius is 0.
     */
    public void setBottomCorner(float bottomCorner) {
        this.bottomLeftRadius = bottomCorner;
        this.bottomRightRadius = bottomCorner;
        invalidate();
    }

    /**
     * Only stores the option; it is first read on the next measure pass or configuration change.
     */
    public void setLanOptions(LanOptions lanOptions) {
        this.lanOptions = lanOptions;
    }

    public void setMaxHeight(int height) {
        this.maxHeight = height;
        requestLayout();
    }
}
