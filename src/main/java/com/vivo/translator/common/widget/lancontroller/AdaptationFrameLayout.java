/*
 * A ConstraintLayout that fixes its own size and gravity on large screens according to the
 * activity's window state, which it reads from a MultiWindowHelper. In picture mode and in
 * landscape one-third or one-half windows it measures normally. In portrait one-third it centres
 * itself at 486×284 dp, and in every other state at 486×514 dp. On other screens it measures as
 * given.
 */
package com.vivo.translator.common.widget.lancontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.translator.common.utils.MultiWindowHelper;

import utils.DensityUtils;
import utils.DisplayUtils;

public class AdaptationFrameLayout extends ConstraintLayout {

    /**
     * Must be an Activity: initHelper casts it, so any other context type throws
     * ClassCastException in the constructor.
     */
    private Context activityContext;
    private MultiWindowHelper multiWindowHelper;

    public AdaptationFrameLayout(Context context) {
        super(context);
        activityContext = context;
        initHelper();
    }

    public AdaptationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityContext = context;
        initHelper();
    }

    private void initHelper() {
        multiWindowHelper = new MultiWindowHelper((Activity)activityContext);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast requires the parent to supply FrameLayout.LayoutParams; any other parent layout
        // type throws ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Gravity is reset on every measure pass, so a centring from an earlier window state does
        // not persist when the state changes.
        lp.gravity = Gravity.NO_GRAVITY;
        setLayoutParams(lp);
        if (DisplayUtils.isLargeScreen()) {
            MultiWindowHelper.ActivityWindowState windowState = multiWindowHelper.getWindowState();
            switch (windowState) {
                // These states keep no gravity and use the parent's measure specs unchanged.
                case PICTURE_MODE:
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND: {
                    lp.gravity = Gravity.NO_GRAVITY;
                    setLayoutParams(lp);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    break;
                }
                // Children are measured with EXACTLY 486×284 dp, and setMeasuredDimension then
                // overrides whatever size ConstraintLayout reported.
                case PORTRAIT_ONE_THIRD: {
                    lp.gravity = Gravity.CENTER;
                    setLayoutParams(lp);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), 486), View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), 284), View.MeasureSpec.EXACTLY);
                    super.onMeasure(widthSpec, heightSpec);
                    setMeasuredDimension(DensityUtils.dp2px(getContext(), 486), DensityUtils.dp2px(getContext(), 284));
                    break;
                }
                // Covers every remaining window state, including ones not listed, with a centred,
                // fixed 486×514 dp box.
                default: {
                    lp.gravity = Gravity.CENTER;
                    setLayoutParams(lp);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), 486), View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(getContext(), 514), View.MeasureSpec.EXACTLY);
                    super.onMeasure(widthSpec, heightSpec);
                    setMeasuredDimension(DensityUtils.dp2px(getContext(), 486), DensityUtils.dp2px(getContext(), 514));
                    break;
                }
            }
        } else {
            // Off large screens the gravity stays NO_GRAVITY from the reset above.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
