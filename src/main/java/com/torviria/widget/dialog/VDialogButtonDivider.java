/*
 * A plain View drawn as a divider bar whose background color follows the system theme. It
 * implements the ISystemColorRom14 callbacks: a day or night system color is set as the
 * background, or a default color resource is set when the callbacks fall back.
 * onConfigurationChanged records the new uiMode and, if system color mode is on, passes this view
 * to VThemeIconUtils.applySystemColor. The callbacks copy uiMode into appliedUiMode, so the
 * default color is set again only after the mode has changed.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.VThemeIconUtils;

import dialog.DialogUtils;

public class VDialogButtonDivider extends View implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * uiMode as last seen in onConfigurationChanged; it stays 0 until the first configuration
     * change arrives.
     */
    private int uiMode = 0;
    /**
     * The uiMode that the current background was picked for; it is compared with uiMode in
     * setViewDefaultColor.
     */
    private int appliedUiMode;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TorviRiaLog.logDebug("VDialogButtonDivider", "onConfigurationChanged newConfig = "+newConfig);
        uiMode = newConfig.uiMode;
        if (VThemeIconUtils.isSystemColorModeEnable()) {
            VThemeIconUtils.applySystemColor(getContext(), VThemeIconUtils.isSystemColorModeEnable(), this);
        }
    }

    @Override
    public void setMyDynamicColor() {
        appliedUiMode = uiMode;
        int dividerColor = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.SYSTEM_COLOR_LEVEL_DAY);
        setBackgroundColor(dividerColor);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        appliedUiMode = uiMode;
        int dividerColor = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.SYSTEM_COLOR_GROUP, VThemeIconUtils.SYSTEM_COLOR_LEVEL_NIGHT);
        // The night color keeps its RGB and gets alpha 51 of 255, which is about 20% opacity.
        dividerColor = withAlpha(dividerColor, 51);
        setBackgroundColor(dividerColor);
    }

    @Override
    public void setViewDefaultColor() {
        TorviRiaLog.logDebug("VDialogButtonDivider", "setViewDefaultColor uiMode = " + appliedUiMode + ", newUiMode = "+uiMode);
        // The default color is set only when the debug flag is on and the mode changed since the
        // last color was applied. Updating appliedUiMode first makes repeated calls for the same
        // mode do nothing.
        if (DialogUtils.isDebugFlag()  && appliedUiMode != uiMode) {
            appliedUiMode = uiMode;
            setBackgroundColor(getResources().getColor(R.color.torviria_dialog_button_divider));
        }
    }

    private int withAlpha(int original, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // The mask keeps RGB and the shift places alpha in the top byte, e.g. 0xFF336699 with
        // alpha 51 (0x33) gives 0x33336699.
        return (original & 0x00FFFFFF) | (alpha << 24);
    }

    public VDialogButtonDivider(Context context) {
        this(context, null);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogButtonDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRe) {
        super(context, attrs, defStyleAttr, defStyleRe);
        ReflectUtils2.setNightMode(this, 0);
        // setForceDarkAllowed exists only from API 29, so older devices skip it. With it off,
        // system force-dark does not recolor this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }
}
