/*
 * Builds and styles a snackbar for an anchor view, message and duration, adapting colours, corner
 * radius, blur, text size and font weight to the ROM version, platform flavour and display. Calls
 * must run in order: the constructor resolves the context, and create() makes the snackbar, finds
 * its message and action views, loads default colours and places it at the bottom centre. After
 * that, show() recomputes the corner radius, applies the style and displays it. Styling hands this
 * object to VThemeIconUtils.applySystemColor, and the interface colour callbacks rebuild the
 * background and set text colours from the state held in the fields.
 */
package com.torviria.widget.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.VSnackbarContentLayoutInternal;
import com.google.android.material.snackbar.VSnackbarInternal;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import zalrinix.AnimationEndCallback;
import zalrinix.BlurCornerRadius;
import zalrinix.BlurParams;

public class VBaseSnackbarBuilder implements VThemeIconUtils.ISystemColorRom14 {
    protected View anchorView;
    protected Context context;
    protected VSnackbarInternal snackbar;
    protected String message;
    protected int duration;
    protected TextView messageView;
    protected Button actionView;
    /**
     * Default colours loaded in create() from the ROM-specific colour resources; the colour
     * callbacks read them when building text colours and the background.
     */
    protected int messageColor;
    protected int actionColor;
    protected int backgroundColor;
    protected int strokeColor;
    /**
     * Set in create(), then recomputed by updateCornerRadius() and again by applyStyle() during
     * show(). The background drawables and the blur read whatever value is current at that point.
     */
    protected float cornerRadius;
    /**
     * Zero means no override: applyStyle() then uses 14sp, or 15sp on tablets.
     */
    protected float messageTextSize;

    protected boolean iconColorEnabled = true;
    /**
     * When false on legacy-supported ROMs, the corner-level table is skipped and the radius
     * already held stays. On ROM 15 and later the flag is also passed to the radius lookup.
     */
    protected boolean autoCornerRadius = true;
    /**
     * When true, the action colour loaded from resources is replaced by the theme colour looked up
     * under the snackbar action key.
     */
    protected boolean useDefaultActionColor = true;
    /**
     * The value -1 selects the default bottom margin in create(); any other value is used as the
     * margin in pixels.
     */
    protected int bottomOffset = -1;
    protected boolean blurEnabled = true;

    public VBaseSnackbarBuilder(Context context, View anchorView, String message, int duration) {
        this.anchorView = anchorView;
        this.message = message;
        this.duration = duration;
        // Unless a global theme is active, the context is swapped for the one ResMapManager
        // returns for the ROM version, so every resource lookup below goes through it.
        this.context = !GlobalThemeUtils.isGlobalThemeActive(context)
                ? ResMapManager.byRomVer(context) : context;
        TorviRiaLog.logDebugWithCaller("vsnackbar_6.0.0.4");
    }

