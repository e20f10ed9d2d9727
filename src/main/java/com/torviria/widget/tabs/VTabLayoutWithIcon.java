/*
 * Wraps a VTabLayout row and up to three clickable icons at its end inside one RelativeLayout, and
 * draws the background, blur and bottom divider itself after turning them off on the inner tab
 * layout. The three-argument constructor builds everything through initView only when given an
 * attribute set; with a null set nothing is built, and initView must run before any method that
 * touches the tab layout or icons. Coordinator scroll offsets arrive through
 * setCoordinatorOffsetChanged, which moves the tab layout and rescales all three icons together.
 * Icon visibility changes keep hover targets and the icon container's visibility in step, and a
 * uiMode change redoes blur, background and icon tinting. The icon and tab-layout accessibility
 * delegates share hoverEnterTime to detect focus moving straight from an icon to the tabs.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import anim.AnimationManager;
import zalrinix.AnimationEndCallback;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.Dispatcher;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;
import viewinfo.ViewInfoProvider;

import java.util.HashMap;
import java.util.List;

public class VTabLayoutWithIcon extends RelativeLayout implements ViewInfoProvider {
    private static final String TAG = "VTabLayoutWithIcon";

    private Context context;
    private int orientation;
    private int titleTabPaddingStartEnd;
    private boolean collapsingTabLayout;
    private float collapseIconWidth;
    private float expandIconWidth;
    private int iconFillColor;
    private int firstIconPaddingEnd;
    private int firstIconPaddingEndLandscape;
    private LinearLayout iconContainer;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private VTabLayout tabLayout;
    private HoverEffect hoverEffect;
    /**
     * Layout type read from the tab layout in initView; 10 selects the wrap-content tab row with
     * separate expand and collapse icon widths, and any other value uses a match-parent row with
     * one fixed sub-icon width.
     */
    protected int tabLayoutType = 10;
    /**
     * uiMode from the last check; onConfigurationChanged redoes theming only when the new uiMode
     * differs from it.
     */
    private int lastUiMode;

    private int tabPaddingStartEnd;
    private int iconPaddingStartEnd;
    private int landscapeIconPaddingStartEnd;
    private int backgroundColorResId;
    private int backgroundResId;
    private int dividerColorResId;
    private float dividerHeight;
    /**
     * Overwritten in initView with blurSupported, so the bottom divider is drawn only where
     * RomVersionUtils reports a new ROM.
     */
    private boolean showDivider = true;
    private boolean embedToolBar = false;
    /**
     * Starts from platform blur support and the blur switch; setBlurEnable overwrites it, and
     * onConfigurationChanged reapplies the latest value. It reads getContext(), the unwrapped
     * context, because field initializers run before the constructor body assigns context.
     */
    private boolean blurEnable = DeviceUtils2.isBlurSupported(getContext()) && DeviceUtils2.isBlurSwitchOn();
    private final boolean blurSupported = RomVersionUtils.isNewRomVersion(RomVersionUtils.getRomVersion());
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; initView sets the color, and updateDividerPaintColor
     * rescales its alpha.
     */
    private final Paint dividerPaint = new Paint(1);
    /**
     * Elapsed-realtime millisecond stamp of the last time an icon lost accessibility focus, or 0
     * when none is pending.
     */
    private long hoverEnterTime = 0;
    /**
     * Drawable resource ids of the icons; onConfigurationChanged reloads and retints an icon only
     * when its id is non-zero.
     */
    private int firstIconResId;
    private int secondIconResId;
    private int thirdIconResId;
    /**
     * Per-icon color maps for Dispatcher.applyColorMap; updateDrawableTint overwrites every value
     * with the current fill color before use.
     */
    private HashMap<String, Integer> firstIconColorMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> secondIconColorMap = new HashMap<String, Integer>();
    private HashMap<String, Integer> thirdIconColorMap = new HashMap<String, Integer>();
    private final StringBuilder builder = new StringBuilder();
    /**
     * True while a global theme is active, set in the constructor; it blocks solid background
     * colors in setBackgroundColorResId and in the blur callback.
     */
    private boolean blurDisabled = false;
    private boolean cardStyle = false;
    private boolean useVosStyle;
    AnimationManager animationManager = new AnimationManager();

    public interface TabButtonClickListener {

    }

    /**
     * Stamps the time when an icon loses accessibility focus and clears the stamp when an icon
     * gains it, so the tab layout's delegate can recognise a focus move that comes straight from
     * an icon.
     */
    private void setupHoverTracking(View iconView) {
        iconView.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                super.sendAccessibilityEventUnchecked(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    hoverEnterTime = SystemClock.elapsedRealtime();
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    hoverEnterTime = 0;
                }
            }
        });
    }

    private void setupTabAccessibility(VTabLayout tab) {
        tab.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                boolean result = super.onRequestSendAccessibilityEvent(host, child, event);
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == event.getEventType()) {
                    final long focusedTime = SystemClock.elapsedRealtime();
                    // If hoverEnterTime is 0, the gap equals the whole uptime, so only a recent
                    // focus-cleared stamp can fall under 20 ms; e.g. cleared at 5000 ms and tab
                    // focused at 5012 ms gives 12, which calls requestEndFocus2.
                    final long gap = focusedTime - hoverEnterTime;
                    // Reset so one icon focus loss triggers at most one check.
                    hoverEnterTime = 0;
                    // focus reached the tab layout right after an icon lost it
                    if (gap < 20) {
                        tab.requestEndFocus2();
                    }
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logInfo(TAG, "onRequestSendAccessibilityEvent(), time gap:" + gap);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Reloads the drawable from its resource each time, so no earlier tint carries over. On ROM 16
     * and later with a non-empty map, every key in colorFilterMap is set to color1 in place, so
     * the caller's map keeps the last color. With an empty map or an older ROM, the untinted
     * drawable is set.
     */
    private void updateDrawableTint(final HashMap<String, Integer> colorFilterMap, int color1, ImageView imageView, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        if (RomVersionUtils.isRomAtLeast16(context) && colorFilterMap.size() > 0) {
            for (String key : colorFilterMap.keySet()) {
                colorFilterMap.put(key, color1);
            }
            drawable = Dispatcher.applyColorMap(drawable, colorFilterMap);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Pivot and scale go on the view, not the drawable, and one ratio serves both axes so the icon
     * keeps its aspect ratio; null views are skipped.
     */
    private void updateDrawPivotAndScale(ImageView imageView, float width, float width2, float widthRatio) {
        if (imageView != null) {
            imageView.setPivotX(width);
            imageView.setPivotY(width2);
            imageView.setScaleX(widthRatio);
            imageView.setScaleY(widthRatio);
        }
    }

    /**
     * Non-10 types use one width for both states, so the collapse animation leaves their icons at
     * scale 1; type 10 picks overseas or ROM 16 expand and collapse widths by useVosStyle.
     */
    private void updateIconWidths() {
        if(tabLayoutType != 10) {
            expandIconWidth = ResUtils.getDimensionPixelOffsetRes(context, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
            collapseIconWidth = ResUtils.getDimensionPixelOffsetRes(context, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
        } else {
            expandIconWidth = ResUtils.getDimensionPixelOffsetRes(context, useVosStyle ? R.dimen.torviria_vtablayout_expand_icon_width_vos7_0:  R.dimen.torviria_vtablayout_expand_icon_width_rom16_0);
            collapseIconWidth = ResUtils.getDimensionPixelOffsetRes(context, useVosStyle ? R.dimen.torviria_vtablayout_collapse_icon_width_vos7_0:  R.dimen.torviria_vtablayout_collapse_icon_width_rom16_0);
        }
    }

    /**
     * Reuses the current LayerDrawable background if there is one, otherwise loads
     * backgroundResId; mutate() gives this view its own copy, so setting the color leaves other
     * users of the resource unchanged. The resource must be a LayerDrawable with a
     * GradientDrawable layer of id vtablayout_background_drawable.
     */
    private void updateBackgroundDrawableColor(int backgroundColor) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "updateBackgroundDrawableColor: #" + Integer.toHexString(backgroundColor));
        }
        Drawable background = getBackground();
        LayerDrawable layerDrawable;
        if (background instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) background;
        } else {
            layerDrawable = (LayerDrawable) ResUtils.getDrawableRes(context, backgroundResId).mutate();
        }
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        gradientDrawable.setColor(backgroundColor);
        setBackground(layerDrawable);
    }

    /**
     * Uses the system display density rather than this view's context, rounded to the nearest dp;
     * e.g. 144 px at density 3.0 gives 48 dp.
     */
    private int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Only tablets with a hover effect set register targets. A visible view becomes a square
     * target whose side is the smaller of its dp width and height; a hidden view has its targets
     * cleared. In both cases target positions are then refreshed.
     */
    private void updateHoverTarget(View view){
        if (!DeviceUtils3.isTablet() || hoverEffect == null || view == null){
            return;
        }
        if (view.getVisibility() == VISIBLE){
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Before layout the view size is 0, so a positive fixed layout size is used instead;
            // WRAP_CONTENT and MATCH_PARENT are negative, which leaves 0 and skips registration
            // until the view has a size.
            int width = view.getWidth() < 1 ? (lp.width > 0 ? lp.width : view.getWidth()) : view.getWidth();
            int height =  view.getHeight() < 1 ? (lp.height > 0 ? lp.height : view.getHeight()) : view.getHeight();
            int widthDp = pxToDp(width);
            int heightDp = pxToDp(height);
            if (widthDp < 1 || heightDp < 1){
                return;
            }
            // E.g. width 0 with lp.width 144 px and height 120 px at density 3 gives 48 and 40 dp,
            // so the target is 40 by 40.
            int min = Math.min(widthDp, heightDp);
            hoverEffect.addHoverTarget(view, new SingleScene(), min, min, 8);
        }else{
            hoverEffect.clearTargetsByParent(view);
        }
        hoverEffect.updateTargetsPosition(view);
    }

    private void updateDividerPaintColor(float alpha) {
        if (context != null) {
            dividerPaint.setColor(getDividerColorWithAlpha(alpha));
            // Makes onDraw repaint the divider strip with the new color.
            invalidate();
        }
    }

    /**
     * Turns a coordinator ratio into a target icon width between collapseIconWidth and
     * expandIconWidth, then scales all three icons by target width over expandIconWidth about the
     * center of the first icon's drawable. Returns with no change when the first icon or its
     * drawable is missing or has no usable size.
     */
    private void updateIconScale(double ratio) {
        if (firstIcon == null) {
            TorviRiaLog.logError("IconAnimation", "ImageView is null. Aborting update.");
            return;
        }

        // Truncated to whole pixels, so the scale changes in one-pixel steps.
        final int currentWidth = (int) interpolate(collapseIconWidth, expandIconWidth, ratio);

        final Drawable drawable = firstIcon.getDrawable();

        if (drawable == null) {
            TorviRiaLog.logWarn("VTabLayoutWithIcon", "Drawable is null. Cannot update icon.");
            return;
        }

        int baseWidth = drawable.getIntrinsicWidth();
        int baseHeight = drawable.getIntrinsicHeight();

        // Drawables such as plain colors report -1 as intrinsic size, so the view's laid-out size
        // is used instead.
        if (baseWidth <= 0 || baseHeight <= 0) {
            baseWidth = firstIcon.getWidth();
            baseHeight = firstIcon.getHeight();

            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "Intrinsic dimensions invalid, using view dimensions: " + baseWidth + "x" + baseHeight);
            }
        }

        if (baseWidth <= 0 || baseHeight <= 0) {
            TorviRiaLog.logError(TAG, "Both intrinsic and view dimensions are invalid. Aborting update.");
            return;
        }

        // E.g. a 48 px target over a 56 px expand width gives a scale of about 0.857; at full
        // expansion the scale is 1.
        float scale = (float) currentWidth / expandIconWidth;

        // The pivot comes from the first icon's drawable and is reused for the other two, so all
        // three are expected to share its size.
        float pivotX = baseWidth / 2f;
        float pivotY = baseHeight / 2f;

        updateDrawPivotAndScale(firstIcon, pivotX, pivotY, scale);
        updateDrawPivotAndScale(secondIcon, pivotX, pivotY, scale);
        updateDrawPivotAndScale(thirdIcon, pivotX, pivotY, scale);

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "Scaling: BaseW=" + baseWidth + ", TargetW=" + currentWidth + ", Scale=" + scale);
        }
    }

    // Offsets from end by (end - start) * ratio, clamped to [start, end]
    private float interpolate(float start, float end, double ratio) {
        // With start 40 and end 56: ratio -0.5 gives 16 * -0.5 + 56 = 48, ratio -1 or lower
        // returns 40, and any ratio of 0 or above returns 56.
        float result = (float) ((end - start) * ratio) + end;
        if (result < start) return start;
        if (result > end) return end;
        return result;
    }

    /**
     * Does nothing while the divider is hidden. The background is set again unless the view is
     * embedded in a toolbar, where setEmbedToolBar keeps it null; then the divider paint color is
     * recomputed from dividerColorResId with the given alpha.
     */
    private void updateDividerWithAlpha(float alpha, int resolvedDividerColor) {
        if (!showDivider) {
            TorviRiaLog.logDebug(TAG, "isShowDivider is false");
            return;
        }

        Drawable background = getBackground();
        LayerDrawable layerDrawable;
        if (background instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) background;
        } else {
            layerDrawable = (LayerDrawable) ResUtils.getDrawableRes(context, backgroundResId);
        }
        if (!embedToolBar) {
            setBackground(layerDrawable);
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "setDividerAlpha:" + alpha
                    + " dividerColor:" + Integer.toHexString(ViewUtils.scaleAlpha(resolvedDividerColor, alpha))
                    + " mDividerHeight:" + dividerHeight);
        }
        updateDividerPaintColor(alpha);
    }

    /**
     * Resolves the color resource on every call so theme changes are picked up, then scales its
     * alpha with ViewUtils.scaleAlpha.
     */
    private int getDividerColorWithAlpha(float alpha) {
        return ViewUtils.scaleAlpha(
                ResUtils.getColorRes(context, dividerColorResId),
                alpha
        );
    }

    private void initDrawables() {
        backgroundResId = getDrawableResId(
                R.drawable.torviria_vtablayout_background_solid_vos5_0,
                R.drawable.torviria_vtablayout_background_solid_rom13_0
        );
    }

    /**
     * initDrawables uses this to pick backgroundResId by RomVersionUtils.isSupportedDevice().
     */
    private int getDrawableResId(int vosResId, int romResId) {
        return ((RomVersionUtils.isSupportedDevice())) ?
                vosResId :
                romResId;
    }

    /**
     * Passes a null attribute set down to the three-argument constructor, so initView does not run
     * and must be called before the tab layout or icons are used.
     */
    public VTabLayoutWithIcon(Context context) {
        this(context, null);
    }

    /**
     * Adds the view, its measured width in dp and its measured height in dp to the three lists in
     * turn, one entry per list per call, so they stay parallel.
     */
    private void addViewToLists(View view, List<View> list, List<Integer> list2, List<Integer> list3) {
        CollectionUtils.addItem(list, view);
        int[] viewSize = ViewUtils.getMeasuredSize(view);
        int dWidth = DimenUtils.px2Dp(context, viewSize[0]);
        int dHeight = DimenUtils.px2Dp(context, viewSize[1]);
        CollectionUtils.addItem(list2, dWidth);
        CollectionUtils.addItem(list3, dHeight);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Reports tab views in tab order, skipping tabs that have no view, then the first, second and
     * third icons whatever their visibility, and passes the lists to
     * ViewInfoProvider.Helper.report with the view argument cast to this class.
     */
    @Override
    public void collectViewInfo(List<View> list, List<Integer> list2, List<Integer> list3, View view) {
        VTabLayoutWithIcon vTabLayoutWithIcon = (VTabLayoutWithIcon) view;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            VTabLayoutInternal.TabView tabView = tabLayout.getTabAt(i).view;
            if (tabView != null) {
                addViewToLists(tabView, list, list2, list3);
            }
        }
        addViewToLists(firstIcon, list, list2, list3);
        addViewToLists(secondIcon, list, list2, list3);
        addViewToLists(thirdIcon, list, list2, list3);
        ViewInfoProvider.Helper.report(list, list2, list3, vTabLayoutWithIcon);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private boolean isShowDivider() {
        return showDivider;
    }

    /**
     * Builds the tab layout and icon row using defStyleRes as the tab style. It reads context,
     * blurDisabled and useVosStyle, so it must run after the constructor has set them.
     */
    public void initView(int defStyleRes) {
        orientation = context.getResources().getConfiguration().orientation;
        this.tabLayout = new VTabLayout(context, null, 0, defStyleRes);
        tabLayout.setId(R.id.minelin_tabLayout);
        // The wrapper is hidden from accessibility while the tab layout is exposed, so services
        // reach the tabs and icons directly.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        tabLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewUtils.setTraversalBefore(tabLayout, this);
        collapsingTabLayout = tabLayout.isCollapsingTabLayout();
        tabLayoutType = tabLayout.getTabLayoutType();
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "initView isCollapsingTabLayout:" + collapsingTabLayout + ", " + "mTabLayoutType:" + tabLayoutType);
        }
        LayoutParams tabLayoutParam;
        // Type 10 wraps the tab row so it can sit beside the icons; other types fill the width.
        if (tabLayoutType == 10) {
            tabLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            tabLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        tabLayoutParam.addRule(ALIGN_PARENT_START);
        // The inner tab layout's background, blur and divider are turned off because this view
        // draws them for the whole row.
        tabLayout.setBackgroundColorResId(0);
        tabLayout.setFollowSystemBackgroundColor(false);
        tabLayout.setBlurEnable(false);
        tabLayout.setBackground(null);
        tabLayout.setDividerAlpha(0);
        showDivider = blurSupported;
        initDrawables();
        // Overseas builds take the VOS divider height, then tablets take the pad height, and all
        // others take the ROM 13.5 height.
        dividerHeight = RomVersionUtils.isOverseas() ? ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_divider_height_vos5_0) :
                (DeviceUtils3.isTablet() ? ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_divider_height_pad_rom15_0) : ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_divider_height_rom13_5));
        dividerColorResId = GlobalThemeUtils.resolveResourceId(context, R.color.torviria_vtablayout_divider_color_rom13_0, blurDisabled, "minelin_tmbsel_text_color_light", "color", "vivo");
        dividerPaint.setColor(ResUtils.getColorRes(context, dividerColorResId));
        addView(tabLayout, tabLayoutParam);
        lastUiMode = context.getResources().getConfiguration().uiMode;
        cardStyle = tabLayout.isCardStyle();
        backgroundColorResId = cardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        // Row height in pixels is the tab height from dp2Px plus the tab layout's top and bottom
        // padding; e.g. 52 dp at density 3 with 6 px each side gives 168 px. It is fixed here and
        // sets the icon container's height.
        int tabLayoutHeight = DimenUtils.dp2Px(tabLayout.getTabHeight(orientation)) + tabLayout.getPaddingTop() + tabLayout.getPaddingBottom();
        tabPaddingStartEnd = ResUtils.getDimensionPixelSizeRes(context, RomVersionUtils.isOverseas() ? R.dimen.torviria_vtablayout_title_tab_padding_start_end_vos7_0 : R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        titleTabPaddingStartEnd = tabPaddingStartEnd;
        iconPaddingStartEnd = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        landscapeIconPaddingStartEnd = iconPaddingStartEnd;
        updateIconWidths();
        firstIconPaddingEnd = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_first_icon_padding_end);
        firstIconPaddingEndLandscape = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);
        iconContainer = new LinearLayout(context);
        iconContainer.setVisibility(View.GONE);
        iconContainer.setId(R.id.right_linear_layout);
        iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rightBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, tabLayoutHeight);
        // Tablets use the landscape end padding. The container's end margin subtracts the tab
        // padding, so 24 px and 16 px give 8 px, and an end padding smaller than the tab padding
        // gives a negative margin.
        int firstIconPaddingEnd2 = DeviceUtils3.isTablet() ? firstIconPaddingEndLandscape : firstIconPaddingEnd;
        rightBarParams.setMarginEnd(firstIconPaddingEnd2 - tabPaddingStartEnd);
        // ROM 16 and later bottom-align the icons, matching the ALIGN_BOTTOM rule to the tab
        // layout below.
        iconContainer.setGravity(RomVersionUtils.isRomAtLeast16(context) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        // tabLayoutParam is the object already passed to addView for tabLayout, so this rule still
        // keeps the tabs before the icon container at layout.
        tabLayoutParam.addRule(START_OF, R.id.right_linear_layout);
        iconFillColor = ResUtils.getColorRes(context, R.color.torviria_vtablayout_icon_fill_color_rom16_0);

        firstIcon = new ImageView(context);
        ViewUtils.enableTouchAnimation(firstIcon);
        firstIcon.setScaleType(ImageView.ScaleType.CENTER);
        firstIcon.setId(R.id.minelin_first_icon);
        firstIcon.setVisibility(View.GONE);
        // Icons take the full row height, except with ROM 16 and later and type 10, which use the
        // coordinator main height.
        int coordinatorMainHeight = tabLayoutHeight;
        if (RomVersionUtils.isRomAtLeast16(context) && tabLayoutType == 10) {
            coordinatorMainHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }
        LayoutParams firstIconLP = new LayoutParams((int) expandIconWidth, coordinatorMainHeight);
        firstIcon.setMaxWidth(coordinatorMainHeight);

        secondIcon = new ImageView(context);
        ViewUtils.enableTouchAnimation(secondIcon);
        secondIcon.setId(R.id.minelin_second_icon);
        secondIcon.setScaleType(ImageView.ScaleType.CENTER);
        secondIcon.setVisibility(View.GONE);
        LayoutParams secondIconLP = new LayoutParams((int) expandIconWidth, coordinatorMainHeight);

        thirdIcon = new ImageView(context);
        ViewUtils.enableTouchAnimation(thirdIcon);
        thirdIcon.setId(R.id.minelin_third_icon);
        thirdIcon.setScaleType(ImageView.ScaleType.CENTER);
        thirdIcon.setVisibility(View.GONE);
        LayoutParams thirdIconLP = new LayoutParams((int) expandIconWidth, coordinatorMainHeight);

        // Added in reverse, so the first icon sits nearest the end edge and the third farthest
        // from it.
        iconContainer.addView(thirdIcon, thirdIconLP);
        iconContainer.addView(secondIcon, secondIconLP);
        iconContainer.addView(firstIcon, firstIconLP);
        ViewUtils.setTraversalBefore(iconContainer, this);
        firstIcon.setFocusable(true);
        secondIcon.setFocusable(true);
        thirdIcon.setFocusable(true);
        rightBarParams.addRule(ALIGN_PARENT_END);
        rightBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.minelin_tabLayout);
        addView(iconContainer, rightBarParams);

        // Delegates are set once all icons exist. setBlurEnable runs last because its callback may
        // call setBackgroundColorResId, which needs backgroundColorResId and backgroundResId set
        // above.
        setupHoverTracking(firstIcon);
        setupHoverTracking(secondIcon);
        setupHoverTracking(thirdIcon);
        setupTabAccessibility(tabLayout);
        tabLayout.setHoverEffect(hoverEffect);
        setBlurEnable(blurEnable);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
        // Theme-dependent state is redone only when uiMode changes, e.g. on entering night mode:
        // blur and background, the icon fill color, and the tint of each visible icon that has a
        // recorded resource id.
        if (lastUiMode != newConfig.uiMode) {
            setBlurEnable(blurEnable);
            iconFillColor = ResUtils.getColorRes(context, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
            if (firstIcon != null && firstIcon.getVisibility() == View.VISIBLE && firstIconResId != 0) {
                updateDrawableTint(firstIconColorMap, iconFillColor, firstIcon, firstIconResId);
            }
            if (secondIcon != null && secondIcon.getVisibility() == View.VISIBLE && secondIconResId != 0) {
                updateDrawableTint(secondIconColorMap, iconFillColor, secondIcon, secondIconResId);
            }
            if (thirdIcon != null && thirdIcon.getVisibility() == View.VISIBLE && thirdIconResId != 0) {
                updateDrawableTint(thirdIconColorMap, iconFillColor, thirdIcon, thirdIconResId);
            }
            // Re-entering embed mode clears the background and blur that setBlurEnable above may
            // have restored.
            if (embedToolBar) {
                setEmbedToolBar(true);
            }
            lastUiMode = newConfig.uiMode;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No divider when it is hidden, has zero height, or is taller than the view; otherwise it
        // is a full-width strip at the bottom edge, e.g. height 168 and divider 2 fill rows 166 to
        // 168.
        if (!isShowDivider() || dividerHeight <= 0 || dividerHeight > getHeight()) {
            return;
        }
        canvas.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(), dividerPaint);
    }

    /**
     * Always stores the id so a later blur callback can reapply it, but paints the color only when
     * neither blur nor a global theme is active.
     */
    public void setBackgroundColorResId(int colorResId) {
        backgroundColorResId = colorResId;
        if (blurDisabled || blurEnable) {
            return;
        }
        int backgroundColor = ResUtils.getColorRes(context, colorResId);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "setBackgroundColorResId color: #" + Integer.toHexString(backgroundColor));
        }
        updateBackgroundDrawableColor(backgroundColor);
    }

    /**
     * Applies the same alpha to the blur and the divider.
     */
    public void setBlurAlpha(float f) {
        DeviceUtils2.setBlurAlpha(this, f);
        setDividerAlpha(f);
    }

    public void setBlurEnable(final boolean isBlurEnable) {
        this.blurEnable = isBlurEnable;
        // When the blur change ends without animation and no global theme is active, the solid
        // background is reapplied from the stored color id.
        DeviceUtils2.setBlurEffect(this, 2, false, isBlurEnable, blurDisabled, false, 1, new AnimationEndCallback() {
            @Override
            public void onAnimationEnd(boolean isAnimation) {
                if (!isAnimation && !blurDisabled) {
                    setBackgroundColorResId(backgroundColorResId);
                }
            }
        });
    }

    public void setBlurEnabled(boolean z) {
        setBlurEnable(z);
    }

    /**
     * The stored style is read back from the tab layout instead of taken from the argument, so the
     * background color matches what the tab layout actually applied.
     */
    public void setCardStyle(boolean isCardStyle) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "setCardStyle:" + isCardStyle);
        }
        tabLayout.setCardStyle(isCardStyle);
        cardStyle = tabLayout.isCardStyle();
        backgroundColorResId = cardStyle ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        setBackgroundColorResId(backgroundColorResId);
    }

    /**
     * Ignored unless the tab layout is collapsing. The ratio goes to the tab layout first, then
     * drives the icon scale through updateIconScale and interpolate.
     */
    public void setCoordinatorOffsetChanged(float ratio) {
        if (!collapsingTabLayout) {
            TorviRiaLog.logDebug(TAG, "setCoordinatorOffsetChanged isCollapsingTabLayout = false");
            return;
        }

        if (tabLayout != null) {
            tabLayout.onCoordinatorOffsetChanged(ratio, false);
            updateIconScale(ratio);
        }
    }

    /**
     * Resolves the divider color now and passes it with alpha to updateDividerWithAlpha, which
     * does nothing while the divider is hidden.
     */
    public void setDividerAlpha(float alpha) {
        int resolvedDividerColor = ResUtils.getColorRes(context, dividerColorResId);
        updateDividerWithAlpha(alpha, resolvedDividerColor);
    }

    /**
     * Only stored; the new height takes effect at the next onDraw, which this method does not
     * request.
     */
    public void setDividerHeight(float dimension) {
        dividerHeight = dimension;
    }

    /**
     * Embedding drops blur and background and removes the icon container's end margin. Passing
     * false only updates the flag and the tab layout, leaving background, blur and margin as they
     * are. The tab layout's divider stays at alpha 0 either way.
     */
    public void setEmbedToolBar(boolean embedToolBar) {
        this.embedToolBar = embedToolBar;
        if (embedToolBar) {
            setBlurEnable(false);
            setBackground(null);
            if (iconContainer != null) {
                LayoutParams rightBarParams = (LayoutParams) iconContainer.getLayoutParams();
                if (rightBarParams != null) {
                    rightBarParams.setMarginEnd(0);
                    iconContainer.setLayoutParams(rightBarParams);
                }
            }
        }
        if (tabLayout != null) {
            tabLayout.setEmbedToolBar(embedToolBar);
            tabLayout.setDividerAlpha(0);
        }
    }

    public VTabLayout getVTabLayout(){return tabLayout;}

    public void setFirstIconListener(OnClickListener onClickListener) {
        firstIcon.setOnClickListener(onClickListener);
    }

    /**
     * A call with the current visibility returns early; otherwise the hover target is updated and
     * the container is shown or hidden to match. The second and third icon setters follow the same
     * steps.
     */
    public void setFirstIconVisible(int visibility) {
        if (firstIcon.getVisibility() == visibility) {
            return;
        }
        ViewUtils.setVisibilityIfChanged(firstIcon, visibility);
        updateHoverTarget(firstIcon);
        updateIconContainerVisibility();
    }

    public ImageView getFirstIconView() {
        return firstIcon;
    }

    public ImageView getSecondIconView() {
        return secondIcon;
    }

    public ImageView getThirdIconView() {
        return thirdIcon;
    }

    @Deprecated
    public View getMaskView() {
        // Always returns null.
        return null;
    }

    /**
     * Safe to call before initView because the null tab layout and null icons are skipped; each
     * icon is registered only under the conditions in updateHoverTarget.
     */
    public void setHoverEffect(HoverEffect hoverEffect){
        this.hoverEffect = hoverEffect;
        if (tabLayout != null){
            tabLayout.setHoverEffect(hoverEffect);
        }
        updateHoverTarget(firstIcon);
        updateHoverTarget(secondIcon);
        updateHoverTarget(thirdIcon);
    }

    /**
     * Material is switched off before the group id is set.
     */
    public void setMaterialGroupId(int materialGroupId) {
        DeviceUtils2.setMaterialEnabled(this, false);
        DeviceUtils2.setMaterialGroupId(this, materialGroupId);
    }

    public void setOnTabButtonClickListener(TabButtonClickListener tabButtonClickListener) {
    }

    public void setSecondIconListener(OnClickListener onClickListener) {
        secondIcon.setOnClickListener(onClickListener);
    }

    public void setSecondIconVisible(int visibility) {
        if (secondIcon.getVisibility() == visibility) {
            return;
        }
        ViewUtils.setVisibilityIfChanged(secondIcon, visibility);
        updateHoverTarget(secondIcon);
        updateIconContainerVisibility();
    }

    public void setTabLayoutPaddingBottom(int padding) {
        tabLayout.setPadding(tabLayout.getPaddingStart(), tabLayout.getPaddingTop(), tabLayout.getPaddingEnd(), padding);
    }

    public void setTabLayoutPaddingTop(int padding) {
        tabLayout.setPadding(tabLayout.getPaddingStart(), padding, tabLayout.getPaddingEnd(), tabLayout.getPaddingBottom());
    }

    public void setThirdIconIconListener(OnClickListener onClickListener) {
        thirdIcon.setOnClickListener(onClickListener);
    }

    public void setThirdIconVisible(int visibility) {
        if (thirdIcon.getVisibility() == visibility) {
            return;
        }
        ViewUtils.setVisibilityIfChanged(thirdIcon, visibility);
        updateHoverTarget(thirdIcon);
        updateIconContainerVisibility();
    }

    /**
     * The container is GONE when no icon reports visible, so it takes no room beside the tabs.
     */
    private void updateIconContainerVisibility() {
        boolean firstVisible = ViewUtils.isVisible(firstIcon);
        boolean secondVisible = ViewUtils.isVisible(secondIcon);
        boolean thirdVisible = ViewUtils.isVisible(thirdIcon);
        if (!firstVisible && !secondVisible && !thirdVisible) {
            ViewUtils.setVisibilityIfChanged(iconContainer, View.GONE);
        } else {
            ViewUtils.setVisibilityIfChanged(iconContainer, View.VISIBLE);
        }
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    /**
     * Wraps the context with ResMapManager.byRomVer and sets blurDisabled and useVosStyle before
     * initView reads them. initView runs only for a non-null attribute set, using its XML style
     * attribute or Minelin_Widget_VTabLayout_Title when there is none.
     */
    public VTabLayoutWithIcon(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
        this.context = ResMapManager.byRomVer(context);
        this.blurDisabled = GlobalThemeUtils.isGlobalThemeActive(this.context);
        this.useVosStyle = RomVersionUtils.isOverseas();
        if (attributeSet != null) {
            int styleId = attributeSet.getAttributeResourceValue(null, "style", R.style.Minelin_Widget_VTabLayout_Title);
            initView(styleId);
        }
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
