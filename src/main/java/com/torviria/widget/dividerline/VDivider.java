/*
 * A thin View that shows only its background color and measures itself as a line of fixed
 * thickness along one axis. The constructor picks a default color and thickness from the ROM
 * family, the ROM version and the device form, lets XML attributes override them, and then
 * resolves the shown color through VThemeIconUtils callbacks. Color resolution runs again on a
 * uiMode change, on becoming visible and from each color setter. Thickness and orientation feed
 * only onMeasure, so their setters just request a new layout.
 */
package com.torviria.widget.dividerline;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SheetConfig;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;

import dalromex.manager.DalroMexManager;

import dalromex.DalroMex;
import dalromex.DalroMexOwner;

/**
 * Registers itself with DalroMexManager at the end of construction and returns its DalroMex on
 * request.
 */
public class VDivider extends View implements DalroMexOwner {
    private final Context context;
    /**
     * Explicit color from a setter; 0 means none, and setViewDefaultColor then falls back to
     * defaultColor.
     */
    private int dividerColor;
    /**
     * Color resource from setDividerColors. When it is non-zero, setViewDefaultColor reads it into
     * dividerColor again on every theme pass.
     */
    private int colorResId;
    /**
     * Thickness in pixels that onMeasure forces on the cross axis.
     */
    private int dividerHeight;
    private int defaultHeight;
    /**
     * 0 means horizontal in onMeasure; any other value is treated as vertical.
     */
    private int defaultOrientation = 0;
    private int orientation;
    private boolean isVos = false;
    private float romVersion;
    private int defaultColor;
    private int currentColor;
    /**
     * Passed to applySystemColor to say whether the divider follows the system theme color.
     */
    private boolean followColor = true;
    /**
     * Drawable id resolved in the constructor. It is applied only on non-VOS builds when
     * useDrawableBackground is true.
     */
    private int backgroundResId = 0;
    private boolean useDrawableBackground;
    /**
     * Set when XML supplies dividerColor, so that a uiMode change keeps that color instead of the
     * ROM default.
     */
    private boolean hasXmlColor;
    /**
     * Last seen Configuration.uiMode; onConfigurationChanged compares against it so it reacts only
     * to a real change.
     */
    private int uiMode;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ReflectUtils2.setViewMode(this, 0);
        this.context = context;
        isVos = ReflectUtils2.isVos();
        romVersion = RomVersionUtils.getMergedRomVersion(context);
        uiMode = getResources().getConfiguration().uiMode;
        useDrawableBackground = GlobalThemeUtils.isGlobalThemeActive(context);
        // Looks up a drawable id by name through GlobalThemeUtils. setViewDefaultColor uses the
        // result only when the build is not VOS and useDrawableBackground is true.
        backgroundResId = GlobalThemeUtils.resolveResourceId(context, backgroundResId, useDrawableBackground, "minelin_linear_view_divider_light", "drawable", "vivo");
        // Defaults must exist before XML is read, because each typed-array getter below falls back
        // to them.
        updateDefaultResources();
        dividerHeight = defaultHeight;
        orientation = defaultOrientation;
        // Reads with defStyleAttr and no default style resource. Attributes absent from XML keep
        // the ROM defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VDivider, defStyleAttr, 0);
        if (typedArray.hasValue(R.styleable.VDivider_dividerColor)) {
            defaultColor = typedArray.getColor(R.styleable.VDivider_dividerColor, defaultColor);
            hasXmlColor = true;
        }
        // An XML height becomes both the default and the live thickness.
        if (typedArray.hasValue(R.styleable.VDivider_dividerHeight)) {
            defaultHeight = typedArray.getDimensionPixelSize(R.styleable.VDivider_dividerHeight, defaultHeight);
            dividerHeight = defaultHeight;
        }
        if (typedArray.hasValue(R.styleable.VDivider_android_orientation)) {
            defaultOrientation = typedArray.getInt(R.styleable.VDivider_android_orientation, defaultOrientation);
            orientation = defaultOrientation;
        }
        // The TypedArray must be recycled after use; every value it supplied is already copied
        // into a field.
        typedArray.recycle();
        // Runs after XML parsing, so an XML color is already in defaultColor when the fallback is
        // chosen.
        applyThemeColor();
        TorviRiaLog.logDebug("VDivider", "6.0.0.2" + "mIsVOS=" + isVos + " mRomVersion=" + romVersion);
        SheetConfig.setComponentVersion(this, "6.0.0.2");
        // Passes defStyleRes 0, matching the styled-attribute read above.
        initResponsive(attrs, defStyleAttr, 0);
    }

    /**
     * Non-VOS builds split at romVersion 15: 14.5 takes the rom13 set and 15.0 the rom15 set.
     * Foldable is tested before tablet, so a device that reports both gets the fold height. VOS
     * checks the newest tier first, which pairs the rom15 color with the vos7 height. Both fields
     * are overwritten on every call, so callers must restore any XML value themselves.
     */
    private void updateDefaultResources() {
        if (!isVos) {
            if (romVersion >= 15) {
                defaultColor = context.getResources().getColor(R.color.torviria_divider_default_rom15_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom15_0);
                if (DeviceUtils3.isFoldable()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_fold_rom15_0);
                } else if (DeviceUtils3.isTablet()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_pad_rom15_0);
                }
            } else {
                defaultColor = context.getResources().getColor(R.color.torviria_divider_default_rom13_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom13_0);
                if (DeviceUtils3.isFoldable()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_fold_rom13_0);
                } else if (DeviceUtils3.isTablet()) {
                    defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_pad_rom13_0);
                }
            }
        } else {
            if (RomVersionUtils.isVosOrFuntouchAbove(context)) {
                defaultColor = context.getResources().getColor(R.color.torviria_divider_default_rom15_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos7_0);
            } else if (RomVersionUtils.isVosAbove5(context)) {
                defaultColor = context.getResources().getColor(R.color.torviria_divider_default_vos6_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos6_0);
            } else {
                defaultColor = context.getResources().getColor(R.color.torviria_divider_default_vos5_0);
                defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos5_0);
            }
        }
    }

    /**
     * Hands a callback to VThemeIconUtils.applySystemColor together with followColor. Each
     * callback method ends by setting currentColor and the background color.
     */
    private void applyThemeColor() {
        VThemeIconUtils.applySystemColor(context, followColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                // Dynamic day color is the theme color with alpha (int)(0.15 * 255) = 38 out of
                // 255.
                int color = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_GROUP, VThemeIconUtils.THEME_COLOR_DAY);
                int alpha = (int) (0.15F * 255f);
                currentColor = ResUtils.withAlpha(color, alpha);
                setBackgroundColor(currentColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int color = VThemeIconUtils.getThemeColor(getContext(), VThemeIconUtils.THEME_COLOR_GROUP, VThemeIconUtils.THEME_COLOR_NIGHT);
                // Night mode uses a stronger alpha, (int)(0.2 * 255) = 51.
                int alpha = (int) (0.2f * 255);
                currentColor = ResUtils.withAlpha(color, alpha);
                setBackgroundColor(currentColor);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] dayModeSystemColorRom14) {
                // The ROM 14 and older callbacks ignore the colors passed in and use the divider's
                // own colors.
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] nightModeSystemColorRom14) {
                setViewDefaultColor();
            }

            @Override
            public void setSystemColorRom13AndLess(float vosVersion) {
                setViewDefaultColor();
            }

            @Override
            public void setViewDefaultColor() {
                // A resource set through setDividerColors is reloaded here, so it takes precedence
                // over a raw color from setDividerColor.
                if (colorResId != 0) {
                    dividerColor = context.getResources().getColor(colorResId);
                }
                // Zero counts as unset, so setDividerColor(0) shows defaultColor rather than a
                // transparent color.
                currentColor = dividerColor != 0 ? dividerColor : defaultColor;
                setBackgroundColor(currentColor);

                // The drawable replaces the color set just above, because setBackground overrides
                // what setBackgroundColor applied.
                if (!isVos && useDrawableBackground) {
                    setBackground(ResUtils.getDrawableRes(context, backgroundResId));
                }
            }
        });
    }

    @Override
    public DalroMex getDalroMex() {
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    public View getView() {
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a uiMode change, such as day to night, reloads the ROM defaults and recolors the
        // divider.
        if (uiMode != newConfig.uiMode) {
            uiMode = newConfig.uiMode;
            // Saved because updateDefaultResources overwrites defaultColor; the saved value is
            // restored only when XML supplied a color.
            int xmlColor = defaultColor;
            updateDefaultResources();
            if (hasXmlColor) {
                defaultColor = xmlColor;
            }
            applyThemeColor();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (orientation == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dividerHeight);
        } else {
            setMeasuredDimension(dividerHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            applyThemeColor();
        }
    }

    /**
     * Registers this view and its XML attributes with the shared DalroMexManager.
     */
    public void initResponsive(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DalroMexManager.getInstance().registerView(VDivider.this.getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Deprecated
    public void setDividerColor(int color) {
        if (dividerColor != color) {
            dividerColor = color;
            currentColor = color;
            applyThemeColor();
        }
    }

    /**
     * Only colors[0] is used, and it is read as a color resource id. An empty call does nothing,
     * and repeating the same id does not reload it.
     */
    public void setDividerColors(int... colors) {
        if (colors.length < 1) {
            return;
        }
        if (colorResId != colors[0]) {
            colorResId = colors[0];
            dividerColor = context.getResources().getColor(colors[0]);
            currentColor = dividerColor;
            applyThemeColor();
        }
    }

    /**
     * Only remeasures the view; the color is unaffected.
     */
    public void setDividerHeight(int height) {
        if (dividerHeight != height) {
            dividerHeight = height;
            requestLayout();
        }
    }

    /**
     * Runs color resolution again even when the flag is unchanged.
     */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        applyThemeColor();
    }

    /**
     * 0 lays out horizontally and any other value vertically, as onMeasure shows.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }
}
