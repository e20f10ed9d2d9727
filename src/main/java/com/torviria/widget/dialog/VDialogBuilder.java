/*
 * Collects dialog parts in fields and turns them into views only in create(), so setters can run
 * in any order and each create() builds a fresh VDialog. create() stacks the icon, title,
 * scrolling message, summary, custom view, item list and button bar in a vertical LinearLayout
 * with a rounded background. It stores those views in the dialog's package fields for its getters.
 * Button texts and listeners sit in two three-slot arrays indexed from the DialogInterface button
 * constants. createList builds a ListView whose clicks report to the item listeners and dismiss
 * the dialog only in plain-list mode.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.selection.VCheckBox;

/**
 * Builds a VDialog. The theme argument is a style resource, or one of the kit's layout kinds
 * (-1 plain, -2 message, -3 custom view, -4 list), which all take the default dialog theme.
 */
public class VDialogBuilder {
    private final Context context;
    /**
     * Either 0 or a positive style resource; Dialog reads 0 as the context's default dialog theme.
     */
    private final int themeResId;
    private CharSequence title;
    private CharSequence message;
    private Drawable icon;
    private View customView;
    private CharSequence summary;
    /**
     * Only the last of setItems, setSingleChoiceItems and setMultiChoiceItems counts, since each
     * one overwrites items and choiceMode.
     */
    private CharSequence[] items;
    /**
     * The caller's own array; item clicks write into it, so it holds the final choices after the
     * dialog closes.
     */
    private boolean[] checkedItems;
    /**
     * -1 means no item is preselected in single choice mode.
     */
    private int checkedItem = -1;
    private int choiceMode = ListView.CHOICE_MODE_NONE;
    private DialogInterface.OnClickListener itemsListener;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    /**
     * Indexed by -which - 1: BUTTON_POSITIVE (-1) goes to 0, BUTTON_NEGATIVE (-2) to 1 and
     * BUTTON_NEUTRAL (-3) to 2; a null text means no button in that slot.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public VDialogBuilder(Context context) {
        this(context, 0);
    }

    public VDialogBuilder(Context context, int themeResId) {
        this.context = context;
        // Zero and the negative kind codes all become 0.
        this.themeResId = themeResId > 0 ? themeResId : 0;
    }

    public Context getContext() {
        return context;
    }

    public VDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public VDialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public VDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public VDialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    /** A check box under the message, labelled with the description ("don't remind again"); it is the content view. */
    public VDialogBuilder setDescription(CharSequence description) {
        // Goes through setView, so it replaces any custom view set earlier, and a later setView
        // replaces it in turn.
        VCheckBox checkBox = new VCheckBox(context);
        checkBox.setText(description);
        return setView(checkBox);
    }

    /** A note under the message (smaller, dimmer). */
    public VDialogBuilder setSummary(CharSequence summary) {
        this.summary = summary;
        return this;
    }

    /** The custom view set on the builder, or null. */
    public View getContentView() {
        return customView;
    }

    public VDialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public VDialogBuilder setView(View view) {
        this.customView = view;
        return this;
    }

    public VDialogBuilder setCustomView(View view) {
        return setView(view);
    }

