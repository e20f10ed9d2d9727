/*
 * A single-line subtitle text view for VToolbar that scales with the toolbar's collapsing state. A
 * CollapsingItem of type 2 is bound to this view with scaling on and alpha off. createFontLayout
 * wraps each layout that VFontLimitedTextView builds in a CollapsingLayout tied to that item.
 * After every measure pass, a CollapsingLayout in use is flagged for update.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;

import com.torviria.widget.toolbar.R$id;
import com.torviria.widget.toolbar.ToolbarUtils;
import com.torviria.widget.toolbar.VToolbar;

public class VToolbarSubTitleView extends VFontLimitedTextView {
    private VToolbar toolbar;
    private CollapsingItem collapsingItem = new CollapsingItem();
    private boolean useLandStyle = false;

    public VToolbarSubTitleView(Context context, VToolbar vToolbar) {
        super(context);
        setId(R$id.torviria_vtoolbar_normal_sub_title_rom14_0);
        this.toolbar = vToolbar;
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        initCollapsing();
        setVerticalScrollBarEnabled(false);
    }

    private void initCollapsing() {
        this.collapsingItem.setView(this);
        ToolbarUtils.setupSubTitleCollapsing(this.toolbar, this.collapsingItem);
        this.collapsingItem.setScaleEnable(true);
        this.collapsingItem.setAlphaEnable(false);
        this.collapsingItem.setItemType(2);
    }

    @Override // androidx.appcompat.widget.view.VFontLimitedTextView
    protected CollapsingLayout createFontLayout(Layout layout, BoringLayout.Metrics metrics, BoringLayout.Metrics metrics2) {
        return new CollapsingLayout(layout, this, this.collapsingItem, metrics, metrics2);
    }

    public CollapsingItem getCollapsingItem() {
        return this.collapsingItem;
    }

    public void applyCollapsingScale(View view) {
        Layout layout;
        // The flag is set only when the current layout is a CollapsingLayout, such as the one
        // createFontLayout returns; otherwise nothing changes.
        if ((view instanceof TextView) && (layout = ((TextView) view).getLayout()) != null && (layout instanceof CollapsingLayout)) {
            ((CollapsingLayout) layout).setNeedsUpdate(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyCollapsingScale(this);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // A resource id of 0 is ignored, so the current appearance stays in place.
        if (resId == 0) {
            return;
        }
        super.setTextAppearance(context, resId);
    }

    public void setUseLandStyle(boolean useLandStyle) {
        this.useLandStyle = useLandStyle;
    }
}
