/*
 * Sizes and positions a ConstraintLayout panel inside a FrameLayout parent, choosing between the
 * parent's measure specs and fixed dp sizes. Each measure pass first checks the pad flag together
 * with the layout type from setLayout, then the tablet screen category from ScreenSizeHelper. It
 * sets the view's gravity and bottom margin to match before measuring. setLayout stores the type
 * and requests a new layout, so a changed type takes effect on the next onMeasure.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.AppGlobal;
import responsive.grid.DeviceChecker;
import app.translator.util.ScreenSizeHelper;
import app.translator.util.WindowUtil;

public class AdaptationFrameLayout extends ConstraintLayout {
    /**
     * Must be an Activity, since init casts it when building the ScreenSizeHelper; any other
     * context throws ClassCastException.
     */
    private final Context context;
    private ScreenSizeHelper helper;
    /**
     * Set only by setLayout and 0 by default; the value 3 selects the fixed centred size on pads.
     */
    private int layoutType;
    private boolean isPad;

    private void init() {
        this.helper = new ScreenSizeHelper((Activity) context);
        this.isPad = DeviceChecker.isPad(context);
    }

    public AdaptationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public AdaptationFrameLayout(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast requires the parent to supply FrameLayout layout params, which the gravity and
        // bottomMargin changes below rely on.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        int screenCategory;
        // On a pad with layout type 3 the panel is centred with no margin and forced to exactly
        // 486 by 520 dp, skipping the screen-category checks below.
        if (isPad && layoutType == 3){
            layoutParams.bottomMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
            this.setLayoutParams(layoutParams);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(WindowUtil.dpToPx(486), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(WindowUtil.dpToPx(520), MeasureSpec.EXACTLY)
            );
            this.setMeasuredDimension(
                    WindowUtil.dpToPx(486),
                    WindowUtil.dpToPx(520)
            );
            return;
        }
        // Gravity and margin are reset before branching, so a view centred by the pad path does
        // not keep that gravity on the other paths.
        layoutParams.gravity = Gravity.NO_GRAVITY;
        layoutParams.bottomMargin = 0;
        this.setLayoutParams(layoutParams);
        if (WindowUtil.isTablet()) {
            screenCategory = this.helper.getScreenCategory();
            int navigationBarHeight;
            // The bottom margin kept clear for the bar is 48 dp with a taskbar, otherwise the
            // navigation bar resource height but never under 30 dp; a 20 dp resource height gives
            // 30 dp.
            if (AppGlobal.getInstance().isTaskBarEnabled()) {
                navigationBarHeight = WindowUtil.dpToPx(48f);
            } else {
                navigationBarHeight = Math.max(WindowUtil.getNavigationBarResHeight(getContext()), WindowUtil.dpToPx(30f));
            }
            switch (screenCategory) {
                // these categories keep the parent's measure specs
                case 0:
                case 1:
                case 8:
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    this.setLayoutParams(layoutParams);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    break;
                // Bottom-centred above the bar at a fixed 486 by 284 dp, the shorter height used
                // for this category.
                case 4:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    this.setLayoutParams(layoutParams);
                    layoutParams.bottomMargin = navigationBarHeight;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(WindowUtil.dpToPx(486), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(WindowUtil.dpToPx(284), MeasureSpec.EXACTLY)
                    );
                    this.setMeasuredDimension(
                            WindowUtil.dpToPx(486),
                            WindowUtil.dpToPx(284)
                    );
                    break;
                // Every other category gets the same bottom-centred placement at 486 by 520 dp.
                default:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    layoutParams.bottomMargin = navigationBarHeight;
                    this.setLayoutParams(layoutParams);
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(WindowUtil.dpToPx(486), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(WindowUtil.dpToPx(520), MeasureSpec.EXACTLY)
                    );
                    this.setMeasuredDimension(
                            WindowUtil.dpToPx(486),
                            WindowUtil.dpToPx(520)
                    );
                    break;
            }
        } else {
            // Phones and other non-tablets measure with the parent's specs after the reset above.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
    public void setLayout(int type){
        this.layoutType = type;
        requestLayout();
    }
}
