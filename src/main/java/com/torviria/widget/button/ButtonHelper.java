/*
 * Extends the base button helper with style constants, pad and ROM-specific sizing, restoring
 * default colors, click-alpha handling and accessibility. initPadAttr reads the styled attributes
 * to pick the fillet and minimum height. updateColorAndFilletDefaultColor copies the stored
 * defaults back into the live colors, and clickAnimAlphaUpdate receives each frame of the click
 * animator. initAccessibilityDelegate installs a delegate that chooses node content from the draw
 * type, download progress and animation type.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DimenUtils;

public class ButtonHelper extends BaseButtonHelper {
    /**
     * Tag used for the debug log in initPadAttr.
     */
    private static final String TAG = "vbutton_6.1.0.1";
    /* 标题布局 */
    private LinearLayout mTitleLayout;

    /**
     * Aliases of the style resource ids; they hold the same values as the R.style fields they
     * name.
     */
    @Deprecated
    public static final int STYLE_ID_VBUTTON = R.style.VButton;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_S = R.style.VButton_S;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_L = R.style.VButton_L;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_M = R.style.VButton_M;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_XL = R.style.VButton_XL;

    @Deprecated
    public static final int STYLE_ID_AnimLayout_Small = R.style.AnimLayout_Small;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Small = R.style.AnimLayout_Scale_Small;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Alpha = R.style.AnimLayout_Alpha;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Shadow = R.style.AnimLayout_Shadow;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Shadow = R.style.AnimLayout_Scale_Shadow;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Stroke = R.style.AnimLayout_Scale_Stroke;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Alpha_Stroke = R.style.AnimLayout_Alpha_Stroke;

    /* 下载类型 */
    public static final int DRAW_DOWN = 4;

    @Override
    protected void initPadAttr(TypedArray a) {
        super.initPadAttr(a);
        // Below merged ROM 13, with the ROM 13 default fillet still in place, the fillet drops to
        // 12dp and the minimum height is capped at 40dp. For example, 48dp becomes 40dp, 36dp is
        // kept, and an unset 0 becomes 40dp.
        if (RomVersionUtils.getMergedRomVersion(mContext) < 13 && (mDefaultFillet == mDefaultFilletRom13)) {
            mFillet = mDefaultFillet = dp2Px(mContext, 12);
            if (mView.getMinimumHeight() > dp2Px(mContext, 40) || mView.getMinimumHeight() == 0) {
                setMinHeight(dp2Px(mContext, 40));
            }
        } else if (mButtonSize == 4) {
            // Size 4 only: when android:minHeight carries no resource id, getResourceId returns
            // the default 0 and the height comes from the size table for pad and draw type.
            int minHeightResId = a.getResourceId(R.styleable.VButton_android_minHeight, 0);
            if (minHeightResId == 0) {
                int resourceId = ButtonResUtils.getMinHeightResId(mContext, mIsPad, mDrawType);
                setMinHeight(ResUtils.getDimensionPixelSizeRes(mContext, resourceId));
                // The dp conversion and text lookup run only when debug logging is on.
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug(TAG, "minHeightResId:" + resourceId + " minHeight:" + DimenUtils.px2dp(mContext,
                            mView.getMinimumHeight()) + " text:" + a.getString(R.styleable.VButton_android_text));
                }
            }
        }
    }

    @Override
    protected void updateColorAndFilletDefaultColor() {
        // Restores the live colors from the stored defaults, touching the subtitle only if that
        // view exists.
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        if (mVSubTitleView != null) {
            setSubTextColor(mSubTitleColor);
        }
        // Animation type 5 also resets its selected and unselected colors and then rebuilds the
        // state button.
        if (mAnimType == 5) {
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }

    @Override
    protected void clickAnimAlphaUpdate(ValueAnimator animator) {
        // For a draw type 3 Button whose text is exactly opaque white (0xFFFFFFFF), the alpha is
        // stored in mButtonAnimColorAlpha instead of fading the whole view. White with any other
        // alpha does not match, so the view fades.
        if (mView instanceof Button && mDrawType == 3) {
            int color = Color.parseColor("#ffffff");
            if (mTextColor == color) {
                mButtonAnimColorAlpha = (float) animator.getAnimatedValue("alpha");
            } else {
                mView.setAlpha((float) animator.getAnimatedValue("alpha"));
            }
        } else {
            mView.setAlpha((float) animator.getAnimatedValue("alpha"));
        }
    }

    @Override
    protected float clickAnimDownAlpha() {
        return 1f;
    }

    @Override
    protected void initAccessibilityDelegate() {
        super.initAccessibilityDelegate();
        // The title layout is removed from focus and accessibility so that the button is announced
        // as one node; this step is skipped when no title layout exists.
        if (null != mTitleLayout) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                // Default event content is set first, before the base delegate fills in the rest.
                setDefaultAccessibilityEvent(event);
                super.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Draw type 4 with progress below 1 is described as downloading, and at 1 or more
                // as finished. Otherwise animation type 5 gets the state-button description and
                // anything else the default button description.
                if (mDrawType == DRAW_DOWN && mProgress < 1) {
                    setDownloadAccessibility(info);
                } else if (mDrawType == DRAW_DOWN && mProgress >= 1) {
                    setDownloadFinishAccessibility(info);
                } else if (mAnimType == 5) {
                    setStateButtonAccessibility(info);
                } else {
                    setDefaultButtonAccessibility(info);
                }
                // Click information is added in every case, after the type-specific content.
                setButtonClickAccessibility(info);
            }
        });
    }
}
