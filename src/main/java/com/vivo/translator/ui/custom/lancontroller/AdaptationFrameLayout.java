/*
 * Sizes and positions a constraint layout that sits inside a FrameLayout, with a separate path for
 * tablets. On each measure pass it resets its own FrameLayout gravity. On tablets it then reads a
 * screen state from the ScreenOrientationHelper built at construction. That state picks either the
 * parent's measure specs with no bottom margin, or a fixed dp box pinned to the bottom centre with
 * a margin. Other devices always measure with the parent's specs unchanged.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import m6.ConfigManager;
import w6.PaintUtils;
import w6.ScreenOrientationHelper;
import w6.ScreenUtils;

public class AdaptationFrameLayout extends ConstraintLayout {
    private Context context;
    private ScreenOrientationHelper adaptHelper;

    public AdaptationFrameLayout(Context context) {
        super(context);
        this.context = context;
        initHelper();
    }

    public AdaptationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHelper();
    }

    private void initHelper() {
        // The context is cast to Activity, so inflating this view with any other kind of context
        // throws ClassCastException; both constructors depend on this helper existing before the
        // first measure.
        adaptHelper = new ScreenOrientationHelper(((Activity) context));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent must be a FrameLayout, since any other parent's layout params fail this cast;
        // gravity is cleared first so a previous pass's bottom-centre setting does not linger.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = Gravity.NO_GRAVITY;
        setLayoutParams(layoutParams);
        if (PaintUtils.isPad()) {
            int orientation = adaptHelper.getScreenState();
            int bottomMargin;
            // The margin is used only by the bottom-centred states: 48dp on large screens,
            // otherwise the larger of the bottom bar height and 30dp, e.g. at density 3 a 72px bar
            // loses to 90px, giving 90px.
            if (ConfigManager.getInstance().isLargeScreen()) {
                bottomMargin = PaintUtils.dp2px(48f);
            } else {
                bottomMargin = Math.max(ScreenUtils.getBottomBarHeight(getContext()), PaintUtils.dp2px(30f));
            }
            switch (orientation) {
                // States 0, 1 and 8 keep the parent's specs and drop any bottom margin set by an
                // earlier pass.
                case 0:
                case 1:
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    layoutParams.bottomMargin = 0;
                    setLayoutParams(layoutParams);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    break;
                case 8:
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    layoutParams.bottomMargin = 0;
                    setLayoutParams(layoutParams);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    break;
                case 4:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    setLayoutParams(layoutParams);
                    layoutParams.bottomMargin = bottomMargin;
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(PaintUtils.dp2px(486), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(PaintUtils.dp2px(284), View.MeasureSpec.EXACTLY));

                    // Reported after the super pass so the view is exactly 486×284dp whatever the
                    // children measured.
                    setMeasuredDimension(PaintUtils.dp2px(486), PaintUtils.dp2px(284));
                    break;
                // Any other tablet state gets the taller 486×520dp box, bottom-centred with the
                // computed margin.
                default:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    layoutParams.bottomMargin = bottomMargin;
                    setLayoutParams(layoutParams);
                    super.onMeasure(View.MeasureSpec.makeMeasureSpec(PaintUtils.dp2px(486), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(PaintUtils.dp2px(520), View.MeasureSpec.EXACTLY));
                    setMeasuredDimension(PaintUtils.dp2px(486), PaintUtils.dp2px(520));
                    break;
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
