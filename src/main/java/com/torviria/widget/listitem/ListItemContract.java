package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** What every list item of the kit offers its callers: its parts, texts, widget, margins and card look. */
public interface ListItemContract {

    ImageView getArrowView();

    ImageView getBadgeView();

    View getCustomWidget();

    ImageView getIconView();

    TextView getSubtitleView();

    TextView getSummaryView();

    TextView getTitleView();

    void setCardLeadingBleed(int cardLeadingBleed);

    void setCardStyle(int cardStyle);

    void setCardTrailingBleed(int cardTrailingBleed);

    void setCornerRadiusStyle(float cornerRadius, boolean isTopLeftRound, boolean isTopRightRound,
                              boolean isBottomRightRound, boolean isBottomLeftRound);

    void setDividerAlignment(boolean showBottomDivider, boolean alignToTitle);

    void setDividerLineColor(int dividerColorResId);

    void setFollowFillet(boolean isFollowFillet);

    void setFollowSystemColor(boolean followSystemColor);

    void setMarginEnd(int marginEnd);

    void setMarginIconAndNaviIcon(int marginIcon);

    void setMarginStart(int marginStart);

    void setMarginStartAndEnd(int marginStartAndEnd);

    void setSummary(CharSequence summary);

    void setTitle(CharSequence title);

    void setTitleWithColor(CharSequence title, ColorStateList colors);

    void setWidgetLayoutId(int widgetType, int layoutResId);

    void setWidgetType(int widgetType);

    void setWidgetView(int widgetType, View customView);

    // A heading's extras; items without them ignore the calls.

    default void setArrowBlueWidgetColor(ColorStateList colors) {
    }

    default void setLoadingVisible(boolean visible) {
    }

    default void setTextWidgetColor(ColorStateList colors) {
    }

    default void setTextWidgetStr(String textWidgetStr) {
    }
}
