/*
 * A tab item drawn as a VButton and exposed through CustomTabView. The constructor picks a style
 * context: the given context when a global theme is active, otherwise one mapped by ROM version.
 * initStyle then reads colors, sizes and padding from that context and passes four colors to
 * setStateColors. Under a global theme the colors come from the theme's button resources, and a
 * separate lookup is used when the theme color matches one fixed value. setSelected switches the
 * font weight and the selected styling, setColors replaces the text colors and reapplies them, and
 * the icon and indicator setters do nothing.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.VButton;

/**
 * 正常模式子项控件 视图实现
 */
public class VTabItemButtonStyleImpl extends VButton implements CustomTabView {
    private float textSize;
    private float extraSize;
    /**
     * With the next three fields, these are the four colors passed to setStateColors, in this
     * declaration order.
     */
    private int normalColor;
    private int selectedColor;
    private int normalTextColor;
    private int themeColor;
    /**
     * Stays 100 until setTabLayoutArea replaces it.
     */
    protected int tabLayoutArea = 100;
    /**
     * True when a global theme was active at construction. In that case the caller's own context
     * is kept for styling.
     */
    protected boolean useRomStyle = false;
    private TextView textView;
    /**
     * The context that all colors and dimensions are read from.
     */
    private Context styleContext;

    public VTabItemButtonStyleImpl(Context context) {
        this(context, null);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style resource is always VTabItem_Button_Style; callers cannot supply their
        // own.
        super(context, attrs, defStyleAttr, R.style.VTabItem_Button_Style);
        this.styleContext = context;
        this.useRomStyle = GlobalThemeUtils.isGlobalThemeActive(context);
        if (!useRomStyle) {
            this.styleContext = ResMapManager.byRomVer(context);
        }
        initStyle(this.styleContext);
    }

