/*
 * An ImageButton for a toolbar's collapse action whose layout size follows the toolbar: the
 * secondary size while the toolbar is expanded, the primary size otherwise. Both size pairs are
 * read once at construction and applied on attach and on each configuration change.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.ToolbarIconCache;
import com.torviria.widget.toolbar.ToolbarUtils;
import com.torviria.widget.toolbar.VToolbar;

import feature.FontSymbolHelper;

public class VToolbarCollapsedView extends ImageButton{

    private final VToolbar toolbar;
    private int primaryWidth = 0;
    private int primaryHeight = 0;
    private int secondaryWidth = 0;
    private int secondaryHeight = 0;
    private Drawable collapseIcon; //资源图标(不是符号)
    private int collapseIconResId; //缩起图标资源(符号或资源图标)
    /**
     * The toolbar must be assigned before loadSizes, which reads the size pairs from it.
     */
    public VToolbarCollapsedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, final VToolbar toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.toolbar = toolbar;
        loadSizes();
    }

    private void loadSizes() {
        // Each returned array is used as [width, height].
        int[] primaryWH = ToolbarUtils.getPrimarySizes(toolbar);
        primaryWidth = primaryWH[0];
        primaryHeight = primaryWH[1];
        int[] secondaryWH = ToolbarUtils.getSecondarySizes(toolbar);
        secondaryWidth = secondaryWH[0];
        secondaryHeight = secondaryWH[1];
    }

    private void applyIconSize() {
        boolean isExpanded = toolbar.isExpanded();
        // Sizes are not re-read here, so values loaded at construction are reused after
        // configuration changes.
        int width = isExpanded ? secondaryWidth : primaryWidth;
        int height = isExpanded ? secondaryHeight : primaryHeight;
        ViewUtils.setLayoutSize(this, width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyIconSize();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyIconSize();
    }

    public Drawable getCollapseIcon() {
        return collapseIcon;
    }

    public void setCollapseIcon(Drawable collapseIcon) {
        this.collapseIcon = collapseIcon;
        setImageDrawable(collapseIcon);
    }

    public int getCollapseIconResId() {
        return collapseIconResId;
    }

    /**
     * A cached drawable that FontSymbolHelper accepts as a symbol is shown directly and leaves
     * collapseIcon unchanged. Otherwise the resource is loaded again with getDrawable and also
     * stored as collapseIcon.
     */
    public void setCollapseIconResId(int collapseIconResId) {
        this.collapseIconResId = collapseIconResId;
        Drawable drawable = ToolbarIconCache.getInstance().loadDrawable(getContext(), this.collapseIconResId);
        if(!FontSymbolHelper.getInstance().isValidSymbol(drawable)){
            this.collapseIcon = getContext().getDrawable(this.collapseIconResId);
            setImageDrawable(collapseIcon);
        } else {
            setImageDrawable(drawable);
        }
    }
}
