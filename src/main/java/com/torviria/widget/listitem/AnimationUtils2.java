package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.ResUtils;

/**
 * The older systems' delegate of VListHeading: a section heading row with its small grey title,
 * an optional summary and loading wheel, and an end widget: the item's arrow (2), switch (3) or
 * custom view (4), or the heading's own blue arrow (16), up arrow (17), down arrow (18) or text (19).
 */
public class AnimationUtils2 extends ListItemDelegate {
    private ProgressBar loadingView;
    private View headWidget;
    private ImageView blueArrowView;
    private TextView textWidget;

    public AnimationUtils2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VListBase host) {
        super(context, attrs, defStyleAttr, defStyleRes, host);
        host.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_heading_min_height_rom13_5));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, defStyleRes);
        initChildViews();
        if (a.hasValue(R.styleable.VListHeading_title)) {
            setTitle(a.getString(R.styleable.VListHeading_title));
        }
        if (a.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(a.getString(R.styleable.VListHeading_summary));
        }
        if (a.hasValue(R.styleable.VListHeading_textWidgetStr)) {
            setTextWidgetStr(a.getString(R.styleable.VListHeading_textWidgetStr));
        }
        if (a.hasValue(R.styleable.VListHeading_headWidgetType)) {
            setWidgetType(a.getInt(R.styleable.VListHeading_headWidgetType, 1));
        }
        setLoadingVisible(a.getBoolean(R.styleable.VListHeading_showLoading, false));
        a.recycle();
    }

    public void initChildViews() {
        createTitleView();
        createArrowView();
    }

    public void createTitleView() {
        if (titleView == null) {
            titleView = newText(R.id.title, 13, R.color.torviria_vlistitem_heading_title_color_rom13_0);
            textColumn.addView(titleView, 0);
        }
    }

    @Override
    protected void ensureTitleView() {
        createTitleView();
    }

    @Override
    public void ensureSummaryView() {
        if (summaryView == null) {
            summaryView = newText(R.id.summary, 12, R.color.torviria_vlistitem_summary_color_rom13_0);
            summaryView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5));
            summaryView.setSingleLine(true);
            row.addView(summaryView, row.indexOfChild(textColumn) + 1);
        }
    }

    public void createArrowView() {
        ensureArrowView();
    }

    public void createLoadingView() {
        if (loadingView == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);
            loadingView = new ProgressBar(context);
            loadingView.setId(R.id.loading);
            loadingView.setIndeterminate(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginStart(dp(4));
            row.addView(loadingView, row.indexOfChild(textColumn) + 1, lp);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            createLoadingView();
        }
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The colour for every state of a heading part. */
    public ColorStateList createColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** The heading's own end widgets (16..19); null for the others. */
    public View createWidgetView(int widgetType, TypedArray a) {
        int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
        switch (widgetType) {
            case 16:
                blueArrowView = newImage(R.id.widget, arrowSize);
                blueArrowView.setImageDrawable(ResUtils.getDrawableRes(context, R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5));
                return blueArrowView;
            case 17:
            case 18:
                ImageView arrow = newImage(R.id.widget, arrowSize);
                arrow.setImageDrawable(ResUtils.getDrawableRes(context, widgetType == 17
                        ? R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5
                        : R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5));
                arrow.setClickable(true);
                return arrow;
            case 19:
                textWidget = newText(R.id.widget, 13, R.color.torviria_vlistitem_summary_color_rom13_0);
                if (a != null && a.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                    textWidget.setText(a.getString(R.styleable.VListHeading_textWidgetStr));
                }
                return textWidget;
            default:
                return null;
        }
    }

    @Override
    public void setWidgetType(int widgetType) {
        if (showsContentTitleColor(widgetType)) {
            setTitleColorResId(R.color.torviria_vlistitem_heading_content_title_color_rom13_0);
        }
        if (widgetType < 16) {
            removeHeadWidget();
            super.setWidgetType(widgetType);
            return;
        }
        CharSequence oldText = textWidget != null ? textWidget.getText() : null;
        super.setWidgetType(1);
        removeHeadWidget();
        this.widgetType = widgetType;
        headWidget = createWidgetView(widgetType, null);
        if (widgetType == 19 && oldText != null) {
            textWidget.setText(oldText);
        }
        if (headWidget != null) {
            headWidget.setVisibility(View.VISIBLE);
            row.addView(headWidget);
        }
    }

    @Override
    public void setWidgetView(int widgetIndex, View customLayout) {
        removeHeadWidget();
        super.setWidgetView(widgetIndex, customLayout);
    }

    private void removeHeadWidget() {
        if (headWidget != null) {
            row.removeView(headWidget);
            headWidget = null;
        }
    }

    @Override
    protected View getWidget() {
        return headWidget != null ? headWidget : super.getWidget();
    }

    @Override
    public View getCustomWidget() {
        return headWidget != null ? headWidget : super.getCustomWidget();
    }

    public void setTextWidgetStr(String textWidgetStr) {
        if (textWidget == null || textWidget != headWidget) {
            setWidgetType(19);
        }
        showText(textWidget, textWidgetStr);
    }

    public void setTextWidgetColor(ColorStateList colors) {
        if (textWidget != null && colors != null) {
            textWidget.setTextColor(colors);
        }
    }

    public void setArrowBlueWidgetColor(ColorStateList colors) {
        tintBlueArrow(colors);
    }

    public void tintBlueArrow(ColorStateList color) {
        if (blueArrowView != null) {
            blueArrowView.setImageTintList(color);
        }
    }

    /** The title takes the row's free width; nothing more to place on the older systems. */
    public void updateTitleLayout() {
        if (titleView != null) {
            titleView.requestLayout();
        }
    }

    // The row lays out every part itself (onLayout of ListItemDelegate): the single-part layout
    // steps of the current heading have nothing left to do here.

    public void layoutTitle() {
    }

    public void layoutSummary() {
    }

    public void layoutLoading() {
    }

    public void layoutArrow() {
    }

    public void layoutWidgetView() {
    }

    /** Places the child at the start, centred in the container's height; gives its end edge. */
    public int layoutChild(View child, int start, int end, int containerHeight) {
        if (child == null || child.getVisibility() == View.GONE) {
            return start;
        }
        int top = Math.max(0, (containerHeight - child.getMeasuredHeight()) / 2);
        int right = Math.min(end, start + child.getMeasuredWidth());
        child.layout(start, top, right, top + child.getMeasuredHeight());
        return right;
    }

    @Override
    public void updateTextColors() {
        super.updateTextColors();
        if (titleView != null) {
            titleView.setTextColor(ResUtils.getColorRes(context, showsContentTitleColor(widgetType)
                    ? R.color.torviria_vlistitem_heading_content_title_color_rom13_0
                    : R.color.torviria_vlistitem_heading_title_color_rom13_0));
        }
    }

    /** As the current heading: the arrow (2) and blue arrow (16) types show the content title colour. */
    private static boolean showsContentTitleColor(int widgetType) {
        return widgetType == 2 || widgetType == 16;
    }
}
