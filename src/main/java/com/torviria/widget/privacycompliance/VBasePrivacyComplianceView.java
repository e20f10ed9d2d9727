/*
 * Builds a full-screen privacy consent page: it inflates a layout with an app header (icon, name,
 * slogan or custom content), scrollable privacy text with optional checkboxes, an operation area
 * and a negative/positive button pair, and reports button and checkbox clicks to a
 * PrivacyStateListener. Layout is recomputed from grid events pushed through BaseStateManager,
 * from window insets, window focus and setCustomPageMargin. These reach updateWindowLayout through
 * applyResponsiveState, which acts only in domestic style, or directly from applyInsets.
 * updateWindowLayout classifies the window and sets paddings, margins and button-area widths. On
 * first attach a centered copy of the header (appCenter) is shown, and startAnimation slides it to
 * the real header's position while fading in the rest, then hands accessibility focus to the
 * header. The static flags isFirstStart and animationEnded are shared by every instance in the
 * process, so the entrance normally plays once per process.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.ComponentVersion;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.NavigationUtils;
import com.torviria.core.utils.ObjectUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResIdUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.privacycompliance.R;

import dialog.ViewCreator;

import scroll.ScrollHelper;

import responsive.grid.BaseStateManager;
import responsive.grid.DeviceChecker;
import responsive.grid.GridContainer;
import responsive.grid.GridEvent;
import responsive.grid.GridLayoutInfo;
import responsive.grid.ResponsiveGridDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses may override getPrivacyComplianceLayout, but the layout must hold the ids initView
 * looks up, since most are used at once. Implementing ResponsiveGridDelegate lets BaseStateManager
 * push GridEvent updates into onResponsiveStateChanged and onResponsiveConfigChanged after the
 * constructor registers this view.
 */
public abstract class VBasePrivacyComplianceView extends FrameLayout implements ResponsiveGridDelegate {
	private static final String TAG_VIEW = "vprivacycompliance_6.1.0.1";
	/**
	 * Static, so one instance's animation clears it for every later instance in the process. Only
	 * onDetachedFromWindow sets it back to true, and only when forceStartAnimation is on. Both
	 * onAttachedToWindow and startAnimation read it.
	 */
	public static boolean isFirstStart = true;
	/**
	 * Static slot for a reflected Method, filled lazily on first use by isActivityCanBeBreak and
	 * by isSplitEmbedded.
	 */
	protected static Method reflectMethodCache;
	/**
	 * Static flag set when the header slide ends. onWindowFocusChanged re-sends accessibility
	 * focus only once it is true.
	 */
	private static boolean animationEnded;
	/**
	 * Set by the privacyState accessibility delegate when that text gains accessibility focus.
	 * When non-null it receives the hover event ahead of the header containers.
	 */
	private View accessibilityFocusView;
	protected Resources originalResources;
	protected LinearLayout privacyStateContent;
	protected ImageView appImg;
	protected ImageView appImgCenter;
	protected LinearLayout appCustomContent;
	protected LinearLayout appCustomContentCenter;
	protected LinearLayout accessibilityAppContent;
	/**
	 * Reference view for the button row: several branches align buttonArea's start and end to it
	 * with RelativeLayout rules, so its width and margins decide the row's extent.
	 */
	protected TextView emptyBarrier;
	/**
	 * Recomputed at the start of each updateWindowLayout. It is true only for deviceType 2 when
	 * isSplitEmbedded reports an embedded activity.
	 */
	protected boolean isPadSplit;
	protected RelativeLayout root;
	private boolean needCheckBottom;
	protected RelativeLayout privacyComplianceContent;
	protected ScrollView scrollContent;
	/**
	 * Copied onto appCustomContent just before focus is handed over, and only when non-empty.
	 */
	private String customContentDescription;
	protected LinearLayout appContent;
	protected ImageView appIcon;
	protected TextView appName;
	/**
	 * Seeded in initView from NavigationUtils, then replaced by the bottom navigation-bar inset on
	 * every insets pass.
	 */
	protected int realNavigationBarHeight;
	protected TextView appSlogan;
	/**
	 * Top status-bar inset in px from applyInsets. Split layouts use it as the scroll view's top
	 * margin.
	 */
	protected int realStatusBarHeight;
	protected ViewGroup operationArea;
	/**
	 * Drag-button height read by resource name on every insets pass. It is added to top margins in
	 * split windows.
	 */
	protected int splitScreenDragBtnHeight;
	protected ClickableSpanTextView privacyState;
	/**
	 * Top display-cutout inset from applyInsets. Non-pad top/bottom docking uses it in place of
	 * the status bar.
	 */
	protected int displayCutOutHeight;
	protected ViewGroup privacyContent;
	protected LinearLayout checkboxArea;
	/**
	 * Latest grid event, null until the first responsive callback. isLauncherTaskBarVisible,
	 * isNotGridIndent and applyResponsiveState check for null, while getButtonMarginBottom and
	 * updateLayoutMargins dereference it directly.
	 */
	protected GridEvent responsiveState;
	protected LinearLayout buttonArea;
	protected VButton negativeButton;
	protected VButton positiveButton;
	protected LinearLayout appCenter;
	protected ImageView appIconCenter;
	protected int checkboxTextColor;
	protected TextView appNameCenter;
	protected TextView appSloganCenter;
	protected PrivacyStateListener listener;
	protected AnimatorSet animatorSet;
	protected View bottomSpaceNavigationBar;
	private boolean isLeftRightSplit;
	private boolean isTopBottomSplit;
	/**
	 * Bottom padding given to appCenter during the entrance. It defaults to 40dp and can be
	 * overridden by the XML attribute or by setStartAnimBottom.
	 */
	protected int startAnimBottom = 0;
	protected BaseStateManager baseStateManager = new BaseStateManager();
	/**
	 * User font scale saved by updateLayoutMargins while it forces 1 for text-size lookups, then
	 * written back.
	 */
	protected float fontScale = 1.0f;
	protected boolean isNightMode = false;
	protected boolean followSystemColor = true;
	/**
	 * Fallback density: 3.0 means 480 dpi divided by 160. It is used when the initial display
	 * density cannot be read.
	 */
	protected float defaultDisplayDensity = 3.0f;
	/**
	 * When false, updateLayoutMargins and updateWindowLayout leave the top margins of
	 * scrollContent and appContent untouched.
	 */
	private boolean autoLayout = true;
	protected ArrayList<CheckBox> checkBoxes = new ArrayList<>();
	protected StringBuilder accessibilityAppNameBuilder = new StringBuilder();
	protected boolean forceStartAnimation = false;
	/**
	 * Keeps isFirstStart true after a run, so every startAnimation call plays the entrance.
	 */
	private boolean alwaysStartAnimation = false;
	/**
	 * Together with notImmersion, decides whether taskbar or navigation height is subtracted from
	 * or added to the button bottom margin.
	 */
	private boolean followEdgeToEdge = true;
	/**
	 * -1 selects the built-in side margins. Any other value is used as the side padding or margin
	 * and also turns grid indent off in isNotGridIndent.
	 */
	protected int customPageMargin = -1;
	protected boolean layoutNoLimits = false;
	protected boolean isDomesticStyle = false;
	protected boolean fitImmersion = false;
	private boolean isImmersive = false;
	protected boolean notImmersion = false;
	protected boolean enabled = true;
	/**
	 * When true, onAttachedToWindow leaves all views visible and startAnimation only hands over
	 * accessibility focus.
	 */
	protected boolean animationSkipped = false;
	/**
	 * Recomputed only while multi-window is active; otherwise it keeps its last value.
	 */
	private boolean isSmallWindow = false;
	private boolean isNavigationBarAtBottom = true;
	protected Context context;
	/**
	 * Result of a system feature query made once in the constructor. It is false when the query
	 * fails or does not yield a boolean.
	 */
	private boolean isMultiWindowSupported;
	private float romVersion;
	protected boolean observerNavigationBar;
	protected boolean observerTaskBar;
	protected boolean adapterTextSize;
	protected float density;
	protected int screenHeight;
	/**
	 * Smaller side of the real display in dp. For example, 1080x2400 px at density 3.0 gives 360.
	 * It stays 0 if the display metrics cannot be read.
	 */
	protected int realSmallWidth;
	protected int checkboxFrameColor;

	/**
	 * Both shorter constructors end in the three-argument one, with null attributes and style 0.
	 */
	public VBasePrivacyComplianceView(Context context) {
		this(context, null);
	}

