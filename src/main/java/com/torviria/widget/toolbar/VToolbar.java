/*
 * Builds a vertical LinearLayout holding a platform Toolbar (navigation, a title and subtitle
 * column, icon menu items), an edit row with a left button, a centred title and a right button,
 * and a thin divider. setEditMode swaps which of the two rows is visible. The background is
 * rebuilt by updateBackground from customBackground, useOsBackground and blurAlpha whenever any of
 * them changes. onSizeChanged passes each height change, old and new, to the registered listeners.
 * Text and divider colours are fixed from night mode at construction, while the navigation tint
 * and the default background read night mode again each time they are applied.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's title bar: a navigation button, a title and subtitle, menu items as icons, and a
 * divider under it that shows while the content below is scrolled. In edit mode the bar shows a
 * left button, a centred title and a right button instead.
 */
public class VToolbar extends LinearLayout {
    /** Navigation icon kinds of setNavigationIcon (values below the resource id range). */
    public static final int NAVIGATION_BACK = 3859;
    public static final int NAVIGATION_CLOSE = 3860;
    /** The back arrow kind the kit's about page asks for; drawn as NAVIGATION_BACK. */
    public static final int NAVIGATION_BACK_ABOUT = 3909;
    /**
     * Passed to addMenuItem in place of a drawable resource to get the kit's more icon.
     */
    public static final int MENU_MORE = 3913;

    /** Told when the bar's height changes, for content that starts below it. */
    public interface OnTitleBarHeightChangeListener {
        void onTitleBarHeightChanged(int oldHeight, int newHeight);
    }

    /**
     * Read by index in the constructor (0 the title, 1 the subtitle), so this order must match
     * those getText calls.
     */
    private static final int[] ATTRS = {android.R.attr.title, android.R.attr.subtitle};

    /**
     * Holds the navigation button, the title column and the menu; it is hidden while in edit mode.
     */
    private final Toolbar toolbar;
    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private final View divider;
    /**
     * Shown in place of toolbar while in edit mode; starts GONE.
     */
    private final LinearLayout editLayout;
    private final TextView leftButton;
    private final TextView centerTitle;
    private final TextView rightButton;
    private final List<OnTitleBarHeightChangeListener> heightListeners = new ArrayList<>();
    /**
     * When set, it wins over useOsBackground in updateBackground.
     */
    private Drawable customBackground;
    private boolean useOsBackground = true;
    private boolean fitSystemBarHeight = false;
    private boolean sheetStyle = false;
    private boolean editMode = false;
    private boolean highlightVisible = true;
    /**
     * Kept in [0, 1] by setVToolbarBlureAlpha and used to scale the background's alpha.
     */
    private float blurAlpha = 1f;
    /**
     * The height last passed to listeners; it starts at 0, so the first layout with a nonzero
     * height notifies them.
     */
    private int lastHeight;
    private Object hoverEffect;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        boolean night = VThemeIconUtils.isNightMode(context);
        // Shared by titleView and centerTitle and chosen only here, so a later switch of night
        // mode does not recolour them.
        int textColor = night ? 0xE6FFFFFF : 0xE6000000;

