/*
 * Builds the button shown on blank and error pages and keeps its text and stroke colors in step
 * with an explicit color, the system theme color or a global theme resource. The base constructor
 * calls createView, which picks a VButton style from the type code and stores the button. The
 * setters and updateColor then act on that stored button and do nothing while it is null.
 * updateColor chooses between an explicit color and applyThemeTextColor, which reads the global
 * theme or the main theme color through the shared context.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;

/**
 * 空白页、异常页按钮
 */
public class BlankButtonHelper extends BlankHelper {

    /**
     * Assigned inside createView while the base constructor is still running; it has no
     * initializer, so this subclass's field initialization does not reset it to null afterwards.
     */
    private VButton button;

    public BlankButtonHelper(Context context, int type) {
        super(context, type);
    }

    @Override
    public View createView(Context context, int type) {
        // Type 0 follows the ROM version through getButtonStyle, and 1 to 5 map to the fixed S, M,
        // L, XL and PAD styles. Any other value, e.g. 9 or -1, falls back to L.
        switch (type) {
            case 0:
                button = new VButton(context, null, 0, getButtonStyle());
                break;
            case 1:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_S);
                break;
            case 2:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_M);
                break;
            case 3:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_L);
                break;
            case 4:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_XL);
                break;
            case 5:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_PAD);
                break;
            default:
                button = new VButton(context, null, 0, com.torviria.widget.button.R.style.VButton_L);
                // Only the fallback case switches to draw type 2 under a custom style;
                // applyThemeTextColor later checks this draw type to decide whether the stroke
                // follows the text color.
                if (ReflectUtils2.isCustomStyle()) {
                    button.setDrawType(2);
                }
                break;
        }
        return button;
    }

    private int getButtonStyle() {
        // Uses the context field, which the base constructor sets before calling createView, so it
        // is already available here.
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        int btnStyle;
        // Checked from newest down: 7.0 or above splits tablet and phone, 6.x gets the plain oval
        // stroke style, and anything lower gets the vos5 style; e.g. 6.5 yields
        // VBlank_Button_Stroke_Oval.
        if (romVersion >= 7) {
            if (DeviceUtils3.isTablet()) {
                btnStyle = R.style.VBlank_Button_Stroke_Oval_pad_vos7_0;
            } else {
                btnStyle = R.style.VBlank_Button_Stroke_Oval_vos7_0;
            }
        } else if (romVersion >= 6) {
            btnStyle = R.style.VBlank_Button_Stroke_Oval;
        } else {
            btnStyle = R.style.VBlank_Button_Stroke_Oval_vos5_0;
        }
        return btnStyle;
    }

    @Override
    public void setMinHeight(int minHeight) {
        // Each setter does nothing while no button exists, unlike the base versions, which throw.
        if (null != button) {
            button.setMinHeight(minHeight);
        }
    }

    @Override
    public void setMinWidth(int minWidth) {
        if (null != button) {
            button.setMinWidth(minWidth);
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        if (null != button) {
            button.setMaxWidth(maxWidth);
        }
    }

    @Override
    public void setText(CharSequence text) {
        if (null != button) {
            button.setText(text);
        }
    }

    @Override
    public void updateColor(int textColor, float alpha, boolean followColor) {
        // The base implementation is empty, so this call changes nothing here; alpha is not used
        // by this override.
        super.updateColor(textColor, alpha, followColor);
        if (null != button) {
            button.setFollowFillet(true);
            button.setFollowColor(followColor);
            if (themeColorEnabled) {
                // A textColor of 0 means no explicit color was given, so fully transparent black
                // cannot be applied through this method.
                if (textColor != 0) {
                    button.setTextColor(textColor);
                    // Under a custom style only the text is recolored and the stroke keeps its
                    // styled color.
                    if (!ReflectUtils2.isCustomStyle()) {
                        button.setStrokeColor(textColor);
                    }
                } else {
                    if (!followColor) {
                        applyThemeTextColor();
                    }else if(VThemeIconUtils.isSystemColorEnabled(context) && ReflectUtils2.isCustomStyle()) {
                        textColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.THEME_COLOR_KEY, VThemeIconUtils.THEME_COLOR_DEFAULT);
                        button.setTextColor(textColor);
                    }else {
                        applyThemeTextColor();
                    }
                }
            } else {
                // 当没有使用主题色时，只使用textColor
                if (textColor != 0) {
                    // Nothing is changed when textColor is 0, so the button keeps its current
                    // colors.
                    button.setTextColor(textColor);
                    if (!ReflectUtils2.isCustomStyle()) {
                        button.setStrokeColor(textColor);
                    }
                }
            }
        }
    }

    /**
     * 设置主题色
     */
    private void applyThemeTextColor() {
        int textColor = 0;
        // Read up front but used only when the global theme branch is not taken; a value of 0
        // leaves the button unchanged.
        final int themeColor = VThemeIconUtils.getThemeMainColor(this.context);
        // A global theme takes priority unless a custom style is active. If the global theme is
        // active but its color resource is missing, nothing is recolored and the main theme color
        // is not used instead.
        if (GlobalThemeUtils.isGlobalThemeActive(this.context) && !ReflectUtils2.isCustomStyle()) {
            Context mContext = this.context;
            // The resource lookup is made on the underlying base context when the context is a
            // ContextBridge wrapper.
            if (mContext instanceof ContextBridge) {
                mContext = ((ContextBridge) mContext).getBaseContext();
            }
            int colorId = GlobalThemeUtils.getResourceId(mContext, "dialog_btn_text_normal_light", "color", "vivo");
            // An id of 0 means the named color resource was not found.
            if (colorId != 0) {
                textColor = mContext.getResources().getColor(colorId);
                // With draw type 2 the stroke follows the text color as well; other draw types
                // recolor only the text.
                if (button.getDrawType() == 2) {
                    button.setTextColor(textColor);
                    button.setStrokeColor(textColor);
                } else {
                    button.setTextColor(textColor);
                }
            }
        } else if (themeColor != 0) {
            button.setTextColor(themeColor);
            if (!ReflectUtils2.isCustomStyle()) {
                button.setStrokeColor(themeColor);
            }
        }
    }
}