    /**
     * Resources are read from the styleContext field. The parameter is used only for the
     * global-theme check below.
     */
    private void initStyle(Context context) {
        textView = getButtonTextView();
        normalTextColor = ResUtils.getColorRes(styleContext, R.color.torviria_vtablayout_button_item_normal_text_color_rom15_0);
        themeColor = VThemeIconUtils.getThemeMainColor(styleContext);
        normalColor = ResUtils.getColorRes(styleContext, R.color.torviria_vtablayout_button_item_normal_color_rom15_0);
        // The default selected color is the theme color with its alpha scaled by 0.15.
        selectedColor = ViewUtils.scaleAlpha(themeColor, 0.15f);
        //兼容全局主题
        if (GlobalThemeUtils.isGlobalThemeActive(context)) {
            themeColor = ResUtils.getColorRes(styleContext, com.torviria.widget.button.ButtonThemeColors.getThemeColorRes());
            // When the theme color equals this fixed value, the colors are looked up by resource
            // name in the theme. The selected color and the normal color are then made from the
            // theme color and the text color, each with its alpha scaled by 0.20.
            if (themeColor == Color.parseColor("#579CF8")) {
                themeColor = ResUtils.getColorRes(styleContext, GlobalThemeUtils.getResourceId(styleContext, "title_btn_text_defualt_normal_light", "color", "vivo"));
                normalTextColor = ResUtils.getColorRes(styleContext, GlobalThemeUtils.getResourceId(styleContext, "text_menu_color", "color", "vivo"));
                selectedColor = ViewUtils.scaleAlpha(themeColor, 0.20f);
                normalColor = ViewUtils.scaleAlpha(normalTextColor, 0.20f);
            } else {
                // For any other theme color, all three colors come from the button theme color
                // resources.
                normalTextColor = ResUtils.getColorRes(styleContext, com.torviria.widget.button.ButtonThemeColors.getTextColorRes());
                normalColor = ResUtils.getColorRes(styleContext, com.torviria.widget.button.ButtonThemeColors.getNormalColorRes());
                selectedColor = ResUtils.getColorRes(styleContext, com.torviria.widget.button.ButtonThemeColors.getSelectedColorRes());
            }
        }
        textSize = ResUtils.getDimensionPixelSizeRes(styleContext, R.dimen.torviria_vtablayout_button_item_normal_text_size);
        // Runs after the global-theme branch, so the overridden colors are the ones applied.
        setStateColors(normalColor, selectedColor, normalTextColor, themeColor);
        // Tablets get their own minimum width.
        setMinWidth(ResUtils.getDimensionPixelSizeRes(styleContext, DeviceUtils3.isTablet() ? R.dimen.torviria_vtablayout_button_item_pad_min_width : R.dimen.torviria_vtablayout_button_item_min_width));
        setMinHeight(ResUtils.getDimensionPixelSizeRes(styleContext, R.dimen.torviria_vtablayout_button_item_min_height_rom16_0));
        setMarqueeIsCoverCN(true);
        // The item is made non-clickable, and below both it and its inner text view are hidden
        // from accessibility.
        setClickable(false);
        setStateColorsEnabled(true);
        setIsInterceptStateColorComp(false);
        int paddingStartEnd = ResUtils.getDimensionPixelSizeRes(styleContext, R.dimen.torviria_vtablayout_button_item_padding_start_end);
        // From ROM 16 on, the same padding is applied on all four sides. Earlier versions change
        // only start and end and keep the current top and bottom padding.
        if (RomVersionUtils.isRomAtLeast16(styleContext)) {
            setPaddingRelative(paddingStartEnd, paddingStartEnd, paddingStartEnd, paddingStartEnd);
        } else {
            setPaddingRelative(paddingStartEnd, getPaddingTop(), paddingStartEnd, getPaddingBottom());
        }
        // Unit 0 matches TypedValue.COMPLEX_UNIT_PX, which fits the pixel size read above.
        setButtonTextSize(0, textSize);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        textView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public ImageView getIconView() {
        // There is never an icon, so callers get null here.
        return null;
    }

    @Override
    public TextView getTextView() {
        return super.getButtonTextView();
    }

    @Override
    public void setTextSizes(float textSize, float extraSize) {
        this.textSize = textSize;
        this.extraSize = extraSize;
    }

    /**
     * setSupportIndicator, setIcon and the indicator and line-width setters ignore their
     * arguments.
     */
    @Override
    public void setSupportIndicator(boolean isSupportIndicator) {
    }

    @Override
    public void setColors(ColorStateList colorStateList) {
        // The enabled state maps to the normal text colour and enabled plus selected to the
        // selected one, with the current text colour as the fallback. The state colours are then
        // reapplied.
        normalTextColor = colorStateList.getColorForState(VTabItemButtonStyleImpl.ENABLED_STATE_SET, textView.getCurrentTextColor());
        themeColor = colorStateList.getColorForState(VTabItemButtonStyleImpl.ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        setStateColors(normalColor, selectedColor, normalTextColor, themeColor);
    }

    @Override
    public void setFollowNightSystemColor(boolean z) {
        super.setFollowNightSystemColor(z);
    }

    @Override
    public void setFollowSystemColor(boolean z) {
        super.setFollowSystemColor(z);
    }

    @Override
    public void setIcon(Drawable icon) {
    }

    @Override
    public void setIndicatorColor(int indicatorColor) {

    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {

    }

    @Override
    public void setIndicatorOffsetY(int indicatorOffsetY) {

    }

    public void setLineWidth(int lineWidth) {

    }

    @Override
    public void setSelected(boolean selected) {
        // Clears the previous selection styling before the new state is applied.
        resetSelection();
        // Overseas builds use font weights 600 and 400; other builds use 70 and 60.
        if (RomVersionUtils.isOverseas()) {
            if (selected) {
                // prepareSelected runs before the weight change and applySelected after it. The
                // unselected branch calls only applyUnselected.
                prepareSelected();
                setFontWeight(600);
                applySelected();
            } else {
                setFontWeight(400);
                applyUnselected();
            }
        } else {
            if (selected) {
                prepareSelected();
                setFontWeight(70);
                applySelected();
            } else {
                setFontWeight(60);
                applyUnselected();
            }
        }
        // The base selected state is set last, after the styling.
        super.setSelected(selected);
    }

    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        // Only stored; this class does not read it.
        this.tabLayoutArea = tabLayoutArea;
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
    }


}