        toolbar = new Toolbar(context);
        toolbar.setContentInsetsRelative(DimenUtils.dp2Px(context, 8), DimenUtils.dp2Px(context, 8));
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(textColor);
        titleView.setSingleLine(true);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleView.setTextColor(night ? 0x99FFFFFF : 0x8A000000);
        subtitleView.setSingleLine(true);
        // Hidden until setSubtitle gets non-empty text.
        subtitleView.setVisibility(GONE);
        titleLayout.addView(titleView);
        titleLayout.addView(subtitleView);
        toolbar.addView(titleLayout, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // A fixed 56dp row; setSheetStyle later changes only this row's height.
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2Px(context, 56)));

        editLayout = new LinearLayout(context);
        editLayout.setOrientation(HORIZONTAL);
        editLayout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtils.dp2Px(context, 16);
        editLayout.setPadding(pad, 0, pad, 0);
        // The theme colour becomes the text colour of both edit buttons.
        int theme = VThemeIconUtils.getThemeMainColor(context);
        leftButton = editButton(context, theme);
        centerTitle = new TextView(context);
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        centerTitle.setTextColor(textColor);
        rightButton = editButton(context, theme);
        editLayout.addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the centred title whatever space the two wrap-content
        // buttons leave.
        editLayout.addView(centerTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editLayout.addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editLayout.setVisibility(GONE);
        addView(editLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2Px(context, 56)));

        divider = new View(context);
        divider.setBackgroundColor(night ? 0x33FFFFFF : 0x1F000000);
        // INVISIBLE rather than GONE keeps the divider's height in the layout, so showing or
        // hiding it does not change the bar's height or fire height listeners.
        divider.setVisibility(INVISIBLE);
        // At least one pixel, for screens where 0.5dp would come out as 0 pixels.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, DimenUtils.dp2Px(context, 0.5f))));

        // The title and subtitle go through their setters, so an empty or absent attribute also
        // hides its view; the array is recycled even if a setter throws.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            setTitle(a.getText(0));
            setSubtitle(a.getText(1));
        } finally {
            a.recycle();
        }
        // Applies the default background from the initial field values, as no setter has run yet.
        updateBackground();
    }

    private static TextView editButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        // Each button stays hidden until it is given text.
        button.setVisibility(GONE);
        return button;
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title is hidden so the column does not keep an empty line above the
        // subtitle.
        titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getSubtitle() {
        return subtitleView.getText();
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getSubtitleTextView() {
        return subtitleView;
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        // Set on the whole title column, so taps on the title or the subtitle both reach the
        // listener.
        titleLayout.setOnClickListener(listener);
    }

    // ---- navigation ----

    /** A drawable resource, or one of the kinds NAVIGATION_BACK / NAVIGATION_CLOSE. */
    public void setNavigationIcon(int resIdOrKind) {
        // Mapped first so the about kind takes the back branch below.
        if (resIdOrKind == NAVIGATION_BACK_ABOUT) {
            resIdOrKind = NAVIGATION_BACK;
        }
        if (resIdOrKind == NAVIGATION_BACK || resIdOrKind == NAVIGATION_CLOSE) {
            toolbar.setNavigationIcon(resIdOrKind == NAVIGATION_BACK ? R.drawable.kit1_vtoolbar_back : R.drawable.kit1_vtoolbar_close);
            // Only filled when there is none, so a description set by the caller, or by an earlier
            // call, is kept.
            if (toolbar.getNavigationContentDescription() == null) {
                toolbar.setNavigationContentDescription(resIdOrKind == NAVIGATION_BACK ? R.string.btn_accessibility_back : android.R.string.cancel);
            }
        } else if (resIdOrKind == 0) {
            toolbar.setNavigationIcon(null);
        } else {
            // Any other value is taken as a drawable resource id.
            toolbar.setNavigationIcon(resIdOrKind);
        }
        // Runs after every change, since each new icon arrives untinted.
        tintNavigation();
    }

    public void setNavigationIcon(Drawable icon) {
        toolbar.setNavigationIcon(icon);
        tintNavigation();
    }

    private void tintNavigation() {
        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            // mutate keeps the tint off other users of the same resource drawable.
            icon.mutate().setTint(VThemeIconUtils.isNightMode(getContext()) ? 0xE6FFFFFF : 0xE6000000);
        }
    }

    public Drawable getNavigationIcon() {
        return toolbar.getNavigationIcon();
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setNavigationContentDescription(CharSequence description) {
        toolbar.setNavigationContentDescription(description);
    }

    // ---- menu ----

    /** Adds an icon menu item (a drawable resource or MENU_MORE); returns its item id. */
    public int addMenuItem(int iconResOrKind) {
        Menu menu = toolbar.getMenu();
        // The generated id becomes the item id and is returned, so the caller can reach the item
        // later through getMenuItem and the other item setters.
        int id = View.generateViewId();
        // Ordered by the current size, so items appear in the order they were added; the title
        // stays empty until setMenuItemText.
        MenuItem item = menu.add(Menu.NONE, id, menu.size(), "");
        item.setIcon(iconResOrKind == MENU_MORE ? R.drawable.kit1_vtoolbar_more : iconResOrKind);
        // Always shown as an icon on the bar rather than in an overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return id;
    }

    public MenuItem getMenuItem(int itemId) {
        return toolbar.getMenu().findItem(itemId);
    }

    public Menu getMenu() {
        return toolbar.getMenu();
    }

    /** The item's title: its text, read out for accessibility. */
    public void setMenuItemText(int itemId, CharSequence text) {
        // An unknown id is ignored here and in the other item setters below.
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            item.setTitle(text);
        }
    }

    public void setMenuItemContentDescription(int itemId, CharSequence description) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            item.setContentDescription(description);
        }
    }

    public void setMenuItemVisibility(int itemId, boolean visible) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setMenuItemEnable(int itemId, boolean enabled) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    /** Clicks the item as a tap would; false when there is no such item. */
    public boolean performMenuItemClick(int itemId) {
        // Runs the item's click path as a tap would; flags 0 asks for no extra menu behaviour.
        return toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    // ---- edit mode ----

    public void setEditMode(boolean edit) {
        editMode = edit;
        // Only the toolbar row follows setSheetStyle, so in sheet style entering edit mode goes
        // from 48dp to 56dp and the height listeners are told.
        toolbar.setVisibility(edit ? GONE : VISIBLE);
        editLayout.setVisibility(edit ? VISIBLE : GONE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
        // Only null hides the button; unlike the title, empty text still leaves it visible.
        leftButton.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
        rightButton.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setCenterTitleText(CharSequence text) {
        centerTitle.setText(text);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setCenterTitleClickListener(OnClickListener listener) {
        centerTitle.setOnClickListener(listener);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public TextView getCenterTitle() {
        return centerTitle;
    }

    // ---- divider and background ----

    public void setTitleDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public boolean isTitleDividerVisible() {
        return divider.getVisibility() == VISIBLE;
    }

    public void setTitleDividerAlpha(float alpha) {
        // Clamped to [0, 1], so 1.5 gives 1 and -0.2 gives 0.
        divider.setAlpha(Math.max(0f, Math.min(1f, alpha)));
    }

    /** Whether the bar draws its default background; false leaves it transparent. */
    public void setUseVToolbarOSBackground(boolean use) {
        useOsBackground = use;
        updateBackground();
    }

    public void setCustomVToolBarBackground(Drawable drawable) {
        customBackground = drawable;
        updateBackground();
    }

    /** The opacity of the bar's background, 0 (content shows through) to 1. */
    public void setVToolbarBlureAlpha(float alpha) {
        blurAlpha = Math.max(0f, Math.min(1f, alpha));
        updateBackground();
    }

    /** Whether the bar shows the OS background (faded by the blur alpha) rather than a custom one. */
    public boolean isBlurBackgroundActive() {
        // Depends only on the two flags; a blur alpha of 1 still counts as active.
        return useOsBackground && customBackground == null;
    }

    public float getVToolbarBlureAlpha() {
        return blurAlpha;
    }

    private void updateBackground() {
        Drawable background;
        // A custom drawable comes first, then the default colour, else no background at all.
        if (customBackground != null) {
            background = customBackground;
        } else if (useOsBackground) {
            // A new drawable on each call, so night mode is read again every time the background
            // is rebuilt.
            background = new ColorDrawable(VThemeIconUtils.isNightMode(getContext()) ? 0xFF1E1E1E : Color.WHITE);
        } else {
            background = null;
        }
        if (background != null) {
            // mutate keeps this alpha off other users of the same drawable; blurAlpha 0.5 gives
            // (int) 127.5 = 127.
            background = background.mutate();
            background.setAlpha((int) (255 * blurAlpha));
        }
        // Calls the inherited setter directly to apply the drawable built here.
        super.setBackground(background);
    }

    /** Adds the status bar's height above the bar, for a bar drawn under a transparent status bar. */
    public void setVToolbarFitSystemBarHeight(boolean fit) {
        fitSystemBarHeight = fit;
        int top = 0;
        if (fit) {
            // Looks the platform dimension up by name; an id of 0 means it is absent and leaves
            // the top padding at 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id != 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        // Keeps the other paddings; turning fit off sets the top to 0 even if it was set
        // elsewhere, and the height change reaches the listeners.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /** The bottom-sheet look: a lower bar. */
    public void setSheetStyle(boolean sheet) {
        sheetStyle = sheet;
        LayoutParams lp = (LayoutParams) toolbar.getLayoutParams();
        // 48dp in sheet style, 56dp otherwise; the edit row keeps its 56dp.
        lp.height = DimenUtils.dp2Px(getContext(), sheet ? 48 : 56);
        toolbar.setLayoutParams(lp);
    }

    public boolean isSheetStyle() {
        return sheetStyle;
    }

    public void setHighlightVisibility(boolean visible) {
        highlightVisible = visible;
    }

    public boolean isHighlightVisible() {
        return highlightVisible;
    }

    /** The pointer hover effect of the vendor framework (kept for the views that ask for it). */
    public void setHoverEffect(Object effect) {
        hoverEffect = effect;
    }

    public Object getHoverEffect() {
        return hoverEffect;
    }

    // ---- height ----

    public void addTitleBarHeightListener(OnTitleBarHeightChangeListener listener) {
        // Null and an already added listener are ignored, so each listener is told once per
        // change.
        if (listener != null && !heightListeners.contains(listener)) {
            heightListeners.add(listener);
        }
    }

    /** As above; with notifyNow the listener is told the present height at once. */
    public void addTitleBarHeightListener(OnTitleBarHeightChangeListener listener, boolean notifyNow) {
        addTitleBarHeightListener(listener);
        if (notifyNow && listener != null) {
            // Reports the present height as both old and new; before the first size change that is
            // 0 to 0.
            listener.onTitleBarHeightChanged(lastHeight, lastHeight);
        }
    }

    public void removeTitleBarHeightListener(OnTitleBarHeightChangeListener listener) {
        heightListeners.remove(listener);
    }

    public int getVToolbarMeasureHeight() {
        return getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a height change notifies; a change of width alone does not.
        if (h != lastHeight) {
            int old = lastHeight;
            lastHeight = h;
            // Iterates over a copy so a listener may remove itself during the callback without
            // breaking the loop.
            for (OnTitleBarHeightChangeListener listener : new ArrayList<>(heightListeners)) {
                listener.onTitleBarHeightChanged(old, h);
            }
        }
    }

    // ---- facts the bar's parts ask ----

    public float getRomVersion() {
        return RomVersionUtils.getMergedRomVersion(getContext());
    }

    public boolean isCustomStyle() {
        return ReflectUtils2.isCustomStyle();
    }

    public boolean isAdaptNightMode() {
        // Always true.
        return true;
    }
}