    public VDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        this.choiceMode = ListView.CHOICE_MODE_NONE;
        return this;
    }

    public VDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.checkedItem = checkedItem;
        this.itemsListener = listener;
        this.choiceMode = ListView.CHOICE_MODE_SINGLE;
        return this;
    }

    public VDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        this.items = items;
        this.checkedItems = checkedItems;
        this.multiChoiceListener = listener;
        this.choiceMode = ListView.CHOICE_MODE_MULTIPLE;
        return this;
    }

    private VDialogBuilder setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // Only the three button constants reach this private method, so the index is always 0, 1
        // or 2, e.g. BUTTON_NEUTRAL (-3) gives 2.
        int index = -which - 1;
        buttonTexts[index] = text;
        buttonListeners[index] = listener;
        return this;
    }

    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public VDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public VDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public VDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    public VDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(context.getText(textId), listener);
    }

    public VDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public VDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public VDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public VDialog create() {
        final VDialog dialog = new VDialog(context, themeResId);
        // Has to come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DimenUtils.dp2Px(context, 24);
        boolean night = VThemeIconUtils.isNightMode(context);
        // Title and message share this colour, chosen by night mode.
        int textColor = night ? 0xE6FFFFFF : 0xE6000000;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, DimenUtils.dp2Px(context, 16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(night ? 0xFF1E1E1E : Color.WHITE);
        // Whether the system fillet setting shapes the corners is decided by
        // VThemeIconUtils.isFollowSystemFillet.
        bg.setCornerRadius(VThemeIconUtils.getCornerRadius(context, 103, VThemeIconUtils.isFollowSystemFillet()));
        root.setBackground(bg);

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            root.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(textColor);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(titleView);
        dialog.titleView = titleView;
        // Goes through VDialog.setTitle, which also sets the window title and hides the title view
        // for a null or empty title.
        dialog.setTitle(title);

        TextView messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(textColor);
        messageView.setText(message);
        // Only a null message hides the view; an empty one stays visible and blank.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        // Wrapped in a ScrollView so a long message scrolls instead of pushing the views below it
        // out of the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(messageView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.messageView = messageView;
        // The summary view is built only when a summary is set, and no VDialog field keeps it.
        if (summary != null) {
            TextView summaryView = new TextView(context);
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            summaryView.setTextColor(night ? 0x99FFFFFF : 0x99000000);
            summaryView.setText(summary);
            root.addView(summaryView);
        }

        if (customView != null) {
            // A view can have only one parent, so a view still attached from an earlier create()
            // or another layout is detached first; addView would throw otherwise.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            FrameLayout frame = new FrameLayout(context);
            frame.addView(customView);
            root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.customView = customView;
        }
        // The list sits below the custom view when both are set.
        if (items != null) {
            dialog.listView = createList(dialog);
            root.addView(dialog.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(0, DimenUtils.dp2Px(context, 16), 0, 0);
        // Slots from left to right: negative, neutral, positive.
        int[] order = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE};
        // A neutral button beside a positive one and no negative (the app's dialogs put their action on the
        // neutral and cancel on the positive) is the action: it is laid out and reported as BUTTON_POSITIVE
        // and the positive one as BUTTON_NEGATIVE, which is how their callers read them.
        boolean neutralActs = buttonTexts[-DialogInterface.BUTTON_NEUTRAL - 1] != null
                && buttonTexts[-DialogInterface.BUTTON_POSITIVE - 1] != null
                && buttonTexts[-DialogInterface.BUTTON_NEGATIVE - 1] == null;
        // which is the slot a button is shown and reported in; set picks whose text and listener
        // fill that slot.
        for (final int which : order) {
            int set = which;
            // With neutralActs, the NEGATIVE slot takes the positive button's text and listener,
            // the NEUTRAL slot takes the unset negative and is skipped, and the POSITIVE slot
            // takes the neutral's. So a positive "Cancel" with a neutral "OK" shows Cancel, then a
            // filled OK, reported as BUTTON_NEGATIVE and BUTTON_POSITIVE.
            if (neutralActs) {
                set = which == DialogInterface.BUTTON_POSITIVE ? DialogInterface.BUTTON_NEUTRAL
                        : which == DialogInterface.BUTTON_NEGATIVE ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE;
            }
            final int index = -set - 1;
            if (buttonTexts[index] == null) {
                continue;
            }
            VButton button = new VButton(context);
            button.setText(buttonTexts[index]);
            // The rightmost slot is drawn filled, whichever button fills it.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                button.setDrawType(VButton.DRAW_FILL);
            }
            final DialogInterface.OnClickListener listener = buttonListeners[index];
            // onButton gets the slot, so the listener receives the remapped constant, and the
            // dialog then dismisses.
            button.setOnClickListener(v -> dialog.onButton(which, listener));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // A 12dp gap goes before every button except the first one shown, and a weight of 1
            // splits the bar evenly.
            lp.setMarginStart(buttonBar.getChildCount() == 0 ? 0 : DimenUtils.dp2Px(context, 12));
            buttonBar.addView(button, lp);
            // Keyed by slot, so getButton(BUTTON_POSITIVE) returns the right-hand button.
            dialog.buttons.put(which, button);
        }
        // No bar at all is added when no button text was set.
        if (buttonBar.getChildCount() > 0) {
            root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.contentView = root;
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the rounded corners of the root background
            // show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // as wide as the window: the content is measured at the width it is shown at, and short labels keep one line
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    private ListView createList(final VDialog dialog) {
        ListView list = new ListView(context);
        // Row layout follows the choice mode: check marks for multiple choice, radio buttons for
        // single choice, plain text otherwise.
        int layout = choiceMode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.simple_list_item_multiple_choice
                : choiceMode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        list.setAdapter(new ArrayAdapter<>(context, layout, items));
        list.setChoiceMode(choiceMode);
        // A preselection applies only in single choice mode and only for a non-negative index.
        if (choiceMode == ListView.CHOICE_MODE_SINGLE && checkedItem >= 0) {
            list.setItemChecked(checkedItem, true);
        } else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE && checkedItems != null) {
            // Stops at the shorter of the two arrays, so a checked array of any length is
            // accepted.
            for (int i = 0; i < checkedItems.length && i < items.length; i++) {
                list.setItemChecked(i, checkedItems[i]);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                    // ListView has already flipped the item's check state when onItemClick runs,
                    // so this is the new state.
                    boolean checked = list.isItemChecked(position);
                    if (checkedItems != null && position < checkedItems.length) {
                        checkedItems[position] = checked;
                    }
                    if (multiChoiceListener != null) {
                        multiChoiceListener.onClick(dialog, position, checked);
                    }
                } else {
                    if (itemsListener != null) {
                        itemsListener.onClick(dialog, position);
                    }
                    // Plain lists close on a pick; single choice lists stay open until a button or
                    // a cancel closes them.
                    if (choiceMode == ListView.CHOICE_MODE_NONE) {
                        dialog.dismiss();
                    }
                }
            }
        });
        return list;
    }

    /** Creates the dialog and shows it. */
    public VDialog show() {
        // Each call builds a new dialog through create().
        VDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
