/*
 * Extends ListPopupWindow into a themed menu that can build its own rows from item data, or use an
 * adapter the caller supplies. Each show() validates the anchor and refreshes layout config and
 * item data. It then measures every row to get a width and a height capped by a fractional
 * visible-item count, and places the popup beside the anchor or a touch point. A matching
 * enter/exit animation style is picked from the chosen side. After super.show() it styles the
 * list's parent container with rounded corners, blur or a tinted background, shadow, and scrollbar
 * behaviour, and registers window and dismiss listeners. Theme callbacks recolor dividers,
 * background and icons. Every dismissal funnels through one internal listener that restores the
 * anchor and notifies all registered listeners.
 */
package popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.IdProvider;
import com.torviria.core.utils.NavBarUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewCompat;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.popup.R;
import com.torviria.widget.popup.VListItemView;
import com.torviria.widget.popup.VListPopupWindowImageView;

import zalrinix.BlurParams;
import zalrinix.BlurCornerRadius;
import responsive.grid.GridEvent;
import responsive.grid.ListItemUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Beyond the list popup itself, each interface feeds one path: the color callbacks recolor
 * dividers, background and icons; the focus listener re-runs onConfigurationChanged when the popup
 * window regains focus; the attach listener registers that focus listener; and ComponentCallbacks
 * supplies onConfigurationChanged.
 */
