/*
 * Builds the two extra views a list item heading uses, an indeterminate loading spinner and a 13
 * sp text end widget, and sets text and colour on that widget later. Both setters check that the
 * view is a TextView first, so they do nothing for any other end widget.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.ResUtils;

/** The small parts a heading builds: its loading wheel and its text end widget. */
final class ListWidgetFactory {

    private ListWidgetFactory() {
    }

    static ProgressBar createProgressView(Context context) {
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setId(R.id.loading);
        return progress;
    }

    static View createTextWidget(Context context) {
        TextView text = new TextView(context);
        text.setId(R.id.widget);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(ResUtils.getColorRes(context, R.color.torviria_vlistitem_summary_color_rom13_0));
        return text;
    }

    static void setTextWidgetStr(View widget, String text) {
        if (widget instanceof TextView) {
            ((TextView) widget).setText(text);
        }
    }

    static void setTextWidgetColor(View widget, ColorStateList colors) {
        // A null colour list leaves the summary colour that createTextWidget set.
        if (widget instanceof TextView && colors != null) {
            ((TextView) widget).setTextColor(colors);
        }
    }
}
