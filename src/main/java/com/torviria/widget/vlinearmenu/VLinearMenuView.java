/*
 * Keeps the added items in a list and turns them into child views in notifyMenuChanged. Adding,
 * removing or clearing items, and setting the mode, limit or item colours, all call it, so views
 * are rebuilt from scratch rather than updated. Each child is a vertical layout of an icon over a
 * title, coloured by shared colour state lists that follow the layout's state. Taps go through
 * dispatchClick to up to three listener kinds. Enabled state is pushed to an existing view
 * directly, while the type and UI-mode fields are only stored and read back.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom menu bar: its items side by side, each an icon over a title. A tap on an item calls
 * the click listeners with the item's position. At most maxItems items are shown.
 */
public class VLinearMenuView extends LinearLayout {
    /** Icon and title (the default), icon only, title only. */
    public static final int MODE_ICON_TITLE = 1;
    /**
     * setMode takes these: MODE_TITLE hides the icons, MODE_ICON hides the titles, and any other
     * value shows both.
     */
    public static final int MODE_ICON = 2;
    public static final int MODE_TITLE = 3;

    /**
     * dispatchClick calls all three listener kinds with the same position, in the order they are
     * declared here.
     */
    public interface MenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }

    public interface MenuListener {
        void onItemClick(int position);
    }

    /**
     * Every added item, including those beyond maxItems that get no view.
     */
    private final List<VLinearMenuItem> items = new ArrayList<>();
    /**
     * The built item views, index for index with the first items, so one position addresses both.
     */
    private final List<View> itemViews = new ArrayList<>();
    private MenuItemClickListener menuItemClickListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private MenuListener menuListener;
    private ColorStateList iconColor;
    private ColorStateList textColor;
    private int mode = MODE_ICON_TITLE;
    /**
     * No limit until setMaxItems is called.
     */
    private int maxItems = Integer.MAX_VALUE;
    /**
     * Read back by getLinearMenuType; a value of 1 makes isCardStyle true.
     */
    private int linearMenuType = 0;
    private int itemLayoutUIMode = 0;
    /**
     * 0 makes isDefaultBackground true; nothing else here reads it.
     */
    private int materialUIMode = 0;
    private boolean showPopItemIcon = true;
    private boolean selectedState = false;

    public VLinearMenuView(Context context) {
        this(context, null);
    }

    public VLinearMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLinearMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 0xE6 as the alpha byte is 230 of 255, about 90 % opaque.
        int defaultColor = isNightMode() ? 0xE6FFFFFF : 0xE6000000;
        int selected = VThemeIconUtils.getThemeMainColor(context);
        // A state list takes the first matching row. Disabled comes first, so a disabled selected
        // item is dimmed; selected items get the theme colour; the empty row matches the rest.
        ColorStateList colors = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected}, {}},
                new int[]{com.torviria.core.utils.ViewUtils.getColorWithAlpha(defaultColor, 0.3f), selected, defaultColor});
        // Icons and titles share one list until setItemIconColor or setItemTextColor replaces
        // either.
        iconColor = colors;
        textColor = colors;
        setBackground(new ColorDrawable(isNightMode() ? 0xFF1E1E1E : 0xFFFFFFFF));
    }

    /** The grid state of the window the menu is in (device type, window status), read now. */
    public responsive.grid.GridEvent getResponsiveState() {
        return responsive.grid.ListItemUtils.getResponsiveState(getContext());
    }

    // ---- items ----

    /** Adds the item and rebuilds the menu; returns this menu so that adds can be chained. */
    public VLinearMenuView addMenuItem(VLinearMenuItem item) {
        // Each add rebuilds every view, so adding five items one at a time builds the views five
        // times.
        if (item != null) {
            items.add(item);
            notifyMenuChanged();
        }
        return this;
    }

    public void removeMenuItem(VLinearMenuItem item) {
        if (items.remove(item)) {
            notifyMenuChanged();
        }
    }

    public void clearMenu() {
        items.clear();
        notifyMenuChanged();
    }

    /** The items as added. */
    public List<VLinearMenuItem> getListMenu() {
        // A copy, so a caller changing it leaves the menu untouched.
        return new ArrayList<>(items);
    }

    /** The items shown, in order (at most maxItems). */
    public List<VLinearMenuItem> getListMenuNew() {
        // Five items with maxItems 3 give the first three; maxItems 0 gives an empty list.
        return new ArrayList<>(items.subList(0, Math.min(items.size(), maxItems)));
    }

    public int getItemCount() {
        return items.size();
    }

    public View getItemView(int position) {
        // Null for a negative position or one without a view, such as an item beyond maxItems.
        return position >= 0 && position < itemViews.size() ? itemViews.get(position) : null;
    }

    /** Rebuilds the item views from the items. */
    public void notifyMenuChanged() {
        // The old views and their list are dropped first, so itemViews indexes start at 0 again
        // and match item positions.
        removeAllViews();
        itemViews.clear();
        Context context = getContext();
        int shown = Math.min(items.size(), maxItems);
        for (int i = 0; i < shown; i++) {
            final int position = i;
            VLinearMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            int pad = DimenUtils.dp2Px(context, 6);
            itemView.setPadding(pad, pad, pad, pad);
            ImageButton icon = new ImageButton(context);
            icon.setBackground(null);
            // Not clickable and taking the parent's state, so taps reach the item layout, and its
            // pressed, selected and enabled state drives the icon tint.
            icon.setClickable(false);
            icon.setDuplicateParentStateEnabled(true);
            Drawable drawable = item.getIcon();
            // An item's drawable wins over its resource id; an id of 0 leaves no icon.
            if (drawable == null && item.getIconResId() != 0) {
                drawable = context.getDrawable(item.getIconResId());
            }
            if (drawable != null) {
                // mutate gives this drawable its own state, so tinting it leaves other users of
                // the same resource alone.
                drawable = drawable.mutate();
                drawable.setTintList(iconColor);
            }
            icon.setImageDrawable(drawable);
            icon.setVisibility(mode == MODE_TITLE || drawable == null ? GONE : VISIBLE);
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(textColor);
            title.setGravity(Gravity.CENTER);
            title.setDuplicateParentStateEnabled(true);
            title.setVisibility(mode == MODE_ICON ? GONE : VISIBLE);
            itemView.addView(icon);
            itemView.addView(title);
            itemView.setContentDescription(item.getTitle());
            itemView.setEnabled(item.isEnabled());
            // position is the loop index captured for the listener, the same index the view gets
            // in itemViews.
            itemView.setOnClickListener(v -> dispatchClick(position));
            item.bindViews(itemView, null, itemView, icon, title);
            item.applySelectedState(item.isSelected());
            // Width 0 with weight 1 shares the bar's width equally among the shown items.
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            itemViews.add(itemView);
        }
    }

    public void refreshMenu() {
        notifyMenuChanged();
    }

    /**
     * Listeners that are not set are skipped; each one that is set hears every tap.
     */
    private void dispatchClick(int position) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(position);
        }
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onItemClick(position);
        }
        if (menuListener != null) {
            menuListener.onItemClick(position);
        }
    }

    /** Clicks the item at the position as a tap would. */
    public boolean performItemClick(int position) {
        View view = getItemView(position);
        // False for a position with no view or a disabled view; otherwise performClick runs the
        // item's listener and so dispatchClick.
        return view != null && view.isEnabled() && view.performClick();
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Both click listener interfaces take one int, so a bare lambda matches both overloads; a cast
     * or an explicit type picks one.
     */
    public void setMenuItemClickListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setMenuItemSelected(int position, boolean selected) {
        // Checked against all items, not only the shown ones; no view is rebuilt here.
        if (position >= 0 && position < items.size()) {
            items.get(position).setSelected(selected);
        }
    }

    public void setMenuItemEnabled(int position, boolean enabled) {
        if (position >= 0 && position < items.size()) {
            // The item keeps the flag for later rebuilds, and a shown view is updated at once.
            items.get(position).setEnabled(enabled);
            View view = getItemView(position);
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /** Selects or clears every item. */
    public void setSeletedState(boolean selected) {
        // Reaches hidden items too; selectedState only remembers the last call.
        selectedState = selected;
        for (VLinearMenuItem item : items) {
            item.setSelected(selected);
        }
    }

    public boolean isSeletedState() {
        return selectedState;
    }

    // ---- look ----

    public void setMode(int mode) {
        this.mode = mode;
        notifyMenuChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMaxItems(int maxItems) {
        // Negative values become 0, which empties the bar.
        this.maxItems = Math.max(0, maxItems);
        notifyMenuChanged();
    }

    public void setItemIconColor(ColorStateList colors) {
        // Null is ignored and keeps the previous colours.
        if (colors != null) {
            iconColor = colors;
            notifyMenuChanged();
        }
    }

    public void setMenuIconTint(ColorStateList colors) {
        setItemIconColor(colors);
    }

    public void setItemTextColor(ColorStateList colors) {
        if (colors != null) {
            textColor = colors;
            notifyMenuChanged();
        }
    }

    public void setMenuTitleTint(ColorStateList colors) {
        setItemTextColor(colors);
    }

    public void setShowPopItemIcon(boolean show) {
        showPopItemIcon = show;
    }

    public boolean isShowPopItemIcon() {
        return showPopItemIcon;
    }

    public void setItemLayoutUIMode(int uiMode) {
        itemLayoutUIMode = uiMode;
    }

    public void setMaterialUIMode(int uiMode) {
        materialUIMode = uiMode;
    }

    /** The opacity of the bar's background, 0 to 1. */
    /**
     * The material look's colours: the bar is filled with backgroundColor and edged with a thin
     * line of strokeColor.
     */
    public void setMaterialColors(int backgroundColor, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        // The stroke is at least 1 px, for densities where 0.5 dp converts to 0.
        background.setStroke(Math.max(1, DimenUtils.dp2Px(getContext(), 0.5f)), strokeColor);
        setBackground(background);
    }

    public void setVLinearMenuViewBlureAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // Alpha is clamped to 0..1 and scaled: 0.5 gives 127 and 1.5 gives 255. It applies
            // only to the current background, so a later setMaterialColors brings a new, fully
            // opaque one.
            background.mutate().setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
        }
    }

    public int getLinearMenuType() {
        return linearMenuType;
    }

    public void setLinearMenuType(int type) {
        linearMenuType = type;
    }

    public float getRomVersion() {
        // Read every time it is asked for, not cached.
        return RomVersionUtils.getMergedRomVersion(getContext());
    }

    public boolean isCardStyle() {
        return linearMenuType == 1;
    }

    public boolean isDefaultBackground() {
        return materialUIMode == 0;
    }

    public boolean isNightMode() {
        return VThemeIconUtils.isNightMode(getContext());
    }
}