	public VBasePrivacyComplianceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * super receives only attrs. The order of steps matters: isDomesticStyle must be set before
	 * initCheckboxColor and initView read it, and initView must bind the views before
	 * setAutoNightMode and setGridIndent touch them.
	 */
	public VBasePrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		this.context = context;
		isDomesticStyle = RomVersionUtils.isDomesticStyle(context);
		// Reflective static feature query. Any failure or non-boolean result leaves multi-window
		// support off, which disables every multi-window branch.
		isMultiWindowSupported = ObjectUtils.toBoolean(ReflectUtils2.invokeStatic("android.util.FtFeature", "isFeatureSupport", new Class[]{String.class}, new Object[]{"vivo.software.multiwindow.newadvanced"}), false);
		ComponentVersion.register(this, "6.1.0.1");
		accessibilityAppNameBuilder.setLength(0);
		// getDefaultDisplayDensity falls back to the field's current value, still the 3.0
		// initializer at this point.
		defaultDisplayDensity = getDefaultDisplayDensity();
		romVersion = RomVersionUtils.getRomVersion(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.privacy_compliance_view);
		startAnimBottom = typedArray.getDimensionPixelSize(R.styleable.privacy_compliance_view_start_anim_bottom, DensityUtils2.dpToPx(40));
		// Attribute defaults: navigation observing on, taskbar observing off, text-size adaptation
		// on, layout limits off.
		observerNavigationBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
		observerTaskBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_taskBar, false);
		adapterTextSize = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);
		layoutNoLimits = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_layout_no_limits, false);
		typedArray.recycle();
		initCheckboxColor(context, attrs);
		initView();
		density = getResources().getDisplayMetrics().density;
		// getResponsiveSubject can be null when the context is not an Activity, so the block is
		// guarded. On failure screenHeight and realSmallWidth stay 0.
		try {
			Display display = getResponsiveSubject().getWindowManager().getDefaultDisplay();
			DisplayMetrics defaultDisplayMetrics = new DisplayMetrics();
			display.getRealMetrics(defaultDisplayMetrics);
			screenHeight = defaultDisplayMetrics.heightPixels;
			realSmallWidth = (int) (Math.min(screenHeight, defaultDisplayMetrics.widthPixels) / density);
		} catch (Exception e) {
			TorviRiaLog.logErrorException(TAG_VIEW, "get DisplayMetrics error:", e);
		}
		// From here on, responsive events can arrive and drive updateWindowLayout, so every view
		// field must already be bound.
		baseStateManager.register(this);
		ReflectUtils2.setAutoNightMode(appIcon, 0);
		ReflectUtils2.setAutoNightMode(appIconCenter, 0);
		isImmersive = isFullScreen();
		checkboxFrameColor = getResources().getColor(R.color.origin_privacy_view_checkbox_frame_color_os_6_0);
		// Grid indent starts enabled only on domestic style 15; otherwise setGridIndent resets the
		// indent on the containers.
		setGridIndent(RomVersionUtils.isDomesticStyle15(context));
	}

	/**
	 * False unless privacyComplianceContent is a GridContainer that reports indent support.
	 */
	private boolean isSystemSupportIndent() {
		boolean isIndentSupported = false;
		if (privacyComplianceContent instanceof GridContainer) {
			isIndentSupported = ((GridContainer) privacyComplianceContent).isIndentSupported();
		}
		TorviRiaLog.logDebug(TAG_VIEW, "isSystemSupportIndent=" + isIndentSupported);
		return isIndentSupported;
	}

	/**
	 * Takes the system UI flags from the activity's decor view, or from root when no activity is
	 * found (getRootView is overridden to return root). Both LAYOUT_FULLSCREEN and LAYOUT_STABLE
	 * must be present.
	 */
	private boolean isFullScreen() {
		int flag = 0;
		Activity activity = ViewUtils.getActivity(context);
		if (activity == null) {
			flag = getRootView().getWindowSystemUiVisibility();
		} else {
			flag = activity.getWindow().getDecorView().getSystemUiVisibility();
		}
		return ObjectUtils.hasFlag(flag, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) && ObjectUtils.hasFlag(flag, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * 感知导航栏、状态栏、挖孔区域的变化，实时调整布局
	 */
	private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
		// The bar counts as bottom only with a positive bottom inset and zero side insets. For
		// example, left 0, right 126, bottom 0 makes it false, which changes the margin math in
		// getButtonMarginBottom and updateButtonBottomMargin.
		Insets navBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
		int navBarBottom = navBarInset.bottom;
		isNavigationBarAtBottom = navBarBottom > 0 && navBarInset.left == 0 && navBarInset.right == 0;
		realNavigationBarHeight = navBarBottom;
		Insets statusBarInset = insets.getInsets(WindowInsetsCompat.Type.statusBars());
		realStatusBarHeight = statusBarInset.top;
		Insets displayCutoutInset = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
		displayCutOutHeight = displayCutoutInset.top;
		splitScreenDragBtnHeight = ResUtils.getDimensionPixelSizeRes(context, ResIdUtils.getIdentifier(context, "minelin_split_screen_drag_button_height", "dimen", "vivo"));

		TorviRiaLog.logDebug(TAG_VIEW, "Insets info -> \n" +
				" navigationBarInset = " + navBarInset + "\n" +
				" statusBarInset = " + statusBarInset + "\n" +
				" displayCutoutInset = " + displayCutoutInset + "\n" +
				" mRealNavigationBarHeight = " + realNavigationBarHeight + "\n" +
				" mRealStatusBarHeight = " + realStatusBarHeight + "\n" +
				" mDisplayCutOutHeight = " + displayCutOutHeight + "\n" +
				" mSplitScreenDragBtnHeight = " + splitScreenDragBtnHeight + "\n" +
				" isNavigationBarAtBottom = " + isNavigationBarAtBottom);
		// Before the first grid event there is nothing to lay out against, so the insets are only
		// stored here and used on the next pass.
		if (responsiveState != null) {
			updateWindowLayout(responsiveState);
		}
		// Insets are returned unchanged, so child views still receive them.
		return insets;
	}

	/**
	 * Looks up the field on the superclass of the instance's runtime class, not on the class
	 * itself. Any reflection failure is logged and yields null.
	 */
	private static Object getPrivateFieldValue(Object instance, String fieldName) {
		try {
			Class clazz = instance.getClass().getSuperclass();
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(instance);
		} catch (Exception e) {
			TorviRiaLog.logError(TAG_VIEW, "Reflect failed, " + e);
			return null;
		}
	}

	/**
	 * 发送无障碍焦点
	 */
	private void sendAccessibilityFocus() {
		// Finishes the entrance: it swaps the centered copy for the real header and opens the root
		// to accessibility, which initView hid with NO_HIDE_DESCENDANTS. The hover event goes, in
		// order, to the last focused privacy text, to the custom content when shown, or to the
		// header container labelled with the collected name and slogan.
		appContent.setVisibility(View.VISIBLE);
		appCenter.setVisibility(View.GONE);
		root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		if (accessibilityFocusView != null) {
			accessibilityFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
		} else if (appCustomContent.getVisibility() == VISIBLE) {
			if (!ObjectUtils.isEmpty(customContentDescription)) {
				appCustomContent.setContentDescription(customContentDescription);
			}
			appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
		} else {
			if (accessibilityAppNameBuilder.length() > 0) {
				accessibilityAppContent.setContentDescription(accessibilityAppNameBuilder.toString());
			}
			accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
		}
		// 动画结束后需要重置alpha值
		if (privacyContent.getAlpha() != 1) {
			privacyContent.setAlpha(1.0f);
		}
		if (buttonArea.getAlpha() != 1) {
			buttonArea.setAlpha(1.0f);
		}
		if (operationArea.getAlpha() != 1) {
			operationArea.setAlpha(1.0f);
		}
	}

	/**
	 * Invokes canBeBreak, declared on Activity, on this view's context by reflection. Any failure,
	 * including a non-Activity context, leaves false.
	 */
	private boolean isActivityCanBeBreak() {
		boolean canBeBreak = false;
		try {
			if (reflectMethodCache == null) {
				reflectMethodCache = Class.forName("android.app.Activity").
						getDeclaredMethod("canBeBreak");
				reflectMethodCache.setAccessible(true);
			}
			canBeBreak = (Boolean) reflectMethodCache.invoke(getContext());
		} catch (Exception e) {
			TorviRiaLog.logDebug(TAG_VIEW, "method" + " canBeBreak " + "exception:" + e.getMessage());
		}
		return canBeBreak;
	}

	/**
	 * Picks a column grid from the width and writes the column and span counts into info, so the
	 * caller's layout info changes as a side effect. It returns a side margin: 4 columns give 30dp
	 * plus one column plus one gutter, 8 columns give 30dp plus two columns plus two gutters, and
	 * 2 or 12 columns give the grid margin. Example at density 3 with 4 columns, a 200px column
	 * and a 16dp gutter: 90 + 200 + 48 = 338px.
	 */
	private int calculateButtonMargin(GridLayoutInfo info, int width) {
		int desiredButtonWidthDp = 30;
		int desiredButtonWidth = DensityUtils2.dpToPxWithContext(context, desiredButtonWidthDp);
		// Width is in px, so each dp threshold is converted before comparing.
		if (width <= ResUtils.intToPx(200)) {
			info.setColumnCount(2);
			info.setSpanCount(1);
		} else if (width <= ResUtils.intToPx(DeviceChecker.Thresholds.WIDTH_MEDIUM)) {
			info.setColumnCount(4);
			info.setSpanCount(2);
		} else if (width <= ResUtils.intToPx(920)) {
			info.setColumnCount(8);
			info.setSpanCount(4);
		} else {
			info.setColumnCount(12);
			info.setSpanCount(8);
		}
		int columnWidth = info.getColumnWidth(width);
		int marginDp = info.getGutterDp();
		int marginPx = DensityUtils2.dpToPxWithContext(context, marginDp);

		if (info.getColumnCount() == 4) {
			int buttonWidth = columnWidth;
			return desiredButtonWidth + buttonWidth + marginPx;
		} else if (info.getColumnCount() == 8) {
			int buttonWidth = columnWidth * 2;
			return desiredButtonWidth + buttonWidth + (marginPx * 2);
		} else {
			int dpValue = info.getMarginDp();
			return DensityUtils2.dpToPxWithContext(context, dpValue);
		}
	}

	/**
	 * Asks the window manager service, by reflection, for display 0's initial density in dpi and
	 * turns it into a scale: 480 gives 3.0 and 420 gives 2.625. A reply of 0, or any reflection
	 * failure, returns the field's current value.
	 */
	private float getDefaultDisplayDensity() {
		try {
			Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
			Method getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
			getWindowManagerServiceMethod.setAccessible(true);
			Object windowManagerService = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);
			Method getInitialDisplayDensity = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
			getInitialDisplayDensity.setAccessible(true);
			int density = (int) getInitialDisplayDensity.invoke(windowManagerService, 0);
			return density == 0 ? defaultDisplayDensity : (float) density / 160;
		} catch (Exception e) {
			TorviRiaLog.logError(TAG_VIEW, "getDefaultDisplayDensity," + e);
		}
		return defaultDisplayDensity;
	}

	/**
	 * 计算按钮区的底部边距，区分任务栏模式与非任务栏模式
	 */
	private int getButtonMarginBottom(int baseMargin) {
		// Needs a non-null responsiveState. The flip case and the taskbar path return before any
		// navigation-bar subtraction, and the taskbar path returns without clamping at zero. Only
		// the final path clamps with max 0.
		if (responsiveState.getDeviceMode() == 16 && PrivacyComplianceDimens.isFlip(context)) {
			return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottom_margin_xflip_rom13_5);
		}
		if (isLauncherTaskBarVisible(context)) {
			if (RomVersionUtils.isFoldableUnfolded(context)) {
				return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_fold_unfold_vos6);
			}
			// The taskbar path starts from the taskbar height and ignores baseMargin.
			int margin = getLauncherTaskbarHeight(context);
			TorviRiaLog.logDebug(TAG_VIEW, "launcherTaskbarHeight: " + margin);
			int dockedSide = getCurrentDockedSide();
			TorviRiaLog.logDebug(TAG_VIEW, "getCurrentDockedSide: " + dockedSide);
			// Docked side 2 keeps the bare taskbar height. Otherwise a top offset is added, for
			// example taskbar 150 + offset 24 = 174. When the page is not immersive or not
			// edge-to-edge, the taskbar height is subtracted again, leaving 24.
			if (dockedSide != 2) {
				TorviRiaLog.logDebug(TAG_VIEW, "ROM version check: mRomVersion=" + romVersion + ", isGreaterThanVos6_0=" + RomVersionUtils.isGreaterThanVos6_0(context));
				int topOffset = context.getResources().getDimensionPixelSize(ReflectUtils2.isOverSeas()
						? R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_vos7_0
						: R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_os6_0);
				margin += topOffset;
				TorviRiaLog.logDebug(TAG_VIEW, "add taskbar top offset: " + topOffset + ", new baseMargin: " + margin);
				if (notImmersion || !followEdgeToEdge) {
					margin -= getLauncherTaskbarHeight(context);
					TorviRiaLog.logDebug(TAG_VIEW, "mNotImmersion is true, subtract taskbarHeight, new baseMargin: " + margin);
				}
			}
			TorviRiaLog.logDebug(TAG_VIEW, "---- RETURN [taskbar path]: " + margin);
			return margin;
		}
		TorviRiaLog.logDebug(TAG_VIEW, "not in taskbar mode, initial margin: " + baseMargin);
		// With deviceType 1 in landscape and button navigation, baseMargin is returned as given.
		if (responsiveState.deviceType == 1 && !DisplayUtils.isPortrait(context) && !isNavGestureEnabled()) {
			TorviRiaLog.logDebug(TAG_VIEW, "Phone in landscape mode, return unmodified margin: " + baseMargin);
			return baseMargin;
		}
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "mNotImmersion = " + notImmersion + ", mFollowEdgeToEdge = " + followEdgeToEdge);
		}
		// Only when the page does not draw under the bars and the bar sits at the bottom is its
		// height removed. For example, baseMargin 120 with a 144px bar gives -24, which the clamp
		// below turns into 0.
		if ((notImmersion || !followEdgeToEdge) && isNavigationBarAtBottom) {
			if (!isNavGestureEnabled()) {
				// Takes the larger of the resource-reported bar height and the live inset.
				int navHeight = Math.max(NavigationUtils.getNavBarHeight(context), realNavigationBarHeight);
				baseMargin -= navHeight;
				TorviRiaLog.logDebug(TAG_VIEW, "nav bar mode, subtract navHeight: " + navHeight + ", new margin: " + baseMargin);
			} else {
				int immersiveHeight = NavigationUtils.getImmersiveHeight();
				baseMargin -= immersiveHeight;
				TorviRiaLog.logDebug(TAG_VIEW, "gesture nav mode, subtract immersiveHeight: " + immersiveHeight + ", new margin: " + baseMargin);
			}
		}
		int margin = Math.max(baseMargin, 0);
		TorviRiaLog.logDebug(TAG_VIEW, "---- RETURN [non-taskbar path]: " + margin);
		return margin;
	}

	/**
	 * 当窗口发生变化时获取位置信息
	 *
	 * @param activity 当前页面的activity
	 * @return 返回窗口位置信息
	 */
	private static int getTaskWindowPosition(Activity activity) {
		// Returns -1 for a null activity, for a task not found among the running tasks requested
		// (up to 10), or on RemoteException. It returns 0 when the gravity field cannot be read as
		// an Integer, and otherwise the field's value.
		int position = -1;
		if (activity == null) {
			return position;
		}
		try {
			int taskId = activity.getTaskId();
			List<ActivityManager.RunningTaskInfo> taskInfoList = ActivityTaskManager.getService().getTasks(10, true, false, 0);
			if (taskInfoList != null && !taskInfoList.isEmpty()) {
				for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfoList) {
					if (runningTaskInfo == null) {
						continue;
					}
					int runningTaskId;
					// The task id is read from taskId from API 29 and from id before that.
					if (Build.VERSION.SDK_INT >= 29) {
						runningTaskId = runningTaskInfo.taskId;
					} else {
						runningTaskId = runningTaskInfo.id;
					}
					if (runningTaskId == taskId) {
						return getMultiWindowGravity(runningTaskInfo);
					}
				}
			}
		} catch (RemoteException e) {
		}
		return position;
	}

	/**
	 * Reads a private field by name through getPrivateFieldValue. A null or non-Integer result
	 * maps to 0.
	 */
	private static int getMultiWindowGravity(Object task) {
		Object result = getPrivateFieldValue(task, "vivoMultiWindowGravity");
		if (result instanceof Integer) {
			return (int) result;
		}
		return 0;
	}

	/**
	 * 根据当前的响应式状态，应用资源配置变更
	 */
	private void applyResponsiveState(GridEvent responsiveState) {
		// Only acts in domestic style and when a grid event exists. updateWindowLayout writes the
		// event's orientation into the shared Resources configuration so orientation-qualified
		// dimensions resolve for the grid's view. The real orientation is captured first and
		// written back afterwards.
		if (!RomVersionUtils.isDomesticStyle(context) || responsiveState == null) {
			return;
		}
		int currentOrientation = getResources().getConfiguration().orientation;
		updateWindowLayout(responsiveState);
		// 恢复原有方向
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "restore orientation:" + currentOrientation);
		}
		getResources().getConfiguration().orientation = currentOrientation;
		getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
	}

	/**
	 * Reads a system setting by name, where any nonzero value means multi-window. A null context
	 * or an absent setting gives false.
	 */
	private static boolean isMultiWindow(Context context) {
		if (context == null) {
			return false;
		}
		try {
			int multiWindow = Settings.System.getInt(context.getContentResolver(), "in_multi_window");
			if (multiWindow != 0) {
				return true;
			}
		} catch (Settings.SettingNotFoundException e) {
			TorviRiaLog.logDebugWithCaller("isMultiWindow:" + e.getMessage());
		}
		return false;
	}

	/**
	 * From API 33, asks the window-extensions SplitController by reflection whether this context's
	 * activity is embedded; below 33 it falls back to isActivityCanBeBreak. Any reflection
	 * failure, including a non-Activity context, gives false.
	 */
	private boolean isSplitEmbedded() {
		boolean embedded;
		if (Build.VERSION.SDK_INT >= 33) {
			embedded = false;
			try {
				Object splitController = Class.forName("androidx.window.extensions.embedding.SplitController")
						.getDeclaredMethod("getInstance").invoke(null);
				if (splitController != null) {
					if (reflectMethodCache == null) {
						reflectMethodCache = splitController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
						reflectMethodCache.setAccessible(true);
					}
					embedded = (Boolean) reflectMethodCache.invoke(splitController, getContext());
				}
			} catch (Exception e) {
				TorviRiaLog.logDebug(TAG_VIEW, "isSplitCompatException:" + e.getMessage());
			}
		} else {
			embedded = isActivityCanBeBreak();
		}
		return embedded;
	}

	/**
	 * True means fixed side paddings are used instead of grid indent. Landscape with deviceType 4
	 * or 1, when isOverSeas is false on ROM 15.0, always returns true. Otherwise indent needs
	 * domestic style 15, system indent support or a known deviceType other than 8, and
	 * customPageMargin left at -1. For example, customPageMargin 24 alone makes this true. Before
	 * any grid event isNotUnfolded is false, so indent then depends only on system support.
	 */
	protected boolean isNotGridIndent() {
		boolean isDomesticStyle15 = RomVersionUtils.isDomesticStyle15(context);
		boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		boolean isSplitActivity = isLandscape && responsiveState != null && (responsiveState.deviceType == 4 || responsiveState.deviceType == 1);
		boolean isNotUnfolded = responsiveState != null && responsiveState.deviceType != 8;
		boolean isSystemSupportIndent = isSystemSupportIndent();
		boolean isSetPageMarginZero = customPageMargin == -1;

		if (isSplitActivity && !ReflectUtils2.isOverSeas() && RomVersionUtils.getRomVersion(context) == 15f) {
			return true;
		}

		boolean gridIndent = isDomesticStyle15 && (isSystemSupportIndent || isNotUnfolded) && isSetPageMarginZero;
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "notGridIndent=" + !gridIndent + " [isDomesticStyle15=" + isDomesticStyle15 + ", systemSupportsIndent=" + isSystemSupportIndent + ", isNotUnfolded=" + isNotUnfolded + ", noCustomMargin=" + isSetPageMarginZero + "]");
		}
		return !gridIndent;
	}

	/**
	 * Resolves the attribute through the themed context so theme defaults apply. The fallback
	 * color depends on isDomesticStyle, which the constructor sets first.
	 */
	protected void initCheckboxColor(Context context, AttributeSet attrs) {
		context = getThemedContext(context);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VPrivacyComplianceView);
		int defaultValue = getResources().getColor(isDomesticStyle ? R.color.origin_privacy_view_checkbox_hint_color_rom16_0 : R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
		checkboxTextColor = ta.getColor(R.styleable.VPrivacyComplianceView_vPrivacyCheckboxTextColor, defaultValue);
		ta.recycle();
	}

	public void setListener(PrivacyStateListener listener) {
		this.listener = listener;
	}

	/**
	 * end() jumps the animators to their final values and fires their end callbacks, so the
	 * slide's listener still sets animationEnded and hands over focus.
	 */
	public void stopAnimation() {
		if (animatorSet != null) {
			animatorSet.end();
		}
	}

	/**
	 * Replaces any earlier checkboxes. Each label gets its own row, rows after the first get an
	 * 8dp top gap, and the row whose index equals defultChecked starts checked (-1 checks none). A
	 * tap on the row toggles the box and reports; a tap on the box reports after its own toggle.
	 * Either way the listener sees the new state, and the initial check is never reported.
	 */
	public void setCheckboxes(int defultChecked, final String... labels) {
		setCheckBoxVisible(VISIBLE);
		checkboxArea.removeAllViews();
		checkBoxes.clear();
		RomVersionUtils.isPadStyle(context);
		for (int i = 0; i < labels.length; i++) {
			final String text = labels[i];
			LinearLayout checkBoxlay = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.START;
			if (i != 0) {
				params.topMargin = DensityUtils2.dpToPx(8);
			}
			final VCheckBox checkBox = (VCheckBox) ViewCreator.create(context, 0).get();

			// 左边补充 5dp 的空间，防止挨着屏幕边沿太紧
			checkBox.setPaddingRelative(DensityUtils2.dpToPx(5), 0, 0, 0);
			checkBox.setTextSize(0, getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
			if (DeviceUtils3.isPad() && ReflectUtils2.isOverSeas()) {
				FontWeightUtils.setFontWeight(checkBox, 500);
			} else {
				FontWeightUtils.setDefaultFontWeight(checkBox);
			}

			// Text color comes from initCheckboxColor and frame color from the constructor, so
			// both are fixed before any row is built.
			checkBox.setTextColor(checkboxTextColor);
			checkBox.setCheckFrameColor(checkboxFrameColor);

			checkBox.setText(text);
			checkBoxes.add(checkBox);

			LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			checkBoxlay.addView(checkBox, paramsCheckbox);
			checkBoxlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBox.setChecked(!checkBox.isChecked());
					if (listener != null) {
						listener.onStateChanged(text, checkBox.isChecked());
					}
				}
			});

			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onStateChanged(text, checkBox.isChecked());
					}
				}
			});

			if (defultChecked == i) {
				checkBox.setChecked(true);
			}

			checkboxArea.addView(checkBoxlay, params);
		}
	}

	/**
	 * 开启动画
	 *
	 * @hide
	 */
	public void startAnimation() {
		// Returns early until the view has a size, because the slide distance comes from on-screen
		// positions. A realSmallWidth of 225 skips the animation and only hands over focus.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		TorviRiaLog.logErrorException(TAG_VIEW, "startAnimation" + "-isFirstStart:" + isFirstStart + "mRealSmallWidth:" + realSmallWidth, new Exception());
		// A skipped entrance hands over focus at once, which also swaps the headers and resets
		// alpha.
		if (animationSkipped) {
			sendAccessibilityFocus();
		}
		if (isFirstStart && realSmallWidth != 225 && !animationSkipped) {
			// Clearing the static flag here stops later instances and later calls from animating,
			// unless alwaysStartAnimation keeps it set.
			if (!alwaysStartAnimation) {
				isFirstStart = false;
			}
			animatorSet = new AnimatorSet();
			int[] appContentPosition = new int[]{0, 0};
			int[] appCenterPosition = new int[]{0, 0};
			appContent.getLocationOnScreen(appContentPosition);
			appCenter.getLocationOnScreen(appCenterPosition);
			// Slide distance is the vertical gap between the real header and the centered copy.
			// For example, appContent at y 300 and appCenter at y 900 gives -600, so the copy
			// moves up 600px onto the header.
			float translationY = appContentPosition[1] - appCenterPosition[1];
			if (TorviRiaLog.debugEnabled) {
				TorviRiaLog.logDebug(TAG_VIEW, "startAnimation mAppContentPosition=" + appContentPosition[1] + ",mAppCenterPosition=" + appCenterPosition[1] + ",translationY=" + translationY);
				TorviRiaLog.logDebug(TAG_VIEW, "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams) appContent.getLayoutParams()).topMargin);
			}
			ValueAnimator backgroundAnimate = ValueAnimator.ofFloat(0, translationY);
			Interpolator interpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
			backgroundAnimate.setInterpolator(interpolator);
			backgroundAnimate.setDuration(400);
			backgroundAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					appCenter.setTranslationY(value);
				}
			});
			backgroundAnimate.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Only the slide's end triggers the handoff, and the flag lets
					// onWindowFocusChanged repeat the focus later.
					animationEnded = true;
					sendAccessibilityFocus();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

			Animator animator = ObjectAnimator.ofFloat(privacyContent, "alpha", 0.0f, 1.0f);
			Animator animatorBut = ObjectAnimator.ofFloat(buttonArea, "alpha", 0.0f, 1.0f);
			Animator animatorBasic = ObjectAnimator.ofFloat(operationArea, "alpha", 0.0f, 1.0f);
			animator.setDuration(400);
			animatorBut.setDuration(400);
			animatorBasic.setDuration(400);
			interpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
			animator.setInterpolator(interpolator);
			animatorBut.setInterpolator(interpolator);
			animatorBasic.setInterpolator(interpolator);
			animatorSet.setStartDelay(300);
			// All four animators start together after the set's 300ms delay and run for 400ms, so
			// the fades and the slide end at the same moment.
			animatorSet.play(backgroundAnimate).with(animator).with(animatorBut).with(animatorBasic);
			animatorSet.start();
		} else {
			if (realSmallWidth == 225) {
				sendAccessibilityFocus();
			}
		}
	}

	public LinearLayout getAppContent() {
		return appContent;
	}

	public LinearLayout getAppCustomContent() {
		return appCustomContent;
	}

	public LinearLayout getAppCustomContentCenter() {
		return appCustomContentCenter;
	}

	public ImageView getAppImg() {
		return appImg;
	}

	public ImageView getAppImgCenter() { return appImgCenter; }

	public TextView getAppName() {
		return appName;
	}

	public TextView getAppNameCenter() {
		return appNameCenter;
	}

	public TextView getAppSlogan() {
		return appSlogan;
	}

	public TextView getAppSloganCenter() { return appSloganCenter; }

	public BaseStateManager getBaseStateManager() { return baseStateManager; }

	public LinearLayout getButtonArea() {
		return buttonArea;
	}

	/**
	 * 获取当前分屏窗口的停靠方向
	 */
	public int getCurrentDockedSide() {
		// updateButtonBottomMargin, getButtonMarginBottom and updateWindowLayout branch on the
		// values 2 and 4 returned here.
		return DisplayUtils.getCurrentDockedSide(context);
	}

	public VButton getNegativeButton() {
		return negativeButton;
	}

	public VButton getPositiveButton() {
		return positiveButton;
	}

	/**
	 * An override must supply a layout holding the ids initView binds.
	 */
	protected int getPrivacyComplianceLayout() {
		return R.layout.torviria_layout_privacycompliance_rom14;
	}

	public TextView getPrivacyStateView() {
		return privacyState;
	}

	@Override
	public Activity getResponsiveSubject() {
		return ViewUtils.getActivity(context);
	}

	public ScrollView getScrollView() {
		return scrollContent;
	}

	/**
	 * Looks up a framework dimension by name. It returns 0 when context is null or the name is
	 * unknown.
	 */
	protected int getSystemDimensionPixelSize(String param) {
		int px = 0;
		if (context != null) {
			Resources res = context.getResources();
			int id = res.getIdentifier(param, "dimen", "android");
			if (id > 0) {
				px = res.getDimensionPixelSize(id);
			}
		}
		return px;
	}

	/**
	 * Domestic theme by default, with separate overseas themes for pad and other devices. Both
	 * inflation and checkbox color reading go through this.
	 */
	protected Context getThemedContext(Context context) {
		int theme = R.style.VPrivacyComplianceViewDomestic;
		if (ReflectUtils2.isOverSeas()) {
			theme = DeviceUtils3.isPad() ? R.style.VPrivacyComplianceViewOverseasInPad : R.style.VPrivacyComplianceViewOverseas;
		}
		return new ContextThemeWrapper(context, theme);
	}

	/**
	 * Here taskbar visibility is just deviceType == 8 of the latest grid event, and false before
	 * any event arrives.
	 */
	public boolean isLauncherTaskBarVisible(Context context) {
		if (responsiveState == null) {
			TorviRiaLog.logInfo("getLauncherTaskBarVisible", "mResponsiveState is null, return false");
			return false;
		}
		return responsiveState.deviceType == 8;
	}

	// 获取 Launcher 底栏高度（使用系统 Settings 值）
	public int getLauncherTaskbarHeight(Context context) {
		// Value is taken as px straight from the system setting. Any read error gives the
		// fallback, for example 156px at density 3.
		int fallbackSize = ResUtils.intToPx(52); // 52dp 的 px 值
		try {
			int systemSize = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
			TorviRiaLog.logDebug(TAG_VIEW, "getLauncherTaskbarHeight: read from system settings = " + systemSize);
			return systemSize;
		} catch (Exception e) {
			TorviRiaLog.logDebugThrowable(TAG_VIEW, "getLauncherTaskbarHeight: failed to read system setting, use fallback = " + fallbackSize, e);
			return fallbackSize;
		}
	}

	/**
	 * Prepares the entrance before the first layout. The content areas become transparent and the
	 * real header INVISIBLE, which keeps its place so startAnimation can measure it. The centered
	 * copy is shown with startAnimBottom as bottom padding, plus side padding only when grid
	 * indent is off. This runs only while isFirstStart is set, the entrance is not skipped, and
	 * either isOverSeas is false or the style is new.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "onAttachToWindow" + "-isFirstStart:" + isFirstStart);
		}

		if (isFirstStart && (!ReflectUtils2.isOverSeas() || RomVersionUtils.isNewStyle(context)) && !animationSkipped) {
			privacyContent.setAlpha(0.0f);
			buttonArea.setAlpha(0f);
			operationArea.setAlpha(0.0f);
			appContent.setVisibility(INVISIBLE);
			appCenter.setVisibility(VISIBLE);
			if (isNotGridIndent()) {
				int gridIndentPadding2 = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
				appCenter.setPadding(gridIndentPadding2, 0, gridIndentPadding2, startAnimBottom);
			} else {
				appCenter.setPadding(0, 0, 0, startAnimBottom);
			}

			if (ReflectUtils2.isOverSeas()) {
				appNameCenter.setAlpha(0);
			}
		}
	}

	/**
	 * Forwards to baseStateManager before anything else. In night mode, set by setNightMode or
	 * setAutoNightMode, it then re-reads background, text and stroke colors, because the views
	 * hold colors resolved earlier.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		baseStateManager.onConfigurationChanged(newConfig);
		if (isNightMode) {
			root.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
			appName.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
			appSlogan.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
			privacyState.setTextColor(getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
			buttonArea.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
			negativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
		}
	}

	/**
	 * 设置了强制动画时，脱离窗口后恢复到初始状态
	 */
	@Override
	protected void onDetachedFromWindow() {
		// The flags are static, so this reset re-arms the entrance for every instance, not just
		// this one.
		super.onDetachedFromWindow();
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "onDetachedFromWindow" + "-mForceStartAnimation:" + forceStartAnimation);
		}
		if (forceStartAnimation) {
			isFirstStart = true;
			animationEnded = false;
		}
	}

	/**
	 * 不可见时应该立即停止动画
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Any change away from VISIBLE, including one on an ancestor, ends the set. Because end()
		// fires end callbacks, the focus handoff still happens.
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != VISIBLE) {
			stopAnimation();
		}
	}

	/**
	 * After the entrance has ended, regaining focus re-sends the same hover event as
	 * sendAccessibilityFocus without touching visibility or alpha. On every focus gain the layout
	 * is re-applied 100ms later with whatever grid event is current then.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && animationEnded) {
			root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			if (accessibilityFocusView != null) {
				accessibilityFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
			} else if (appCustomContent.getVisibility() == VISIBLE) {
				if (!ObjectUtils.isEmpty(customContentDescription)) {
					appCustomContent.setContentDescription(customContentDescription);
				}
				appCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
			} else {
				if (accessibilityAppNameBuilder.length() > 0) {
					accessibilityAppContent.setContentDescription(accessibilityAppNameBuilder.toString());
				}
				accessibilityAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
			}
		}
		if (hasWindowFocus) {
			// 窗口获取焦点时也同步响应信息
			postDelayed(new Runnable() {
				@Override
				public void run() {
					applyResponsiveState(responsiveState);
				}
			}, 100);
		}
	}

	/**
	 * Inflates with the themed context, adds the tree at full size and binds every view field; it
	 * must run before any method that touches them. The root starts hidden from accessibility
	 * until sendAccessibilityFocus exposes it. The method ends by seeding the navigation height
	 * and registering applyInsets as the insets listener.
	 */
	protected void initView() {
		TorviRiaLog.logDebug(TAG_VIEW, "init");
		View view = LayoutInflater.from(getThemedContext(context)).inflate(getPrivacyComplianceLayout(), null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(view, layoutParams);
		root = view.findViewById(R.id.privacy_compliance_root);
		root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		privacyComplianceContent = view.findViewById(R.id.privacy_compliance_content);
		scrollContent = view.findViewById(R.id.scrollerContent);
		appContent = view.findViewById(R.id.appContent);
		appIcon = view.findViewById(R.id.appIcon);
		appName = view.findViewById(R.id.appName);
		appSlogan = view.findViewById(R.id.appSlogan);
		operationArea = view.findViewById(R.id.operationArea);
		privacyContent = view.findViewById(R.id.privacyContent);
		privacyState = view.findViewById(R.id.privacyState);
		checkboxArea = view.findViewById(R.id.checkboxArea);
		buttonArea = view.findViewById(R.id.buttonArea);
		negativeButton = view.findViewById(R.id.negativeButton);
		positiveButton = view.findViewById(R.id.positiveButton);
		appCenter = view.findViewById(R.id.appCenter);
		appIconCenter = view.findViewById(R.id.appIconCenter);
		appNameCenter = view.findViewById(R.id.appNameCenter);
		appSloganCenter = view.findViewById(R.id.appSloganCenter);
		privacyStateContent = view.findViewById(R.id.privacyStateContent);
		accessibilityAppContent = view.findViewById(R.id.accessibility_app_content);
		emptyBarrier = view.findViewById(R.id.empty_barrier);
		appImg = view.findViewById(R.id.appImag);
		appImgCenter = view.findViewById(R.id.appImagCenter);
		appCustomContent = view.findViewById(R.id.appCustomContent);
		appCustomContentCenter = view.findViewById(R.id.appCustomContentCenter);
		bottomSpaceNavigationBar = view.findViewById(R.id.bottom_space_navigationbar);
		positiveButton.setFollowColor(followSystemColor);
		positiveButton.setFollowFillet(followSystemColor);
		negativeButton.setFollowFillet(followSystemColor);
		// The negative button follows the system color only when isOverSeas is true.
		negativeButton.setFollowColor(ReflectUtils2.isOverSeas() && followSystemColor);

		// 海外pad,调整appIcon尺寸
		if (DeviceUtils3.isPad() && ReflectUtils2.isOverSeas()) {
			final int iconWidthHeight = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_app_icon_size_oversea_pad_rom13_5);
			ViewGroup.LayoutParams lp = appIcon.getLayoutParams();
			lp.width = iconWidthHeight;
			lp.height = iconWidthHeight;
			appIcon.setLayoutParams(lp);
		}

		// Domestic style sets font weights on both headers and a fixed negative stroke. When
		// isOverSeas is also true, the negative fill becomes the system main color at 10% alpha,
		// with text in the full color.
		if (isDomesticStyle) {
			FontWeightUtils.setFontWeight(appName, 70);
			FontWeightUtils.setFontWeight(appSlogan, 60);
			FontWeightUtils.setFontWeight(privacyState, 60);
			FontWeightUtils.setFontWeight(appNameCenter, 70);
			FontWeightUtils.setFontWeight(appSloganCenter, 60);
			negativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
			if (ReflectUtils2.isOverSeas()) {
				int sysColor = VThemeIconUtils.getSystemColor(context, "torviria.button.main_color", VThemeIconUtils.getThemeMainColor(context));
				negativeButton.setFillColor(ViewUtils.scaleAlpha(sysColor, 0.1f));
				negativeButton.setTextColor(sysColor);
				negativeButton.updateColor();
			}
		}

		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		if (isDomesticStyle) {
			// 13.0 以下的底部按钮区
			if (RomVersionUtils.getRomVersion(context) < 13.0f) {
				buttonArea.setMinimumWidth(DensityUtils2.dpToPx(40));
				positiveButton.setStrokeColor(Color.parseColor("#456FFF"));
				positiveButton.setStrokeWidth(DensityUtils2.dpToPx(1));
				positiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				FontWeightUtils.setFontWeight(positiveButton.getButtonTextView(), 40);

				negativeButton.setStrokeColor(Color.parseColor("#456FFF"));
				negativeButton.setStrokeWidth(DensityUtils2.dpToPx(1));
				negativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				FontWeightUtils.setFontWeight(negativeButton.getButtonTextView(), 40);
			} else {
				if (!DeviceUtils3.isPad()) {
					negativeButton.setButtonTextSize(2, 16);
					positiveButton.setButtonTextSize(2, 16);
					FontWeightUtils.setFontWeight(positiveButton.getButtonTextView(), 70);
					FontWeightUtils.setFontWeight(negativeButton.getButtonTextView(), 70);
				}

				if (!ReflectUtils2.isOverSeas()) {
					positiveButton.setStrokeWidth(DensityUtils2.dpToPx(3));
					negativeButton.setStrokeWidth(DensityUtils2.dpToPx(3));

					// Font level 7 turns on font padding for the names and slogans in both
					// headers.
					if (FontSizeLimitUtils2.getFontLevel(context) == 7) {
						appName.setIncludeFontPadding(true);
						appNameCenter.setIncludeFontPadding(true);
						appSlogan.setIncludeFontPadding(true);
						appSloganCenter.setIncludeFontPadding(true);
					}
				}
			}
		}
		ScrollHelper.applyScrollStyle(context, scrollContent, true);
		scrollContent.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
		// The show call is posted so it runs once the scroll view is attached, after the scroll
		// bar has been enabled.
		if (scrollContent instanceof VFastScrollView) {
			((VFastScrollView) scrollContent).setScrollBarEnabled(true);
			((VFastScrollView) scrollContent).post(new Runnable() {
				@Override
				public void run() {
					((VFastScrollView) scrollContent).setScrollBarShow(true);
				}
			});
		}

		// 获取初始值
		realNavigationBarHeight = NavigationUtils.getNavBarHeight(context);
		ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> VBasePrivacyComplianceView.this.applyInsets(v, insets));
	}

	/**
	 * 更新buttonArea的bottomMargin 支持Pad分屏
	 */
	protected void updateButtonBottomMargin(GridEvent responsiveState) {

		// Skipped entirely for windowStatus 256. For pad split, the margin is the orientation's
		// dimension minus the navigation height, for example 120 - 48 = 72, clamped at 0, and a
		// gesture bar with no inset subtracts nothing. Otherwise docked sides 2 and 4 use a fixed
		// split margin, with taskbar and navigation heights added for side 4 when the bar is at
		// the bottom. All other cases go through getButtonMarginBottom.
		int adjustedMargin;
		if (responsiveState.windowStatus == 256) {
			return;
		}
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
		if (isPadSplit) {
			boolean isPortrait = responsiveState.orientation == Configuration.ORIENTATION_PORTRAIT;
			int baseMarginRes = isPortrait
					? R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5
					: R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5;
			int baseMargin = getResources().getDimensionPixelOffset(baseMarginRes);

			// 减去导航栏高度
			int navHeight = (isNavGestureEnabled() && realNavigationBarHeight <= 0)
					? 0
					: realNavigationBarHeight;
			adjustedMargin = Math.max(baseMargin - navHeight, 0);

			TorviRiaLog.logDebug(TAG_VIEW,
					"[PadSplit] isPortrait=" + isPortrait
							+ ", baseMargin=" + baseMargin
							+ ", navBarHeight=" + navHeight
							+ ", final bottomMargin=" + adjustedMargin);
		} else {
			int baseMargin = PrivacyComplianceDimens.getInitialButtonBottomMargin(context, responsiveState);
			int dockedSide = getCurrentDockedSide();
			boolean dockedTop = (dockedSide == 2);
			boolean dockedBottom = (dockedSide == 4);
			TorviRiaLog.logDebug(TAG_VIEW, "[Normal] initial bottomMargin=" + baseMargin
					+ ", dockedSide=" + dockedSide + ", mFollowEdgeToEdge=" + followEdgeToEdge
					+ ", isObserverNavigationBar=" + observerNavigationBar);
			if (dockedTop || dockedBottom) {
				int padding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_is_topBottomSplit);
				if (dockedBottom && isNavigationBarAtBottom) {
					if (isLauncherTaskBarVisible(context)) {
						padding += getLauncherTaskbarHeight(context);
					}
					// Bar height is added when the page draws under the bars. It is the immersive
					// height with gesture navigation, otherwise the larger of the reported height
					// and the inset.
					if (!notImmersion || followEdgeToEdge) {
						// nav bar是显示的
						padding += isNavGestureEnabled() ? NavigationUtils.getImmersiveHeight() : Math.max(NavigationUtils.getNavBarHeight(context), realNavigationBarHeight);
					}
				}
				adjustedMargin = padding;
				TorviRiaLog.logDebug(TAG_VIEW, "[DOCKED_TOP | isBottomDocked] bottomMargin=" + adjustedMargin);
			} else {
				adjustedMargin = getButtonMarginBottom(baseMargin);
				TorviRiaLog.logDebug(TAG_VIEW, "[Not DOCKED_TOP] bottomMargin after getButtonMarginBottom=" + adjustedMargin);
			}
		}
		// Applied last, so it overrides every branch above: in multi-window with the bar off the
		// bottom, or with deviceType 8, the fixed split margin wins.
		if (isMultiWindowSupported) {
			if (isMultiWindow(context) && (!isNavigationBarAtBottom || responsiveState.deviceType == 8)) {
				adjustedMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_is_topBottomSplit);
			}
		}
		buttonLayoutParams.bottomMargin = adjustedMargin;
		buttonArea.setLayoutParams(buttonLayoutParams);
		TorviRiaLog.logDebug(TAG_VIEW, ">>> setLayoutParams completed. final bottomMargin=" + adjustedMargin);
	}

	/**
	 * Pad only (deviceType 2). It sets the content width and padding and the negative button's end
	 * gap, then sizes the button row one of three ways. A left-right split without indent aligns
	 * the row to the barrier with a one-third margin. Indent without a split sets a width of the
	 * smaller screen side minus two calculateButtonMargin results. Otherwise the row is full
	 * width, with calculateButtonMargin as side padding when indented.
	 */
	protected void updatePadLayout(GridEvent responsiveState3) {
		if (responsiveState3.deviceType != 2) {
			return;
		}
		boolean notGridIndent = isNotGridIndent();
		boolean indent = !notGridIndent;
		boolean sideSplit = isLeftRightSplit || isTopBottomSplit;
		int pad = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) privacyComplianceContent.getLayoutParams();
		// A fixed pad width applies only with indent off and no custom margin; otherwise the
		// content fills the width.
		if (notGridIndent && customPageMargin == -1) {
			lp.width = pad;
		} else {
			lp.width = LayoutParams.MATCH_PARENT;
		}
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		privacyComplianceContent.setLayoutParams(lp);
		if (notGridIndent) {
			privacyComplianceContent.setPadding(customPageMargin == -1 ? 0 : customPageMargin, 0, customPageMargin == -1 ? 0 : customPageMargin, 0);
		}
		MarginLayoutParams negParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
		negParams.setMarginEnd(ResUtils.getDimensionPixelSizeRes(context, R.dimen.origin_privacy_view_button_space_pad_rom13_5));
		negativeButton.setLayoutParams(negParams);
		ViewGroup.LayoutParams btnAreaLp = buttonArea.getLayoutParams();
		if (isLeftRightSplit && notGridIndent) {
			lp.width = LayoutParams.MATCH_PARENT;
			int sideMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
			sideMargin = customPageMargin == -1 ? sideMargin : customPageMargin;
			privacyComplianceContent.setPadding(sideMargin, 0, sideMargin, 0);
			negParams.setMarginEnd(ResUtils.getDimensionPixelSizeRes(context, R.dimen.origin_privacy_view_button_space_pad_landscape_one_third_rom13_5));
			negativeButton.setLayoutParams(negParams);
			if (emptyBarrier != null) {
				RelativeLayout.LayoutParams barrierParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
				barrierParams.width = LayoutParams.MATCH_PARENT;
				barrierParams.setMarginStart(sideMargin);
				barrierParams.setMarginEnd(sideMargin);
				emptyBarrier.setLayoutParams(barrierParams);
			}
		} else if (indent && !sideSplit) {
			if (buttonArea.getPaddingLeft() != 0 || buttonArea.getPaddingRight() != 0) {
				buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
			}
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int minSide = Math.min(dm.widthPixels, dm.heightPixels);
			// For example, a smaller side of 1600px with a 338px margin gives 924px. A negative
			// result is clamped to 0.
			int buttonAreaWidth = Math.max(0, minSide - (calculateButtonMargin(responsiveState.getLayoutInfo(), minSide) * 2));

			if (btnAreaLp.width != buttonAreaWidth) {
				btnAreaLp.width = buttonAreaWidth;
				buttonArea.setLayoutParams(btnAreaLp);
			}
		} else {
			if (btnAreaLp.width != LayoutParams.MATCH_PARENT) {
				btnAreaLp.width = LayoutParams.MATCH_PARENT;
				buttonArea.setLayoutParams(btnAreaLp);
			}
			if (indent) {
				// Margin is computed against the grid's content width, not the screen side.
				// calculateButtonMargin also rewrites the column counts in that layout info.
				int pdX = calculateButtonMargin(responsiveState.getLayoutInfo(), responsiveState.getLayoutInfo().getContentWidth());
				if (buttonArea.getPaddingLeft() != pdX || buttonArea.getPaddingRight() != pdX) {
					buttonArea.setPadding(pdX, buttonArea.getPaddingTop(), pdX, buttonArea.getPaddingBottom());
				}
			}
		}
		// Pad split in landscape centers the row horizontally. Its side margins are cleared only
		// when indent is off.
		if (isPadSplit && responsiveState3.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
			if (notGridIndent) {
				buttonParams.setMarginStart(0);
				buttonParams.setMarginEnd(0);
			}
			buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonArea.setLayoutParams(buttonParams);
		}
		if (emptyBarrier != null && !(isLeftRightSplit && notGridIndent)) {
			RelativeLayout.LayoutParams barrierParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
			if (notGridIndent) {
				int margin = customPageMargin == -1 ? 0 : customPageMargin;
				barrierParams.setMarginStart(margin);
				barrierParams.setMarginEnd(margin);
			}
			// Barrier width is the fixed pad width with no custom margin, otherwise full width.
			barrierParams.width = customPageMargin == -1 ? pad : LayoutParams.MATCH_PARENT;
			emptyBarrier.setLayoutParams(barrierParams);
		}
	}

	@Override
	public void onResponsiveConfigChanged(Configuration config, GridEvent responsiveStateByContainer3, boolean needsRelayout) {
		// The field is stored before applying, because the helpers that updateWindowLayout calls
		// read this.responsiveState rather than the argument.
		this.responsiveState = responsiveStateByContainer3;
		applyResponsiveState(responsiveStateByContainer3);
	}

	/**
	 * 设置每次都展开动画
	 *
	 * @param alwaysStartAnimation
	 * @hide
	 */
	public void setAlwaysStartAnimation(boolean alwaysStartAnimation) {
		this.alwaysStartAnimation = alwaysStartAnimation;
	}

	/**
	 * 将用户自定义视图添加到动画中心布局
	 *
	 * @param customView
	 */
	public void setAppCustomContentCenterView(View customView) {
		// The centered header needs its own view, since a view can have only one parent.
		// setAppCustomContentView(View) fills only the real header.
		setAppCustomContentVisibility(true);
		appCustomContentCenter.addView(customView);
	}

	/**
	 * 设置自定义contentView的无障碍描述
	 *
	 * @param customDescription
	 */
	public void setAppCustomContentDescription(String customDescription) {
		this.customContentDescription = customDescription;
	}

	/**
	 * 在ScrollView父容器中添加用户自定义视图
	 *
	 * @param layoutId 自定义视图资源id
	 */
	public void setAppCustomContentView(int layoutId) {
		// Inflates twice so each header container gets a separate instance.
		setAppCustomContentVisibility(true);
		appCustomContent.addView(LayoutInflater.from(context).inflate(layoutId, null));
		appCustomContentCenter.addView(LayoutInflater.from(context).inflate(layoutId, null));
	}

	/**
	 * 在ScrollView父容器中添加用户自定义视图
	 *
	 * @param customView
	 */
	public void setAppCustomContentView(View customView) {
		setAppCustomContentVisibility(true);
		appCustomContent.addView(customView);
	}

	/**
	 * 在ScrollView父容器中设置是否显示自定义的视图
	 *
	 * @param visibility
	 */
	public void setAppCustomContentVisibility(boolean visibility) {
		// Switches both headers between custom content and icon plus name. Slogans are toggled
		// only when isOverSeas is false or the style is not new.
		appCustomContent.setVisibility(visibility ? VISIBLE : GONE);
		appCustomContentCenter.setVisibility(visibility ? VISIBLE : GONE);

		appIcon.setVisibility(visibility ? GONE : VISIBLE);
		appIconCenter.setVisibility(visibility ? GONE : VISIBLE);

		appName.setVisibility(visibility ? GONE : VISIBLE);
		appNameCenter.setVisibility(visibility ? GONE : VISIBLE);

		if (!ReflectUtils2.isOverSeas() || !RomVersionUtils.isNewStyle(context)) {
			appSlogan.setVisibility(visibility ? GONE : VISIBLE);
			appSloganCenter.setVisibility(visibility ? GONE : VISIBLE);
		}
	}

	/**
	 * 设置app图标
	 *
	 * @param appIcon 应用图标
	 */
	public void setAppIcon(int appIcon) {
		this.appIcon.setImageResource(appIcon);
		this.appIconCenter.setImageResource(appIcon);
	}

	/**
	 * 设置app图标
	 *
	 * @param appIconBitmap 应用图标
	 */
	public void setAppIcon(Bitmap appIconBitmap) {
		this.appIcon.setImageBitmap(appIconBitmap);
		this.appIconCenter.setImageBitmap(appIconBitmap);
	}

	public void setAppIcon(Drawable appIconDrawable) {
		this.appIcon.setImageDrawable(appIconDrawable);
		this.appIconCenter.setImageDrawable(appIconDrawable);
	}

	/**
	 * 替换为指定图片
	 * @param imgObj 支持bitmap、resId、drawable
	 */
	public void setAppImg(Object imgObj) {
		// Any other type leaves the images unchanged but still shows them and hides icon, name and
		// slogan in both headers.
		if (imgObj instanceof Integer) {
			appImg.setImageResource((Integer) imgObj);
			appImgCenter.setImageResource((Integer) imgObj);
		} else if (imgObj instanceof Drawable) {
			appImg.setImageDrawable((Drawable) imgObj);
			appImgCenter.setImageDrawable((Drawable) imgObj);
		} else if (imgObj instanceof Bitmap) {
			appImg.setImageBitmap((Bitmap) imgObj);
			appImgCenter.setImageBitmap((Bitmap) imgObj);
		}
		appImg.setVisibility(VISIBLE);
		appImgCenter.setVisibility(VISIBLE);
		appIcon.setVisibility(GONE);
		appIconCenter.setVisibility(GONE);
		appName.setVisibility(GONE);
		appNameCenter.setVisibility(GONE);
		appSlogan.setVisibility(GONE);
		appSloganCenter.setVisibility(GONE);
	}

	public void setAppName(CharSequence appName) {
		// Each call appends to the accessibility label with a newline separator. The builder is
		// cleared only in the constructor, so two calls put both names in the label.
		this.appName.setText(appName);
		if (accessibilityAppNameBuilder.length() > 0) {
			accessibilityAppNameBuilder.append('\n');
		}
		accessibilityAppNameBuilder.append(appName);
		this.appNameCenter.setText(appName);
	}

	/**
	 * 设置操作按钮
	 *
	 * @param appOperate 按钮view
	 */
	public void setAppOperate(View appOperate) {
		operationArea.setVisibility(VISIBLE);
		// Each call adds another view, so repeated calls stack them in the operation area.
		operationArea.addView(appOperate, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 设置操作按钮的可见性
	 *
	 * @param visibility
	 * @hide
	 */
	public void setAppOperateVis(int visibility) {
		operationArea.setVisibility(visibility);
	}

	public void setAppSlogan(CharSequence appSlogan) {
		// When isOverSeas is true on the new style the slogan is ignored, so it never enters the
		// accessibility label.
		if (!ReflectUtils2.isOverSeas() || !RomVersionUtils.isNewStyle(context)) {
			this.appSlogan.setText(appSlogan);
			this.appSlogan.setVisibility(VISIBLE);
			if (accessibilityAppNameBuilder.length() > 0) {
				accessibilityAppNameBuilder.append('\n');
			}
			accessibilityAppNameBuilder.append(appSlogan);
			this.appSloganCenter.setText(appSlogan);
			this.appSloganCenter.setVisibility(VISIBLE);
		}
	}

	/**
	 * 是否自动调整内容区的上边距
	 */
	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	public void setAutoNightMode(int autoNightMode) {
		ReflectUtils2.setAutoNightMode(this, autoNightMode);
		// Any positive mode counts as night mode for onConfigurationChanged.
		isNightMode = autoNightMode > 0;
	}

	/**
	 * 设置隐私协议文本空白区域是否可点击
	 *
	 * @param canTouchBlankArea
	 */
	public void setCanTouchBlankArea(boolean canTouchBlankArea) {
		if (privacyState instanceof ClickableSpanTextView) {
			privacyState.setCanTouchBlankArea(canTouchBlankArea);
		}
	}

	/**
	 * 设置多选框操作条的可见性
	 *
	 * @param visibility 可见性
	 * @hide
	 */
	public void setCheckBoxVisible(int visibility) {
		checkboxArea.setVisibility(visibility);
	}

	/**
	 * 渲染多选框
	 *
	 * @param label 多选框文案
	 */
	public void setCheckbox(String... label) {
		// Index -1 matches no row, so every box starts unchecked.
		setCheckboxes(-1, label);
	}

	/**
	 * 调整内容区左右边距，默认为-1 使用框体默认边距逻辑
	 *
	 * @param customPageMargin 内容区左右边距
	 */
	public void setCustomPageMargin(int customPageMargin) {
		TorviRiaLog.logDebug(TAG_VIEW, "setParentCustomPageMargin: margin = " + customPageMargin);
		// The layout is re-run at once, but only if a grid event exists and the style is domestic;
		// otherwise the new margin waits for the next pass.
		this.customPageMargin = customPageMargin;
		applyResponsiveState(responsiveState);
	}

	@Deprecated
	public void setFitImmersion(boolean enabled) {
		this.fitImmersion = enabled;
	}

	/**
	 * 是否边对边，默认开启
	 *
	 * @param followEdgeToEdge true开启边对边沉浸模式，false关闭
	 */
	public void setFollowEdgeToEdge(boolean followEdgeToEdge) {
		// Read only during layout passes, so a change shows at the next updateWindowLayout.
		this.followEdgeToEdge = followEdgeToEdge;
	}

	/**
	 * @param follow 是否跟随系统色
	 */
	public void setFollowSystemColor(boolean follow) {
		TorviRiaLog.logDebug(TAG_VIEW, "enableFollowSystemColor : " + follow);
		followSystemColor = follow;
		if (positiveButton != null) {
			positiveButton.setFollowColor(follow);
		}
		if (ReflectUtils2.isOverSeas()) {
			negativeButton.setFollowColor(follow);
		}
		// Only privacyState is told to use system colors, so the spans in its text follow the
		// setting.
		if (privacyState != null && privacyState instanceof ClickableSpanTextView) {
			privacyState.setUseSystemColor(follow);
		}
	}

	/**
	 * 脱离窗口后重置动画状态，再次附着时重新执行动画
	 *
	 * @param force
	 */
	public void setForceStartAnimation(boolean force) {
		this.forceStartAnimation = force;
	}

	/**
	 * 设置视图是否被缩进
	 *
	 * @param enable
	 * @hide
	 */
	public void setGridIndent(boolean enable) {
		// Grid indent is enabled or reset on the content and on the centered header. The button
		// area is only ever switched on here, and only on non-pad devices.
		if (privacyComplianceContent instanceof GridContainer) {
			((GridContainer) privacyComplianceContent).setGridIndent(enable);
			if (!enable) {
				((GridContainer) privacyComplianceContent).resetGridIndent();
			}
		}
		if (enable && !DeviceUtils3.isPad()) {
			if (buttonArea instanceof GridContainer) {
				((GridContainer) buttonArea).setGridIndent(true);
			}
		}
		if (appCenter instanceof GridContainer) {
			((GridContainer) appCenter).setGridIndent(enable);
			if (!enable) {
				((GridContainer) appCenter).resetGridIndent();
			}
		}
	}

	/**
	 * 判断是否宽度是无限制的
	 *
	 * @hide
	 */
	public void setLayoutNoLimits(boolean layoutNoLimits) {
		this.layoutNoLimits = layoutNoLimits;
	}

	public void setNeedCheckBottom(boolean needCheckBottom) {
		this.needCheckBottom = needCheckBottom;
	}

	public void setNegativeButtonColor(int color) {
		negativeButton.setTextColor(color);
		negativeButton.setStrokeColor(color);
	}

	/**
	 * @param color 填充色
	 */
	public void setNegativeButtonFillColor(int color) {
		if (negativeButton != null) {
			negativeButton.setFillColor(color);
			negativeButton.updateColor();
		}
	}

	public void setNegativeButtonText(String negativeBtnText) {
		negativeButton.setText(negativeBtnText);
	}

	public void setNightMode(int mode) {
		// Calls super only above API 27 and swallows any error. Night mode is recorded either way
		// for onConfigurationChanged.
		if (Build.VERSION.SDK_INT > 27) {
			try {
				super.setNightMode(mode);
			} catch (Throwable e) {
				TorviRiaLog.logError(TAG_VIEW, "setNightMode error:" + e);
			}
		}
		isNightMode = mode > 0;
	}

	public void setNotImmersion(boolean notImmersion) {
		// Read by the bottom-margin calculations at the next layout pass.
		this.notImmersion = notImmersion;
	}

	public void setObserverNavigationBar(boolean observerNavigationBar) {
		this.observerNavigationBar = observerNavigationBar;
	}

	public void setObserverTaskBar(boolean observerTaskBar) {
		this.observerTaskBar = observerTaskBar;
	}

	public void setPositiveButtonColor(int color) {
		positiveButton.setTextColor(color);
		positiveButton.setStrokeColor(color);
	}

	public void setPositiveButtonText(String positiveBtnText) {
		positiveButton.setText(positiveBtnText);
	}

	/**
	 * 设置隐私协议状态
	 *
	 * @param state 隐私协议状态文本
	 */
	public void setPrivacyState(CharSequence state) {
		// state must be non-null, since its toString becomes the content description.
		// LinkMovementMethod makes the text's click spans respond to taps. The delegate records
		// this view when it gains accessibility focus, so later handoffs return to it.
		privacyState.setText(state);
		privacyState.setMovementMethod(LinkMovementMethod.getInstance());
		privacyState.setContentDescription(state.toString());
		privacyState.setAccessibilityDelegate(new AccessibilityDelegate() {
			@Override
			public boolean performAccessibilityAction(View host, int action, Bundle args) {
				if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
					accessibilityFocusView = host;
				}
				return super.performAccessibilityAction(host, action, args);
			}
		});
		privacyState.setVisibility(VISIBLE);
	}

	public void setPrivacyStateView(View privacyStateView) {
		// Does nothing if the layout lacks the container. Otherwise the view is added and the
		// container shown.
		if (privacyStateContent != null) {
			privacyStateContent.addView(privacyStateView);
			privacyStateContent.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置动画底部offsetY
	 */
	public void setStartAnimBottom(int startAnimBottom) {
		// Uses the same padding rule as onAttachedToWindow, so a new value takes effect even after
		// attach.
		this.startAnimBottom = startAnimBottom;
		if (isNotGridIndent()) {
			int gridIndentPadding2 = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
			appCenter.setPadding(gridIndentPadding2, 0, gridIndentPadding2, this.startAnimBottom);
		} else {
			appCenter.setPadding(0, 0, 0, this.startAnimBottom);
		}
	}

	/**
	 * 根据设备与窗口状态，动态修改内容区的边距与字号
	 */
	protected void updateLayoutMargins(GridEvent responsiveState, float scale) {
		// Used for windowStatus 1, 16 and 256, and for pad split. It sets side paddings on non-pad
		// devices, then top margins that place appContent at a target distance from the top. Next
		// come scaled margins for the operation area, app name, scroll bottom and button area, the
		// button row's alignment and the header text sizes. scale is 1, or 0.625 for windowStatus
		// 256.
		if (responsiveState.deviceType != 2) {
			if (isNotGridIndent()) {
				int padding = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
				privacyComplianceContent.setPadding(padding, 0, padding, 0);
			}
			RelativeLayout.LayoutParams barrierParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
			int barrierMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
			if (isNotGridIndent() || PrivacyComplianceDimens.isFlip(context)) {
				barrierMargin = customPageMargin == -1 ? barrierMargin : customPageMargin;
				barrierParams.setMarginStart(barrierMargin);
				barrierParams.setMarginEnd(barrierMargin);
			} else {
				barrierParams.setMarginStart(0);
				barrierParams.setMarginEnd(0);
			}
			barrierParams.width = LayoutParams.MATCH_PARENT;
			emptyBarrier.setLayoutParams(barrierParams);
		}

		if (autoLayout) {
			int contentTopMarginRes = R.dimen.origin_privacy_view_content_topMargin_rom13_5;
			if (ReflectUtils2.isOverSeas()) {
				contentTopMarginRes = R.dimen.origin_privacy_view_content_topMargin_with_operation_area_vos7_0;
			}

			// The status-bar height is looked up by framework name, not from the insets.
			int statusBarTopMargin = getSystemDimensionPixelSize("status_bar_height");

			if (this.responsiveState.getDeviceMode() == 2) {
				statusBarTopMargin += (int) ((float) context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * scale);
			}
			if (this.responsiveState.getDeviceMode() == 16 && PrivacyComplianceDimens.isFlip(context)) {
				statusBarTopMargin = 0;
			}

			// 设置 scrollContent 的顶部 margin
			RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
			paramsScroll.topMargin = statusBarTopMargin;
			scrollContent.setLayoutParams(paramsScroll);

			// appContent's margin is the target minus what scrollContent already adds: a 200px
			// target with 80px of status bar gives 120. With statusBarTopMargin 0 the old
			// appContent margin stays.
			if (statusBarTopMargin != 0) {
				RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
				int topMargin;
				boolean isPhoneLandscape = (this.responsiveState.getDeviceMode() == 1 || this.responsiveState.getDeviceMode() == 4)
						&& ViewUtils.shouldSkipCheck(context) && !DeviceUtils3.isCustomDesktopMode(context);
				if (isPhoneLandscape) {
					int adaptHeight = context.getResources().getDimensionPixelSize(ReflectUtils2.isOverSeas() ? R.dimen.origin_privacy_view_top_margin_phone_landscape_oversea : R.dimen.origin_privacy_view_top_margin_phone_landscape_domestic);
					// Clamped at zero when the status bar is taller than the landscape target.
					topMargin = Math.max(0, adaptHeight - statusBarTopMargin);

					// ROM versions from 4.0 up to, but not including, 6.0 recompute the margin
					// from a second dimension minus the first result, again clamped at zero.
					if (RomVersionUtils.isRomVersionAtLeast(context, 4.0f) && !RomVersionUtils.isRomVersionAtLeast(context, 6.0f)) {
						topMargin = Math.max(0, context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_top_margin_phone_landscape_vos5) - topMargin);
					}
				} else if (this.responsiveState.getDeviceMode() == 2) {
					int pad = context.getResources().getDimensionPixelSize(responsiveState.orientation == Configuration.ORIENTATION_PORTRAIT
							? R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5
							: R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5);
					topMargin = pad - statusBarTopMargin;
				} else {
					topMargin = context.getResources().getDimensionPixelSize(contentTopMarginRes) - statusBarTopMargin;
					if (this.responsiveState.getDeviceMode() == 16 && PrivacyComplianceDimens.isFlip(context)) {
						topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_xflip_rom13_5);
					}
				}
				// 设置 appContent 的顶部 margin
				paramsContent.topMargin = topMargin;
				appContent.setLayoutParams(paramsContent);
			}
		}

		// 更新 operationArea
		RelativeLayout.LayoutParams paramsOperation = (RelativeLayout.LayoutParams) operationArea.getLayoutParams();
		paramsOperation.topMargin = (int) ((float) PrivacyComplianceDimens.getOperationAreaTopMargin(context) * scale);
		operationArea.setLayoutParams(paramsOperation);

		// 更新 appName
		LinearLayout.LayoutParams paramsApp = (LinearLayout.LayoutParams) appName.getLayoutParams();
		paramsApp.topMargin = (int) ((float) PrivacyComplianceDimens.getAppNameTopMargin(context) * scale);
		appName.setLayoutParams(paramsApp);
		// appName and appNameCenter now share one LayoutParams object, so later changes to one
		// apply to both.
		appNameCenter.setLayoutParams(paramsApp);

		// 更新 scrollContent 的底部 margin
		RelativeLayout.LayoutParams paramsScrollBottom = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
		paramsScrollBottom.bottomMargin = (int) ((float) PrivacyComplianceDimens.getScrollBottomMargin(context) * scale);
		scrollContent.setLayoutParams(paramsScrollBottom);

		// 更新 buttonArea
		RelativeLayout.LayoutParams paramsButton = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
		// updateWindowLayout calls updateButtonBottomMargin afterwards, which replaces this bottom
		// margin unless windowStatus is 256.
		paramsButton.bottomMargin = (int) ((float) PrivacyComplianceDimens.getButtonAreaBottomMargin(context) * scale);

		// With indent off, or on a flip device, the row aligns to the barrier. Below ROM 15, when
		// isOverSeas is false, it also gets fixed side margins. With indent on, the alignment
		// rules and margins are removed.
		if (isNotGridIndent() || PrivacyComplianceDimens.isFlip(context)) {
			int margin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
			paramsButton.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
			paramsButton.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
			if (!ReflectUtils2.isOverSeas() && romVersion < 15.0f) {
				paramsButton.setMarginStart(margin);
				paramsButton.setMarginEnd(margin);
			}
			buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
		} else {
			paramsButton.removeRule(RelativeLayout.ALIGN_START);
			paramsButton.removeRule(RelativeLayout.ALIGN_END);
			paramsButton.setMarginStart(0);
			paramsButton.setMarginEnd(0);
		}
		buttonArea.setLayoutParams(paramsButton);

		if (responsiveState.deviceType == 2) {
			buttonArea.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
		}
		positiveButton.setMinHeight(PrivacyComplianceDimens.getButtonMinHeight(context, responsiveState.deviceType == 2));
		negativeButton.setMinHeight(PrivacyComplianceDimens.getButtonMinHeight(context, responsiveState.deviceType == 2));
		LinearLayout.LayoutParams paramsButton2 = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
		paramsButton2.rightMargin = PrivacyComplianceDimens.getButtonSpace(context);
		negativeButton.setLayoutParams(paramsButton2);

		// With adapterTextSize false, the user's scale is saved and the configuration forced to 1
		// so sp dimensions resolve unscaled. For example, 16sp at density 3 gives 48px instead of
		// 62.4px at scale 1.3.
		if (!adapterTextSize) {
			Configuration originConfiguration = context.getResources().getConfiguration();
			originalResources = getResources();
			float originFontScale = originConfiguration.fontScale;
			fontScale = originFontScale;
			if (originFontScale != 1.0f) {
				originConfiguration.fontScale = 1;
				originalResources.updateConfiguration(originConfiguration, originalResources.getDisplayMetrics());
			}
		}

		// originalResources is assigned only on the adapterTextSize-false path, which is the only
		// path that reads it.
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(PrivacyComplianceDimens.getAppNameTextSizeRes(context)) : originalResources.getDimension(PrivacyComplianceDimens.getAppNameTextSizeRes(context)));
		appNameCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(PrivacyComplianceDimens.getAppNameTextSizeRes(context)) : originalResources.getDimension(PrivacyComplianceDimens.getAppNameTextSizeRes(context)));

		appSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : originalResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
		appSloganCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : originalResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));

		// Restores the remembered fontScale only if the configuration still holds 1. The fontScale
		// field holds the user scale read above, so a user scale of exactly 1 is written back as 1.
		if (!adapterTextSize) {
			Configuration originConfiguration = context.getResources().getConfiguration();
			originalResources = getResources();
			if (originConfiguration.fontScale == 1.0f) {
				originConfiguration.fontScale = fontScale;
				originalResources.updateConfiguration(originConfiguration, originalResources.getDisplayMetrics());
			}
		}
	}

	/**
	 * Central layout pass. It computes isPadSplit and scale, refreshes isSmallWindow in
	 * multi-window and classifies the window by windowStatus. It then applies that branch's
	 * margins and always ends with updateButtonBottomMargin and updatePadLayout, so their settings
	 * are applied last.
	 */
	protected void updateWindowLayout(GridEvent responsiveState) {
		isPadSplit = isPadSplitMode(responsiveState);
		float scale;
		if (responsiveState.windowStatus == 256) {
			// windowStatus 256 shrinks scaled margins to 10/16 and skips the orientation write
			// below.
			scale = 10.0f / 16.0f;
		} else {
			Configuration config = context.getResources().getConfiguration();
			if (isPadSplit) {
				// For pad split, orientation comes from the configuration text containing
				// ROTATION_90 or ROTATION_270, and it overwrites the event's own orientation.
				if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
					responsiveState.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
				} else {
					responsiveState.setOrientation(Configuration.ORIENTATION_PORTRAIT);
				}
			}
			if (TorviRiaLog.debugEnabled) {
				TorviRiaLog.logDebug(TAG_VIEW, "update orientation-original orientation:" + config.orientation + "update orientation:" + responsiveState.orientation);
			}
			// The shared Resources configuration takes the event's orientation so
			// orientation-qualified dimensions match. applyResponsiveState restores the real value
			// afterwards.
			config.orientation = responsiveState.orientation;
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			scale = 1.0f;
		}
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "responsiveState.mWindowStatus=" + responsiveState.windowStatus + " config:" + context.getResources().getConfiguration() + " mIsPadSplit:" + isPadSplit);
		}
		int defaultCustomPageMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
		if (isMultiWindowSupported && isMultiWindow(context)) {
			Activity activity = ViewUtils.getActivity(context);
			int multiWindowGravity = getTaskWindowPosition(activity);
			// Tests bits 0x08 and 0x10: gravity 0x10 counts as small and 0x03 does not. A -1
			// position has every bit set, so it also counts as small.
			isSmallWindow = (multiWindowGravity & 0x18) != 0;
			TorviRiaLog.logDebug(TAG_VIEW, "isSmallWindow final = " + isSmallWindow + ", pos = " + multiWindowGravity);
		}
		int windowStatus = responsiveState.windowStatus;
		// Values 128, 64 and 32 are treated as left-right split, and 8, 4 and 2 as top-bottom
		// split. Pad split skips both branches and goes to updateLayoutMargins.
		isLeftRightSplit = (windowStatus == 128 || windowStatus == 64 || windowStatus == 32);
		isTopBottomSplit = (windowStatus == 8 || windowStatus == 4 || windowStatus == 2);
		if (TorviRiaLog.debugEnabled) {
			TorviRiaLog.logDebug(TAG_VIEW, "isLeftRightSplit=" + isLeftRightSplit + " isTopBottomSplit=" + isTopBottomSplit
					+ ",notGridIndent=" + isNotGridIndent());
		}
		if (!isPadSplit && isLeftRightSplit) {
			if (responsiveState.deviceType != 2 && isNotGridIndent()) {
				// Non-pad side padding is 18dp unless a custom margin is set.
				int padding = customPageMargin == -1 ? DensityUtils2.dpToPx(18) : customPageMargin;
				privacyComplianceContent.setPadding(padding, 0, padding, 0);
			}
			RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
			paramsButtonArea.removeRule(RelativeLayout.ALIGN_START);
			paramsButtonArea.removeRule(RelativeLayout.ALIGN_END);
			if (isNotGridIndent()) {
				paramsButtonArea.setMarginStart(0);
				paramsButtonArea.setMarginEnd(0);
				if (customPageMargin != -1) {
					buttonArea.setPadding(customPageMargin, buttonArea.getPaddingTop(), customPageMargin, buttonArea.getPaddingBottom());
				} else {
					buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());  // 防止遗留上一次的结果
					paramsButtonArea.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
					paramsButtonArea.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
				}
			}
			if (responsiveState.deviceType == 2) {
				paramsButtonArea.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
			}
			buttonArea.setLayoutParams(paramsButtonArea);
			if (autoLayout) {
				if (isMultiWindowSupported && isMultiWindow(context) && isSmallWindow) {
					RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
					if (responsiveState.deviceType == 2) {
						// deviceType 2 adds the drag-button height below the status bar. Other
						// devices use the status bar alone, and the header sits flush at the
						// scroll top.
						paramsScroll.topMargin = realStatusBarHeight + splitScreenDragBtnHeight;
					} else {
						paramsScroll.topMargin = realStatusBarHeight;
					}
					TorviRiaLog.logInfo(TAG_VIEW, "isLeftRightSplit setLayoutParams topMargin = " + paramsScroll.topMargin);
					scrollContent.setLayoutParams(paramsScroll);
					scrollContent.requestLayout();
					RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
					paramsContent.topMargin = 0;
					appContent.setLayoutParams(paramsContent);
				} else {
					int deviceType = responsiveState.deviceType;
					if (deviceType == 1 || deviceType == 4) {
						RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
						paramsScroll.topMargin = realStatusBarHeight;
						scrollContent.setLayoutParams(paramsScroll);
						RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
						paramsContent.topMargin = 0;
						appContent.setLayoutParams(paramsContent);
					} else if (deviceType == 8) {
						RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
						int webviewTopMargin = getSystemDimensionPixelSize("status_bar_height")
								+ (int) ((float) context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * scale);
						// Rescaled to the initial display density, so the margin keeps its size
						// when display size is changed. For example, 100px × 3.0 / 2.75 gives
						// 109px.
						paramsScroll.topMargin = (int) ((float) webviewTopMargin * defaultDisplayDensity / density);
						scrollContent.setLayoutParams(paramsScroll);
						RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
						int contentTopMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5) - webviewTopMargin;
						paramsContent.topMargin = (int) ((float) contentTopMargin * defaultDisplayDensity / density);
						appContent.setLayoutParams(paramsContent);
					}
					if (responsiveState.deviceType == 2) {
						int webviewTopMargin = getSystemDimensionPixelSize("status_bar_height")
								+ (int) ((float) context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * scale);
						int topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - webviewTopMargin;
						RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
						paramsContent.topMargin = (int) ((float) topMargin * defaultDisplayDensity / density);
						appContent.setLayoutParams(paramsContent);
					}
				}
			}
			if (emptyBarrier != null) {
				RelativeLayout.LayoutParams barrierParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
				// 默认左右间距18dp，中间间距16dp，按钮宽度132dp
				int emptyWidth = DeviceUtils3.getScreenWidth(context) - ResUtils.intToPx(18) * 2 - ResUtils.intToPx(16);
				int marginPx = 0;
				if (isNotGridIndent()) {
					marginPx = customPageMargin == -1 ? 0 : customPageMargin;
				}
				// Example at density 3: a 1080px screen gives 1080 - 108 - 48 = 924px, and the cap
				// (132×2+16)×3 = 840px wins.
				barrierParams.width = Math.min(DensityUtils2.dpToPx(132) * 2 + DensityUtils2.dpToPx(16), emptyWidth);
				barrierParams.setMarginStart(marginPx);
				barrierParams.setMarginEnd(marginPx);
				emptyBarrier.setLayoutParams(barrierParams);
			}
		} else if (!isPadSplit && isTopBottomSplit) {
			if (isNotGridIndent()) {
				int padding = (customPageMargin == -1) ? defaultCustomPageMargin : customPageMargin;
				privacyComplianceContent.setPadding(padding, 0, padding, 0);
			}
			if (autoLayout) {
				RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
				int dockSide = DisplayUtils.getCurrentDockedSide(context);
				boolean isPad = responsiveState.deviceType == 2;
				// Only docked sides 2 and 4 set a new top margin. Any other side keeps the
				// previous value, though appContent's margin is still zeroed.
				if (dockSide == 2 || dockSide == 4) {
					if (isPad) {
						paramsScroll.topMargin = realStatusBarHeight + splitScreenDragBtnHeight;
					} else {
						paramsScroll.topMargin = displayCutOutHeight + splitScreenDragBtnHeight;
					}
				}
				scrollContent.setLayoutParams(paramsScroll);
				RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams) appContent.getLayoutParams();
				paramsContent.topMargin = 0;
				appContent.setLayoutParams(paramsContent);
			}
			RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollContent.getLayoutParams();
			paramsScroll.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
			scrollContent.setLayoutParams(paramsScroll);
			RelativeLayout.LayoutParams paramsOperationArea = (RelativeLayout.LayoutParams) operationArea.getLayoutParams();
			paramsOperationArea.topMargin = context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
			operationArea.setLayoutParams(paramsOperationArea);
			RelativeLayout.LayoutParams paramsButtonArea = (RelativeLayout.LayoutParams) buttonArea.getLayoutParams();
			paramsButtonArea.bottomMargin = context.getResources().getDimensionPixelSize(responsiveState.deviceType == 2 ? R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
			// Pads get no side margin. Other devices use the standard start/end margin, applied
			// only with indent off.
			int buttonAreaHorizontalMargin = responsiveState.deviceType == 2 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
			if (isNotGridIndent()) {
				paramsButtonArea.setMarginStart(buttonAreaHorizontalMargin);
				paramsButtonArea.setMarginEnd(buttonAreaHorizontalMargin);
				buttonArea.setPadding(0, buttonArea.getPaddingTop(), 0, buttonArea.getPaddingBottom());
				paramsButtonArea.addRule(RelativeLayout.ALIGN_START, R.id.empty_barrier);
				paramsButtonArea.addRule(RelativeLayout.ALIGN_END, R.id.empty_barrier);
			} else {
				paramsButtonArea.removeRule(RelativeLayout.ALIGN_START);
				paramsButtonArea.removeRule(RelativeLayout.ALIGN_END);
				paramsButtonArea.setMarginStart(0);
				paramsButtonArea.setMarginEnd(0);
			}
			buttonArea.setLayoutParams(paramsButtonArea);
			if (emptyBarrier != null && responsiveState.deviceType != 2) {
				RelativeLayout.LayoutParams barrierParams = (RelativeLayout.LayoutParams) emptyBarrier.getLayoutParams();
				if (isNotGridIndent()) {
					int padding = customPageMargin == -1 ? defaultCustomPageMargin : customPageMargin;
					barrierParams.setMarginStart(padding);
					barrierParams.setMarginEnd(padding);
				} else {
					barrierParams.setMarginStart(0);
					barrierParams.setMarginEnd(0);
				}
				barrierParams.width = LayoutParams.MATCH_PARENT;
				emptyBarrier.setLayoutParams(barrierParams);
			}
		} else if (windowStatus == 1 || windowStatus == 16 || windowStatus == 256 || isPadSplit) {
			updateLayoutMargins(responsiveState, scale);
		}
		// Both calls run after every branch, so the bottom margin and pad sizing always reflect
		// the current state.
		updateButtonBottomMargin(responsiveState);
		updatePadLayout(responsiveState);
	}

	@Override
	public void onResponsiveStateChanged(GridEvent responsiveStateByContainer) {
		// Same as onResponsiveConfigChanged: the field is stored first because helpers read it
		// rather than the argument.
		this.responsiveState = responsiveStateByContainer;
		applyResponsiveState(responsiveStateByContainer);
	}

	// 通过 "navigation_gesture_on" 系统设置项判断是否启用手势导航
	protected boolean isNavGestureEnabled() {
		// An absent setting or a read error counts as gesture navigation enabled.
		boolean hasNavGesture = true;
		try {
			hasNavGesture = Settings.Secure.getInt(context.getContentResolver(),
					"navigation_gesture_on") != 0;
		} catch (Exception e) {
			TorviRiaLog.logDebugWithCaller("isNavGesture error=" + e);
		}
		TorviRiaLog.logDebug(TAG_VIEW, "isNavGesture hasNavGesture=" + hasNavGesture);
		return hasNavGesture;
	}

	/**
	 * Short-circuit evaluation means the reflective embedding check runs only for deviceType 2.
	 */
	protected boolean isPadSplitMode(GridEvent responsiveState) {
		return (responsiveState.deviceType == 2) && isSplitEmbedded();
	}

	/**
	 * 获取背景RelativeLayout
	 */
	@Override
	public RelativeLayout getRootView() {
		// Overridden to return the inflated RelativeLayout instead of the view hierarchy's top
		// view; isFullScreen reads its flags through it.
		return root;
	}
}
