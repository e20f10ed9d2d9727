/*
 * An image button that serves as an extra navigation control in a VToolbar, with its size and
 * scaling tied to the toolbar's collapsing state. The constructor reads the normal and landscape
 * sizes from ToolbarUtils and registers a CollapsingItem bound to this view. Attaching to a
 * window, a configuration change or a new UI mode each re-run refreshState. In UI mode 1 that
 * gives the button a fixed size with no collapsing scale; in any other mode it re-applies the
 * collapsing setup. Both icon setters cache what they set so the getters return it, and click
 * listeners are wrapped together with the toolbar before registration.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.AccountChangeAidlCallback;
import com.torviria.widget.toolbar.R$attr;
import com.torviria.widget.toolbar.ToolbarUtils;
import com.torviria.widget.toolbar.VToolbar;

import feature.FontSymbolHelper;

import listener.IdProvider;

public class VToolbarMultiNavigationView extends ImageButton {
    /**
     * Two-element arrays from ToolbarUtils, replaced in loadSizes; index 0 and index 1 are passed
     * to ViewUtils.setLayoutSize in that order.
     */
    private int[] normalSize = new int[2];
    private int[] expandedSize = new int[2];
    private final CollapsingItem collapsingItem = new CollapsingItem();
    /**
     * Remembered so refreshState can restore the caller's choice after UI mode 1 has forced
     * scaling off.
     */
    private boolean collapsingScaleEnable = true;
    private Matrix matrix = null;
    private Drawable multiNavigationIcon = null;
    private int multiNavigationIconResId = 0;
    /**
     * Starts at 0; only the value 1 changes what refreshState does.
     */
    private int uiMode = 0;
    private final VToolbar toolbar;

    public VToolbarMultiNavigationView(Context context, VToolbar vToolbar) {
        this(context, null, R$attr.vToolbarNavigationButtonStyle, 0, vToolbar);
    }

    public VToolbarMultiNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // The toolbar must be assigned before loadSizes and initCollapsing, because both read it.
        this.toolbar = vToolbar;
        loadSizes();
        initCollapsing();
    }

    private void loadSizes() {
        this.normalSize = ToolbarUtils.getNavigationNormalSize(this.toolbar);
        this.expandedSize = ToolbarUtils.getNavigationLandSize(this.toolbar);
    }

    private void initCollapsing() {
        this.collapsingItem.setView(this);
        ToolbarUtils.setupNavigationCollapsing(this.toolbar, this.collapsingItem);
        // When the toolbar has expand/collapse disabled, default collapse sizes are applied
        // instead; setExpandCollapseSize refuses to run in that same case.
        if (!this.toolbar.isExpandCollapseEnabled()) {
            ToolbarUtils.setupDefaultCollapseSize(this.toolbar, this.collapsingItem);
        }
        this.collapsingItem.setScaleEnable(this.collapsingScaleEnable);
        this.collapsingItem.setItemType(0);
    }

    public void applyCollapsingScale(View view) {
        Layout layout;
        // Only a TextView whose current Layout is a CollapsingLayout is flagged for update; any
        // other view is left unchanged.
        if ((view instanceof TextView) && (layout = ((TextView) view).getLayout()) != null && (layout instanceof CollapsingLayout)) {
            ((CollapsingLayout) layout).setNeedsUpdate(true);
        }
    }

    public CollapsingItem getCollapsingItem() {
        return this.collapsingItem;
    }

    public Drawable getMultiNavigationIcon() {
        return this.multiNavigationIcon;
    }

    public int getMultiNavigationIconResId() {
        return this.multiNavigationIconResId;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshState();
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refreshState();
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyCollapsingScale(this);
    }

    private void refreshState() {
        // UI mode 1 uses a fixed size without collapsing scale
        if (this.uiMode == 1) {
            this.collapsingItem.setScaleEnable(false);
            boolean landStyle = this.toolbar.isLandStyle();
            // The landscape or normal pair is chosen from the toolbar's style at each call, so a
            // configuration change can switch between them.
            int[] size = landStyle ? this.expandedSize : this.normalSize;
            ViewUtils.setLayoutSize(this, size[0], size[1]);
            return;
        }
        // Any other mode restores the stored scale flag and repeats the collapsing setup done in
        // initCollapsing.
        this.collapsingItem.setScaleEnable(this.collapsingScaleEnable);
        ToolbarUtils.setupNavigationCollapsing(this.toolbar, this.collapsingItem);
        if (!this.toolbar.isExpandCollapseEnabled()) {
            ToolbarUtils.setupDefaultCollapseSize(this.toolbar, this.collapsingItem);
        }
    }

    public void setCollapsingScaleEnable(boolean enable) {
        this.collapsingScaleEnable = enable;
        CollapsingItem collapsingItem = this.collapsingItem;
        if (collapsingItem == null) {
            return;
        }
        collapsingItem.setScaleEnable(enable);
    }

    public void setExpandCollapseSize(int[] sizes) {
        // Ignored unless the toolbar has expand/collapse enabled and exactly two values are given.
        if (!this.toolbar.isExpandCollapseEnabled()) {
            return;
        }
        if (sizes == null || sizes.length != 2) {
            return;
        }
        // Each size becomes a square pair: sizes {48, 32} yields an expand size of {48, 48} and a
        // collapse size of {32, 32}.
        this.collapsingItem.setExpandSize(new float[]{sizes[0], sizes[0]});
        this.collapsingItem.setCollapseSize(new float[]{sizes[1], sizes[1]});
    }

    public void setMultiNavigationIcon(Drawable drawable) {
        this.multiNavigationIcon = drawable;
        setImageDrawable(drawable);
    }

    public void setMultiNavigationIconResId(int resId) {
        this.multiNavigationIconResId = resId;
        // The icon is first requested from AccountChangeAidlCallback; if FontSymbolHelper does not
        // accept the result as a symbol, the context's resource drawable is used instead.
        Drawable drawable = AccountChangeAidlCallback.getInstance().getIconDrawable(getContext(), resId);
        if (!FontSymbolHelper.getInstance().isValidSymbol(drawable)) {
            drawable = getContext().getDrawable(resId);
        }
        this.multiNavigationIcon = drawable;
        setImageDrawable(drawable);
    }

    public void setMultiNavigationUImode(int mode) {
        // Passing the current mode does nothing, so refreshState runs only when the mode actually
        // changes.
        if (this.uiMode == mode) {
            return;
        }
        this.uiMode = mode;
        refreshState();
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The caller's listener is never registered directly; IdProvider.wrapClickListener
        // receives it together with the toolbar, and its result is set instead.
        super.setOnClickListener(IdProvider.wrapClickListener(this.toolbar, onClickListener));
    }
}
