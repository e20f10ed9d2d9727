/*
 * The menu's state lives in selectedLeft and selectedRight. createMenuView seeds them with the
 * current pair, and each list's item taps overwrite one side, so confirm reports the latest pick
 * per side, or the current value for a side left untouched. Both exits, the dimmed background and
 * the confirm button, go through finish. finish works out the status, then calls the selection
 * listener and after it the dismiss listener. Either listener may be missing.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ArrayAdapter;

import com.vivo.translator.R;

/**
 * The language menu of the camera screen: two lists side by side, the source languages (left)
 * and the target languages (right), over a dimmed window. A tap on the dimmed part or on the
 * confirm button ends the menu and tells the listener the pair chosen (empty strings when it was
 * dismissed without a choice); status is "1" when the source is the first entry ("auto").
 */
public class LanguagePopupMenu {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String left, String right, String status);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Null arrays become empty ones, so buildList and the length check in finish never meet null;
     * an empty left list always gives status "0".
     */
    private final String[] leftLanguages;
    private final String[] rightLanguages;
    /**
     * This may hold a value that is in neither list (the current language passed in); confirm then
     * hands it back unchanged.
     */
    private String selectedLeft;
    private String selectedRight;
    private OnLanguageSelectedListener selectedListener;
    private OnDismissListener dismissListener;

    public LanguagePopupMenu(String[] leftLanguages, String[] rightLanguages) {
        this.leftLanguages = leftLanguages == null ? new String[0] : leftLanguages;
        this.rightLanguages = rightLanguages == null ? new String[0] : rightLanguages;
    }

    /** The menu view (the lists sit in the child with id contextmenu_content). */
    public View createMenuView(Context context, String currentLeft, String currentRight) {
        selectedLeft = currentLeft;
        selectedRight = currentRight;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(0x66000000);
        // A tap on the dimmed area reports an empty pair rather than the pending selections.
        root.setOnClickListener(v -> finish("", ""));

        LinearLayout content = new LinearLayout(context);
        content.setId(R.id.contextmenu_content);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Being clickable, the panel takes its own taps, so touches inside it do not reach the
        // root's dismiss listener.
        content.setClickable(true);

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.HORIZONTAL);
        ListView left = buildList(context, leftLanguages, currentLeft, true);
        ListView right = buildList(context, rightLanguages, currentRight, false);
        // Width 0 with weight 1 on both lists splits the row's width equally between source and
        // target.
        lists.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        lists.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(lists);

        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> finish(selectedLeft, selectedRight));
        content.addView(confirm);

        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private ListView buildList(Context context, String[] items, String current, boolean isLeft) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // Only rows equal to the current value get checked; if none match, no row starts checked.
        for (int i = 0; i < items.length; i++) {
            if (TextUtils.equals(items[i], current)) {
                list.setItemChecked(i, true);
            }
        }
        // position indexes the same array the adapter shows, so the stored string is the tapped
        // row's text.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (isLeft) {
                selectedLeft = items[position];
            } else {
                selectedRight = items[position];
            }
        });
        return list;
    }

    private void finish(String left, String right) {
        if (selectedListener != null) {
            // With left languages {"auto", "en"}, confirming "auto" gives "1" and confirming "en"
            // gives "0".
            String status = leftLanguages.length > 0 && TextUtils.equals(left, leftLanguages[0]) ? "1" : "0";
            selectedListener.onLanguageSelected(left, right, status);
        }
        // This runs after the selection callback on both exits, so a listener that closes the menu
        // sees the choice first.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