public class VListPopupWindow extends ListPopupWindow implements VThemeIconUtils.ISystemColorRom14, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {
    private static final String TAG = "VListPopupWindow";
    /**
     * Sentinel values meaning no override was set; setLimitedHeight and getView compare against
     * them before applying a height cap, text size or font weight.
     */
    private static final int MAX_HEIGHT_NOT_SET = -1;
    private static final int TEXT_FONT_WEIGHT_NOT_SET = -1;
    private static final int ITEM_TEXT_SIZE_NOT_SET = -1;
    private ColorStateList primaryTint;
    private ColorStateList secondaryTint;
    private int itemColor;
    private int menuTextColor;
    private View anchorRoot;
    private int followFingerX;
    private int followFingerY;
    /**
     * Fractional limit on how many rows count toward the popup height, so 5.5 shows five full rows
     * and half of the sixth. updateConfig refreshes it from the style unless customMaxItemCount is
     * set.
     */
    private float maxVisibleItemCount;
    private int defaultVerticalOffset;
    private int defaultHorizontalOffset;
    private Drawable popupBackground;
    private ValueAnimator downAnimator;
    private Animator.AnimatorListener downListener;
    private ValueAnimator upAnimator;
    private Animator.AnimatorListener upListener;
    private GridEvent uiConfig;
    /**
     * Layout status seen at the last show(); onConfigurationChanged compares it with the fresh
     * uiConfig.status and re-shows the popup when they differ.
     */
    public int uiStatus;
    private ValueAnimator alphaAnimator;
    private boolean blurApplied;
    private Drawable customBackground;
    /**
     * Anchor that was replaced by setAnchorView, held weakly so animateAnchorPress can clear its
     * selected state without keeping the old view alive.
     */
    private WeakReference<View> previousAnchor;
    /**
     * A non-null userAdapter takes priority over the built-in ItemAdapter in resolveAdapter and
     * refreshAdapter, and it stops show() from building rows from item data.
     */
    private ListAdapter userAdapter;
    private ItemAdapter inner;
    private int dropDownWidth;
    private Integer leftIconSize;
    private DismissListener dismissListener;
    private Integer rightIconSize;
    /**
     * Parent of the popup's ListView, captured after super.show(). Background, blur, corner radius
     * and elevation are applied to it, so applyBackground and applyBackgroundShape do nothing
     * while it is still null.
     */
    private View listContainer;
    /**
     * Per-index row data read by buildItems on every show(); missing entries fall back to defaults
     * there.
     */
    private String[] itemTitles;
    private List<Drawable> itemIcons;
    private Boolean[] enabledFlags;
    private Boolean[] newMessageFlags;
    /**
     * Placement rule chosen by the caller: 0 and 1 align the popup to the anchor's side, 2 and 3
     * centre it, while 0 and 2 prefer below and 1 and 3 prefer above.
     */
    private int animationDirection = 0;
    /**
     * Side actually used at the last placement, as set by updateAnimationStyle: 0 down-side, 1
     * up-side, 2 down-centre, 3 up-centre. measureContent reads it to decide which room to clamp
     * the height against.
     */
    private int animationMode = 0;
    private int itemLayoutRes = R.layout.torviria_vlistpopupwindow_item_merge_content_rom13_0;
    private boolean animationEnabled = true;
    /**
     * Sets, so adding the same listener twice registers it once; iteration order is unspecified.
     */
    private Set<PopupWindow.OnDismissListener> dismissListeners = new HashSet<>();
    private Set<PopupStateListener> stateListeners = new HashSet<>();
    /**
     * Cleared on each show(); the first focus gain after showing only sets it, and every later
     * gain re-runs onConfigurationChanged.
     */
    private boolean focusRegained = false;
    /**
     * Last spring-effect value pushed to the list, so updateScrollEffect calls the reflective
     * setter only when scrollability changes.
     */
    private boolean springEnabled = false;
    /**
     * While an auto flag is true, updateConfig overwrites the matching width limit from the style;
     * setMaxWidth and setMinWidth turn it off. A value of -1 means no limit in show().
     */
    private boolean autoMaxWidth = true;
    private boolean autoMinWidth = true;
    private int maxWidth = -1;
    private int minWidth = -1;
    /**
     * Height from the last measureContent or computeFlipOffset pass; both placement methods read
     * it to test whether the popup fits.
     */
    private int dropDownHeight = 0;
    private ColorStateList itemRippleColor = null;
    private boolean autoTextColor = true;
    private boolean autoSelectedColor = true;
    private boolean autoIconColor = true;
    private ColorStateList normalColor = null;
    private ColorStateList selectedColor = null;
    private ColorStateList iconColorList = null;
    private boolean autoNormalColor = true;
    private int itemTextSize = ITEM_TEXT_SIZE_NOT_SET;
    private int itemFontWeight = TEXT_FONT_WEIGHT_NOT_SET;
    /**
     * When false, setLimitedHeight returns early and the popup height is never set by this class.
     */
    private boolean limitHeight = true;
    private boolean customMaxItemCount = false;
    /**
     * Orientation the adapter was last attached for; handleOrientationChange re-attaches the
     * adapter when uiConfig reports another one.
     */
    private int oldOrien = 0;
    private boolean rom15BlurEnabled = true;
    private boolean customRipple = false;
    private int rippleStartColor = -1;
    private int rippleEndColor = -1;
    private BlurParams backgroundShape = new BlurParams();
    /**
     * fitsAbove and fitsBelow are recomputed at the end of handleAnchorView and start true.
     * isVerticalSpaceLimited is true only when flipWhenNoSpace is set and neither side fits.
     */
    private boolean flipWhenNoSpace = false;
    private boolean fitsBelow = true;
    private boolean fitsAbove = true;
    private boolean useRomColorEnabled = true;
    private boolean ignoreRtl = false;
    /**
     * Upper bound applied by setLimitedHeight when it is not MAX_HEIGHT_NOT_SET.
     */
    private int maxHeightLimit = MAX_HEIGHT_NOT_SET;
    /**
     * When not -1, this replaces the taskbar height as the space reserved out of the available
     * height in both placement methods.
     */
    private int verticalMarginOverride = -1;
    /**
     * Only the touch-point placement uses this, and only when the context is an Activity, to
     * shrink the range by the navigation bar height.
     */
    private boolean subtractNavigationBar = false;
    /**
     * Consulted only in handleAnchorFinger, where it gates clamping the vertical offset to the
     * range's bottom edge when the touch point is within the margin of it.
     */
    private boolean allowFlipHorizontal = true;
    private ListPopupStyle styleUtils = DefaultListPopupStyle.getInstance();
    /**
     * When true, handleAnchorView subtracts defaultVerticalOffset instead of adding it whenever
     * the popup goes above the anchor.
     */
    private boolean offsetInverted = false;
    /**
     * Runs on every layout change of the list container. It forces black shadow colors on API 28
     * and later, sets the elevation, and calls the hidden light-source setters through reflection.
     * Any failure in lookup or invocation falls back to a dimension-based elevation and the
     * style's shadow color.
     */
    private View.OnLayoutChangeListener elevationListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.setOutlineSpotShadowColor(0xFF000000);
                    view.setOutlineAmbientShadowColor(0xFF000000);
                }
                // The light source methods are hidden, so they are looked up by reflection
                Class<?> viewClass = Class.forName("android.view.View");
                Class<?>[] geometryTypes = new Class[4];
                Class<Float> floatType = float.class;
                geometryTypes[0] = floatType;
                geometryTypes[1] = floatType;
                geometryTypes[2] = floatType;
                geometryTypes[3] = floatType;
                Method geometryMethod = viewClass.getMethod("setLightSourceGeometry", geometryTypes);
                Method alphaMethod = viewClass.getMethod("setLightSourceAlpha", floatType, floatType);
                // Elevation is set before the reflective calls, so if they fail the catch block
                // below overwrites it with the fallback value.
                view.setElevation(elevation);
                geometryMethod.setAccessible(true);
                geometryMethod.invoke(view, 0.0F, 0.0F, ResUtils.intToPx(3333), ResUtils.intToPx(883));
                alphaMethod.setAccessible(true);
                // The style supplies two alpha values that are passed in array order as the
                // method's two float arguments.
                float[] alphas = styleUtils.getBackgroundAlphas(context, romVersion);
                alphaMethod.invoke(view, alphas[0], alphas[1]);
                view.invalidate();
            } catch (Exception e) {
                view.setElevation(ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
                int shadowColor = styleUtils.getShadowColor(context, romVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.setOutlineSpotShadowColor(shadowColor);
                }
                TorviRiaLog.logError(TAG, "setLightSourceGeometry: " + e);
            }
        }
    };
    /**
     * Forwards show events to every registered listener. Iterating over a copy lets a listener add
     * or remove listeners during the callback without a ConcurrentModificationException, and null
     * entries are skipped.
     */
    private PopupStateListener stateNotifier = new PopupStateListener() {
        @Override
        public void beforeShow(VListPopupWindow popupWindow) {
            Set<PopupStateListener> listeners = new HashSet<>();
            CollectionUtils.addAllItems(listeners, stateListeners);
            for (PopupStateListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.beforeShow(popupWindow);
            }
        }

        @Override
        public void afterShow(VListPopupWindow popupWindow) {
            Set<PopupStateListener> listeners = new HashSet<>();
            CollectionUtils.addAllItems(listeners, stateListeners);
            for (PopupStateListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.afterShow(popupWindow);
            }
        }
    };
    /**
     * Bound to the main looper and handed to each row view through setHandler in getView; a
     * message whose what is 100 re-runs onConfigurationChanged with the current resource
     * configuration.
     */
    private Handler configHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100) {
                onConfigurationChanged(context.getResources().getConfiguration());
            }
        }
    };
    /**
     * Source of truth for built-in rows. The ItemAdapter receives copies through setItems, so
     * changes here reach the list only after setItems and a notify.
     */
    private List<ListItemInfo> itemList = new ArrayList<>();
    /**
     * Uses ListView's choice-mode values: 0 none, 1 single, 2 multiple, 3 multiple modal.
     */
    private int choiceMode = 0;
    /**
     * Selects how checked rows are colored in bindItemColors, from 0 (no check visuals) to 4.
     */
    private int itemStyle = 0;
    private boolean followFinger = false;
    /**
     * Minimum gap, 4 dp converted to pixels, kept between the popup and the edges of its range.
     */
    private int screenMarginVertical = ResUtils.intToPx(4);
    private int screenMarginHorizontal = ResUtils.intToPx(4);
    /**
     * While true, show() computes that offset itself; the public setVerticalOffset and
     * setHorizontalOffset clear it, and resetDefaultOffsets restores it.
     */
    private boolean isDefaultHorizontalOffset = true;
    private boolean isDefaultVerticalOffset = true;
    private boolean useIconTheme = VThemeIconUtils.isFollowSystemColor();
    private boolean nightMode = false;
    /**
     * Holds a color resource id, not a color value: every use passes it through
     * ResUtils.getColorRes.
     */
    private int statusBarColor = 0;
    private int blurStyle = 0;
    private boolean isBackgroundOverride = false;
    private boolean isBlurSupported;
    /**
     * When true, animateAnchorPress fades the anchor's alpha instead of driving its selection
     * animators.
     */
    private boolean alphaAnimating = false;
    /**
     * When not -1 this style replaces the one updateAnimationStyle computes, though animationMode
     * is still updated.
     */
    private int customAnimationStyle = -1;
    /**
     * When not -1, getAvailableHeight returns it instead of the root view's height.
     */
    private int fixedAnchorHeight = -1;
    private boolean dismissing = false;
    private Context context;
    private float romVersion;
    private boolean anchorSelectEffect;
    /**
     * Divider geometry from the style: getView uses iconPadding[0] and [1] as the divider's start
     * and end margins and iconSize as its height on large screens.
     */
    private int[] iconPadding;
    private int iconSize;
    private int iconMargin;
    /**
     * Night bits of the last seen uiMode; handleUiMode recolors only when they change.
     */
    private int uiModeNight;
    /**
     * Receives the chosen accent color through setMode from every theme callback.
     */
    private PopupAnimationState colorScheme;
    private float elevation;

    public VListPopupWindow(Context context) {
        this(context, null);
    }

    public VListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Torviria_VListPopupWindow_Widget);
    }

    /**
     * Order matters here: romVersion feeds every style getter, nightMode must be known before
     * updateColors, and updateColors must run before PopupAnimationState is built because it sets
     * itemColor.
     */
    public VListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TorviRiaLog.logDebug(TAG, "VListPopupWindow: vlistpopupwindow_6.0.2.1-\u5468\u56db \u4e0a\u5348 2025-11-06 09:28:19.601 CST +0800");
        this.context = context;
        // Device capability is the starting value; setBlurEnabled can override it later.
        isBlurSupported = DeviceUtils2.isBlurSupported(context);
        romVersion = RomVersionUtils.getMergedRomVersion(context);
        nightMode = isNightMode();
        anchorSelectEffect = styleUtils.isSupported(this.context, romVersion);
        iconPadding = styleUtils.getItemDividerMargins(this.context, romVersion);
        iconSize = styleUtils.getItemDividerHeight(this.context, romVersion);
        iconMargin = styleUtils.getNormalItemDividerHeight(this.context, romVersion);
        // Seeded so the handleUiMode call in show() recolors only if the night mode changed since
        // construction.
        uiModeNight = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        updateColors();
        colorScheme = new PopupAnimationState(this, this.context, itemColor);
        initAlphaAnimator();
        RomVersionUtils.getMergedRomVersion(context);
        RomVersionUtils.getRomName();
        elevation = styleUtils.getPopupElevation(this.context, romVersion);
    }

    /**
     * Removes vertical margins (only for MarginLayoutParams) and vertical padding from h; a null
     * view returns h unchanged. With h 60, margins 4 + 4 and padding 6 + 6, the result is 40.
     */
    private static int subtractMarginsAndPadding(View view, int h) {
        if (view == null) {
            return h;
        }
        int result = h;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int topBottomMargin = 0;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            topBottomMargin = params.topMargin + params.bottomMargin;
            result -= topBottomMargin;
        }
        topBottomMargin = view.getPaddingTop() + view.getPaddingBottom();
        return result - topBottomMargin;
    }

    /**
     * Unchecked cast: the caller chooses T, so a mismatched type fails at the caller's assignment.
     * It stays null until a show() without a user adapter creates the ItemAdapter.
     */
    public <T extends ListAdapter> T getInnerAdapter() {
        return (T) inner;
    }

    /**
     * Position indexes itemList; an index for which CollectionUtils.getItemAt yields null is
     * ignored.
     */
    public void setItemChecked2(int position, boolean checked) {
        ListItemInfo info = CollectionUtils.getItemAt(itemList, position);
        if (null == info) {
            return;
        }
        setItemSelected(checked, info);
    }

    /**
     * Keeps single-choice behaviour: checking an item unchecks every other item, while unchecking
     * leaves the others alone. Multiple modes 2 and 3 skip this entirely. Items are matched by id,
     * so two items with the same id change together.
     */
    private void updateCheckedState(boolean newChecked, ListItemInfo info) {
        if (choiceMode == 2 || choiceMode == 3) {
            return;
        }
        for (int i = 0; i < CollectionUtils.size(itemList); i++) {
            ListItemInfo loopInfo = CollectionUtils.getItemAt(itemList, i);
            if (null == loopInfo) {
                continue;
            }
            if (info.getId() != loopInfo.getId()) {
                if (newChecked) {
                    loopInfo.setChecked(false);
                }
            } else {
                if (loopInfo.isChecked() != newChecked) {
                    loopInfo.setChecked(newChecked);
                }
            }
        }
    }

    /**
     * Scans a copy of itemList and keeps the last match, so with duplicate ids the highest index
     * wins; -1 means no match.
     */
    public int findPositionById(int id) {
        List<ListItemInfo> currentList = getItemList();
        int position = -1;
        for (int i = 0; i < CollectionUtils.size(currentList); i++) {
            ListItemInfo loopInfo = CollectionUtils.getItemAt(currentList, i);
            if (null == loopInfo) {
                continue;
            }
            if (loopInfo.getId() == id) {
                position = i;
            }
        }
        return position;
    }

    /**
     * A new list holding the same ListItemInfo objects, so mutating an item affects the popup
     * while reordering the returned list does not.
     */
    public List<ListItemInfo> getItemList() {
        List<ListItemInfo> currentList = new ArrayList<>();
        CollectionUtils.addAllItems(currentList, itemList);
        return currentList;
    }

    /**
     * Only pushes checked items to the ListView; unchecked rows rely on the earlier clearChoices
     * or on the list's existing state.
     */
    private void syncCheckedItems() {
        if (getListView() == null) {
            return;
        }
        for (int i = 0; i < CollectionUtils.size(itemList); i++) {
            ListItemInfo info = CollectionUtils.getItemAt(itemList, i);
            if (null == info) {
                continue;
            }
            if (info.isChecked()) {
                getListView().setItemChecked(i, info.isChecked());
            }
        }
    }

    /**
     * A mode change resets the list's choices before re-applying them. The re-sync is posted to
     * the list's queue, so it runs after this call returns rather than immediately.
     */
    private void updateChoiceMode() {
        if (getListView() == null) {
            return;
        }
        if (choiceMode == getListView().getChoiceMode()) {
            syncCheckedItems();
            return;
        }
        getListView().setChoiceMode(choiceMode);
        getListView().clearChoices();
        getListView().post(new Runnable() {
            @Override
            public void run() {
                syncCheckedItems();
            }
        });
    }

    /**
     * Appends one ListItemInfo per title to itemList. Missing array entries default to no icon, no
     * new-message dot and not enabled, and the id is the title's hashCode.
     */
    private void buildItems(String[] titles, List<Drawable> icons, Boolean[] enabled, Boolean[] newIcon) {
        List<ListItemInfo> tempList = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.sizeOfArray(titles); i++) {
            ListItemInfo info = new ListItemInfo();
            info.setTitle(CollectionUtils.getArrayItemOrDefault(titles, i, null));
            info.setNewMessage(StringUtils2.getBooleanOrDefault(CollectionUtils.getArrayItemOrDefault(newIcon, i, null), false));
            info.setIcon(CollectionUtils.getItemAt(icons, i));
            info.setEnabled(StringUtils2.getBooleanOrDefault(CollectionUtils.getArrayItemOrDefault(enabled, i, null), false));
            info.setId(info.getTitle().hashCode());
            tempList.add(info);
        }
        // Because this runs on every show(), items are appended to any already present. The
        // LinkedHashSet then drops repeats as judged by ListItemInfo's equals and hashCode,
        // keeping first occurrences in order.
        CollectionUtils.addAllItems(itemList, tempList);
        LinkedHashSet<ListItemInfo> set = new LinkedHashSet<>(itemList);
        itemList.clear();
        itemList.addAll(set);
        // Positions are renumbered after de-duplication so each item's position matches its index.
        for (int i = 0; i < CollectionUtils.size(itemList); i++) {
            ListItemInfo info = CollectionUtils.getItemAt(itemList, i);
            if (null == info) {
                continue;
            }
            info.setPosition(i);
        }
    }

    /**
     * The platform's single dismiss slot is kept for DismissListener, so this adds to the listener
     * set instead of replacing anything; passing null clears every registered listener.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        addDismissListener(listener);
        if (null == listener) {
            dismissListeners.clear();
        }
    }

    /**
     * Showing needs an anchor attached to a window. A context that is not an Activity passes,
     * while an Activity must still be valid.
     */
    protected boolean isContextValid() {
        if (getAnchorView() == null || getAnchorView().getWindowToken() == null) {
            TorviRiaLog.logWarn(TAG, "isContextValidByCheckActivity: anchorView is invalide!!!");
            return false;
        }
        Activity activity = ViewCompat.getActivity(context);
        TorviRiaLog.logInfo(TAG, "show: activityFromContext = " + activity);
        return activity == null || ViewCompat.isActivityValid(activity);
    }

    /**
     * Removes the item with this id, or the last one if ids repeat; removing the final item makes
     * refreshItems dismiss the popup.
     */
    public void removeItem(int id) {
        ListItemInfo findItem = findItemById(id);
        if (null == findItem) {
            return;
        }
        itemList.remove(findItem);
        refreshItems();
    }

    /**
     * Only applies to the built-in adapter. The new height is measured and applied before
     * notifying, then the popup is dismissed if no items remain, and scrollability is re-checked.
     */
    private void refreshItems() {
        if (null == inner) {
            return;
        }
        inner.setItems(itemList);
        int[] size = measureContent(resolveAdapter());
        setLimitedHeight(size[1]);
        inner.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(itemList)) {
            dismiss();
        }
        updateScrollEffect();
    }

    /**
     * Like findPositionById, the last item with a matching id wins; null means none.
     */
    public ListItemInfo findItemById(int id) {
        List<ListItemInfo> currentList = getItemList();
        ListItemInfo liInfo = null;
        for (int i = 0; i < CollectionUtils.size(currentList); i++) {
            ListItemInfo loopInfo = CollectionUtils.getItemAt(currentList, i);
            if (null == loopInfo) {
                continue;
            }
            if (loopInfo.getId() == id) {
                liInfo = loopInfo;
            }
        }
        return liInfo;
    }

    /**
     * Bypasses this class's override so the platform slot really holds the given listener.
     */
    private void superSetOnDismissListener(PopupWindow.OnDismissListener l) {
        super.setOnDismissListener(l);
    }

    /**
     * animationMode gets the same value only as a starting point; updateAnimationStyle overwrites
     * it with the side actually chosen.
     */
    public void setAnimationDirection(int animationDirection) {
        this.animationDirection = animationDirection;
        this.animationMode = animationDirection;
    }

    /**
     * Re-runs the background and blur setup at once, which does nothing before the first show
     * because listContainer is still null.
     */
    public void setBlurEnabled(boolean enableBlur) {
        this.isBlurSupported = enableBlur;
        applyBackgroundShape(customBackground);
    }

    public void resetDefaultOffsets() {
        this.isDefaultVerticalOffset = true;
        this.isDefaultHorizontalOffset = true;
    }

    public void setDefaultHorizontalOffset(int horizontalOffset) {
        this.defaultHorizontalOffset = horizontalOffset;
    }

    /**
     * Re-enables automatic placement and loads the style's pair of dimension ids, horizontal first
     * and vertical second, as the extras added after the computed offsets.
     */
    public void resetOffsetToDefault() {
        resetDefaultOffsets();
        int[] hVPOffset = styleUtils.getDropdownOffsetForToolbar(context, romVersion);
        setDefaultHorizontalOffset(ResUtils.getDimensionPixelSizeRes(context, hVPOffset[0]));
        setVerticalOffsetExtra(ResUtils.getDimensionPixelSizeRes(context, hVPOffset[1]));
    }

    public void setDefaultVerticalOffsetFlag(boolean defaultVerticalOffsetFlag) {
        this.isDefaultVerticalOffset = defaultVerticalOffsetFlag;
    }

    /**
     * Unlike setVerticalOffset, this keeps automatic placement on and only changes the extra added
     * afterwards.
     */
    public void setVerticalOffsetExtra(int verticalOffset) {
        this.defaultVerticalOffset = verticalOffset;
    }

    public synchronized void addDismissListener(PopupWindow.OnDismissListener listener) {
        if (null == listener) {
            return;
        }
        dismissListeners.add(listener);
    }

    public synchronized void addStateListener(PopupStateListener listener) {
        if (null == listener) {
            return;
        }
        stateListeners.add(listener);
    }

    /**
     * Turns off the style-driven value in updateConfig; show() caps the measured width with this
     * unless it is -1.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        autoMaxWidth = false;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        autoMinWidth = false;
    }

    /**
     * Waits 250 ms when any choice mode is active and itemStyle is 0, otherwise 60 ms. For example
     * choiceMode 1 with itemStyle 0 waits 250 ms, and choiceMode 1 with itemStyle 2 waits 60 ms.
     */
    public void dismissAfterAnimation() {
        dismissing = true;
        int mode = choiceMode;
        dismissDelayed((mode == 1 || mode == 2 || mode == 3) && itemStyle == 0 ? 250L : 60L);
    }

    /**
     * The delay runs on the anchor's message queue; without an anchor the popup is dismissed at
     * once.
     */
    public void dismissDelayed(long delayMillis) {
        dismissing = true;
        View anchorView = getAnchorView();
        if (anchorView == null) {
            dismissInternal();
            return;
        }
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissInternal();
            }
        }, delayMillis);
    }

    /**
     * Flagging the listener first makes its onDismiss skip the extra dismiss() call it makes for
     * dismissals that start outside this class.
     */
    private void dismissInternal() {
        DismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.dismissedInternally = true;
        }
        dismissing = true;
        super.dismiss();
        dismissing = false;
    }

    /**
     * x and y are relative to the anchor's top-left corner. Once set, every later show() uses
     * touch-point placement.
     */
    public void setFollowFingerPosition(int x, int y) {
        followFinger = true;
        followFingerX = x;
        followFingerY = y;
    }

    /**
     * Settings.System.getInt throws when the key is absent, so the fallback asks the hidden
     * Settings.Secure.getIntForUser by reflection with default 0 and user handle 0. Only a value
     * of 1 counts as visible.
     */
    public boolean isTaskbarVisible(Context inContext) {
        try {
            if (Settings.System.getInt(inContext.getContentResolver(), "pref_task_bar_visible_for_others") == 1) {
                return true;
            }
        } catch (Throwable e) {
            Class<?>[] paramTypes = new Class[]{ContentResolver.class, String.class, int.class, int.class};
            Object[] args = {inContext.getContentResolver(), "pref_task_bar_visible_for_others", 0, 0};
            if (StringUtils2.toInt(ReflectUtils2.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", paramTypes, args), 0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the taskbar is hidden or its height setting cannot be read.
     */
    public int getTaskbarHeight(Context context) {
        boolean isTaskbarVisible = isTaskbarVisible(context);
        if (!isTaskbarVisible) {
            return 0;
        }
        int taskBarHeight = 0;
        try {
            taskBarHeight = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception exception) {
            TorviRiaLog.logDebug(TAG, "getLauncherTaskbarHeight-exception:" + exception.getMessage());
        }
        return taskBarHeight;
    }

    /**
     * Used when neither preferred side fits. It picks the side with more room, with a tie going
     * above. It then sizes the popup to exactly that room. The result is {showBelow, showAbove,
     * verticalOffset} as Boolean, Boolean, Integer, and callers cast in that order. Take a range
     * of 2000, anchorY 1200, touch y 100, no taskbar and margin 12. Room below is 2000 - 1200 -
     * 100 - 0 - 12 = 688. Room above is 1300 minus StatusBarUtils.getStatusBarHeight(context).
     */
    private Object[] computeFlipOffset(int taskBarHeight, int popShowRangeViewHeight, int anchorY, int anchorH) {
        int verticalOffset = getVerticalOffset();
        // Room above counts from the touch point, which is anchorY + followFingerY, up to the
        // bottom of the status bar.
        int hasAboveScreenHeight = followFingerY + anchorY - StatusBarUtils.getStatusBarHeight(context);
        int belowRange = popShowRangeViewHeight - anchorY;
        int hasBottomScreenHeight = belowRange - followFingerY - taskBarHeight - screenMarginVertical;
        int maxHeight = Math.max(hasAboveScreenHeight, hasBottomScreenHeight);
        boolean showBelow = hasBottomScreenHeight > hasAboveScreenHeight;
        boolean showAbove = !showBelow;

        // Both the recorded height and the popup height become the chosen room, still subject to
        // maxHeightLimit in setLimitedHeight.
        dropDownHeight = maxHeight;
        setLimitedHeight(maxHeight);
        if (animationDirection != 2 && animationDirection != 0) {
            if (animationDirection == 3 || animationDirection == 1) {
                if (!showAbove) {
                    // For the above-preferring directions, a popup going below is placed at the
                    // touch point only if it then fits above the taskbar; otherwise the offset
                    // read at the start is kept.
                    if (anchorY + followFingerY + maxHeight + screenMarginVertical < popShowRangeViewHeight - taskBarHeight) {
                        if (followFingerY < screenMarginVertical) {
                            verticalOffset = screenMarginVertical - anchorH;
                        } else {
                            verticalOffset = followFingerY - anchorH;
                        }
                    }
                } else {
                    // Puts the popup's bottom edge at the touch point.
                    verticalOffset = followFingerY - anchorH - maxHeight;
                }
            }
        } else if (showBelow) {
            // ListPopupWindow offsets count from the anchor's bottom edge, so followFingerY -
            // anchorH puts the popup's top at the touch point; the margin value survives only when
            // the touch point sits above the range's top margin.
            verticalOffset = screenMarginVertical;
            if (anchorY + followFingerY >= verticalOffset) {
                verticalOffset = followFingerY - anchorH;
            }
        } else {
            // When the touch point is within the margin of the range's bottom, the offset is
            // pinned relative to the range; otherwise the popup's bottom edge sits at the touch
            // point.
            if (belowRange - followFingerY < screenMarginVertical) {
                verticalOffset = belowRange - screenMarginVertical;
            } else {
                verticalOffset = -(anchorH - followFingerY) - maxHeight;
            }
        }
        return new Object[]{showBelow, showAbove, verticalOffset};
    }

    /**
     * Converts the anchor's screen position into coordinates inside the root view. An anchor at
     * (300, 900) on screen with the root at (0, 80) gives (300, 820).
     */
    private static int[] computeOffsetInWindow(int[] out, View contentView, View anchorView) {
        View rootView = resolveRootView(contentView, anchorView);
        anchorView.getLocationOnScreen(out);
        int[] decorLoc = new int[2];
        rootView.getLocationOnScreen(decorLoc);
        out[0] -= decorLoc[0];
        out[1] -= decorLoc[1];
        return out;
    }

    /**
     * Prefers the explicit root, then the window's android.R.id.content view, then the anchor's
     * top-level view.
     */
    private static View resolveRootView(View contentView, View anchorView) {
        if (contentView != null) {
            return contentView;
        }
        View topView = anchorView.getRootView();
        View contentSubview = ViewCompat.findViewByIdSafe(topView, android.R.id.content);
        return contentSubview != null ? contentSubview : topView;
    }

    /**
     * With no choice mode, rows never show check visuals. Otherwise itemStyle decides: 1 and 2
     * show the check icon, with INVISIBLE keeping its space, and 3 and 4 hide it. Styles 1 and 3
     * also tint the side icons, while 2 and 4 keep them in selectedColor. autoNormalColor tints
     * every row with the state list; otherwise only checked rows take itemColor.
     */
    private void bindItemColors(ItemHolder holder, ListItemInfo info) {
        if (choiceMode == 0) {
            holder.itemView.setSelected(false);
            holder.itemView.setActivated(false);
            ViewCompat.setVisibilityIfChanged(holder.rightSelectedIconView, View.GONE);
            ViewCompat.setTextColorStateList(holder.titleView, normalColor);
            applyIconTint(holder.leftIconView, selectedColor, info.getLeftIcon());
            applyIconTint(holder.rightIconView, selectedColor, info.getRightIcon());
            return;
        } else if (itemStyle == 1) {
            ViewCompat.setVisibilityIfChanged(holder.rightSelectedIconView, info.isChecked() ? View.VISIBLE : View.INVISIBLE);
            ViewCompat.setImageTint(holder.rightSelectedIconView, iconColorList);
            if (autoNormalColor) {
                ViewCompat.setTextColorStateList(holder.titleView, iconColorList);
                ViewCompat.setImageTint(holder.rightSelectedIconView, iconColorList);
                applyIconTint(holder.leftIconView, iconColorList, info.getLeftIcon());
                applyIconTint(holder.rightIconView, iconColorList, info.getRightIcon());
            } else if (info.isChecked()) {
                ViewCompat.setTextColorInt(holder.titleView, itemColor);
                ViewCompat.setImageTint(holder.rightSelectedIconView, ColorStateList.valueOf(itemColor));
                applyIconTint(holder.leftIconView, ColorStateList.valueOf(itemColor), info.getLeftIcon());
                applyIconTint(holder.rightIconView, ColorStateList.valueOf(itemColor), info.getRightIcon());
            } else {
                ViewCompat.setTextColorStateList(holder.titleView, normalColor);
                applyIconTint(holder.leftIconView, selectedColor, info.getLeftIcon());
                applyIconTint(holder.rightIconView, selectedColor, info.getRightIcon());
            }
        } else if (itemStyle == 2) {
            ViewCompat.setVisibilityIfChanged(holder.rightSelectedIconView, info.isChecked() ? View.VISIBLE : View.INVISIBLE);
            ViewCompat.setImageTint(holder.rightSelectedIconView, iconColorList);
            if (autoNormalColor) {
                ViewCompat.setTextColorStateList(holder.titleView, iconColorList);
                ViewCompat.setImageTint(holder.rightSelectedIconView, iconColorList);
            } else if (info.isChecked()) {
                ViewCompat.setTextColorInt(holder.titleView, itemColor);
                ViewCompat.setImageTint(holder.rightSelectedIconView, ColorStateList.valueOf(itemColor));
            } else {
                ViewCompat.setTextColorStateList(holder.titleView, normalColor);
            }
            applyIconTint(holder.leftIconView, selectedColor, info.getLeftIcon());
            applyIconTint(holder.rightIconView, selectedColor, info.getRightIcon());
        } else if (itemStyle == 3) {
            ViewCompat.setVisibilityIfChanged(holder.rightSelectedIconView, View.GONE);
            if (autoNormalColor) {
                ViewCompat.setTextColorStateList(holder.titleView, iconColorList);
                applyIconTint(holder.leftIconView, iconColorList, info.getLeftIcon());
                applyIconTint(holder.rightIconView, iconColorList, info.getRightIcon());
            } else if (info.isChecked()) {
                ViewCompat.setTextColorInt(holder.titleView, itemColor);
                applyIconTint(holder.leftIconView, ColorStateList.valueOf(itemColor), info.getLeftIcon());
                applyIconTint(holder.rightIconView, ColorStateList.valueOf(itemColor), info.getRightIcon());
            } else {
                ViewCompat.setTextColorStateList(holder.titleView, normalColor);
                applyIconTint(holder.leftIconView, selectedColor, info.getLeftIcon());
                applyIconTint(holder.rightIconView, selectedColor, info.getRightIcon());
            }
        } else if (itemStyle == 4) {
            ViewCompat.setVisibilityIfChanged(holder.rightSelectedIconView, View.GONE);
            if (autoNormalColor) {
                ViewCompat.setTextColorStateList(holder.titleView, iconColorList);
            } else if (info.isChecked()) {
                ViewCompat.setTextColorInt(holder.titleView, itemColor);
            } else {
                ViewCompat.setTextColorStateList(holder.titleView, normalColor);
            }
            applyIconTint(holder.leftIconView, selectedColor, info.getLeftIcon());
            applyIconTint(holder.rightIconView, selectedColor, info.getRightIcon());
        } else if (itemStyle == 0) {
            ViewCompat.setVisibilityIfChanged(holder.rightSelectedIconView, View.GONE);
            ViewCompat.setTextColorStateList(holder.titleView, normalColor);
            applyIconTint(holder.leftIconView, selectedColor, info.getLeftIcon());
            applyIconTint(holder.rightIconView, selectedColor, info.getRightIcon());
        }
        // Selected and activated mirror the checked flag so state-dependent color lists and
        // drawables resolve against it.
        holder.itemView.setSelected(info.isChecked());
        holder.itemView.setActivated(info.isChecked());
    }

    /**
     * Only the custom image view class takes the tint, and only when the row has an icon; the
     * parameter shadows the field of the same name.
     */
    private void applyIconTint(ImageView leftView, ColorStateList normalColor, Drawable icon) {
        if (leftView instanceof VListPopupWindowImageView && icon != null) {
            ((VListPopupWindowImageView) leftView).setImageTintListTorviRia(normalColor);
        }
    }

    /**
     * Positions the popup around the touch point set by setFollowFingerPosition, in coordinates
     * relative to the root view. Each axis is computed only while its default-offset flag is set,
     * and the caller's extra offset is added last.
     */
    private void handleAnchorFinger() {
        if (getAnchorView() == null) {
            return;
        }
        int[] location = new int[2];
        computeOffsetInWindow(location, anchorRoot, getAnchorView());
        int horizontalOffset = getHorizontalOffset();
        int verticalOffset = getVerticalOffset();
        int taskBarHeight = getTaskbarHeight(context);
        // Space reserved out of the range: the override when set, otherwise the taskbar height.
        int popShowRangeRectTop = verticalMarginOverride;
        if (popShowRangeRectTop == -1) {
            popShowRangeRectTop = taskBarHeight;
        }
        TorviRiaLog.logDebug(TAG, "handleAnchorFinger-mIsDefaultDropDownOffsetVer=" + isDefaultVerticalOffset + ",mIsDefaultDropDownOffsetHor=" + isDefaultHorizontalOffset + ",animationDirection=" + animationDirection);
        boolean startSide = true;
        boolean showBelow;
        boolean showAbove;
        if (isDefaultVerticalOffset) {
            int dropDownHeight = this.dropDownHeight;
            int anchorViewHeight = getAnchorView().getMeasuredHeight();
            // Available height minus the reserved space is the range the popup must fit in.
            int popShowRangeViewHeight = getAvailableHeight(anchorRoot) - popShowRangeRectTop;
            if (subtractNavigationBar && context instanceof Activity) {
                popShowRangeViewHeight -= NavBarUtils.getNavBarHeight((Activity) context);
            }
            TorviRiaLog.logDebug(TAG, "locAnchoreViewOfRange[1]=" + location[1] + ",mFollowFingerTouchY=" + followFingerY + ",popShowRangeViewHeight=" + popShowRangeViewHeight + ",mPopupWindowMarginScreenVer=" + screenMarginVertical + ",dropDownHeight=" + dropDownHeight + ",anchorHeight=" + anchorViewHeight);
            int anchorViewLocY = location[1];
            // Directions outside 0 to 3 keep the current vertical offset and count as fitting both
            // ways.
            if (animationDirection != 2 && animationDirection != 0) {
                if (animationDirection != 3 && animationDirection != 1) {
                    showBelow = true;
                    showAbove = true;
                } else {
                    // Prefer the position above the touch point
                    showAbove = anchorViewLocY + followFingerY > dropDownHeight + screenMarginVertical;
                    if (showAbove) {
                        verticalOffset = followFingerY - anchorViewHeight - dropDownHeight;
                        showBelow = true;
                    } else if (anchorViewLocY + followFingerY + dropDownHeight + screenMarginVertical < popShowRangeViewHeight - taskBarHeight) {
                        verticalOffset = (followFingerY < screenMarginVertical ? screenMarginVertical : followFingerY) - anchorViewHeight;
                        showBelow = true;
                    } else {
                        verticalOffset = popShowRangeViewHeight - (dropDownHeight + screenMarginVertical) - anchorViewLocY - anchorViewHeight;
                        if (flipWhenNoSpace) {
                            Object[] flipO = computeFlipOffset(taskBarHeight, popShowRangeViewHeight, anchorViewLocY, anchorViewHeight);
                            showBelow = (Boolean) flipO[0];
                            showAbove = (Boolean) flipO[1];
                            verticalOffset = (Integer) flipO[2];
                        } else {
                            showBelow = true;
                        }
                    }
                }
            } else {
                // Prefer the position below the touch point
                showBelow = anchorViewLocY + followFingerY + dropDownHeight + screenMarginVertical < popShowRangeViewHeight - popShowRangeRectTop;
                if (showBelow) {
                    verticalOffset = popShowRangeViewHeight - anchorViewLocY - followFingerY - screenMarginVertical < dropDownHeight
                            ? screenMarginVertical : followFingerY - anchorViewHeight;
                    showAbove = true;
                } else if (anchorViewLocY + followFingerY > dropDownHeight + screenMarginVertical) {
                    if (popShowRangeViewHeight - anchorViewLocY - followFingerY < screenMarginVertical && allowFlipHorizontal) {
                        verticalOffset = popShowRangeViewHeight - location[1] - screenMarginVertical;
                    } else {
                        verticalOffset = -(anchorViewHeight - followFingerY) - dropDownHeight;
                    }
                    showAbove = true;
                } else {
                    // Neither side fits: the popup is pushed up so its bottom sits the margin
                    // above the range's end, or, with flipWhenNoSpace, computeFlipOffset picks the
                    // roomier side and shrinks the height.
                    verticalOffset = popShowRangeViewHeight - (dropDownHeight + screenMarginVertical) - anchorViewLocY - popShowRangeRectTop - anchorViewHeight;
                    if (flipWhenNoSpace) {
                        Object[] flipO = computeFlipOffset(popShowRangeRectTop, popShowRangeViewHeight, anchorViewLocY, anchorViewHeight);
                        showBelow = (Boolean) flipO[0];
                        showAbove = (Boolean) flipO[1];
                        verticalOffset = (Integer) flipO[2];
                    } else {
                        showAbove = true;
                    }
                }
            }
            // The caller's extra vertical offset is added after every case.
            verticalOffset += defaultVerticalOffset;
            TorviRiaLog.logDebug(TAG, "final verticalOffset = " + verticalOffset);
            super.setVerticalOffset(verticalOffset);
        } else {
            showBelow = true;
            showAbove = true;
        }

        if (isDefaultHorizontalOffset) {
            int dropDownWidth = this.dropDownWidth;
            int popShowRangeViewWidth = getAvailableWidth(anchorRoot);
            int anchorViewWidth = getAnchorView().getWidth();
            TorviRiaLog.logDebug(TAG, "locAnchoreViewOfRange[0]=" + location[0] + ",mFollowFingerTouchX=" + followFingerX + ",popShowRangeViewWidth=" + popShowRangeViewWidth + ",mPopupWindowMarginScreenHor=" + screenMarginHorizontal + ",dropDownWidth=" + dropDownWidth + ",anchorWidth=" + anchorViewWidth);
            int anchorViewLocX = location[0];
            // Directions outside 0 to 3 leave the horizontal offset as read at the start.
            if (animationDirection != 0 && animationDirection != 1) {
                if (animationDirection == 2 || animationDirection == 3) {
                    // Centred directions centre the popup on the touch point, clamped to the
                    // margins. With anchorX 0, touch x 100, width 400 and margin 12, 100 < 212, so
                    // the offset becomes 12.
                    int halfWidth = dropDownWidth / 2;
                    horizontalOffset = anchorViewLocX + followFingerX < halfWidth + screenMarginHorizontal
                            ? screenMarginHorizontal - anchorViewLocX
                            : popShowRangeViewWidth < anchorViewLocX + followFingerX + halfWidth + screenMarginHorizontal
                            ? -(dropDownWidth + screenMarginHorizontal + anchorViewLocX - popShowRangeViewWidth)
                            : followFingerX - halfWidth;
                }
            } else {
                // Side directions first try to end the popup at the touch point. With anchorX 0,
                // touch x 700, width 400, margin 12 and range 1080, 700 >= 412 and 712 <= 1080, so
                // the offset is 300 and the popup spans 300 to 700.
                boolean fitsStart = anchorViewLocX + followFingerX >= dropDownWidth + screenMarginHorizontal;
                boolean clampToEdge = true;
                if (fitsStart) {
                    if (anchorViewLocX + followFingerX + screenMarginHorizontal <= popShowRangeViewWidth) {
                        clampToEdge = false;
                    }
                    horizontalOffset = clampToEdge ? anchorViewWidth - screenMarginHorizontal - dropDownWidth : followFingerX - dropDownWidth;
                } else if (popShowRangeViewWidth - (anchorViewLocX + followFingerX) >= dropDownWidth + screenMarginHorizontal) {
                    if (followFingerX >= screenMarginHorizontal) {
                        clampToEdge = false;
                    }
                    horizontalOffset = clampToEdge ? screenMarginHorizontal : followFingerX;
                } else {
                    // Fits neither way: right-align to the range with the margin.
                    horizontalOffset = popShowRangeViewWidth - anchorViewLocX - (dropDownWidth + screenMarginHorizontal);
                }
                // Tells updateAnimationStyle whether the popup opened toward the start side, which
                // picks the left or right animation.
                startSide = fitsStart;
            }
            horizontalOffset += defaultHorizontalOffset;
            TorviRiaLog.logDebug(TAG, "final-dropDownOffsetHor=" + horizontalOffset + ",defaultDropDownOffsetHorPlusOffset=" + defaultHorizontalOffset);
            super.setHorizontalOffset(horizontalOffset);
        }
        // Touch placement ignores layout direction, so rtl is always false here.
        updateAnimationStyle(showBelow, showAbove, startSide, false);
    }

    /**
     * Positions the popup against the anchor's edges using the direction rules, clamps it into the
     * margins and picks an animation. It then records whether each side fits, and shrinks the
     * height when neither does.
     */
    private void handleAnchorView() {
        if (getAnchorView() == null) {
            return;
        }
        int[] location = new int[2];
        computeOffsetInWindow(location, anchorRoot, getAnchorView());
        int horizontalOffset = getHorizontalOffset();
        int verticalOffset = getVerticalOffset();
        // Right-to-left layout mirrors the side alignment unless ignoreRtl is set.
        boolean rtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && !ignoreRtl;
        boolean showBelow;
        boolean showAbove;
        TorviRiaLog.logDebug(TAG, "handleAnchorView-mIsDefaultDropDownOffsetVer=" + isDefaultVerticalOffset + ",mIsDefaultDropDownOffsetHor=" + isDefaultHorizontalOffset + ",animateDirection=" + animationDirection);
        if (isDefaultVerticalOffset) {
            int dropDownHeight = this.dropDownHeight;
            int anchorViewHeight = getAnchorView().getMeasuredHeight();
            int popShowRangeViewHeight = getAvailableHeight(anchorRoot);
            int taskBarHeight = getTaskbarHeight(context);
            int popShowRangeRectTop = verticalMarginOverride != -1 ? verticalMarginOverride : taskBarHeight;
            popShowRangeViewHeight -= popShowRangeRectTop;
            int anchorViewLocY = location[1];
            if (animationDirection != 2 && animationDirection != 0) {
                if (animationDirection != 3 && animationDirection != 1) {
                    showBelow = true;
                    showAbove = true;
                } else {
                    // Preferring above, -anchorViewHeight - dropDownHeight puts the popup's bottom
                    // at the anchor's top. When that does not fit it opens at the anchor's bottom
                    // (offset 0), or over the anchor (offset -anchorViewHeight) when no margin is
                    // kept.
                    showAbove = anchorViewLocY > dropDownHeight + screenMarginVertical;
                    if (showAbove) {
                        verticalOffset = -anchorViewHeight - dropDownHeight;
                    } else {
                        if (screenMarginVertical > 0) {
                            verticalOffset = 0;
                        } else {
                            verticalOffset = -anchorViewHeight;
                        }
                    }
                    showBelow = true;
                }
            } else {
                // Preferring below, the popup opens at the anchor's bottom if it fits there,
                // moving down by the margin when the anchor's top sits within the top margin.
                showBelow = anchorViewLocY + dropDownHeight + screenMarginVertical + anchorViewHeight < popShowRangeViewHeight;
                if (showBelow) {
                    if (anchorViewLocY < screenMarginVertical) {
                        verticalOffset = screenMarginVertical;
                    } else {
                        verticalOffset = 0;
                    }
                } else if (popShowRangeViewHeight - anchorViewLocY < screenMarginVertical) {
                    verticalOffset = popShowRangeViewHeight - location[1] - screenMarginVertical;
                } else {
                    verticalOffset = -anchorViewHeight - dropDownHeight;
                }
                showAbove = true;
            }
            // With offsetInverted, the extra pushes an above-placed popup further up instead of
            // down.
            verticalOffset += offsetInverted && !showBelow ? -defaultVerticalOffset : defaultVerticalOffset;
            super.setVerticalOffset(verticalOffset);
        } else {
            showBelow = true;
            showAbove = true;
        }
        if (isDefaultHorizontalOffset) {
            int dropDownWidth = this.dropDownWidth;
            int screenWidth = getAvailableWidth(anchorRoot);
            int anchorViewWidth = getAnchorView().getWidth();
            int anchorViewLocX = location[0];
            TorviRiaLog.logDebug(TAG, "dropDownWidth=" + dropDownWidth + ",screenWidth=" + screenWidth + ",anchorViewWidth=" + anchorViewWidth + "loc[0]=" + anchorViewLocX + ",mDropDownItemWidth=" + this.dropDownWidth + ",mPopupWindowMarginScreenHor=" + screenMarginHorizontal);
            if (animationDirection != 0 && animationDirection != 1) {
                if (animationDirection == 2 || animationDirection == 3) {
                    // Centred directions centre the popup on the anchor and clamp it to the
                    // margins. With anchorX 400, anchor width 200, width 600 and screen 1080, the
                    // offset is -(600 - 200) / 2 = -200.
                    if (anchorViewLocX + anchorViewWidth / 2 < dropDownWidth / 2 + screenMarginHorizontal) {
                        horizontalOffset = -anchorViewLocX + screenMarginHorizontal;
                    } else if (screenWidth - anchorViewLocX - anchorViewWidth / 2 < dropDownWidth / 2 + screenMarginHorizontal) {
                        horizontalOffset = -dropDownWidth + (screenWidth - anchorViewLocX) - screenMarginHorizontal;
                    } else {
                        horizontalOffset = -(dropDownWidth - anchorViewWidth) / 2;
                    }
                }
            } else {
                // Side directions align the popup's right edge with the anchor's right edge, or
                // left edges in RTL. For example, anchorX 20, anchor width 100 and width 400 give
                // -300, which crosses the left margin of 12, so the offset becomes 12 - 20 = -8.
                if (rtl) {
                    horizontalOffset = 0;
                } else {
                    horizontalOffset = -this.dropDownWidth + anchorViewWidth;
                }
                if (anchorViewLocX + horizontalOffset < screenMarginHorizontal || screenWidth - (anchorViewLocX + horizontalOffset + this.dropDownWidth) < screenMarginHorizontal) {
                    if (anchorViewLocX + horizontalOffset < screenMarginHorizontal) {
                        horizontalOffset = screenMarginHorizontal - anchorViewLocX;
                    } else {
                        horizontalOffset = -(anchorViewLocX - (screenWidth - dropDownWidth - screenMarginHorizontal));
                    }
                }
            }
            // In RTL the caller's extra moves the popup the other way.
            horizontalOffset += (rtl ? -1 : 1) * defaultHorizontalOffset;
            TorviRiaLog.logDebug(TAG, "handleAnchorView-finalHorizontalOffset = " + horizontalOffset + "defaultDropDownOffsetHorPlusOffset=" + defaultHorizontalOffset);
            super.setHorizontalOffset(horizontalOffset);
        }

        // Room above and below is measured again using the final offset; dropDownHeight must
        // exceed each for that side to count as fitting.
        int popShowRangeViewHeight = getAvailableHeight(anchorRoot);
        int availableTopRegion = location[1] - screenMarginVertical
                - Math.abs(getVerticalOffset()) - StatusBarUtils.getStatusBarHeight(context);
        int availableBottomRegion = popShowRangeViewHeight - location[1]
                - Math.abs(getVerticalOffset()) - screenMarginVertical
                - getAnchorView().getMeasuredHeight();
        fitsAbove = availableTopRegion > dropDownHeight;
        fitsBelow = availableBottomRegion > dropDownHeight;
        // When the caller fixed the vertical offset and neither side fits, the roomier side
        // decides the animation.
        if (!isDefaultVerticalOffset && isVerticalSpaceLimited()) {
            showBelow = availableBottomRegion > availableTopRegion;
            showAbove = availableTopRegion > availableBottomRegion;
        }
        // Must run before the measureContent call below, because measureContent reads the
        // animationMode this sets to choose which room to clamp against.
        updateAnimationStyle(showBelow, showAbove, true, rtl);
        if (isVerticalSpaceLimited()) {
            setLimitedHeight(measureContent(resolveAdapter())[1]);
        }
    }

    /**
     * Maps the direction and the side actually used to an animation style and to animationMode.
     * Directions outside 0 to 3 pass -1, which PopupWindow treats as its default animation.
     * customAnimationStyle still wins over the computed style.
     */
    private void updateAnimationStyle(boolean showBelow, boolean showAbove, boolean startSide, boolean rtl) {
        int direction = animationDirection;
        int style;
        if (2 == direction) {
            style = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_Center
                    : R.style.Torviria_VListPopupWindow_Animation_UP_Center;
            animationMode = showBelow ? 2 : 3;
        } else if (3 == direction) {
            style = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_Center
                    : R.style.Torviria_VListPopupWindow_Animation_DOWN_Center;
            animationMode = !showAbove ? 2 : 3;
        } else if (direction == 0) {
            if (startSide) {
                if (rtl) {
                    style = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT
                            : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                    animationMode = !showBelow ? 1 : 0;
                } else {
                    style = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT
                            : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                    animationMode = !showBelow ? 1 : 0;
                }
            } else if (rtl) {
                style = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT
                        : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                animationMode = !showBelow ? 1 : 0;
            } else {
                style = showBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT
                        : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                animationMode = !showBelow ? 1 : 0;
            }
        } else if (1 == direction) {
            if (startSide) {
                if (rtl) {
                    style = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT
                            : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                    animationMode = showAbove ? 1 : 0;
                } else {
                    style = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT
                            : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                    animationMode = showAbove ? 1 : 0;
                }
            } else if (rtl) {
                style = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT
                        : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                animationMode = showAbove ? 1 : 0;
            } else {
                style = showAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT
                        : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                animationMode = showAbove ? 1 : 0;
            }
        } else {
            style = -1;
        }
        if (customAnimationStyle != -1) {
            setAnimationStyle(customAnimationStyle);
        } else {
            setAnimationStyle(style);
        }
    }

    /**
     * Actions are only advertised while both the list and the row are enabled.
     */
    private void addAccessibilityAction(AccessibilityNodeInfo info, boolean parentEnabled, AccessibilityNodeInfo.AccessibilityAction action) {
        if (parentEnabled) {
            info.addAction(action);
        }
    }

    private void addElevationListener(View view) {
        view.addOnLayoutChangeListener(elevationListener);
    }

    /**
     * Replaces itemList outright; an empty list only logs a warning. The adapter is updated only
     * once it exists and notified only while showing. The next show() still appends the item
     * arrays through buildItems.
     */
    public void setItems(List<ListItemInfo> itemInfo) {
        if (CollectionUtils.isEmpty(itemInfo)) {
            TorviRiaLog.logWarn(TAG, "setItemInfo: data should not be null!");
        }
        CollectionUtils.replaceAllItems(itemList, itemInfo);
        if (null == inner) {
            return;
        }
        inner.setItems(itemInfo);
        if (isShowing()) {
            inner.notifyDataSetChanged();
        }
    }

    /**
     * Dims the window behind the shown popup, or lifts the dim. It acts on the popup's window, so
     * it is called after show().
     */
    public void setDimEnabled(boolean enabled) {
        if (getListView() == null) {
            return;
        }
        View root = getListView().getRootView();
        if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        if (enabled) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Dims the content behind the popup to 30 percent darkness.
            params.dimAmount = 0.3f;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
    }

    /**
     * Takes effect at the next updateChoiceMode, which runs on show() and on adapter refreshes.
     */
    public void setChoiceMode2(int newChoiceMode) {
        choiceMode = newChoiceMode;
    }

    /**
     * Only acts while showing. Fresh layout config comes first so the colors and sizes below use
     * it. A changed layout status triggers a full show() that re-measures and re-positions;
     * otherwise the adapter is only notified.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getListView() == null || !isShowing()) {
            return;
        }
        updateConfig();
        handleUiMode(newConfig);
        TorviRiaLog.logInfo(TAG, "onConfigurationChanged: sb = " + "orien  = "
                + (oldOrien == uiConfig.orientation)
                + ";status  = " + (uiStatus == uiConfig.status)
                + ";isNightMode  = " + (VThemeIconUtils.isNightMode(context))
                + ";");
        VThemeIconUtils.applySystemColor(context, useIconTheme, this);
        List<ListItemInfo> currentList = getItemList();
        for (int i = 0; i < CollectionUtils.size(currentList); i++) {
            ListItemInfo loopInfo = CollectionUtils.getItemAt(currentList, i);
            if (null == loopInfo) {
                continue;
            }
            // Icon views were bound to each item in getView, so they can be redrawn here without
            // rebinding the rows.
            if (loopInfo.getLeftIconView() != null) {
                loopInfo.getLeftIconView().invalidate();
            }
            if (loopInfo.getRightIconView() != null) {
                loopInfo.getRightIconView().invalidate();
            }
        }
        if (uiStatus != uiConfig.status && this.isShowing()) {
            uiStatus = uiConfig.status;
            show();
        } else {
            refreshAdapter(true);
        }
        getListView().setVerticalScrollBarEnabled(false);
    }

    public ListAdapter resolveAdapter() {
        return getUserAdapter() != null ? getUserAdapter() : getInnerAdapter();
    }

    public ListAdapter getUserAdapter() {
        return userAdapter;
    }

    /**
     * Storing the adapter makes show() skip item building and ItemAdapter, and makes
     * resolveAdapter measure this adapter.
     */
    @Deprecated
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        userAdapter = adapter;
    }

    public void setLeftIconSize(int size) {
        leftIconSize = size;
    }

    /**
     * Resolves the text color through two theme lookups, where the second starts from the key the
     * first returned. The normal and icon state lists are rebuilt only while their auto flags
     * hold, itemColor comes from the theme, and statusBarColor is stored as a resource id.
     */
    private void updateColors() {
        int menuTextColorGlobalKey = styleUtils.getItemNormalTextColor(context, romVersion, uiConfig);
        menuTextColorGlobalKey = GlobalThemeUtils.resolveColor(context, menuTextColorGlobalKey,
                nightMode, "text_menu_color");
        menuTextColor = ResUtils.getColorRes(context, menuTextColorGlobalKey);
        menuTextColorGlobalKey = GlobalThemeUtils.resolveColor(context, menuTextColorGlobalKey,
                nightMode, "title_btn_text_defualt_normal_light");
        int menuTextNormal = ResUtils.getColorRes(context, menuTextColorGlobalKey);
        if (autoTextColor) {
            normalColor = buildColorStateList(menuTextColor, menuTextNormal);
        }
        if (autoIconColor) {
            selectedColor = buildColorStateList(menuTextColor, menuTextNormal);
        }
        if (autoSelectedColor) {
            if (nightMode) {
                int resId = GlobalThemeUtils.getResourceId(context, "title_btn_text_defualt_normal_light", "color", "vivo");
                if (ResUtils.isValidResId(resId)) {
                    itemColor = ResUtils.getColorRes(context, resId);
                } else {
                    itemColor = VThemeIconUtils.getThemeMainColor(context);
                }
            } else {
                itemColor = VThemeIconUtils.getThemeAttrColor(context, "torviria.vlistpopupwindow.item_text_color",
                        VThemeIconUtils.getThemeMainColor(context));
            }
        }
        if (autoSelectedColor) {
            iconColorList = buildColorStateList(menuTextColor, itemColor);
        }
        statusBarColor = GlobalThemeUtils.resolveColor(context, styleUtils.getMenuBackgroundColor(context, romVersion), nightMode, "vivo_window_statusbar_bg_color");
    }

    /**
     * Builds a five-argument state list in which only the fourth slot takes the selected color and
     * the rest use the normal one.
     */
    private static ColorStateList buildColorStateList(int normal, int selected) {
        return ViewCompat.createColorStateList(normal, normal, normal, selected, normal);
    }

    /**
     * Only the check-aware item styles 1 to 4 use iconColorList, so style 0 keeps its current
     * list.
     */
    private void applyIconColor(int color) {
        if (itemStyle == 1 || itemStyle == 2 || itemStyle == 3 || itemStyle == 4) {
            iconColorList = buildColorStateList(menuTextColor, color);
        }
    }

    /**
     * Operator precedence groups this as (not VOS and rom 15 or later) or isVosOrFuntouchAbove, so
     * rom 15.0 on a non-VOS build is true whatever the second call says.
     */
    private boolean isLargeScreen() {
        return !ReflectUtils2.isVos() && romVersion >= 15.0F || RomVersionUtils.isVosOrFuntouchAbove(context);
    }

    private boolean isVerticalSpaceLimited() {
        return flipWhenNoSpace && !fitsAbove && !fitsBelow;
    }

    /**
     * Returns {widest row, popup height}. Row views are reused only while consecutive positions
     * share a view type. Every row is measured for width, but only the first maxVisibleItemCount
     * rows add height. Needs an anchor view whenever the adapter is non-null.
     */
    private int[] measureContent(ListAdapter adapter) {
        if (adapter == null) {
            return new int[2];
        }
        int maxWidth = 0, currentWidth;
        int height = 0;
        int measuredCount = 0;
        View itemView = null;
        int itemType = 0;
        final int count = adapter.getCount();
        FrameLayout reuseParent = null;
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (null == reuseParent) {
                reuseParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, reuseParent);
            int[] size = measureView(itemView);
            currentWidth = size[0];
            if (currentWidth > maxWidth) {
                maxWidth = currentWidth;
            }
            // Only a fraction of the last visible item counts towards the height
            float surplus = maxVisibleItemCount - measuredCount;
            if (surplus >= 1) {
                height += size[1];
            } else if (surplus > 0) {
                int itemViewHeight = size[1];
                // Before rom 15, a partly visible last row counts without the margins and padding
                // of the row and of its content view.
                if (!RomVersionUtils.isRomAtLeast15(context) && i == count - 1) {
                    int mheight = subtractMarginsAndPadding(itemView, itemViewHeight);
                    View dotView = itemView.findViewById(R.id.item_content_with_dot);
                    int h = subtractMarginsAndPadding(dotView, mheight);
                    itemViewHeight = h;
                }
                height += surplus * itemViewHeight;
            } else {
                continue;
            }
            measuredCount++;
        }
        final int[] location = new int[2];
        getAnchorView().getLocationInWindow(location);
        final int[] anchorSize = new int[]{getAnchorView().getMeasuredWidth(), getAnchorView().getMeasuredHeight()};
        final int popShowRangeViewHeight = getAvailableHeight(anchorRoot);
        // The style turns the summed height into the final maximum for the current layout config.
        dropDownHeight = styleUtils.getMaxHeight(context, maxVisibleItemCount, height, uiConfig);
        // When neither side fits, the height is clamped to the room on the side recorded in
        // animationMode: below for 0 and 2, above otherwise. Positioning sets those flags, so
        // during show() this reads the values from the previous placement.
        if (isVerticalSpaceLimited()) {
            int availableTopRegion = location[1] - screenMarginVertical
                    - Math.abs(getVerticalOffset()) - StatusBarUtils.getStatusBarHeight(context);
            dropDownHeight = Math.min(animationMode == 2 ||
                            animationMode == 0 ?
                            popShowRangeViewHeight - location[1]
                                    - Math.abs(getVerticalOffset()) - screenMarginVertical - anchorSize[1] :
                            availableTopRegion,
                    dropDownHeight);
        }
        return new int[]{maxWidth, dropDownHeight};
    }

    /**
     * Measures the view unconstrained and, if it comes out wider than maxWidth, measures it again
     * with maxWidth as an AT_MOST limit so text can wrap.
     */
    private int[] measureView(View child) {
        int[] size = new int[2];
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        child.setLayoutParams(p);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        if (child.getMeasuredWidth() > maxWidth) {
            child.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                    heightMeasureSpec);
        }
        size[0] = child.getMeasuredWidth();
        size[1] = child.getMeasuredHeight();
        return size;
    }

    /**
     * Recreated on demand so callers never receive null.
     */
    public BlurParams getBackgroundShape() {
        if (backgroundShape == null) {
            backgroundShape = new BlurParams();
        }
        return backgroundShape;
    }

    public Context getContext() {
        return this.context;
    }

    protected int getBlurStyle() {
        return blurStyle;
    }

    /**
     * Scales the color's existing alpha and keeps its RGB, so 0xFF with factor 0.25 gives
     * (int)(255 × 0.25) = 63, that is 0x3F.
     */
    private int withAlpha(int color, float alpha) {
        int a = (int) (Color.alpha(color) * alpha);
        int rgb = color & 0x00FFFFFF;
        return (a << 24) | rgb;
    }

    /**
     * A caller-set offset turns off automatic vertical placement; internal placement calls super
     * directly to keep the flag.
     */
    @Override
    public void setVerticalOffset(int offset) {
        super.setVerticalOffset(offset);
        isDefaultVerticalOffset = false;
    }

    @Override
    public void setHorizontalOffset(int offset) {
        super.setHorizontalOffset(offset);
        isDefaultHorizontalOffset = false;
    }

    /**
     * Remembered so theme callbacks reuse this drawable instead of tinting the default background.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        popupBackground = background;
        super.setBackgroundDrawable(background);
    }

    /**
     * load myDynamicColor
     */
    @Override
    public void setMyDynamicColor() {
        int windowBgColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.colorBackground);
        int menuTextColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.TEXT_DAY);
        int itemColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.LEVEL_ITEM_DAY);
        int leftIconColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
        int contentRippleBgColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.COLOR_PRESS);
        contentRippleBgColor = withAlpha(contentRippleBgColor, 0.25f);
        int scrollBarColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.COLOR_PRESS);
        if (popupBackground == null) {
            if (romVersion < 7) {
                applyBackgroundColor(windowBgColor);
            } else {
                applyBackgroundColor(ResUtils.getColorRes(context, statusBarColor));
            }
        } else {
            applyBackground(popupBackground);
        }
        normalColor = selectedColor = buildColorStateList(menuTextColor, menuTextColor);
        if (null != inner) {
            if (useRomColorEnabled && romVersion < 7) {
                setPrimaryColor(itemColor);
            } else {
                setSecondaryColor(styleUtils.getNormalGroupDividerColor(context, romVersion, isNightMode()));
                setPrimaryColor(styleUtils.getGroupDividerColor(context, romVersion, isNightMode()));
            }
        }
        applyIconColor(leftIconColor);
        colorScheme.setMode(leftIconColor);
        applyScrollbarTint(ColorStateList.valueOf(contentRippleBgColor));
        if (null != inner) {
            inner.setClickColor(scrollBarColor);
        }
    }

    /**
     * load myDynamicColor night
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int windowBgColor = ResUtils.getColorRes(context, statusBarColor);
        int menuTextColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.TEXT_NIGHT);
        int itemColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.COLOR_ITEM_NIGHT);
        itemColor = withAlpha(itemColor, 0.2f);
        int leftIconColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRIMARY_LEVEL);
        int contentRippleBgColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.COLOR_PRESS);
        contentRippleBgColor = withAlpha(contentRippleBgColor, 0.3f);
        int scrollBarColor = VThemeIconUtils.getDynamicColor(getContext(), VThemeIconUtils.COLOR_TYPE_NEUTRAL, VThemeIconUtils.LEVEL_SCROLLBAR_NIGHT);
        if (popupBackground == null) {
            applyBackgroundColor(windowBgColor);
        } else {
            applyBackground(popupBackground);
        }
        normalColor = selectedColor = buildColorStateList(menuTextColor, menuTextColor);
        if (null != inner) {
            if (useRomColorEnabled && romVersion < 7) {
                setPrimaryColor(itemColor);
            } else {
                setSecondaryColor(styleUtils.getNormalGroupDividerColor(context, romVersion, isNightMode()));
                setPrimaryColor(styleUtils.getGroupDividerColor(context, romVersion, isNightMode()));
            }
        }
        applyIconColor(leftIconColor);
        colorScheme.setMode(leftIconColor);
        applyScrollbarTint(ColorStateList.valueOf(contentRippleBgColor));
        if (null != inner) {
            inner.setClickColor(scrollBarColor);
        }
    }

    /**
     * load myDynamicColor silence
     */
    @Override
    public void setSystemColorRom13AndLess(float version) {
        setViewDefaultColor();
        if (version >= 13) {
            int leftIconColor = VThemeIconUtils.getSystemPrimaryColor();
            if (!VThemeIconUtils.isSystemColorEnabled()) {
                return;
            }
            if (leftIconColor == -1 || leftIconColor == 0) {
                return;
            }
            applyIconColor(leftIconColor);
            colorScheme.setMode(leftIconColor);
        }
    }

    /**
     * Resets dividers, click color, background, accent, text lists and scrollbar. The text lists
     * reuse the menuTextColor computed by updateColors.
     */
    @Override
    public void setViewDefaultColor() {
        if (null != inner) {
            setSecondaryColor(styleUtils.getNormalGroupDividerColor(context, romVersion, isNightMode()));
            setPrimaryColor(styleUtils.getGroupDividerColor(context, romVersion, isNightMode()));
            inner.setClickColor(styleUtils.getItemBackgroundColor(context, romVersion, isNightMode()));
        }
        if (popupBackground == null) {
            applyBackgroundColor(ResUtils.getColorRes(context, statusBarColor));
        } else {
            applyBackground(popupBackground);
        }
        applyIconColor(itemColor);
        colorScheme.setMode(itemColor);
        int menuTextColorGlobalKey = styleUtils.getItemNormalTextColor(context, romVersion, uiConfig);
        menuTextColorGlobalKey = GlobalThemeUtils.resolveColor(context, menuTextColorGlobalKey,
                nightMode, "text_menu_color");
        menuTextColorGlobalKey = GlobalThemeUtils.resolveColor(context, menuTextColorGlobalKey,
                nightMode, "title_btn_text_defualt_normal_light");
        int menuTextNormal = ResUtils.getColorRes(context, menuTextColorGlobalKey);
        if (autoTextColor) {
            normalColor = buildColorStateList(menuTextColor, menuTextNormal);
        }
        if (autoIconColor) {
            selectedColor = buildColorStateList(menuTextColor, menuTextNormal);
        }
        applyScrollbarTint(null);
    }

    /**
     * Values at index 12 and index 2 of the system palette drive the dividers and the accent; a
     * missing entry reads as 0 and keeps the style default. Palette dividers apply only below rom
     * 15 with useRomColorEnabled.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        int colorControl = CollectionUtils.getIntFromArray(systemColor, 12, 0);
        if (null != inner) {
            if (useRomColorEnabled && colorControl != 0 && romVersion < 15) {
                setSecondaryColor(colorControl);
                setPrimaryColor(colorControl);
            } else {
                setSecondaryColor(styleUtils.getNormalGroupDividerColor(context, romVersion, isNightMode()));
                setPrimaryColor(styleUtils.getGroupDividerColor(context, romVersion, isNightMode()));
            }
        }
        if (popupBackground == null) {
            applyBackgroundColor(ResUtils.getColorRes(context, statusBarColor));
        } else {
            applyBackground(popupBackground);
        }
        int leftIconColor = CollectionUtils.getIntFromArray(systemColor, 2, 0);
        if (leftIconColor != 0) {
            applyIconColor(leftIconColor);
            colorScheme.setMode(leftIconColor);
        }
    }

    /**
     * Night palette: index 6 drives the dividers, index 5 the background and index 2 the accent
     * after toNightModeColor. The palette background is used only below rom 15.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        int colorControl = CollectionUtils.getIntFromArray(systemColor, 6, 0);
        if (null != inner) {
            if (useRomColorEnabled && colorControl != 0 && romVersion < 15) {
                setSecondaryColor(colorControl);
                setPrimaryColor(colorControl);
            } else {
                setSecondaryColor(styleUtils.getNormalGroupDividerColor(context, romVersion, isNightMode()));
                setPrimaryColor(styleUtils.getGroupDividerColor(context, romVersion, isNightMode()));
            }
        }
        int windowBgColor = CollectionUtils.getIntFromArray(systemColor, 5, 0);
        if (popupBackground == null) {
            if (windowBgColor != 0 && romVersion < 15) {
                applyBackgroundColor(windowBgColor);
            } else {
                applyBackgroundColor(ResUtils.getColorRes(context, statusBarColor));
            }
        } else {
            applyBackground(popupBackground);
        }
        int leftIconColor = CollectionUtils.getIntFromArray(systemColor, 2, 0);
        if (leftIconColor != 0) {
            applyIconColor(VThemeIconUtils.toNightModeColor(leftIconColor));
            colorScheme.setMode(VThemeIconUtils.toNightModeColor(leftIconColor));
        }
    }

    /**
     * Needs a shown list and its container; the drawable is kept in customBackground so
     * setBlurEnabled can re-apply it.
     */
    private void applyBackground(Drawable background) {
        if (getListView() != null) {
            View container = this.listContainer;
            if (container != null) {
                VersionUtils.setComponentVersion(container, "6.0.2.1");
                customBackground = background;
                applyBackgroundShape(background);
            }
        }
    }

    /**
     * Rounds the container's corners and requests blur. The corner mode is 0 when the radius fits
     * the popup's size, otherwise -1. The callback always clears the list's own background and
     * sets the given drawable only when blur was not applied.
     */
    private void applyBackgroundShape(final Drawable background) {
        if (this.listContainer == null) {
            return;
        }
        float cornerRadius = styleUtils.getRadius(context, romVersion);
        ViewCompat.setRoundedCornerRadius(listContainer, cornerRadius);
        BlurCornerRadius corner = new BlurCornerRadius(cornerRadius);
        boolean fitsCorner = IdProvider.fitsCornerRadius(getWidth(), getHeight(), cornerRadius);
        getBackgroundShape().setCornerRadius(corner).setCornerMode(fitsCorner ? 0 : -1);
        // True when no drawable was supplied or the override flag is set, so applyBlur is told
        // whether a caller-supplied background is present.
        boolean noCustomBackground = popupBackground == null || isBackgroundOverride;
        DeviceUtils2.applyBlur(this.listContainer, 3, getBackgroundShape(), true, isBlurSupported, nightMode, !noCustomBackground, getBlurStyle(), 1, new DeviceUtils2.BlurResultCallback() {
            @Override
            public void onResult(boolean blurred) {
                blurApplied = blurred;
                if (getListView() != null) {
                    getListView().setBackground(null);
                }
                if (!blurApplied) {
                    listContainer.setBackground(background);
                }
            }
        });
    }

    /**
     * SRC_IN keeps the drawable's shape and alpha while replacing its color, so the rounded
     * background takes the theme color.
     */
    private void applyBackgroundColor(int rgbColor) {
        Drawable menuBg = getBackground();
        if (menuBg == null) {
            menuBg = ResUtils.getDrawableRes(getContext(), R.drawable.torviria_vlistpopupwindow_popup_background_rom13_0);
        }
        ViewCompat.applyTint(menuBg, ColorStateList.valueOf(rgbColor), PorterDuff.Mode.SRC_IN);
        applyBackground(menuBg);
    }

    /**
     * Reaches the adapter as the divider tint used for rows that have a divider; a non-null
     * primaryTint field wins over the computed color.
     */
    private void setPrimaryColor(int primary) {
        applyPrimaryColor(ColorStateList.valueOf(primary));
    }

    private void applyPrimaryColor(ColorStateList color) {
        ItemAdapter adapter = inner;
        if (adapter != null) {
            adapter.setDividerTint(primaryTint != null ? primaryTint : color);
        }
    }

    /**
     * Reaches the adapter as the tint of the large-screen normal divider; a non-null secondaryTint
     * field wins over the computed color.
     */
    private void setSecondaryColor(int secondary) {
        applySecondaryColor(ColorStateList.valueOf(secondary));
    }

    private void applySecondaryColor(ColorStateList color) {
        ItemAdapter adapter = inner;
        if (adapter != null) {
            adapter.setNormalDividerTint(secondaryTint != null ? secondaryTint : color);
        }
    }

    /**
     * API 29 and later only. This disables force-dark for the list and installs a tinted thumb
     * that fades after one second. The scrollbar is hidden on touch-down and re-enabled once the
     * finger moves more than 50 px vertically, so 40 px keeps it hidden. Returning false leaves
     * scrolling to the list, though this replaces any earlier touch listener on it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void applyScrollbarTint(ColorStateList normalColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || getListView() == null) {
            return;
        }
        getListView().setForceDarkAllowed(false);
        Drawable scrollerDrawable = ResUtils.getDrawableRes(context, R.drawable.torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0);
        ViewCompat.applyTint(scrollerDrawable, normalColor, PorterDuff.Mode.SRC_IN);
        getListView().setVerticalScrollbarThumbDrawable(scrollerDrawable);
        getListView().setScrollBarDefaultDelayBeforeFade(1000);
        getListView().setOnTouchListener(new View.OnTouchListener() {
            private int dx;
            private final int threshold = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dx = (int) event.getY();
                    v.setVerticalScrollBarEnabled(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int cdy = (int) event.getY();
                    if (Math.abs(cdy - dx) > threshold) {
                        v.setVerticalScrollBarEnabled(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * With maxHeightLimit 500 and a computed height of 660 the popup gets 500; with the limit
     * unset it gets 660.
     */
    private void setLimitedHeight(int calculatedHeight) {
        if (!limitHeight) {
            return;
        }
        if (maxHeightLimit != MAX_HEIGHT_NOT_SET) {
            calculatedHeight = Math.min(maxHeightLimit, calculatedHeight);
        }
        super.setHeight(calculatedHeight);
    }

    /**
     * Only a change in the night bits recolors, so repeated calls with the same mode cost nothing.
     */
    private void handleUiMode(Configuration newConfig) {
        if (null == newConfig) {
            return;
        }
        int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiModeNight != mode) {
            uiModeNight = mode;
            applyScrollbarTint(null);
            updateColors();
        }
    }

    /**
     * Re-attaching the adapter rebuilds every row, so rows inflated for the old orientation are
     * not reused.
     */
    private void handleOrientationChange() {
        int newOri = uiConfig.orientation;
        if (newOri != oldOrien) {
            oldOrien = newOri;
            refreshAdapter(false);
        }
    }

    /**
     * Refreshes the layout config and, for each setting whose auto flag holds, the limits derived
     * from it.
     */
    private void updateConfig() {
        uiConfig = ListItemUtils.getConfig(context);
        if (!customMaxItemCount) {
            maxVisibleItemCount = styleUtils.getMaxShowItemCount(context, uiConfig);
        }
        if (autoMaxWidth) {
            maxWidth = styleUtils.getItemMaxWidth(context, uiConfig);
        }
        if (autoMinWidth) {
            minWidth = styleUtils.getItemMinWidth(context, romVersion, uiConfig);
        }
    }

    /**
     * notify true keeps existing rows and only rebinds them, except that a user adapter that is
     * not a BaseAdapter is re-attached. notify false always re-attaches, rebuilding every row.
     * Choice state is re-synced afterwards in both cases.
     */
    private void refreshAdapter(boolean notify) {
        ListAdapter adapter = userAdapter;
        if (adapter != null) {
            if (notify && adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            } else {
                super.setAdapter(adapter);
            }
        } else if (inner != null) {
            if (notify) {
                inner.notifyDataSetChanged();
            } else {
                super.setAdapter(inner);
            }
        }
        updateChoiceMode();
    }

    /**
     * One shared 200 ms animator with a cubic-bezier ease drives the anchor's alpha; its range is
     * set per run by animateAnchorAlpha.
     */
    private void initAlphaAnimator() {
        PathInterpolator interpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
        alphaAnimator = ValueAnimator.ofFloat();
        alphaAnimator.setDuration(200L);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue();
                if (getAnchorView() != null) {
                    getAnchorView().setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Pressing fades the anchor from 1 to 0.3, and releasing brings it back from 0.3 to 1.
     */
    private void animateAnchorAlpha(View view, boolean pressed) {
        if (view == null) {
            return;
        }
        if (pressed) {
            alphaAnimator.setFloatValues(1.0F, 0.3F);
        } else {
            alphaAnimator.setFloatValues(0.3F, 1.0F);
        }
        alphaAnimator.start();
    }

    /**
     * Ties the anchor's selected look to the popup. A previous anchor is deselected first. On
     * release, an up animator stored in the anchor's tag deselects at its start and runs for 250
     * ms if idle; on press, the down animator's end or cancel selects the anchor. Without a stored
     * animator the state is set directly.
     */
    private void animateAnchorPress(boolean pressed) {
        if (!anchorSelectEffect) {
            return;
        }
        if (alphaAnimating) {
            animateAnchorAlpha(getAnchorView(), pressed);
            return;
        }
        Reference<View> previous = previousAnchor;
        if (previous != null && previous.get() != null) {
            View view = previousAnchor.get();
            if (view != null) {
                view.setSelected(false);
                previousAnchor = null;
            }
        }
        if (!pressed) {
            Object tag = ViewCompat.getViewTag(getAnchorView(),
                    com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            if (!(tag instanceof ValueAnimator)) {
                getAnchorView().setSelected(false);
                return;
            }
            // The old listener is removed first so repeated releases do not stack listeners on the
            // shared animator.
            ValueAnimator animator = upAnimator = (ValueAnimator) tag;
            Animator.AnimatorListener listener = upListener;
            if (listener != null) {
                animator.removeListener(listener);
            }
            if (upAnimator.isRunning()) {
                getAnchorView().setSelected(false);
            }
            AnimatorListenerAdapter upAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getAnchorView().setSelected(false);
                }
            };
            upListener = upAdapter;
            upAnimator.addListener(upAdapter);
            ViewCompat.setTagValue(getAnchorView(),
                    com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, null);
            // The down listener is detached so a late end or cancel of the press animation cannot
            // re-select the anchor after release.
            Animator previousDown = downAnimator;
            if (previousDown != null) {
                Animator.AnimatorListener previousDownListener = downListener;
                if (previousDownListener != null) {
                    previousDown.removeListener(previousDownListener);
                    downListener = null;
                    downAnimator = null;
                }
            }
            if (!upAnimator.isRunning()) {
                upAnimator.setDuration(250L);
                upAnimator.start();
            }
            return;
        }
        Object tag = ViewCompat.getViewTag(getAnchorView(),
                com.torviria.core.R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        if (!(tag instanceof ValueAnimator)) {
            getAnchorView().setSelected(true);
            return;
        }
        ValueAnimator animator = downAnimator = (ValueAnimator) tag;
        Animator.AnimatorListener listener = downListener;
        if (listener != null) {
            animator.removeListener(listener);
        }
        AnimatorListenerAdapter downAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                getAnchorView().setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getAnchorView().setSelected(true);
            }
        };
        downListener = downAdapter;
        downAnimator.addListener(downAdapter);
        // If the down animation is not running, or has never started, no callback will come, so
        // the anchor is selected right away.
        if (!downAnimator.isRunning()) {
            getAnchorView().setSelected(true);
        }
        if (!downAnimator.isStarted() && downAnimator.getAnimatedFraction() == 0.0F) {
            getAnchorView().setSelected(true);
        }
        // Marks the up-animation duration as 0 in the anchor's tag, while the release path clears
        // it to null.
        ViewCompat.setTagValue(getAnchorView(),
                com.torviria.core.R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, 0);
    }

    /**
     * Required by ComponentCallbacks; nothing is released here.
     */
    @Override
    public void onLowMemory() {
    }

    /**
     * The outgoing anchor is kept weakly so the next press can clear its selected state.
     */
    @Override
    public void setAnchorView(View anchor) {
        previousAnchor = new WeakReference<>(getAnchorView());
        super.setAnchorView(anchor);
    }

    /**
     * Every dismissal goes through dismissInternal, so DismissListener knows it started here.
     */
    @Override
    public void dismiss() {
        dismissInternal();
    }

    /**
     * Delegates to GlobalThemeUtils.isGlobalThemeActive; nightMode is seeded from this at
     * construction and the color getters receive it.
     */
    public boolean isNightMode() {
        return GlobalThemeUtils.isGlobalThemeActive(context);
    }

    /**
     * Returns the fixed override when set, otherwise the laid-out height of the resolved root
     * view; the width below uses the measured width instead.
     */
    protected int getAvailableHeight(View anchoreView) {
        if (fixedAnchorHeight != -1) {
            return fixedAnchorHeight;
        }
        View rootView = resolveRootView(anchoreView, getAnchorView());
        return rootView.getHeight();
    }

    protected int getAvailableWidth(View anchoreView) {
        View rootView = resolveRootView(anchoreView, getAnchorView());
        return rootView.getMeasuredWidth();
    }

    /**
     * Runs the anchor press animation, then installs an accessibility delegate once. That delegate
     * reports the anchor as not selected, so the selected state set for the visuals is not
     * announced. An existing delegate is left alone.
     */
    protected void updateAnchorState(boolean selected) {
        if (!animationEnabled || getAnchorView() == null) {
            return;
        }
        animateAnchorPress(selected);

        if (androidx.core.view.ViewCompat.getAccessibilityDelegate(getAnchorView()) != null) {
            return;
        }
        androidx.core.view.ViewCompat.setAccessibilityDelegate(getAnchorView(), new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
        });
    }

    /**
     * Ignored with no choice mode. The single-choice rule runs first, then the item and the
     * ListView are updated. If the item is on screen, every visible row is rebound, because
     * checking one row can uncheck others; child index i maps to position firstVis + i.
     */
    private void setItemSelected(boolean newChecked, ListItemInfo info) {
        if (choiceMode == 0) {
            return;
        }
        updateCheckedState(newChecked, info);
        info.setChecked(newChecked);
        if (getListView() == null) {
            return;
        }
        int position = findPositionById(info.getId());
        getListView().setItemChecked(position, info.isChecked());
        int firstVis = getListView().getFirstVisiblePosition();
        int lastVis = getListView().getLastVisiblePosition();
        if (position <= lastVis && firstVis <= position) {
            for (int i = 0; i <= lastVis - firstVis; i++) {
                View childView = getListView().getChildAt(i);
                if (childView.getTag() instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) childView.getTag();
                    ListItemInfo currentInfo = CollectionUtils.getItemAt(itemList, i + firstVis);
                    bindItemColors(itemHolder, currentInfo);
                }
            }
        }
    }

    /**
     * Changes only the item; the row picks it up at its next getView or isEnabled call.
     */
    public void setItemEnabled(int position, boolean enabled) {
        ListItemInfo info = CollectionUtils.getItemAt(itemList, position);
        if (null == info) {
            return;
        }
        info.setEnabled(enabled);
    }

    /**
     * Order matters: the config is refreshed before measuring, sizing and placement run before
     * super.show() creates the list, and list styling and listeners need the list that
     * super.show() created.
     */
    @Override
    public void show() {
        if (!isContextValid()) {
            return;
        }
        // The anchor takes its pressed look before the popup appears, and DismissListener reverses
        // it.
        updateAnchorState(true);
        updateConfig();
        uiStatus = uiConfig.status;
        handleUiMode(context.getResources().getConfiguration());
        setModal(true);
        // The built-in adapter is created once and reused. Rows are rebuilt from the item arrays
        // on every show, and with no items the popup is dismissed instead of shown.
        if (userAdapter == null) {
            if (inner == null) {
                ItemAdapter adapter = inner = new ItemAdapter();
                oldOrien = uiConfig.orientation;
                super.setAdapter(adapter);
            }
            buildItems(itemTitles, itemIcons, enabledFlags, newMessageFlags);
            if (CollectionUtils.isEmpty(itemList)) {
                dismiss();
                return;
            }
            inner.setItems(itemList);
        }
        handleOrientationChange();
        int[] size = measureContent(resolveAdapter());
        setLimitedHeight(size[1]);
        // With a measured width of 520, maxWidth 480 and minWidth 200 the width is 480; a measured
        // 150 becomes 200.
        int measuredWidth = dropDownWidth = size[0];
        if (maxWidth != -1) {
            dropDownWidth = Math.min(maxWidth, measuredWidth);
        }
        if (minWidth != -1) {
            dropDownWidth = Math.max(dropDownWidth, minWidth);
        }
        setWidth(dropDownWidth);
        if (followFinger) {
            handleAnchorFinger();
        } else {
            handleAnchorView();
        }
        stateNotifier.beforeShow(this);
        super.show();
        listContainer = (View) getListView().getParent();
        if (getListView() != null && getListView().getParent() != null) {
            getListView().setDividerHeight(0);
            getListView().setDivider(null);
            getListView().setSelector(new ColorDrawable(0));
            ViewUtils.setNightMode(listContainer, 0);
            // Removing before adding keeps a single attach registration when show() runs again on
            // a container that is still attached.
            listContainer.getViewTreeObserver().removeOnWindowAttachListener(this);
            listContainer.getViewTreeObserver().addOnWindowAttachListener(this);
            updateChoiceMode();
            applyScrollbarTint(null);
            VThemeIconUtils.applySystemColor(context, useIconTheme, this);
            focusRegained = false;
            addElevationListener(listContainer);
            // A fresh listener per show takes over the platform dismiss slot and carries the flag
            // dismissInternal sets.
            superSetOnDismissListener(dismissListener = new DismissListener());
            stateNotifier.afterShow(this);
            return;
        }
        // Reached when super.show() left the list without a parent.
        dismiss();
    }

    /**
     * Remove-then-add keeps one focus listener per attach.
     */
    @Override
    public void onWindowAttached() {
        TorviRiaLog.logInfo(TAG, "onWindowAttached: ");
        listContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        listContainer.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowDetached() {
        TorviRiaLog.logInfo(TAG, "onWindowDetached: ");
        listContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    /**
     * The first focus gain after show() is expected and only sets the flag. Later gains, such as
     * returning from another window, re-apply configuration and colors.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        TorviRiaLog.logInfo(TAG, "onWindowFocusChanged: hasFocus = " + hasWindowFocus + ";isPopWindowRegetFocus = " + focusRegained);
        if (hasWindowFocus && getListView() != null) {
            updateScrollEffect();
            if (!focusRegained) {
                focusRegained = true;
                return;
            }
            onConfigurationChanged(context.getResources().getConfiguration());
        }
    }

    /**
     * Posted so the check runs after the list has laid out its rows. The spring effect is on only
     * when the list can scroll in either direction, the hidden setter is called by reflection only
     * on a change, and turning it on rebinds the rows.
     */
    private void updateScrollEffect() {
        final ListView listView = getListView();
        if (listView == null) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                boolean newValue = true;
                if (!listView.canScrollVertically(1) && !listView.canScrollVertically(-1)) {
                    newValue = false;
                }
                if (springEnabled == newValue) {
                    return;
                }
                springEnabled = newValue;
                ReflectUtils2.invokeMethod(listView, "setSpringEffect", new Class[]{boolean.class}, new Object[]{springEnabled});

                boolean needRefresh = newValue;
                if (needRefresh && listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs for every dismissal, including ones that start outside this class such as an outside
     * touch. Nulling dismissListener first makes a second call return early, and the platform slot
     * is cleared. External dismissals still go through dismiss() so internal cleanup runs.
     */
    private final class DismissListener implements PopupWindow.OnDismissListener {
        private boolean dismissedInternally;

        @Override
        public void onDismiss() {
            if (dismissListener == null) {
                return;
            }
            dismissListener = null;

            superSetOnDismissListener(dismissListener);

            if (!dismissedInternally) {
                dismiss();
            }
            dismissedInternally = false;

            springEnabled = false;
            updateAnchorState(false);

            if (getListView() != null && getListView().getParent() instanceof View) {
                ((View) getListView().getParent()).getViewTreeObserver()
                        .removeOnWindowFocusChangeListener(VListPopupWindow.this);
            }

            // Notifies a copy of the set so callbacks may change the registered listeners safely;
            // null entries are skipped.
            Set<PopupWindow.OnDismissListener> callers = new HashSet<>();
            CollectionUtils.addAllItems(callers, dismissListeners);
            for (PopupWindow.OnDismissListener caller : callers) {
                if (caller == null) {
                    continue;
                }
                caller.onDismiss();
            }
        }
    }

    /**
     * Holds its own copy of the item list and picks one of four row layouts by position: 0 for the
     * first row, 1 for middle rows, 2 for the last and 3 for a single row. Tints and click color
     * are pushed in by the theme callbacks.
     */
    private final class ItemAdapter extends BaseAdapter {
        private ColorStateList secondaryTint;
        private ColorStateList rippleColor;
        /**
         * Click color used for the row background when no other ripple source applies.
         */
        private int primaryTint = styleUtils.getItemBackgroundColor(context, romVersion, isNightMode());
        private List<ListItemInfo> itemInfos = new ArrayList<>();
        private LayoutInflater inflater = LayoutInflater.from(context);

        public void setClickColor(int color) {
            this.primaryTint = color;
        }

        public void setDividerTint(ColorStateList secondary) {
            this.secondaryTint = secondary;
        }

        public void setNormalDividerTint(ColorStateList normal) {
            this.rippleColor = normal;
        }

        public void setItems(List<ListItemInfo> info) {
            CollectionUtils.replaceAllItems(itemInfos, info);
        }

        @Override
        public int getCount() {
            return itemInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return CollectionUtils.getItemAt(itemInfos, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * One item gives type 3; three items give 0, 1 and 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return getCount() == 1 ? 3 : 0;
            } else if (position == getCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Disabled items are not clickable in the ListView; positions without an item fall back to
         * BaseAdapter's answer.
         */
        @Override
        public boolean isEnabled(int position) {
            ListItemInfo info = CollectionUtils.getItemAt(itemInfos, position);
            if (null == info) {
                return super.isEnabled(position);
            }
            return info.isEnabled();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ItemHolder holder;
            int itemViewType = getItemViewType(position);
            // New rows inflate the outer layout for their type, then fill its view stub with
            // itemLayoutRes, and the holder is stored in the view's tag for reuse.
            if (convertView == null) {
                if (itemViewType == 0) {
                    convertView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_padding_rom13_0, null);
                } else if (itemViewType == 2) {
                    convertView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_bottom_padding_rom13_0, null);
                } else if (itemViewType == 3) {
                    convertView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_top_bottom_padding_rom13_0, null);
                } else {
                    convertView = inflater.inflate(R.layout.torviria_vlistpopupwindow_item_no_padding_rom13_0, null);
                }
                ViewCompat.inflateViewStub(convertView,
                        R.id.vlistpopupwindow_vs_item_merge_content, itemLayoutRes);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            boolean mRom15Blur = styleUtils.isIconVisible(romVersion, rom15BlurEnabled, uiConfig);
            // pds[0] is the minimum content height outside large screens and pds[1] the vertical
            // padding. Top padding goes on the first row and bottom padding on the last, while on
            // large screens every row is padded on both sides.
            int[] pds = styleUtils.getItemPadding(context, romVersion, uiConfig, mRom15Blur, itemViewType, isLargeScreen());
            if (!isLargeScreen()) {
                ViewCompat.setMinimumHeight(holder.contentView, pds[0]);
            }
            if (itemViewType == 3) {
                ViewCompat.setPaddingTop(holder.contentWithDot, pds[1]);
                ViewCompat.setPaddingBottom(holder.contentWithDot, pds[1]);
            } else if (itemViewType == 0) {
                ViewCompat.setPaddingTop(holder.contentWithDot, pds[1]);
                if (isLargeScreen()) {
                    ViewCompat.setPaddingBottom(holder.contentWithDot, pds[1]);
                }
            } else if (itemViewType == 2) {
                if (isLargeScreen()) {
                    ViewCompat.setPaddingTop(holder.contentWithDot, pds[1]);
                }
                ViewCompat.setPaddingBottom(holder.contentWithDot, pds[1]);
            } else {
                if (isLargeScreen()) {
                    ViewCompat.setPaddingTop(holder.contentWithDot, pds[1]);
                    ViewCompat.setPaddingBottom(holder.contentWithDot, pds[1]);
                }
            }
            ((VListItemView) holder.itemView).setHandler(configHandler);
            final ListItemInfo itemInfo = CollectionUtils.getItemAt(itemInfos, position);
            ViewCompat.setTextCharSequence(holder.titleView, itemInfo.getTitle());
            ViewCompat.setMarginBottom(holder.titleView, styleUtils.getItemTitleMarginBottom(context, romVersion));
            if (itemTextSize != ITEM_TEXT_SIZE_NOT_SET) {
                ViewCompat.setTextSizeIfChanged(holder.titleView, TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            } else {
                int itemTextSize = styleUtils.getItemTextSize(VListPopupWindow.this.context);
                ViewCompat.setTextSizeIfChanged(holder.titleView, TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            }
            // The branch below runs whatever the explicit weight, so its weight is applied last.
            if (itemFontWeight != TEXT_FONT_WEIGHT_NOT_SET) {
                FontWeightUtils.setTextWeight(holder.titleView, itemFontWeight);
            }
            if (RomVersionUtils.isOverseas()) {
                FontWeightUtils.applyTextWeight(holder.titleView, 500);
            } else {
                FontWeightUtils.setTextWeight60(holder.titleView);
            }
            // A side icon is hidden when the item has none, and sized from the override or the
            // style otherwise.
            ViewCompat.setVisibilityIfChanged(holder.leftIconView, itemInfo.getLeftIcon() == null ? View.GONE : View.VISIBLE);
            ViewCompat.setVisibilityIfChanged(holder.rightIconView, itemInfo.getRightIcon() == null ? View.GONE : View.VISIBLE);
            ViewCompat.setImageDrawableSafe(holder.leftIconView, itemInfo.getLeftIcon());
            ViewCompat.setImageDrawableSafe(holder.rightIconView, itemInfo.getRightIcon());
            int leftSize, rightSize;
            if (leftIconSize != null) {
                ViewCompat.setLayoutSize(holder.leftIconView, leftIconSize, leftIconSize);
            } else {
                leftSize = styleUtils.getLeftIconSize(VListPopupWindow.this.context);
                ViewCompat.setLayoutSize(holder.leftIconView, leftSize, leftSize);
            }
            if (rightIconSize != null) {
                ViewCompat.setLayoutSize(holder.rightIconView, rightIconSize, rightIconSize);
            } else {
                rightSize = styleUtils.getRightIconSize(VListPopupWindow.this.context);
                ViewCompat.setLayoutSize(holder.rightIconView, rightSize, rightSize);
            }
            int leftIconMargin = styleUtils.getLeftIconMarginEnd(context);
            ViewCompat.setMarginEnd(holder.leftIconView, leftIconMargin);
            int rightSelectedSize = styleUtils.getSelectedIconSize(context);
            ViewCompat.setLayoutSize(holder.rightSelectedIconView, rightSelectedSize, rightSelectedSize);
            int rightIconMargin = styleUtils.getSelectIconMarginStart(context);
            ViewCompat.setMarginStart(holder.rightIconView, rightIconMargin);
            ViewCompat.setMarginStart(holder.rightSelectedIconView, rightIconMargin);
            bindItemColors(holder, itemInfo);
            holder.dotView.setVisibility(itemInfo.hasNewMessage() ? View.VISIBLE : View.GONE);
            holder.dotView.setContentDescription(VListPopupWindow.this.context.getResources().getString(R.string.list_item_have_new_message));
            // Rows with the new-message dot take the larger end margin; the other two dimensions
            // are chosen by ROM family.
            int endMargin = itemInfo.hasNewMessage() ? R.dimen.torviria_vlistpopupwindow_item_margin_end_showdot_rom13_5 :
                    RomVersionUtils.isVosOrFuntouchAbove(VListPopupWindow.this.context) ?
                            R.dimen.torviria_vlistpopupwindow_item_margin_end_vos7_0 :
                            R.dimen.torviria_vlistpopupwindow_item_margin_end_rom13_5;
            ViewCompat.setMarginEnd(holder.contentView, ResUtils.getDimensionPixelSizeRes(context, endMargin));

            // On large screens the normal divider shows only on rows without an item divider, so
            // at most one of the two is visible.
            if (isLargeScreen()) {
                if (holder.normalDivider != null) {
                    ViewCompat.setVisibilityIfChanged(holder.normalDivider, itemInfo.hasDivider() ? View.GONE : View.VISIBLE);
                    if (ViewCompat.isVisible(holder.normalDivider)) {
                        ViewCompat.setBackgroundTint(holder.normalDivider, rippleColor);
                    }
                }
            }
            // Item dividers are tinted, given vertical margins and, on large screens, start/end
            // margins and height from the style.
            ViewCompat.setVisibilityIfChanged(holder.itemDivider, itemInfo.hasDivider() ? View.VISIBLE : View.GONE);

            if (ViewCompat.isVisible(holder.itemDivider)) {
                ViewCompat.setBackgroundTint(holder.itemDivider, secondaryTint);
                int dividerHeight = styleUtils.getItemDividerMarginTopBottom(context, romVersion, uiConfig, mRom15Blur, isLargeScreen());
                ViewCompat.setTopAndBottomMargin(holder.itemDivider, dividerHeight, dividerHeight);

                if (isLargeScreen()) {
                    ViewCompat.setMarginStartAndEnd(holder.itemDivider, iconPadding[0], iconPadding[1]);
                    ViewCompat.setLayoutHeight(holder.itemDivider, iconSize);
                }
            }
            // Disabled rows are drawn at 30 percent opacity and ignore clicks.
            holder.contentWithDot.setAlpha(itemInfo.isEnabled() ? 1.0f : 0.3f);
            holder.itemView.setEnabled(itemInfo.isEnabled());
            com.torviria.widget.vclickdrawable.ClickSelectorDrawable itemSelector;
            // Ripple precedence is, in order: an explicit itemRippleColor, custom start and end
            // colors, the night-mode pressed color, then the click color. In night mode, if the
            // themed and unthemed colors match, ResUtils.withAlpha(0xFF000000, 51) is used instead.
            if (itemRippleColor != null) {
                itemSelector = new com.torviria.widget.vclickdrawable.ClickSelectorDrawable(context);
                itemSelector.setPressColor(itemRippleColor);
            } else if (customRipple) {
                itemSelector = new com.torviria.widget.vclickdrawable.ClickSelectorDrawable(context, rippleStartColor, rippleEndColor);
            } else if (nightMode) {
                int pressedColor = ResUtils.getColorRes(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
                int defaultColor = ResUtils.getColorRes(context, R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0);
                if (pressedColor == defaultColor) {
                    pressedColor = ResUtils.withAlpha(0xFF000000, 51);
                }
                itemSelector = new com.torviria.widget.vclickdrawable.ClickSelectorDrawable(context);
                itemSelector.setPressColor(ColorStateList.valueOf(pressedColor));
            } else {
                itemSelector = new com.torviria.widget.vclickdrawable.ClickSelectorDrawable(context, primaryTint);
            }
            // Selected-state drawing is enabled only for itemStyle 0.
            itemSelector.setSelectedEnabled(itemStyle == 0);
            ViewCompat.setBackgroundDrawable(holder.contentWithDot, itemSelector);
            // Hover state follows only mouse or stylus hover on enabled rows. Returning false lets
            // the view's own hover handling run as well.
            holder.contentWithDot.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (itemInfo.isEnabled()) {
                        if (event.isFromSource(InputDevice.SOURCE_MOUSE) || event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
                            final int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_HOVER_ENTER:
                                    v.setHovered(true);
                                    break;
                                case MotionEvent.ACTION_HOVER_EXIT:
                                    v.setHovered(false);
                                    break;
                            }
                        }
                    }
                    return false;
                }
            });
            // Checked rows are announced as selected and offer clear-selection, others offer
            // select. A row that is the only item is always reported clickable.
            holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(v, info);
                    boolean enabled = parent.isEnabled() && itemInfo.isEnabled();

                    if (itemInfo.isChecked()) {
                        info.setSelected(true);
                        VListPopupWindow.this.addAccessibilityAction(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                    } else {
                        VListPopupWindow.this.addAccessibilityAction(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                    }

                    if (!v.hasExplicitFocusable()) {
                        if (getCount() != 1) {
                            info.setClickable(enabled);
                        } else {
                            info.setClickable(true);
                        }
                        VListPopupWindow.this.addAccessibilityAction(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }

                    if (parent.isLongClickable()) {
                        info.setLongClickable(enabled);
                        VListPopupWindow.this.addAccessibilityAction(info, enabled, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    }
                }
            });

            // Binding the views lets onConfigurationChanged reach them through the item to redraw
            // icons.
            itemInfo.bindViews(holder.leftIconView, holder.rightIconView, holder.titleView, holder.contentView, holder.itemView);

            return convertView;
        }
    }

    /**
     * Looks up each row's views once at inflation. An id missing from a layout leaves its field
     * null, which is why normalDivider is null-checked before use.
     */
    private static final class ItemHolder {
        //all view
        private View itemView;
        //item title
        private TextView titleView;
        //left icon
        private ImageView leftIconView;
        //normal right icon
        private ImageView rightIconView;
        //multiple/single selected right icon
        private ImageView rightSelectedIconView;
        //has new info icon
        private ImageView dotView;
        //content area
        private View contentView;
        private View contentWithDot;
        //divider
        private View itemDivider;
        //multiple/single divider
        private View normalDivider;

        private ItemHolder(View itemView) {
            this.itemView = itemView;
            this.contentView = itemView.findViewById(R.id.item_content);
            this.contentWithDot = itemView.findViewById(R.id.item_content_with_dot);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.leftIconView = itemView.findViewById(R.id.left_icon);
            this.rightIconView = itemView.findViewById(R.id.right_icon);
            this.rightSelectedIconView = itemView.findViewById(R.id.right_selected_icon);
            this.dotView = itemView.findViewById(R.id.dot);
            this.itemDivider = itemView.findViewById(R.id.item_divider);
            this.normalDivider = itemView.findViewById(R.id.item_normal_divider);
        }
    }

    /**
     * Both callbacks default to no-ops. beforeShow runs after sizing and placement but before the
     * popup window exists, and afterShow runs once the list is styled and its listeners are
     * registered.
     */
    public interface PopupStateListener {
        default void beforeShow(VListPopupWindow popupWindow) {
        }

        default void afterShow(VListPopupWindow popupWindow) {
        }
    }
}
