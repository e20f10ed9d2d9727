/*
 * An image button for the toolbar's back navigation. It sets a localized accessibility description
 * on construction, and whenever a visibility change leaves it visible it passes its current
 * drawable to AnalyticsClient. The shorter constructors chain down to the four-argument one with
 * null attributes and zero style values.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.toolbar.AnalyticsClient;
import com.torviria.widget.toolbar.R$string;

public class VToolbarNavigationBackView extends ImageButton {
    public VToolbarNavigationBackView(Context context) {
        this(context, (AttributeSet) null);
    }

    @Override // android.view.View
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // 0 is View.VISIBLE; becoming invisible or gone reports nothing.
        if (visibility == 0) {
            AnalyticsClient.onDrawableVisible(getDrawable());
        }
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        setContentDescription(ResUtils.getStringRes(this.mContext, R$string.torviria_vtoolbar_accessibility_back_rom14_0));
    }
}
