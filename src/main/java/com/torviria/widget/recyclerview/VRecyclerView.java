/*
 * Extends RecyclerView with responsive-grid layout, an optional custom fast scroller, translation
 * listeners and a click-through-while-scrolling feature. Grid calls are forwarded to a
 * VGridDelegate built in the constructor, while breakpoint changes arrive through
 * onBreakPointChanged and rebuild a single spacing decoration whenever the column count changes.
 * Styled attributes are read once at construction; the fast scroller is created lazily on attach
 * or when enabled, and it follows the list's vertical translation. Touch handling records the down
 * position and pointer; on lift, while the list is still scrolling, it may click the touched item
 * directly, reading the fling velocity through reflection. Scroll offsets are accumulated in
 * onScrolled after being seeded from the computed offsets on the first scroll after attach.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;

import com.torviria.widget.scrollbar.ScrollBar;
import com.torviria.widget.scrollbar.ScrollBarHelper;

import responsive.grid.BaseStateManager;
import responsive.grid.GridContainer;
import responsive.grid.GridContainerProvider;
import responsive.grid.GridEvent;
import responsive.grid.GridIndentListener;
import responsive.grid.VGridDelegate;

import dalromex.DalroMex;

import dalromex.item.BreakPointChangeListener;

import dalromex.item.GridRuleItem;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class VRecyclerView extends RecyclerView implements GridContainer, GridContainerProvider, BreakPointChangeListener {

    /**
     * Column count of the last breakpoint applied; onBreakPointChanged rebuilds the decoration
     * only when a new value differs, and setDalroMex resets it to 0 when a different rule is
     * installed so the next breakpoint always rebuilds.
     */
    private int lastSpanSum;
    protected GridRuleItem curGridOp;
    public static final int DEFAULT_FAST_SCROLLER_WIDTH = DimenUtils.dp2Px(24.0f);
    private static final String TAG = "VRecyclerView";
    /**
     * Running horizontal scroll position, seeded from computeHorizontalScrollOffset on the first
     * scroll after attach and then kept by summing deltas; values within one pixel of zero snap to
     * 0.
     */
    private int scrolledDx = 0;
    private int scrolledDy = 0;
    private boolean isFirstScroll = true;
    /**
     * Fixed at construction from whether a global theme is active; it decides whether
     * getDefaultHightColor looks up a theme-provided highlight resource.
     */
    private final boolean useSystemHighlight;
    private boolean isSpringEffect;
    private long longDuration = 600;
    private long shortDuration = 350;
    private long mediumDuration = 350;

    private VGridDelegate gridContainer;
    /**
     * Held as Object and always checked with instanceof ScrollBar before use, so null or a failed
     * creation makes getVFastScroller return null.
     */
    private Object vFastScroller;
    private ScrollBarHelper scrollbarHelper;
    private Drawable highlightDrawable = null;
    private int savedIndent = 0;
    private int savedOffset = 0;
    private ColorDrawable highlightColorDrawable = null;
    private boolean needFilterBreakPoint;
    private View pressedView = null;
    private Set<TranslationListener> translationListeners = new HashSet<>();
    private boolean translationXEnabled = true;
    private boolean translationYEnabled = true;
    private boolean translationZEnabled = true;
    private boolean flingEnabled = true;
    private boolean overScrollEnabled = true;
    private boolean scrollTopBack = false;
    private Interpolator springInterpolator =
            new PathInterpolator(0.2f, 0.9f, 0.1f, 1f);

    private boolean fastScrollerEnabled = false;
    private boolean scrollClickable = false;
    private boolean statusBarScrollTopBack = true;
    /**
     * left and right come from the start and end attributes; only top and bottom are passed to an
     * existing scroller by setVFastSCrollerPadding.
     */
    private Rect fastScrollerPadding = new Rect();

    private float downRawX;
    private float downRawY;
    /**
     * Adapter position of the item under the finger at ACTION_DOWN, or -1 when no child was hit;
     * performExClick looks the item up by this position.
     */
    private int motionPosition;

    /**
     * Reflection caches for RecyclerView's private fling runner and its scroller field, filled on
     * first use by getViewFlingerScroller.
     */
    private Object viewFlinger;
    private Field overScrollerField;
    /**
     * Id, not index, of the pointer currently followed; -1 before the first down.
     */
    private int activePointerId = -1;
    /**
     * Written by the system-color callbacks in getDefaultHightColor and returned from there.
     */
    private int highlightColor;


    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        VersionUtils.setViewVersion(this,"6.1.0.2");
        // Read before the grid delegate and attributes so later color lookups can rely on it.
        useSystemHighlight = GlobalThemeUtils.isGlobalThemeActive(context);

        // The delegate is created before initAttributes, so every GridContainer call made
        // afterwards finds a non-null delegate.
        gridContainer = new VGridDelegate(this, context, attrs, defStyle, R.style.GridLayout);

        initAttributes(attrs, defStyle);
    }

    /**
     * Walks down from an item view to the deepest clickable descendant under the touch point. xy
     * starts in this list's coordinates and is rewritten in place into each visited view's local
     * coordinates. At each level the first visible, enabled child containing the point is entered,
     * in child order; the walk stops when no child matches or a leaf is reached. The last entered
     * view with click listeners wins; if none has any, the item view itself is returned, and null
     * only when child is null.
     */
    private View findClickTarget(View child, float[] xy) {
        if (child == null) {
            return null;
        }
        transformPointToViewLocal(xy, child);
        View target = child;
        View deepest = null;

        while (target instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target;
            int count = parent.getChildCount();
            boolean foundChild = false;

            for (int i = 0; i < count; i++) {
                View v = parent.getChildAt(i);
                if (v == null
                        || v.getVisibility() != VISIBLE
                        || !v.isEnabled()) {
                    continue;
                }

                if (isTransformedTouchPointInView(xy[0], xy[1], v, null)) {
                    transformPointToViewLocal(xy, v);
                    target = v;
                    foundChild = true;
                    break;
                }
            }

            if (!foundChild) {
                break;
            }

            // Checked after descending, so a clickable view deeper in the tree replaces a
            // clickable ancestor found earlier.
            if (target.hasOnClickListeners()) {
                deepest = target;
            }
        }

        if (deepest != null && deepest.hasOnClickListeners()) {
            return deepest;
        }

        return child;
    }

    /**
     * Called on each attach; because the internal setter creates a scroller only when none exists,
     * re-attaching keeps the existing one, and a null result from an earlier creation is retried.
     */
    private void enableFastScrollerIfNeeded() {
        if (!fastScrollerEnabled) return;
        setVFastScrollerEnableInternal(true);
    }

    /**
     * Type codes are 1 for X, 2 for Y and 3 for Z; any other code notifies nobody. Listeners
     * receive the requested value even when that axis is disabled and the view did not move. The
     * set is a HashSet, so notification order is not fixed.
     */
    private void dispatchTranslationChange(float value, int type) {
        if (!isInvalidTranslationType(type)
                && translationListeners != null && !translationListeners.isEmpty()) {
            for (TranslationListener sl : translationListeners) {
                if (type == 1) {
                    sl.onTranslationXChanged(value);
                } else if (type == 2) {
                    sl.onTranslationYChanged(value);
                } else if (type == 3) {
                    sl.onTranslationZChanged(value);
                }
            }
        }
    }

    /**
     * Keeps the fast scroller's drawn position in step with the list's vertical translation; does
     * nothing while disabled or before a scroller exists.
     */
    private void updateFastScrollerTranslation(float value) {
        if (!fastScrollerEnabled) return;
        ScrollBar scrollBar = getVFastScroller();
        if (scrollBar != null) {
            scrollBar.updateTranslationY(value);
        }
    }

    private static boolean isInvalidTranslationType(int type) {
        if (type == 1 || type == 2 || type == 3) {
            return false;
        }
        return true;
    }

    /**
     * Callbacks fired from the overridden setTranslationX/Y/Z; every method has an empty default,
     * so implementers override only the axes they need.
     */
    public interface TranslationListener {
        default void onTranslationXChanged(float tran) {
        }

        default void onTranslationYChanged(float tran) {
        }

        default void onTranslationZChanged(float tran) {
        }
    }

    /**
     * With no attribute set, every field keeps its default: fast scroller off, zero padding,
     * scrollClickable false, statusBarScrollTopBack true.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VRecyclerView, defStyle, 0);

        // Only the flag is stored here; the scroller itself is built later in onAttachedToWindow
        // through enableFastScrollerIfNeeded.
        fastScrollerEnabled = typedArray.getBoolean(R.styleable.VRecyclerView_vVFastScrollerEnable, false);
        fastScrollerPadding.left = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingStart, 0);
        fastScrollerPadding.top = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingTop, 0);
        fastScrollerPadding.right = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingEnd, 0);
        fastScrollerPadding.bottom = typedArray.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingBottom, 0);

        // The attribute is honoured only when the ROM is at least 16 and the API level is above
        // TIRAMISU, and there it defaults to true. On any other device scrollClickable starts
        // false whatever the XML says, though setScrollClickable can still change it.
        scrollClickable = RomVersionUtils.isRomAtLeast16(getContext()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU ? typedArray.getBoolean(R.styleable.VRecyclerView_vScrollClickable, true) : false;
            statusBarScrollTopBack = typedArray.getBoolean(R.styleable.VRecyclerView_vStatusBarScrollTopBack, true);

        // Releases the TypedArray after all values are copied into fields; no attribute may be
        // read from it after this point.
        typedArray.recycle();
    }

    // Clicks the touched item when a tap ends a slow ongoing scroll.
    private void performExClick(MotionEvent ev) {
        // A click happens only when all of these hold: the item at motionPosition is still laid
        // out, the fling scroller could be read, and the finger moved no more than the touch slop
        // on either axis since down. The current velocity must also be at most 160, the lift point
        // inside the horizontal padding, and the item must hold no explicitly focusable view. Any
        // exception, such as a missing layout manager, is logged and swallowed, so the touch still
        // reaches super.onTouchEvent.
        try {
            int pos = motionPosition;
            TorviRiaLog.logDebug(TAG,"performExClickIfNeed, motionPosition="+pos);
            View child = getLayoutManager().findViewByPosition(pos);

            int mTouchSlop = ViewConfiguration.getTouchSlop();
            float xMoveDistance = Math.abs(ev.getRawX() - downRawX);
            float yMoveDistance = Math.abs(ev.getRawY() - downRawY);

            // A -1 lookup result falls back to index 0 so the coordinate reads below do not throw.
            int pId = ev.findPointerIndex(ev.getActionIndex());
            if (pId == -1) {
                pId = 0;
            }

            // getXDispatchLocation exists only from API 34, which matches the SDK_INT > TIRAMISU gate
            // that decides the attribute default for scrollClickable.
            float xMotion = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU ? ev.getXDispatchLocation(pId) : ev.getX(pId);
            float yMotion = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU ? ev.getYDispatchLocation(pId) : ev.getY(pId);
            // Null when reflection fails; the click is then skipped rather than judged without a
            // velocity.
            OverScroller os = (OverScroller) getViewFlingerScroller();

            if (child == null || os == null) {
            } else {
                float mCurrentVelocity = os.getCurrVelocity();

                TorviRiaLog.logDebug(TAG,"mCurrentVelocity:" + mCurrentVelocity);
                // Example: if the slop were 8 px, a lift 5 px from the down point with a velocity
                // of 120 passes, while a 12 px drift or a velocity of 200 blocks the click.
                if (xMoveDistance > mTouchSlop || yMoveDistance > mTouchSlop || mCurrentVelocity > 40 * 4) {
                } else {
                    float startMotionX = ev.getX();
                    boolean inListLeftX = startMotionX > getPaddingLeft() && startMotionX < getWidth() - getPaddingRight();
                    if (inListLeftX && !child.hasExplicitFocusable()) {
                        // The hit test that picks the item uses the event's plain coordinates,
                        // while the descent inside the item uses the dispatch location read above.
                        View childView = findClickTarget(findChildViewUnder((int) ev.getX(), (int) ev.getY()), new float[]{xMotion, yMotion});
                        TorviRiaLog.logDebug(TAG,"performExClickIfNeed click inList:" + inListLeftX + ", childView:" + childView);
                        if (childView != null) {
                            // Pressed state is set before and cleared after performClick, so the
                            // view is pressed while its click listener runs.
                            childView.setPressed(true);
                            childView.performClick();
                            childView.setPressed(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TorviRiaLog.logDebug(TAG,"performExClickIfNeed failed.");
        }

    }

    // Reads the OverScroller of RecyclerView's internal fling runner via reflection.
    private Object getViewFlingerScroller() {
        // The flinger object and the Field are both cached after the first successful lookup, so
        // later calls cost one Field.get. A null from either lookup, or an exception from get,
        // returns null.
        if (this.viewFlinger == null) {
            this.viewFlinger = ReflectUtils2.getFieldValue(this, "mViewFlinger");
        }
        if (this.viewFlinger == null) {
            return null;
        }
        if (this.overScrollerField == null) {
            this.overScrollerField = ReflectUtils2.getField(viewFlinger, "mOverScroller");
        }
        if (this.overScrollerField == null) {
            return null;
        }
        // Repeated on every call because reading a private field through reflection needs access
        // enabled on the Field.
        this.overScrollerField.setAccessible(true);

        try {
            return this.overScrollerField.get(viewFlinger);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Enabling creates a scroller only when none exists. Disabling turns the existing one off and
     * drops the reference, so a later enable builds a new one. The platform vertical scrollbar is
     * always set opposite to the custom one, so the two never show at once.
     */
    private void setVFastScrollerEnableInternal(boolean enable) {
        fastScrollerEnabled = enable;
        boolean isRealScrollBar = vFastScroller instanceof ScrollBar;
        ScrollBar scrollBar = isRealScrollBar ? (ScrollBar) vFastScroller : null;
        if (fastScrollerEnabled) {
            if (scrollBar == null) {
                vFastScroller = createFastScroller();
            }
        } else {
            if (scrollBar != null) {
                scrollBar.setScrollBarEnabled(fastScrollerEnabled);
            }
            vFastScroller = null;
        }
        setVerticalScrollBarEnabled(!fastScrollerEnabled);
    }

    /**
     * Builds a new helper with the current padding on each call; a null helper yields a null
     * scroller, which leaves vFastScroller null while the enabled flag stays true.
     */
    protected ScrollBar createFastScroller() {
        scrollbarHelper = new ScrollBarHelper(this).setPadding(fastScrollerPadding).create();

        if (null == scrollbarHelper) return null;
        return scrollbarHelper.getScrollBar();
    }

    /**
     * Removes every decoration, including any added elsewhere, before adding one
     * GridSpacingItemDecoration, so repeated breakpoint changes never stack spacings.
     */
    protected void replaceGridDecoration(int spanCount, int gridSpace) {
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }

        final GridSpacingItemDecoration itemDecoration;
        itemDecoration = new GridSpacingItemDecoration(spanCount, gridSpace);

        addItemDecoration(itemDecoration);
    }

    /**
     * This and the other GridContainer methods without extra logic forward straight to the
     * delegate made in the constructor.
     */
    @Override
    public boolean isCardStyle() {
        return getGridContainer().isCardStyle();
    }

    @Override
    public void updateGrid() {
        getGridContainer().updateGrid();
    }

    @Override
    public boolean isFullColumn() {
        return getGridContainer().isFullColumn();
    }

    @Override
    public boolean isSplitScreen() {
        return getGridContainer().isSplitScreen();
    }

    @Override
    public int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    /**
     * Takes one of two paths. When system colors are supported, applySystemColor receives
     * callbacks that store into highlightColor, and the field is returned after that call. It
     * therefore holds a callback's value only if one ran before the call returned. Otherwise a
     * theme resource is looked up while a global theme is active, and when that gives no valid id,
     * ROM 15 or later uses one bundled color and earlier ROMs another.
     */
    protected int getDefaultHightColor() {
        if (ReflectUtils2.isSupportSystemColor()) {
            VThemeIconUtils.applySystemColor(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    int systemColor4 = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.THEME_COLOR_TYPE, VThemeIconUtils.THEME_COLOR_LIGHT);
                    // Keeps the theme color's RGB and scales its alpha by 0.15. Example:
                    // 0xFF3366CC has alpha 255, 255 * 0.15 = 38.25 truncates to 38 (0x26), giving
                    // 0x263366CC.
                    highlightColor = (int) ((Color.alpha(systemColor4) * 0.15F)) << 24 | 0xffffff & systemColor4;
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int systemColor5 = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.THEME_COLOR_TYPE, VThemeIconUtils.THEME_COLOR_NIGHT);
                    // Same as the light case with a factor of 0.2: alpha 255 becomes 51 (0x33), so
                    // 0xFF3366CC gives 0x333366CC.
                    highlightColor = (int) ((Color.alpha(systemColor5) * 0.2F)) << 24 | 0xffffff & systemColor5;
                }

                @Override
                public void setViewDefaultColor() {
                    highlightColor = ResUtils.getColorRes(getContext(), R.color.torviria_vrecyclerview_item_high_light_background_rom13_5);
                }
            });

            return highlightColor;
        }

        // Without a global theme resid starts at 0, and the validity check below then picks the
        // bundled color.
        int resid = useSystemHighlight ? ResUtils.getResourceId(getContext(), "color_list_item_background_highlight", "color", "vivo") : 0;
        if (!ResUtils.isValidResId(resid)) {
            if (RomVersionUtils.getMergedRomVersion(getContext()) >= 15.0f) {
                resid = R.color.torviria_vrecyclerview_item_high_light_background_rom15_0;
            } else {
                resid = R.color.torviria_vrecyclerview_item_high_light_background_rom13_5;
            }
        }

        return ResUtils.getColorRes(getContext(), resid);
    }

    @Override
    public int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    @Override
    public int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    public int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    @Override
    public int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    public GridEvent getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    /**
     * Only LinearLayoutManager, including subclasses such as GridLayoutManager, and
     * StaggeredGridLayoutManager report a direction; any other manager, or none, gives false.
     */
    protected boolean getReverseLayout() {
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }

        return false;
    }

    public ScrollTopExpandListener getScrollTopExpandListener() {
        return null;
    }

    /**
     * Cumulative offsets from onScrolled, not live computed offsets; after each attach they are
     * re-seeded from the computed values once a scroll arrives while both are 0.
     */
    public int getScrolledDx() {
        return scrolledDx;
    }

    public int getScrolledDy() {
        return scrolledDy;
    }

    public Rect getVFastSCrollerPadding() {
        return fastScrollerPadding;
    }

    /**
     * Null while disabled, before the first attach with the flag on, or if creation returned null.
     */
    public ScrollBar getVFastScroller() {
        return vFastScroller instanceof ScrollBar ? (ScrollBar) vFastScroller : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // With formatting enabled the delegate is not given a width from measurement.
        if (gridContainer.isFormattingEnabled()) {
            return;
        }
        // The layout params must be MarginLayoutParams or the cast throws. Example: a measured
        // width of 1000 px with 24 px left and right margins reports 1048 px.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int left = lp.leftMargin;
        int rv = getMeasuredWidth();
        int right = lp.rightMargin;
        int rvWidth = rv + left + right;
        gridContainer.setWindowWidth(true,rvWidth);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Clears the top-back flag once scrolling settles, so it lasts at most until the current
        // scroll ends.
        if (state == SCROLL_STATE_IDLE) {
            scrollTopBack = false;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Seeds the counters on the first callback after attach with the computed offset minus
        // this delta, so after the delta is added below they equal the computed offset. Example: a
        // computed vertical offset of 120 and dy 20 seed 100, then 100 + 20 = 120. Seeding runs
        // only while both counters are 0.
        if (scrolledDy == 0 && scrolledDx == 0 && isFirstScroll) {
            int rtlSafeScrolledDx = computeHorizontalScrollOffset();
            int rtlSafeScrolledDy = computeVerticalScrollOffset();
            scrolledDx = rtlSafeScrolledDx - dx;
            scrolledDy = rtlSafeScrolledDy - dy;

            isFirstScroll = false;

            TorviRiaLog.logDebug(TAG,"onScrolled isFirstScroll mScrolledDx:" + scrolledDx + ", mScrolledDy:" + scrolledDy);
        }

        scrolledDx += dx;
        scrolledDy += dy;


        // Values of -1, 0 and 1 all read as 0, so a list within a pixel of its start counts as at
        // the start.
        if (scrolledDx >= -1 && scrolledDx <= 1) {
            scrolledDx = 0;
        }

        if (scrolledDy >= -1 && scrolledDy <= 1) {
            scrolledDy = 0;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Bookkeeping only; every event still goes to super.onTouchEvent at the end.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View child = findChildViewUnder((int) e.getX(), (int) e.getY());
                if (child != null) {
                    motionPosition = getChildAdapterPosition(child);
                } else {
                    // NO_ID is -1L, so the stored position is -1.
                    motionPosition = (int) NO_ID;
                }
                downRawX = e.getRawX();
                downRawY = e.getRawY();
                activePointerId = e.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE: {
                // If the followed pointer is no longer in the event, tracking moves to the first
                // pointer still down.
                final int pointerIndex = e.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    activePointerId = e.getPointerId(0);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest finger becomes the followed pointer.
                activePointerId = e.getPointerId(e.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_UP: {
                  // Runs before super handles the lift, so getScrollState still reflects the
                  // scroll in progress; a tap on an idle list goes only through normal touch
                  // handling.
                  if (scrollClickable && getScrollState() != SCROLL_STATE_IDLE) {
                    performExClick(e);
                }
                break;
            }
        }

        return super.onTouchEvent(e);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        getGridContainer().setCardStyle(cardStyle);
    }

    @Override
    public void setDalroMex(DalroMex rule) {
        // Ignores a null rule. A different rule resets lastSpanSum, so its first breakpoint always
        // rebuilds the decoration. This view registers itself as listener on every call, including
        // repeated calls with the same rule.
        if (getGridContainer() == null || rule == null) {
            return;
        }
        if(getDalroMex() != rule) {
            lastSpanSum = 0;
        }
        rule.addRuleItem(getBreakPointChangeListener());
        getGridContainer().setDalroMex(rule);
        // True only when the rule's reference is "component" and its view id equals this view's
        // id; onLayout then re-filters breakpoints after each layout.
        needFilterBreakPoint = TextUtils.equals(rule.getReference(), "component") && rule.getViewId() == getId();
    }


    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        getGridContainer().setCustomDefaultIndent(customDefaultIndent);
    }

    @Override
    public void setCustomResponsiveState(GridEvent state) {
        getGridContainer().setCustomResponsiveState(state);
    }

    @Override
    public void setFoldPageMargin(int index) {
        getGridContainer().setFoldPageMargin(index);
    }

    @Override
    public void setFullColumn(boolean fullColumn) {
        getGridContainer().setFullColumn(fullColumn);
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        getGridContainer().setGridIndent(gridIndent);
    }

    @Override
    public void setGridIndentListener(GridIndentListener gridIndentListener) {
        getGridContainer().setGridIndentListener(gridIndentListener);
    }

    public void setGridSpanListener(GridSpanListener listener) {

    }

    @Override
    public void setIndentType(int indentType) {
        getGridContainer().setIndentType(indentType);
    }

    public void setIsSpringEffect(boolean isSpringEffect) {
        this.isSpringEffect = isSpringEffect;
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        getGridContainer().setLeftSplitScreen(leftSplitScreen);
    }

    @Override
    public void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    public void setScrollClickable(boolean scrollClickable) {
        this.scrollClickable = scrollClickable;
    }

    public void setScrollTopBack(boolean scrollTopBack) {
        this.scrollTopBack = scrollTopBack;
    }

    public void setScrollTopExpandListener(ScrollTopExpandListener listener) {
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        getGridContainer().setSplitScreen(splitScreen);
    }

    @Override
    public void setTranslationX(float translationX) {
        if (translationXEnabled) {
            super.setTranslationX(translationX);
        }
        dispatchTranslationChange(translationX, 1);
    }

    public void setTranslationXEnable(boolean translationXEnable) {
        this.translationXEnabled = translationXEnable;
    }

    @Override
    public void setTranslationY(float translationY) {
        if (translationYEnabled) {
            super.setTranslationY(translationY);
        }
        // The fast scroller follows the requested value even when the list itself did not move.
        updateFastScrollerTranslation(translationY);
        dispatchTranslationChange(translationY, 2);
    }

    public void setTranslationYEnable(boolean translationYEnable) {
        this.translationYEnabled = translationYEnable;
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (translationZEnabled) {
            super.setTranslationZ(translationZ);
        }
        dispatchTranslationChange(translationZ, 3);
    }

    public void setTranslationZEnable(boolean translationZEnable) {
        this.translationZEnabled = translationZEnable;
    }

    /**
     * A null padding means zero on every side. Without an existing ScrollBar the call returns
     * before storing anything, so padding given before the scroller exists is not kept; only top
     * and bottom reach the scroller.
     */
    public void setVFastSCrollerPadding(Rect padding) {
        if (padding == null) {
            padding = new Rect();
        }
        if (!(vFastScroller instanceof ScrollBar)) return;
        ScrollBar fastScroller = (ScrollBar) vFastScroller;
        fastScrollerPadding.set(padding);
        fastScroller.setVerticalPadding(fastScrollerPadding.top, fastScrollerPadding.bottom);
    }

    public void setVFastScrollerEnable(boolean enable) {
        // Returns early when unchanged. A flag enabled from XML is already true before attach with
        // no scroller yet, so calling with true at that point does nothing and creation waits for
        // attach.
        if (enable == fastScrollerEnabled) return;
        setVFastScrollerEnableInternal(enable);
    }

    public GridRuleItem getCurGridOp() {
        return curGridOp;
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        return this;
    }

    /**
     * Converts gutter and margin from dp to px and reads the column count, span and per-child
     * column value from the rule's layout; gridMargins is only logged. The decoration is rebuilt
     * only when the column count changes, and only for grid or staggered managers. lastSpanSum is
     * updated even when neither applies, so a grid manager set later waits for the next column
     * change.
     */
    @Override
    public void onBreakPointChanged(GridRuleItem ruleItem) {
        TorviRiaLog.logDebug(TAG, "onBreakPointChange : " + ruleItem.toString());
        this.curGridOp = ruleItem;
        int gridSpace = DimenUtils.dp2PxWithContext(getContext(), ruleItem.getLayout().getGutter());
        int gridMargins = DimenUtils.dp2PxWithContext(getContext(), ruleItem.getLayout().getMargin());
        int spanSum = ruleItem.getLayout().getColumn();
        int span = ruleItem.getLayout().getSpan();
        int childSpan = ruleItem.getLayout().getColumnValue();
        TorviRiaLog.logDebug(TAG, "onBreakPointChange gridSpace:" + gridSpace + ", gridMargins:" + gridMargins + ", span:" + span + ", spanSum:"+ spanSum + ", childSpan:" + childSpan);
        if(lastSpanSum != spanSum){
            if (getLayoutManager() instanceof GridLayoutManager) {
                // A non-positive span from the rule falls back to the manager's current span
                // count.
                if(span <= 0) span = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                replaceGridDecoration(span, gridSpace);
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Integer division: span 12 with childSpan 4 gives 3 columns, and span 10 with
                // childSpan 4 gives 2. A childSpan of 0 or less uses the manager's current span
                // count and never divides.
                span = childSpan > 0 ? span / childSpan : ((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount();
                replaceGridDecoration(span, gridSpace);
            }
            lastSpanSum = spanSum;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards to the delegate first, then to the scroller helper only if a fast scroller was
        // ever created.
        gridContainer.onConfigurationChanged(newConfig);
        if (scrollbarHelper != null) {
            scrollbarHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        enableFastScrollerIfNeeded();

        // Re-arms the seeding in onScrolled, so offsets are recomputed after the view returns to a
        // window.
        isFirstScroll = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Posted so filtering runs after the current layout pass finishes; each layout while the
        // flag is set queues another run.
        if (needFilterBreakPoint) {
            post(new Runnable() {
                @Override
                public void run() {
                    TorviRiaLog.logDebug(TAG, "onLayout filterBreakPoint");
                    filterByWidth(-2, null, null, null);
                }
            });
        }
    }
}