    /**
     * Walks up through parents that are Views and returns the first CoordinatorLayout or
     * content-id FrameLayout met. If neither appears, it returns the last, outermost FrameLayout
     * passed, or null when there was none. Example: a button in FrameLayout A inside FrameLayout
     * B, where neither has the content id and B's parent is not a View, yields B.
     */
    protected static ViewGroup findContentParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (true) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            if (current != null) {
                // A parent that is not a View, such as the window root, makes current null and
                // ends the walk on the next pass.
                View parentCandidate = current.getParent() instanceof View ? (View) current.getParent() : null;
                current = parentCandidate;
            } else {
                return fallback;
            }
        }
    }

    /**
     * Applies colours, corner radius, blur, text size, font weight and font size limits. It runs
     * from show() after updateCornerRadius(), so create() must already have set snackbar and
     * messageView.
     */
    private void applyStyle() {
        // Passes this builder as the ISystemColorRom14 receiver whose colour callbacks are defined
        // below.
        VThemeIconUtils.applySystemColor(context, iconColorEnabled, this);

        // 圆角
        if (RomVersionUtils.isLegacyOrSupported(context)) {
            // Corner levels map to radii passed through ResUtils.intToPx: 0 gives 6, 1 or any
            // unknown level gives 17, 2 gives 24 and 3 gives 34. Because this runs after
            // updateCornerRadius(), it replaces the ROM 15 lookup result whenever autoCornerRadius
            // is true.
            if (autoCornerRadius) {
                switch (VThemeIconUtils.getCornerLevel()) {
                    case 0:
                        cornerRadius = ResUtils.intToPx(6);
                        break;
                    case 2:
                        cornerRadius = ResUtils.intToPx(24);
                        break;
                    case 3:
                        cornerRadius = ResUtils.intToPx(34);
                        break;
                    case 1:
                    default:
                        cornerRadius = ResUtils.intToPx(17);
                        break;
                }
            }
        } else if (RomVersionUtils.isVosAbove5(context)) {
            cornerRadius = ResUtils.intToPx(17);
        } else {
            cornerRadius = ResUtils.intToPx(10);
        }

        // 背景模糊
        if (RomVersionUtils.isLegacyOrSupported(context) && blurEnabled) {
            // The blur reads the radius settled just above. Its strength argument is 20 on ROM 16
            // and later and 10 otherwise.
            BlurCornerRadius radiusInfo = new BlurCornerRadius(cornerRadius);

            BlurParams blurParams = new BlurParams();
            blurParams.setCornerRadius(radiusInfo);
            blurParams.setBlurType(0);

            DeviceUtils2.applyBlurEffect(snackbar.getView(),
                    RomVersionUtils.isRomAtLeast16(context) ? 20 : 10, blurParams, false, blurEnabled,
                    GlobalThemeUtils.isGlobalThemeActive(context), false, 0, 1,
                    new AnimationEndCallback() {
                        @Override
                        public void onAnimationEnd(boolean value) {
                            // On false, the colour pass is run again instead. On true, the view's
                            // own background is cleared to transparent.
                            if (!value) {
                                VThemeIconUtils.applySystemColor(context, iconColorEnabled, VBaseSnackbarBuilder.this);
                                return;
                            }
                            snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
        }

        // 副屏
        if (isSecondaryDisplay()) {
            // DIP units ignore the user's font scale. The message size is set again in sp below,
            // so on a secondary display only the action keeps this 14dip size, and on a tablet the
            // action is reset to 15sp as well.
            if (actionView != null) {
                actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // 平板
        float defaultTextSize = 14;
        if (DeviceUtils3.isTablet()) {
            defaultTextSize = 15;
            if (actionView != null) {
                actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }

        // Example: on a tablet with messageTextSize 0 the message gets 15sp; with messageTextSize
        // 16 it gets 16sp on any device.
        float textSizeValue = defaultTextSize;
        if (messageTextSize != 0) {
            textSizeValue = messageTextSize;
        }

        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeValue);

        // Overseas builds on legacy-supported ROMs use weights 500 and 600. Domestic ROM 13 and
        // later use the weight-65 helper, with 75 for the action on ROM 16 and later, and domestic
        // ROMs below 13 get no weight change. Other ROMs use 400, with the action raised to 500
        // when isVosAbove5 is true.
        if (RomVersionUtils.isLegacyOrSupported(context)) {
            if (RomVersionUtils.isOverseas()) {
                FontWeightUtils.applyTextWeight(messageView, 500);
                FontWeightUtils.applyTextWeight(actionView, 600);
            } else if (RomVersionUtils.getMergedRomVersion(context) >= 13) {
                FontWeightUtils.setTextWeight65(messageView);
                if (actionView != null) {
                    if (RomVersionUtils.isRomAtLeast16(context)) {
                        FontWeightUtils.setTextWeight75(actionView);
                    } else {
                        FontWeightUtils.setTextWeight65(actionView);
                    }
                }
            }
        } else {
            FontWeightUtils.applyTextWeight(messageView, 400);
            if (RomVersionUtils.isVosAbove5(context)) {
                FontWeightUtils.applyTextWeight(actionView, 500);
            } else {
                FontWeightUtils.applyTextWeight(actionView, 400);
            }
        }

        // 字号限制
        if (RomVersionUtils.isRomAtLeast16(context)) {
            if (RomVersionUtils.isOverseas()) {
                FontSizeLimitUtils2.resetTextSize(context, messageView, 14, 6);
                if (actionView != null) {
                    FontSizeLimitUtils2.resetTextSize(context, actionView, 15, 6);
                }
            } else {
                FontSizeLimitUtils2.resetTextView(context, messageView, 6);
                if (actionView != null) {
                    FontSizeLimitUtils2.resetTextView(context, actionView, 6);
                }
            }
        }
    }

    /**
     * Makes the snackbar and prepares it for show(): loads colours and radius, clears the action
     * background and positions the bar. It must run before setAction() and show(), which do
     * nothing while snackbar is null.
     */
    public VBaseSnackbarBuilder create() {
        if (context != null) {
            snackbar = VSnackbarInternal.make(anchorView, message, duration);
        }

        // Later code treats actionView as optional and checks it for null, but uses messageView
        // directly.
        messageView = snackbar.getView().findViewById(R.id.vsnackbar_text);
        actionView = snackbar.getView().findViewById(R.id.vsnackbar_action);

        if (RomVersionUtils.isRomAtLeast16(context)) {
            messageColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_text_color_rom16_0);
            actionColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_action_text_color_rom16_0);
            backgroundColor = context.getResources().getColor(
                    (RomVersionUtils.isVosOrFuntouchAbove(context)
                            ? R.color.torviria_vsnackbar_background_color_vos7_0
                            : R.color.torviria_vsnackbar_background_color_rom_16_0));
            strokeColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_background_stroke_color_rom16_0);
        } else {
            messageColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_text_color_rom13_5);
            actionColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_action_text_color_rom13_5);
            backgroundColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_background_color_rom13_5);
            strokeColor = context.getResources()
                    .getColor(R.color.torviria_vsnackbar_background_stroke_color_rom13_5);
        }

        // This radius is provisional: show() recomputes it in updateCornerRadius() before styling,
        // so the 18 set here becomes 17 when isVosAbove5 is true.
        if (RomVersionUtils.isLegacyOrSupported(context)) {
            cornerRadius = context.getResources()
                    .getDimension(R.dimen.torviria_snackbar_background_corner_rom13_5);
        } else if (RomVersionUtils.isVosAbove5(context)) {
            cornerRadius = ResUtils.intToPx(18);
        } else {
            cornerRadius = ResUtils.intToPx(10);
        }

        VSnackbarContentLayoutInternal oVSnackbarContentLayout = (VSnackbarContentLayoutInternal) ((VSnackbarInternal.SnackbarLayout) snackbar.getView())
                .getChildAt(0);

        // The action keeps no background of its own, and on Android 10 and later force dark is
        // turned off for it so the system does not recolour it.
        if (actionView != null) {
            actionView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                actionView.setForceDarkAllowed(false);
            }
        }

        int defaultBottomOffset = bottomOffset;
        // The default is 20 through ResUtils.intToPx on a secondary display; otherwise it is the
        // overseas or rom13_5 bottom distance resource, chosen by isVosOrFuntouchAbove. Example:
        // bottomOffset 40 skips this and becomes a 40-pixel margin.
        if (defaultBottomOffset == -1) {
            if (isSecondaryDisplay()) {
                defaultBottomOffset = ResUtils.intToPx(20);
            } else {
                defaultBottomOffset = context.getResources().getDimensionPixelSize((RomVersionUtils.isVosOrFuntouchAbove(context) ? R.dimen.torviria_snackbar_bottom_distance_overseas : R.dimen.torviria_snackbar_bottom_distance_rom13_5));
            }
        }

        // The params are cast to the container type findContentParent() reports, so the snackbar
        // view must already hold params of that type; any other container leaves them untouched.
        // WRAP_CONTENT lets the bar shrink to its content, centred by the gravity.
        if (findContentParent(anchorView) instanceof CoordinatorLayout) {
            VSnackbarInternal.SnackbarLayout oSnackbarLayout = ((VSnackbarInternal.SnackbarLayout) snackbar.getView());
            CoordinatorLayout.LayoutParams oCoordinatorLayoutLayoutParams = (CoordinatorLayout.LayoutParams) oSnackbarLayout.getLayoutParams();
            oCoordinatorLayoutLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            oCoordinatorLayoutLayoutParams.bottomMargin = defaultBottomOffset;
            oCoordinatorLayoutLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            oSnackbarLayout.setLayoutParams(oCoordinatorLayoutLayoutParams);
        } else if (findContentParent(anchorView) instanceof FrameLayout) {
            View oFrameLayout = snackbar.getView();
            FrameLayout.LayoutParams oFrameLayoutLayoutParams = (FrameLayout.LayoutParams) oFrameLayout.getLayoutParams();
            oFrameLayoutLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            oFrameLayoutLayoutParams.bottomMargin = defaultBottomOffset;
            oFrameLayoutLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            oFrameLayout.setLayoutParams(oFrameLayoutLayoutParams);
        }

        snackbar.setAnimationMode(1);

        return this;
    }

    /**
     * Legacy-supported ROMs get the bordered RoundedColorDrawable, with the radius cast to int.
     * Other ROMs get a plain rounded GradientDrawable in which strokeColor and strokeWidth are not
     * used.
     */
    protected Drawable createBackground(int fillColor, int strokeColor, int strokeWidth, float cornerRadius) {
        Drawable backgroundDrawable = null;
        if (RomVersionUtils.isLegacyOrSupported(context)) {
            backgroundDrawable = new RoundedColorDrawable(fillColor, strokeColor, strokeWidth, (int) cornerRadius);
        } else {
            GradientDrawable containerDrawable = new GradientDrawable();
            containerDrawable.setShape(GradientDrawable.RECTANGLE);
            containerDrawable.setCornerRadius(cornerRadius);
            containerDrawable.setColor(fillColor);
            backgroundDrawable = containerDrawable;
        }
        return backgroundDrawable;
    }

    /**
     * On legacy-supported ROM 15 and later, asks VThemeIconUtils for the radius with the fixed
     * argument 101 and the auto flag. Below ROM 15 it uses the corner-level table only when
     * autoCornerRadius is true. Other ROMs get 17 when isVosAbove5 is true, else 10.
     */
    protected void updateCornerRadius() {
        if (RomVersionUtils.isLegacyOrSupported(context)) {
            if (RomVersionUtils.isRomAtLeast15(context)) {
                cornerRadius = VThemeIconUtils.getCornerRadius(context, 101, autoCornerRadius);
            } else if (autoCornerRadius) {
                switch (VThemeIconUtils.getCornerLevel()) {
                    case 0:
                        cornerRadius = ResUtils.intToPx(6);
                        break;
                    case 2:
                        cornerRadius = ResUtils.intToPx(24);
                        break;
                    case 3:
                        cornerRadius = ResUtils.intToPx(34);
                        break;
                    case 1:
                    default:
                        cornerRadius = ResUtils.intToPx(17);
                        break;
                }
            }
        } else if (RomVersionUtils.isVosAbove5(context)) {
            cornerRadius = ResUtils.intToPx(17);
        } else {
            cornerRadius = ResUtils.intToPx(10);
        }
    }

    /**
     * True only on a flip device whose context display has id 1. Below Android 11 no display is
     * read, so the result is false. Context.getDisplay() throws for contexts not tied to a
     * display; that is caught and logged, leaving false.
     */
    protected boolean isSecondaryDisplay() {
        boolean result = false;
        Display mDisplay = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mDisplay = context.getDisplay();
            }
        } catch (Exception e) {
            TorviRiaLog.logDebugWithCaller("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
        }

        if (mDisplay != null && DeviceUtils3.isFlip() && mDisplay.getDisplayId() == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Before create() the call is ignored, but the builder is still returned for chaining.
     */
    public VBaseSnackbarBuilder setAction(CharSequence actionText, View.OnClickListener onClickListener) {
        if (snackbar != null) {
            snackbar.setAction(actionText, onClickListener);
        }
        return this;
    }

    /**
     * The radius is recomputed first because the colour callbacks and the blur set up in
     * applyStyle() read it. Does nothing before create().
     */
    public void show() {
        if (snackbar != null) {
            updateCornerRadius();
            applyStyle();
            snackbar.show();
        }
    }

    @Override
    public void setMyDynamicColor() {
        int colorMy = VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.MY_COLOR_TYPE, VThemeIconUtils.MY_COLOR_LEVEL);
        if (actionView != null) {
            actionView.setTextColor(colorMy);
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        Drawable backgroundDrawable = createBackground(systemColors[5], strokeColor, RomVersionUtils.isLegacyOrSupported(context) ? ResUtils.floatToPx(0.33f) : ResUtils.intToPx(1), cornerRadius);
        snackbar.getView().setBackground(backgroundDrawable);
        if (actionView != null) {
            actionView.setTextColor(VThemeIconUtils.convertSystemColor(systemColors[2]));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        Drawable backgroundDrawable = createBackground(systemColors[6], strokeColor, RomVersionUtils.isLegacyOrSupported(context) ? ResUtils.floatToPx(0.33f) : ResUtils.intToPx(1), cornerRadius);
        snackbar.getView().setBackground(backgroundDrawable);
        if (actionView != null) {
            actionView.setTextColor(VThemeIconUtils.convertSystemColor(systemColors[2]));
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float currentRomVersion) {
        messageView.setTextColor(messageColor);
        if (useDefaultActionColor) {
            actionColor = VThemeIconUtils.getThemeColor(context,
                    "torviria.snackbar.actionview_textcolor", VThemeIconUtils.getDefaultThemeColor(context));
        }
        if (actionView != null) {
            actionView.setTextColor(actionColor);
        }
        Drawable backgroundDrawable = createBackground(backgroundColor, strokeColor, ResUtils.intToPx(1), cornerRadius);
        snackbar.getView().setBackground(backgroundDrawable);
        if (currentRomVersion >= 13.0f) {
            boolean isCustomColor = VThemeIconUtils.isCustomColorEnabled();
            int systemColor = VThemeIconUtils.getSystemPrimaryColor();
            if (isCustomColor && systemColor != -1 && actionView != null) {
                actionView.setTextColor(systemColor);
            }
        }
    }

    @Override
    public void setViewDefaultColor() {
        messageView.setTextColor(messageColor);
        if (!GlobalThemeUtils.isGlobalThemeActive(context)) {
            if (useDefaultActionColor) {
                actionColor = VThemeIconUtils.getThemeColor(context,
                        "torviria.snackbar.actionview_textcolor", VThemeIconUtils.getDefaultThemeColor(context));
            }
        }
        if (actionView != null) {
            actionView.setTextColor(actionColor);
        }
        Drawable backgroundDrawable = createBackground(backgroundColor, strokeColor, RomVersionUtils.isLegacyOrSupported(context) ? ResUtils.floatToPx(0.33f) : ResUtils.intToPx(1), cornerRadius);
        snackbar.getView().setBackground(backgroundDrawable);
    }

    /**
     * Both touch handlers report every event as unhandled, so a bar using this behaviour never
     * starts a swipe-to-dismiss drag.
     */
    protected static class NonSwipeBehavior extends BaseTransientBottomBar.Behavior {
        @Override
        public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent event) {
            return false;
        }
    }

}
