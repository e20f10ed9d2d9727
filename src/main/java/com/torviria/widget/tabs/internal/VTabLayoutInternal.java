/*
 * The tabs are kept in a list and, as TabView children, inside the SlidingTabIndicator row, which
 * is the scroll view's child; a tab's position is its index in both. Every selection goes through
 * selectTab, which scrolls the strip, moves the indicator, swaps text size and weight between the
 * old and new tab, and then tells the listeners, the last added first. A ViewPager drives the same
 * path through two adapters: TabLayoutOnPageChangeListener moves the indicator and scroll along
 * with the drag and selects on a page change, while ViewPagerOnTabSelectedListener turns the pager
 * when a tab is selected. The indicator's left and right edges are set at once, blended during a
 * drag, or animated, and the row draws them in onDraw.
 */
package com.torviria.widget.tabs.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The kit's tab strip: a horizontally scrolling row of tabs with a sliding indicator under the
 * selected one (a fork of material's TabLayout, written from what VTabLayout and the screens use).
 * The kit layer (VTabLayout) reads and sets the style state kept here: layout type (10 main tabs,
 * 11 sub tabs, 12 segment), the text sizes of a normal and a selected tab (px), the text colours,
 * the indicator, the content insets. A tab is a {@link Tab} whose {@link TabView} holds a
 * TextView (or the tab's custom view); tapping it selects the tab.
 */
public class VTabLayoutInternal extends HorizontalScrollView {

    /**
     * Scrollable tabs wrap their content and the strip scrolls to centre them; fixed tabs share
     * the row's width (width 0, weight 1) and the strip stays at scroll 0.
     */
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    protected final Context tabContext;
    protected final boolean overseas;
    protected final boolean globalTheme;
    protected ScrollStateTracker scrollStateTracker;
    protected int screenOrientation;
    /** 10 main tabs, 11 sub tabs, 12 segment. */
    protected int tabLayoutType = 10;
    protected int textSizeMode = 100;
    protected int selectedTabIndicatorHeight;
    /** Text size (px) of a normal tab; a selected one is scaled up to currentTextSize. */
    protected float targetTextSize;
    /**
     * Both sizes start at 16dp in the constructor, so a selected tab looks like a normal one until
     * they are set apart.
     */
    protected float currentTextSize;
    protected float normalTextSizeSp;
    protected float selectedTextSizeSp;
    /** The collapsing text sizes (px): collapsed, expanded normal, expanded selected. */
    protected float unselectedTextSize;
    protected float previousTextSize;
    protected float selectedTextSize;
    /**
     * A value of 0 or less leaves the weight to the plain bold and normal typefaces in
     * setTextWeight.
     */
    protected int tabTextWeight = -1;
    protected boolean subtitleStyle;
    protected int contentInsetStartDefault;
    protected int tabInset;
    protected boolean ambientLightPositionsEnlarged;
    protected int ambientLightColor;
    /**
     * Negative means unset: initAmbientLightParams then derives both radii from the indicator
     * height.
     */
    protected float ambientLightRadius = -1f;
    protected float ambientLightMaxRadius = -1f;
    protected int indicatorColor;
    protected int segmentIndicatorColor;
    protected int segmentCornerRadius;
    protected int selectedTextColorInt;
    protected int unselectedTextColorInt;
    protected boolean delayNextIndicatorAnimation;
    protected boolean animatingIndicator;
    protected boolean collapsingTabLayout;
    protected boolean followSystemColor = true;
    protected boolean followSystemFillet;
    protected boolean fullWidthOverride;
    /**
     * Widest a tab's text may be (px); there is no limit until updateTabWidthLimits runs.
     */
    protected float maxTextWidth = Float.MAX_VALUE;
    protected boolean inTabScroll;
    /**
     * Milliseconds; also the length of the strip's scroll animation, through getScrollDuration.
     */
    protected int indicatorAnimationDuration = 250;
    /**
     * How far (px) the indicator's bottom sits above the row's bottom.
     */
    protected int indicatorOffsetY;
    /** Tabs keep their width (an embedded tool bar). */
    protected boolean lockedTabWidth;
    protected boolean fixedTabMode;
    protected final SlidingTabIndicator slidingTabIndicator;

    /**
     * Index i holds the tab whose position is i and whose view is child i of slidingTabIndicator,
     * since tabs are only appended or all removed.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Called from the last added to the first on every selection change.
     */
    private final ArrayList<DeprecatedOnTabSelectedListener> selectedListeners = new ArrayList<>();
    /**
     * Remembered apart so that setOnTabSelectedListener can replace just this one.
     */
    private DeprecatedOnTabSelectedListener selectedListener;
    private Tab selectedTab;
    private ColorStateList tabTextColors;
    private int tabMode = MODE_SCROLLABLE;
    private int tabPaddingStart;
    private int tabPaddingEnd;
    private int tabPaddingBottom;
    /**
     * Height in dp; 0 or -1 leave the height to the measure spec.
     */
    private int defaultHeight = -1;
    /**
     * 0 means none: TabView.update applies this colour only when it is not 0.
     */
    private int tabBackgroundColor;
    private boolean animateOnSelection = true;
    private boolean lightEffectEnable;
    private int dividerAlphaMode;
    private ValueAnimator scrollAnimator;

    public VTabLayoutInternal(Context context) {
        this(context, null);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tabContext = context;
        overseas = ReflectUtils2.isOverseas();
        globalTheme = GlobalThemeUtils.isGlobalThemeActive(context);
        screenOrientation = context.getResources().getConfiguration().orientation;
        setHorizontalScrollBarEnabled(false);
        // A row narrower than the strip is stretched to its width, so fixed-mode weights and a
        // centred segment row have room to work in.
        setFillViewport(true);
        slidingTabIndicator = new SlidingTabIndicator(context);
        // The row wraps its tabs in width and fills the strip's height; it is the child that the
        // strip scrolls.
        super.addView(slidingTabIndicator, 0, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Defaults in px via dp2px: indicator 3dp high, row start inset 16dp, 12dp of padding at
        // each side of a tab.
        selectedTabIndicatorHeight = DimenUtils.dp2px(context, 3f);
        contentInsetStartDefault = DimenUtils.dp2px(context, 16f);
        tabPaddingStart = tabPaddingEnd = DimenUtils.dp2px(context, 12f);
        // Indicator and light start with the same colour; initAmbientLightParams later paints the
        // indicator in ambientLightColor.
        indicatorColor = ambientLightColor = 0xFF456FFF;
        slidingTabIndicator.indicatorPaint.setColor(indicatorColor);
        selectedTextColorInt = 0xFF000000;
        unselectedTextColorInt = 0x8A000000;
        // Black when selected, translucent black otherwise.
        tabTextColors = createTabTextColorStateList(unselectedTextColorInt, selectedTextColorInt);
        targetTextSize = currentTextSize = DimenUtils.dp2px(context, 16f);
    }

    /** Selected and normal text colours as one list. */
    public static ColorStateList createTabTextColorStateList(int defaultColor, int selectedColor) {
        // State sets are matched in order, and the empty set matches any state, so the selected
        // entry has to come first.
        return new ColorStateList(
                new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{selectedColor, defaultColor});
    }

    // ---- tabs

    public Tab newTab() {
        // The tab knows this layout and has its view, but it is not in the strip until addTab or
        // appendTab.
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // Out of range gives null rather than throwing.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addTab(Tab tab) {
        // Only the first tab added is selected automatically.
        appendTab(tab, tabs.isEmpty());
    }

    /** Adds the tab at the end; selects it when asked. */
    public void appendTab(Tab tab, boolean setSelected) {
        // The position is the index the tab takes at the end, which keeps tabs, positions and row
        // children in step.
        tab.position = tabs.size();
        tabs.add(tab);
        // The view gets its text or custom view before it enters the row.
        tab.view.update();
        // Fixed mode: width 0 with weight 1 shares the row equally; scrollable: width wraps the
        // content and weight 0.
        slidingTabIndicator.addView(tab.view, new LinearLayout.LayoutParams(
                tabMode == MODE_FIXED ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                tabMode == MODE_FIXED ? 1f : 0f));
        applyTabPadding(tab);
        // Selection listeners hear of the new tab before onTabsChanged runs.
        if (setSelected) {
            tab.select();
        }
        onTabsChanged();
    }

    public void removeAllTabs() {
        slidingTabIndicator.removeAllViews();
        for (Tab tab : tabs) {
            // A detached tab's select() does nothing and its isSelected2 reads false.
            tab.parent = null;
            tab.position = -1;
        }
        tabs.clear();
        selectedTab = null;
        // Edges of -1 hide the indicator until a tab is selected again; no unselected listener is
        // called here.
        slidingTabIndicator.setIndicatorPosition(-1, -1);
        onTabsChanged();
    }

    public void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    /**
     * With updateIndicator false the indicator and the selected view state are left to whoever is
     * already moving them (a pager's drag); selectedTab, text state and listeners change either
     * way.
     */
    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = selectedTab;
        // Selecting the selected tab again calls the reselect listeners and scrolls the strip back
        // to it; null again does nothing.
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
                animateToTab(tab.position);
            }
            return;
        }
        int newPosition = tab != null ? tab.position : -1;
        if (updateIndicator) {
            // First selection (none before, or the old tab has position -1) jumps without
            // animation; later changes animate from tab to tab.
            if ((current == null || current.position == -1) && newPosition != -1) {
                setScrollPosition(newPosition, 0f, true);
            } else {
                animateToTab(newPosition);
            }
            if (newPosition != -1) {
                setSelectedTabView(newPosition);
            }
        }
        // Set before the listeners run, so getSelectedTabPosition already gives the new tab inside
        // them.
        selectedTab = tab;
        if (current != null) {
            // The old tab's text goes back to targetTextSize and normal weight.
            onTabTextStateChanged(current.view.getTextView(), false);
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            onTabTextStateChanged(tab.view.getTextView(), true);
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    public void selectTabAt(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            selectTab(tab);
        }
    }

    /**
     * Both selected and activated follow, so a state list on either flag works; every other tab
     * view is cleared at the same time.
     */
    private void setSelectedTabView(int position) {
        for (int i = 0; i < slidingTabIndicator.getChildCount(); i++) {
            View child = slidingTabIndicator.getChildAt(i);
            child.setSelected(i == position);
            child.setActivated(i == position);
        }
    }

    /** Replaces the one listener set here (others added with addOnTabSelectedListener stay). */
    @Deprecated
    public void setOnTabSelectedListener(DeprecatedOnTabSelectedListener listener) {
        if (selectedListener != null) {
            selectedListeners.remove(selectedListener);
        }
        selectedListener = listener;
        if (listener != null) {
            // addOnTabSelectedListener ignores a listener that is already in the list.
            addOnTabSelectedListener(listener);
        }
    }

    public void addOnTabSelectedListener(DeprecatedOnTabSelectedListener listener) {
        // Duplicates are ignored, so a listener is called once per event.
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(DeprecatedOnTabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    /** Called after tabs are added or removed. */
    protected void onTabsChanged() {
    }

    /** A tab's text became selected or normal: its size and colour follow. */
    protected void onTabTextStateChanged(TextView tabText, boolean isSelected) {
        if (tabText == null) {
            return;
        }
        // Sizes are px: currentTextSize for the selected tab, targetTextSize for a normal one.
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected ? currentTextSize : targetTextSize);
        setTextWeight(tabText, isSelected);
    }

    // ---- scrolling and the indicator

    /** Moves the indicator to position + positionOffset (a page being dragged) and scrolls there. */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        setScrollPositionInternal(position, positionOffset, updateSelectedText, true);
    }

    public void setScrollPositionInternal(int position, float positionOffset, boolean updateSelectedText,
                                          boolean updateIndicatorPosition) {
        // The tab nearest the drag point: position 2 with offset 0.6 rounds to 3; an out-of-range
        // result returns with nothing changed.
        int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition < 0 || roundedPosition >= slidingTabIndicator.getChildCount()) {
            return;
        }
        // False while a pager settles after a jump from idle, so the indicator animation started
        // by selectTab is not overwritten frame by frame.
        if (updateIndicatorPosition) {
            slidingTabIndicator.setIndicatorPositionFromTabPosition(position, positionOffset);
        }
        // A running scroll animation would fight the direct scroll, so it is cancelled first.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
        if (updateSelectedText) {
            // The highlight follows the rounded tab, so during a drag it passes to the next tab
            // halfway across.
            setSelectedTabView(roundedPosition);
        }
    }

    /** Scrolls (animated) so that the tab at position is centred where possible. */
    public void snapToTab(int position) {
        animateToTab(position);
    }

    private void animateToTab(int position) {
        // -1 (no tab) leaves both the scroll and the indicator alone.
        if (position == -1) {
            return;
        }
        // Before the strip is attached and laid out, the widths are not known, so the strip jumps
        // to the tab instead of animating.
        if (getWindowToken() == null || !isLaidOut() || slidingTabIndicator.getWidth() == 0) {
            setScrollPosition(position, 0f, true);
            return;
        }
        int startScrollX = getScrollX();
        int targetScrollX = calculateScrollXForTab(position, 0f);
        // Already in place: no scroll animation, but the indicator below still moves.
        if (startScrollX != targetScrollX) {
            onPrepareScrollAnimation();
            if (scrollAnimator == null) {
                // Made once and reused; each call only sets new values and duration.
                scrollAnimator = new ValueAnimator();
                scrollAnimator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
            }
            scrollAnimator.setDuration(getScrollDuration());
            scrollAnimator.setIntValues(startScrollX, targetScrollX);
            scrollAnimator.start();
        }
        // With animation on selection turned off, the duration is 0 and the indicator jumps.
        slidingTabIndicator.animateIndicatorToPosition(position,
                animateOnSelection ? indicatorAnimationDuration : 0);
    }

    /** Called before the strip scrolls to a tab with an animation. */
    protected void onPrepareScrollAnimation() {
    }

    public long getScrollDuration() {
        return indicatorAnimationDuration;
    }

    private int calculateScrollXForTab(int position, float positionOffset) {
        // Fixed-mode tabs all fit the row, so the strip stays at 0.
        if (tabMode != MODE_SCROLLABLE) {
            return 0;
        }
        View selectedChild = slidingTabIndicator.getChildAt(position);
        if (selectedChild == null) {
            return 0;
        }
        View nextChild = position + 1 < slidingTabIndicator.getChildCount()
                ? slidingTabIndicator.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // Places the tab's centre at the strip's centre; LTR example: tab left 300, width 100,
        // strip width 400 gives 300 + 50 - 200 = 150.
        int scrollBase = selectedChild.getLeft() + selectedWidth / 2 - getWidth() / 2;
        // Half of the two widths is the distance between this tab's centre and the next one's:
        // with next width 120 and offset 0.5, (100 + 120) * 0.5 * 0.5 = 55, giving 205 in LTR;
        // HorizontalScrollView clamps values past its ends.
        int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);
        // In RTL the next tab lies to the left, so the offset is subtracted.
        return getLayoutDirection() == LAYOUT_DIRECTION_LTR
                ? scrollBase + scrollOffset : scrollBase - scrollOffset;
    }

    public void setAnimateOnSelection(boolean animate) {
        animateOnSelection = animate;
    }

    public boolean shouldAnimateSelection() {
        return animateOnSelection;
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        slidingTabIndicator.indicatorPaint.setColor(color);
        slidingTabIndicator.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        selectedTabIndicatorHeight = height;
        slidingTabIndicator.invalidate();
    }

    /** The indicator's rounded-corner light: its colour and corner size come from the style. */
    protected void initAmbientLightParams() {
        if (ambientLightRadius < 0) {
            // Defaults to half the indicator height, which rounds the ends fully; e.g. a 9px high
            // indicator gets 4.5px.
            ambientLightRadius = selectedTabIndicatorHeight / 2f;
        }
        if (ambientLightMaxRadius < 0) {
            ambientLightMaxRadius = ambientLightRadius;
        }
        slidingTabIndicator.setSelectedIndicatorRadius(ambientLightRadius);
        // Both indicatorColor and the indicator's paint take the light colour.
        setSelectedTabIndicatorColor(ambientLightColor);
    }

    /** The indicator's light effect (a glow on the vendor ROM); kept as a wish on other hosts. */
    public void setLightEffectEnable(boolean enable) {
        lightEffectEnable = enable;
    }

    /** The day/night mode (Configuration.UI_MODE_NIGHT_*) the divider alpha follows. */
    public void setDividerAlphaMode(int uiMode) {
        dividerAlphaMode = uiMode;
        invalidate();
    }

    // ---- tab look

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        // Existing tabs are switched here; new ones get the matching params in appendTab.
        fixedTabMode = mode == MODE_FIXED;
        for (Tab tab : tabs) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
            lp.weight = fixedTabMode ? 1f : 0f;
            lp.width = fixedTabMode ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Only the row is laid out again; the strip's scroll is not reset here.
        slidingTabIndicator.requestLayout();
    }

    /** Whether each tab keeps a fixed width (fixed mode or locked by an embedded tool bar). */
    public boolean isTabWidthFixed() {
        return fixedTabMode || lockedTabWidth;
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public void setTabTextColors(ColorStateList textColors) {
        // update re-applies the colours, and also rebuilds each tab's children.
        tabTextColors = textColors;
        for (Tab tab : tabs) {
            tab.view.update();
        }
    }

    public void setTabBackgroundColor(int color) {
        tabBackgroundColor = color;
        for (Tab tab : tabs) {
            // Applied at once to each tab; tabs added later get it through TabView.update when it
            // is not 0.
            tab.view.setBackgroundColor(color);
        }
    }

    /** Start and end padding of the row of tabs. */
    public void setTabContentInsets(int start, int end) {
        // Negative insets become 0; top and bottom padding are reset to 0.
        slidingTabIndicator.setPaddingRelative(Math.max(0, start), 0, Math.max(0, end), 0);
    }

    public void setTabLayoutPaddingEnd(int padding) {
        // Keeps the start padding; top and bottom become 0.
        slidingTabIndicator.setPaddingRelative(slidingTabIndicator.getPaddingStart(), 0, padding, 0);
    }

    /** Start and end margins of the row (segment tabs). */
    public void setTabMargins(int start, int end) {
        // The row's params are the ones it got when added in the constructor, which take margins.
        LayoutParams lp = (LayoutParams) slidingTabIndicator.getLayoutParams();
        lp.setMarginStart(start);
        lp.setMarginEnd(end);
        slidingTabIndicator.setLayoutParams(lp);
    }

    public void setTabPaddingBottom(int padding) {
        tabPaddingBottom = padding;
        for (Tab tab : tabs) {
            applyTabPadding(tab);
        }
    }

    public void applyTabPadding(Tab tab) {
        if (tab != null && tab.view != null) {
            // Side padding comes from the defaults (12dp each); top padding is 0.
            tab.view.setPaddingRelative(tabPaddingStart, 0, tabPaddingEnd, tabPaddingBottom);
        }
    }

    /** The strip's height in dp (-1 leaves it to the layout). */
    public void setDefaultHeight(int heightDp) {
        defaultHeight = heightDp;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent wins; otherwise the strip is forced to defaultHeight dp,
        // e.g. 48dp at density 2.75 gives 132px.
        if (defaultHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(getContext(), defaultHeight),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The widest a tab's text may grow: the row's width less the insets, shared by the tabs. */
    public void updateTabWidthLimits() {
        // Uses the display's width, not the view's: 1080px less 48 + 48 of insets leaves 984, and
        // four fixed tabs get 246 each.
        int width = getResources().getDisplayMetrics().widthPixels
                - slidingTabIndicator.getPaddingStart() - slidingTabIndicator.getPaddingEnd();
        // Scrollable mode, or fixed mode without tabs, lets one tab's text take the whole width.
        maxTextWidth = tabMode == MODE_FIXED && !tabs.isEmpty() ? width / (float) tabs.size() : width;
    }

    /** Segment tabs: equal widths, centred text. */
    public void resetSegmentStyle() {
        if (tabLayoutType == 12) {
            // Only segment type (12) is changed; other types return untouched.
            setTabMode(MODE_FIXED);
            slidingTabIndicator.setGravity(Gravity.CENTER);
        }
    }

    /** Segment tabs sit on a rounded track. */
    public void setupSegmentOutline() {
        if (tabLayoutType == 12) {
            // Content is clipped to the view's outline, whatever its outline provider gives.
            setClipToOutline(true);
        }
    }

    public boolean isTextRtl(TextView textView) {
        return textView != null && textView.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * The width of textView's text as a tab draws it (px): index 1 at fromSize, the size it is laid
     * out at; index 0 that text scaled up to toSize (a selected tab is scaled, not re-laid out).
     */
    public float[] measureTextWidths(TextView textView, float fromSize, float toSize) {
        // A copy, so the size set below does not change the TextView's own paint.
        Paint paint = new Paint(textView.getPaint());
        String text = String.valueOf(textView.getText());
        paint.setTextSize(fromSize);
        float fromWidth = paint.measureText(text);
        // Linear scaling: text 200px wide at size 48 is 250px at size 60; a size of 0 gives 0
        // instead of dividing by zero.
        return new float[]{fromSize > 0 ? fromWidth * toSize / fromSize : 0f, fromWidth};
    }

    /** Bold for the selected tab, normal otherwise (an explicit weight wins). */
    public void setTextWeight(TextView textView, boolean isSelected) {
        if (textView == null) {
            return;
        }
        // Typeface.create with a weight needs API 28; a selected tab gets at least 600, so 400
        // becomes 600 and 700 stays 700.
        if (tabTextWeight > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, isSelected ? Math.max(tabTextWeight, 600)
                    : tabTextWeight, false));
        } else {
            // Below API 28, or without a weight, only bold and normal are used.
            textView.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** Sub tabs: normal weight text. */
    public void setSubTabLayoutWeight(TextView textView) {
        if (textView != null && tabLayoutType == 11) {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /** A tab's text is cut with an ellipsis when wider than the tab may grow. */
    public void setTextViewEllipsize(Tab tab) {
        if (tab == null || tab.view == null) {
            return;
        }
        TextView textView = tab.view.getTextView();
        if (textView != null) {
            // The float limit is cut to int range, so no limit becomes Integer.MAX_VALUE.
            textView.setMaxWidth((int) Math.min(Integer.MAX_VALUE, maxTextWidth));
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void applyTabEllipsize(Tab tab) {
        // The limit is worked out again first, from the current tab count, mode and insets.
        updateTabWidthLimits();
        setTextViewEllipsize(tab);
    }

    public void updateAllTabEllipsize() {
        updateTabWidthLimits();
        for (Tab tab : tabs) {
            setTextViewEllipsize(tab);
        }
    }

    /** Tab, its data: text, custom view, position; its view is the TabView. */
    public static class Tab {
        public VTabLayoutInternal parent;
        public TabView view;
        private CharSequence text;
        private View customView;
        /**
         * -1 until the tab is added, and again after removeAllTabs.
         */
        private int position = -1;
        private boolean skipAnimation;

        public CharSequence getText2() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.update();
            }
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            if (this.view != null) {
                this.view.update();
            }
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected2() {
            // A detached tab reads as not selected.
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }

        /** The next selection change of this tab is not animated (the flag is used once). */
        public boolean isSkipAnimation() {
            return skipAnimation;
        }

        public void setSkipAnimation(boolean skip) {
            skipAnimation = skip;
        }

        /**
         * Both views are set, since a custom view's direction is not read from its TabView here.
         */
        public void setLayoutDirection(int layoutDirection) {
            if (view != null) {
                view.setLayoutDirection(layoutDirection);
            }
            if (customView != null) {
                customView.setLayoutDirection(layoutDirection);
            }
        }
    }

    /** The view of one tab: its custom view, or a TextView with the tab's text. */
    public class TabView extends LinearLayout {
        private final Tab tab;
        private TextView textView;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            setClickable(true);
            // A tap selects through Tab.select, the same path as a selection made in code.
            setOnClickListener(v -> tab.select());
        }

        public TextView getTextView() {
            // A TextView custom view counts as the tab's text, so size, weight, colour and
            // ellipsis apply to it.
            if (tab.customView instanceof TextView) {
                return (TextView) tab.customView;
            }
            return textView;
        }

        void update() {
            // The children are rebuilt each time, so calling update again does not stack views.
            removeAllViews();
            if (tab.customView != null) {
                // A view can have only one parent, so the custom view is first taken out of
                // wherever it sits.
                if (tab.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tab.customView.getParent()).removeView(tab.customView);
                }
                addView(tab.customView);
                if (tab.customView instanceof TextView && tabTextColors != null) {
                    ((TextView) tab.customView).setTextColor(tabTextColors);
                }
            } else {
                if (textView == null) {
                    textView = new TextView(getContext());
                    textView.setSingleLine(true);
                    // The text starts at its view's start: a selected tab's text grows from there
                    // into the width reserved for it.
                    textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    // Size is set only when the view is made; later sizes come through
                    // onTabTextStateChanged.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
                }
                textView.setText(tab.text);
                if (tabTextColors != null) {
                    textView.setTextColor(tabTextColors);
                }
                addView(textView);
            }
            // The accessibility text is the tab's text, also when a custom view is shown.
            setContentDescription(tab.text);
            if (tabBackgroundColor != 0) {
                setBackgroundColor(tabBackgroundColor);
            }
        }
    }

    /** The row that holds the tab views and draws the indicator under the selected one. */
    public class SlidingTabIndicator extends LinearLayout {
        final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF indicatorRect = new RectF();
        /**
         * -1 means no indicator, and onDraw then skips it.
         */
        private float indicatorLeft = -1;
        private float indicatorRight = -1;
        private float indicatorRadius;
        private ValueAnimator indicatorAnimator;

        SlidingTabIndicator(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(indicatorColor);
        }

        public void setSelectedIndicatorRadius(float radius) {
            indicatorRadius = radius;
            invalidate();
        }

        void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
            View selected = getChildAt(position);
            // A tab not yet laid out (width 0) hides the indicator until onLayout places it.
            if (selected == null || selected.getWidth() <= 0) {
                indicatorLeft = indicatorRight = -1;
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = positionOffset > 0f ? getChildAt(position + 1) : null;
            if (next != null) {
                // Edges move linearly towards the next tab: left 0 and right 100 to a next tab at
                // 100..250, with offset 0.4, gives 40..160.
                left = left + positionOffset * (next.getLeft() - left);
                right = right + positionOffset * (next.getRight() - right);
            }
            setIndicatorPosition(left, right);
        }

        private void setIndicatorPosition(float left, float right) {
            indicatorLeft = left;
            indicatorRight = right;
            invalidate();
        }

        void animateIndicatorToPosition(int position, int duration) {
            if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                indicatorAnimator.cancel();
            }
            View target = getChildAt(position);
            if (target == null) {
                return;
            }
            final float startLeft = indicatorLeft;
            final float startRight = indicatorRight;
            final float endLeft = target.getLeft();
            final float endRight = target.getRight();
            // No animation when the duration is 0 or the indicator was hidden (start < 0), as on
            // its first show.
            if (duration <= 0 || startLeft < 0) {
                setIndicatorPosition(endLeft, endRight);
                return;
            }
            indicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
            indicatorAnimator.setDuration(duration);
            indicatorAnimator.addUpdateListener(a -> {
                // The fraction, not the value, is used so the animator's interpolator shapes the
                // slide.
                float f = a.getAnimatedFraction();
                setIndicatorPosition(startLeft + (endLeft - startLeft) * f,
                        startRight + (endRight - startRight) * f);
            });
            indicatorAnimator.start();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // After layout the tab edges may have moved, so the indicator is put back on the
            // selected tab unless an animation is moving it.
            if (indicatorAnimator == null || !indicatorAnimator.isRunning()) {
                int position = getSelectedTabPosition();
                if (position >= 0) {
                    setIndicatorPositionFromTabPosition(position, 0f);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn when the edges are unset or empty, or when the height is 0, as with
            // button-style tabs.
            if (indicatorLeft < 0 || indicatorRight <= indicatorLeft || selectedTabIndicatorHeight <= 0) {
                return;
            }
            // E.g. row height 144, offset 6 and indicator height 9 give a rectangle from y 129 to
            // 138.
            float bottom = getHeight() - indicatorOffsetY;
            indicatorRect.set(indicatorLeft, bottom - selectedTabIndicatorHeight, indicatorRight, bottom);
            canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
        }
    }

    /**
     * Segment tabs take the whole gesture: a tap selects the tab under the finger, a drag moves the
     * selection along with the finger.
     */
    public static class ScrollStateTracker {
        private final VTabLayoutInternal tabLayout;
        private final int touchSlop;
        private float downX;
        private boolean dragging;

        public ScrollStateTracker(VTabLayoutInternal tabLayout, Context context) {
            this.tabLayout = tabLayout;
            this.touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public boolean shouldInterceptTouchEvent(MotionEvent ev) {
            // Takes every gesture while the strip is enabled and holds tabs.
            return tabLayout.isEnabled() && tabLayout.getTabCount() > 0;
        }

        public void handleTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the down point each time; past the slop, every
                    // move selects the tab under the finger.
                    if (Math.abs(ev.getX() - downX) > touchSlop) {
                        dragging = true;
                        selectAt(ev.getX());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting selects the tab under the finger, so a short tap selects too.
                    selectAt(ev.getX());
                    dragging = false;
                    break;
                default:
                    // Cancel and other actions reset without selecting.
                    dragging = false;
                    break;
            }
        }

        private void selectAt(float x) {
            SlidingTabIndicator row = tabLayout.slidingTabIndicator;
            // Turns a strip x into row x: add the scroll, take off the row's left (its margin).
            float rowX = x + tabLayout.getScrollX() - row.getLeft();
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (rowX >= child.getLeft() && rowX < child.getRight()) {
                    Tab tab = tabLayout.getTabAt(i);
                    // The tab already selected is not selected again, so dragging across it fires
                    // no reselect calls.
                    if (tab != null && !tab.isSelected2()) {
                        tab.select();
                    }
                    return;
                }
            }
        }
    }

    /** Hears selection changes of the tabs. */
    public interface DeprecatedOnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Keeps the tabs in step with a ViewPager that the user drags. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Weak, so the pager's listener does not keep a discarded tab layout alive.
         */
        private final WeakReference<VTabLayoutInternal> tabLayoutRef;
        private int previousScrollState;
        private int scrollState;

        public TabLayoutOnPageChangeListener(VTabLayoutInternal tabLayout) {
            tabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            previousScrollState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            VTabLayoutInternal tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                // The highlight follows the pager unless it is settling straight from idle, a jump
                // by setCurrentItem where selectTab marks the target.
                boolean updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING
                        || previousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                // In that same jump the indicator is left to the animation that selectTab started.
                boolean updateIndicator = !(scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && previousScrollState == ViewPager.SCROLL_STATE_IDLE);
                tabLayout.setScrollPositionInternal(position, positionOffset, updateText, updateIndicator);
            }
        }

        @Override
        public void onPageSelected(int position) {
            VTabLayoutInternal tabLayout = tabLayoutRef.get();
            // The position check covers a pager with more pages than tabs.
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                // The indicator is moved through selectTab only when the pager is idle or jumped
                // from idle; during a drag onPageScrolled has already placed it.
                boolean updateIndicator = scrollState == ViewPager.SCROLL_STATE_IDLE
                        || (scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && previousScrollState == ViewPager.SCROLL_STATE_IDLE);
                tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
            }
        }
    }

    /** Turns the ViewPager to the page of the selected tab. */
    public static class ViewPagerOnTabSelectedListener implements DeprecatedOnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // Tabs and pages share an index, so tab n shows page n.
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
