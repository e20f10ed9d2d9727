package com.vivo.translator.view.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.translator.R;

/**
 * The "more" menu of the translation result screens: a popup under its anchor with the
 * bilingual contrast entry (id dragEnd) and the sentence contrast entry (id menu_contrast). A tap
 * on an entry goes to the click listener given, which tells them apart by the view id.
 */
public class MorePopupWindow extends PopupWindow {
    private final TextView titleView;

    public MorePopupWindow(Activity activity, View.OnClickListener clickListener) {
        super(LayoutInflater.from(activity).inflate(R.layout.more_popup_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        titleView = content.findViewById(R.id.more_popup_title);
        content.findViewById(R.id.dragEnd).setOnClickListener(clickListener);
        content.findViewById(R.id.menu_contrast).setOnClickListener(clickListener);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** A heading over the entries; an empty title hides it. */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Shows the menu under the anchor. */
    public void show(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
