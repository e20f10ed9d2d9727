/*
 * A frame container for the toolbar's navigation button, built on
 * VToolbarFrameLayoutMergVCheckBox, which obtains its VToolbarNavigationBackView child from
 * createChildView and positions it with createLayoutParams. Construction reads the tint resource
 * and the normal and landscape sizes; updateLayoutSize later applies one of those pairs to the
 * container, its check box and the child. The icon is loaded by resource id and then tinted. Each
 * of the base class's color callbacks builds a ColorStateList and hands it to setIconTint, where a
 * custom tint from setCustomIconTint takes precedence. Symbol drawables are tinted through
 * FontSymbolHelper rather than through the image tint.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.AccountChangeAidlCallback;
import com.torviria.widget.toolbar.AnalyticsClient;
import com.torviria.widget.toolbar.IdProvider;
import com.torviria.widget.toolbar.R$attr;
import com.torviria.widget.toolbar.R$color;
import com.torviria.widget.toolbar.R$id;
import com.torviria.widget.toolbar.R$styleable;
import com.torviria.widget.toolbar.ToolbarUtils;
import com.torviria.widget.toolbar.VToolbar;

import feature.FontSymbolHelper;

public class VToolbarNavigationView extends VToolbarFrameLayoutMergVCheckBox<VToolbarNavigationBackView> {
    private Context context2;
    private ColorStateList currentTint;
    /**
     * Holds a color resource id, not a color value; the color callbacks turn it into a
     * ColorStateList.
     */
    private int tintColor;
    private Drawable navigationIconDrawable = null;
    private int navigationIconResId = 0;
    private int normalWidth = 0;
    private int normalHeight = 0;
    private int landWidth = 0;
    private int landHeight = 0;
    private final VToolbar toolbar2;
    /**
     * Once set, this replaces every tint that setIconTint would otherwise apply.
     */
    private ColorStateList customTint = null;
    /**
     * Kept so that a child created later still receives the scale type.
     */
    private ImageView.ScaleType navigationScaleType = null;

    public VToolbarNavigationView(Context context, VToolbar vToolbar) {
        super(context, vToolbar, R$attr.vToolbarNavigationButtonStyle, 0);
        this.context2 = context;
        this.toolbar2 = vToolbar;
        setId(R$id.torviria_vtoolbar_navigation_view_rom14_0);
        init();
    }

    private void init() {
        TypedArray typedArray = this.context2.obtainStyledAttributes(null, R$styleable.VNavigationView, R$attr.vToolbarNavigationButtonStyle, 0);
        // With updateColor false, only tintColor is computed here; the array obtained above is
        // reused by applyStyle and recycled below.
        applyStyle(typedArray, false);
        int[] normalSize = ToolbarUtils.getNavigationNormalSize(this.toolbar2);
        this.normalWidth = normalSize[0];
        this.normalHeight = normalSize[1];
        typedArray.recycle();
        int[] landSize = ToolbarUtils.getNavigationLandSize(this.toolbar2);
        this.landWidth = landSize[0];
        this.landHeight = landSize[1];
    }

    private void setIconTint(ColorStateList colorStateList) {
        // Without a custom tint, the given list is applied only when IdProvider reports a valid
        // tint icon resource for the current icon id and the toolbar's getRomVersion value, and
        // the list is non-null.
        int tintIconRes = IdProvider.getTintIconRes(this.navigationIconResId, this.context2, this.toolbar2.getRomVersion());
        ColorStateList customTint = this.customTint;
        if (customTint != null) {
            applyIconTint(customTint, PorterDuff.Mode.SRC_IN);
        } else if (ResUtils.isValidResId(tintIconRes) && colorStateList != null) {
            applyIconTint(colorStateList, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public FrameLayout.LayoutParams createLayoutParams(View view) {
        // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, so the child fills the frame and is
        // centered in it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        return layoutParams;
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public VToolbarNavigationBackView createChildView() {
        VToolbarNavigationBackView vToolbarNavigationBackView = new VToolbarNavigationBackView(getContext(), null, R$attr.vToolbarNavigationButtonStyle, 0);
        vToolbarNavigationBackView.setId(R$id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        // The child starts with no image tint; applyIconTint sets one later.
        vToolbarNavigationBackView.setImageTintList(null);
        ImageView.ScaleType scaleType = this.navigationScaleType;
        if (scaleType != null) {
            vToolbarNavigationBackView.setScaleType(scaleType);
        }
        return vToolbarNavigationBackView;
    }

    public Drawable getNavigationIcon() {
        View view = this.childView;
        if (view == null) {
            return null;
        }
        return ((VToolbarNavigationBackView) view).getDrawable();
    }

    public void applyStyle(TypedArray typedArray, boolean updateColor) {
        // With a null array the method obtains its own and recycles it; an array passed in stays
        // the caller's to recycle.
        boolean ownArray = typedArray == null;
        if (ownArray) {
            typedArray = this.context2.obtainStyledAttributes(null, R$styleable.VNavigationView, R$attr.vToolbarNavigationButtonStyle, 0);
        }
        // The styled android:tint resource defaults to the menu icon color and is then adjusted by
        // ToolbarUtils for this toolbar.
        int tintRes = ToolbarUtils.getNavigationTintRes(this.toolbar2, typedArray.getResourceId(R$styleable.VNavigationView_android_tint, R$color.torviria_vtoolbar_menu_icon_color_rom13_5));
        this.tintColor = tintRes;
        // The id is passed to GlobalThemeUtils along with the toolbar's global-theme flag, and
        // that result replaces the value stored on the line before.
        this.tintColor = GlobalThemeUtils.resolveResourceId(this.context2, tintRes, this.toolbar2.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
        if (ownArray) {
            typedArray.recycle();
        }
        // With updateColor set, ToolbarUtils recolors this view right away from the new id.
        if (updateColor) {
            ToolbarUtils.updateNavigationColor(this.context2, this.toolbar2, this);
        }
    }

    public void setCustomIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.customTint = colorStateList;
        // The tint is applied at once and also remembered, so later color callbacks keep using it.
        applyIconTint(colorStateList, mode);
    }

    public void applyIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        // Nothing happens before the child exists.
        if (this.childView == null) {
            return;
        }
        // Symbol drawables are tinted directly instead of through the image tint
        if (AnalyticsClient.isValidDrawable(this.navigationIconDrawable)) {
            FontSymbolHelper.getInstance().setSymbolTint(this.navigationIconDrawable, 0, colorStateList);
            // Copying the child's drawable state makes the symbol resolve the state-dependent
            // color of the list before it redraws.
            this.navigationIconDrawable.setState(this.childView.getDrawableState());
            this.navigationIconDrawable.invalidateSelf();
            return;
        }
        // The tint list and the mode are each set only when they differ from the child's current
        // ones, which avoids redundant updates.
        if (this.childView.getImageTintList() != colorStateList) {
            this.childView.setImageTintList(colorStateList);
        }
        if (this.childView.getImageTintMode() != mode) {
            this.childView.setImageTintMode(mode);
        }
    }

    public void updateLayoutSize(boolean landStyle) {
        // The landscape pair is used when landStyle is true, otherwise the normal pair. For
        // example, normal 48x48 and landscape 56x56 with landStyle true gives a 56x56 minimum,
        // which is then copied to the check box and the child.
        ViewUtils.setMinimumSize(this, landStyle ? this.landWidth : this.normalWidth, landStyle ? this.landHeight : this.normalHeight);
        ViewUtils.setLayoutSize(this.checkBoxView, getMinimumWidth(), getMinimumHeight());
        ViewUtils.setLayoutSize(this.childView, getMinimumWidth(), getMinimumHeight());
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public void setMyDynamicColor() {
        // Unlike the other color callbacks, this one tints with a single theme color from
        // VThemeIconUtils and leaves currentTint unchanged.
        setIconTint(ColorStateList.valueOf(VThemeIconUtils.getThemeColor(this.context2, VThemeIconUtils.themeColorType, VThemeIconUtils.themeColorLevel)));
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public void setMyDynamicColorNightMode() {
        // This and the four remaining color callbacks build the same tint from tintColor, record
        // it in currentTint and do not read their own arguments.
        ColorStateList tint = ViewUtils.createColorStateListFromRes(this.context2, this.tintColor);
        this.currentTint = tint;
        setIconTint(tint);
    }

    public void setNavigationIcon(int resId) {
        // The cached drawable is cleared and the id stored even when the child is missing or the
        // id is invalid, so setIconTint later tests the new id.
        this.navigationIconDrawable = null;
        this.navigationIconResId = resId;
        if (this.childView == null) {
            return;
        }
        if (!ResUtils.isValidResId(resId)) {
            return;
        }
        // A drawable from AccountChangeAidlCallback is preferred; when AnalyticsClient does not
        // accept it, the drawable is loaded from resources instead.
        Drawable drawable = AccountChangeAidlCallback.getInstance().getIconDrawable(this.context2, resId);
        this.navigationIconDrawable = drawable;
        if (!AnalyticsClient.isValidDrawable(drawable)) {
            this.navigationIconDrawable = ResUtils.getDrawableRes(this.context2, resId);
        }
        ((VToolbarNavigationBackView) this.childView).setImageDrawable(this.navigationIconDrawable);
        // An icon with a tint resource gets its color refreshed through ToolbarUtils as soon as it
        // is set.
        if (IdProvider.getTintIconRes(this.navigationIconResId, this.context2, this.toolbar2.getRomVersion()) != 0) {
            ToolbarUtils.updateNavigationColor(this.context2, this.toolbar2, this);
        }
    }

    public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
        // Stored for createChildView even when no child exists yet.
        this.navigationScaleType = scaleType;
        View view = this.childView;
        if (view == null) {
            return;
        }
        ((VToolbarNavigationBackView) view).setScaleType(scaleType);
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public void setSystemColorByDayModeRom14(int[] colors) {
        ColorStateList tint = ViewUtils.createColorStateListFromRes(this.context2, this.tintColor);
        this.currentTint = tint;
        setIconTint(tint);
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public void setSystemColorNightModeRom14(int[] colors) {
        ColorStateList tint = ViewUtils.createColorStateListFromRes(this.context2, this.tintColor);
        this.currentTint = tint;
        setIconTint(tint);
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public void setSystemColorRom13AndLess(float value) {
        ColorStateList tint = ViewUtils.createColorStateListFromRes(this.context2, this.tintColor);
        this.currentTint = tint;
        setIconTint(tint);
    }

    @Override // androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox
    public void setViewDefaultColor() {
        ColorStateList tint = ViewUtils.createColorStateListFromRes(this.context2, this.tintColor);
        this.currentTint = tint;
        setIconTint(tint);
    }
}
