/*
 * An ImageView for the toolbar logo whose size during expand and collapse is handled by a
 * CollapsingItem attached to the view and bound to the toolbar. A non-expandable toolbar also
 * binds the item as its expanded item, and setExpandCollapseSize applies only to expandable
 * toolbars.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;

import com.torviria.widget.toolbar.ToolbarUtils;
import com.torviria.widget.toolbar.VToolbar;

import listener.IdProvider;

public class VToolbarLogoView extends ImageView {


    private Matrix matrix = null;
    private final CollapsingItem iconHelper = new CollapsingItem();
    private final VToolbar toolbar;
    private boolean collapsingScaleEnabled = true;

    public VToolbarLogoView(Context context, VToolbar toolbar) {
        super(context);
        this.toolbar = toolbar;
        initHelper();
    }

    /**
     * Attaches the item to this view, binds it to the toolbar, then sets scaling from
     * collapsingScaleEnabled and animation type 0.
     */
    private void initHelper() {
        iconHelper.attachTo(this);
        ToolbarUtils.bindCollapsingItem(toolbar,iconHelper);
        if(!toolbar.isExpandable()){
            ToolbarUtils.bindExpandedItem(this.toolbar,iconHelper);
        }
        iconHelper.setScaleEnabled(collapsingScaleEnabled);
        iconHelper.setAnimationType(0);
    }

    /**
     * Only a TextView whose current layout is a CollapsingLayout is marked collapsed; any other
     * view is left as it is.
     */
    public void markLayoutForCollapse(View child) {
        if (child instanceof TextView) {
            Layout layout = ((TextView) child).getLayout();
            if(layout instanceof CollapsingLayout){
                ((CollapsingLayout) layout).setCollapsed(true);
            }
        }
    }

    /**
     * 获取当前图标的宽高
     *
     */
    public float[] getCurrentIconWidthHeight() {
        if (iconHelper == null) {
            return new float[2];
        }
        return iconHelper.getIconWidthHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        markLayoutForCollapse(this);
    }

    /**
     * Expects [width, height], and each value is copied into both slots of its array. For example,
     * [48, 32] gives widths [48, 48] and heights [32, 32]; null or any other length is ignored.
     */
    public void setExpandCollapseSize(int[] sizeList) {
        if(!toolbar.isExpandable()) return;
        if (sizeList == null || sizeList.length != 2) {
            return;
        }
        float[] widthArray = new float[2];
        widthArray[0] = sizeList[0];
        widthArray[1] = sizeList[0];
        iconHelper.setExpandedWidth(widthArray);
        float[] heightArray = new float[2];
        heightArray[0] = sizeList[1];
        heightArray[1] = sizeList[1];
        iconHelper.setExpandedHeight(heightArray);
    }


    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is wrapped with the toolbar before registration.
        super.setOnClickListener(IdProvider.wrapListener(toolbar,onClickListener));
    }

    public void setLogoCollapsingScaleEnable(boolean enable) {
        // The flag is kept and pushed to the helper at once.
        collapsingScaleEnabled = enable;
        if (iconHelper == null) {
            return;
        }
        iconHelper.setScaleEnabled(enable);
    }
}
