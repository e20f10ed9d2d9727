package com.torviria.widget.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.FastScrollUtils;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedListener;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import responsive.grid.BaseStateManager;
import responsive.grid.GridContainer;
import responsive.grid.GridEvent;
import responsive.grid.ListItemUtils;
import responsive.grid.ResponsiveGridDelegate;
import zalrinix.ScrollPercentCallback;
import zalrinix.ScrollPercentCalculator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Its views start hidden and only appear once their setter is called. Because updateMargins only
 * touches views that are VISIBLE, margins for views shown after the last grid event are applied on
 * the next event, inset pass or focus refresh.
 */
public class VAboutView extends RelativeLayout implements ResponsiveGridDelegate, ScrollPercentCallback {
    private static final String TAG = "VAboutView";

    /**
     * Read once in the constructor, before initView, because createThemedContext, the dimension
     * choices and the drawable choices all branch on it.
     */
    private boolean isVos7;
    private NestedScrollView scrollView;
    private LinearLayout appNameAndVersionLayout;

    private LinearLayout.LayoutParams copyRightParams;
    private RelativeLayout appInfoContainer;
    private TextView appNameView;
    private TextView appVersionView;

    /**
     * Merged ROM version. createThemedContext uses the Rom15 style when this is 15.0 or more and
     * isVos7 is false.
     */
    private float romVersion;
    private ClickableSpanTextView agreementPolicyView;
    private ClickableSpanTextView openSourceView;
    private LinearLayout.LayoutParams agreementParams;
    private LinearLayout agreementLayout;

    private VToolbar toolbar;
    private FrameLayout preferenceContainer;
    private RelativeLayout.LayoutParams preferenceParams;
    /**
     * Non-split top margin for the preference container, recomputed by updatePreferenceMargin on
     * each updateMargins call. The split value is fixed at construction.
     */
    private int preferenceMarginTop;
    private int preferenceMarginTopSplit;

    private boolean themeFlag = false;
    private Context baseContext;

    private boolean hasPreference = false;
    private boolean inModalDialog = false;

    /**
     * Computed in updateAppInfoPadding. It stays 0 until the first updateMargins call, so the
     * first bind of the scroll calculator in initView receives 0.
     */
    private int appInfoPaddingTop;
    private View rootView;
    private int appInfoMarginStartEnd;
    private ImageView appIcon;
    private int mAppIconSize;

    /**
     * The final margin and offset fields are resolved once in the constructor. Unlike the
     * preference and padding values, a configuration change does not refresh them.
     */
    private final int copyRightMarginBottom;
    private final int copyRightMarginBottomSplit;

    private final int agreementMarginBottom;
    private final int agreementMarginBottomSplit;
    private TextView copyRightView;

    private BaseStateManager responsiveHelper;

    private final int copyRightTaskOffset;

    // 滚动进度
    private float scrollAlpha = 0f;

    private TextView icpView;
    private LinearLayout.LayoutParams icpParams;

    private boolean showDefaultBackground = true;

    private boolean compatible = false;

    // 是否开启模糊
    private boolean blurEnabled = DeviceUtils2.isPadDevice(getContext()) && !ReflectUtils2.isVivoSystem();
    // 是否跟随系统颜色
    private boolean systemColorEnabled = false;

    // 任务栏是否显示
    private boolean taskBarVisible = false;

    // 是否非沉浸
    private boolean notImmersion = false;

    /**
     * -1 means no forced night mode. Otherwise it holds the Configuration night flag that
     * onConfigurationChanged writes back into each new configuration.
     */
    private int uiModeOverride = -1;
    /**
     * The uiMode in effect before setUiMode first forced a mode. uiModeForced guards it, so
     * repeated setUiMode calls keep the first value.
     */
    private int originalUiMode;
    private boolean uiModeForced = false;
    private PrivacyHelper privacyHelper;

    /**
     * Bottom navigation-bar inset from onApplyWindowInsets. It is only read on API 30 and above,
     * so on older devices it stays 0 and the margin maths falls back to the resource dimensions.
     */
    private int mNavBarHeight;
    /**
     * Registered in onAttachedToWindow for the task-bar visibility setting and unregistered in
     * onDetachedFromWindow. On each change it re-reads the setting and rebuilds the margins if a
     * grid state has already arrived. A new Handler() binds to the thread that constructs the
     * view.
     */
    private ContentObserver taskBarObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                taskBarVisible = isTaskBarVisible(themedContext);
                if (mDisplayState != null) {
                    updateMargins(mDisplayState);
                }
            } catch (Exception e) {
                TorviRiaLog.logErrorException(TAG, "taskbar show SettingNotFoundException", e);
            }
        }
    };

    /**
     * Latest grid event, stored before every updateMargins call. While it is null,
     * isTaskBarVisible returns false, isNavBarHidden returns false and the observer and focus
     * paths skip the margin update.
     */
    private GridEvent mDisplayState;
    /**
     * True when any of the four split or freeform tests in updateMargins holds. On non-tablets it
     * also zeroes appInfoPaddingTop.
     */
    private boolean removeMargin = false;
    private boolean dynamicColorEnabled = true;

    /**
     * Side on which the navigation-bar insets are non-zero, as chosen by getNavBarPosition.
     */
    public enum NavBarPosition {
        LEFT,
        RIGHT,
        BOTTOM,
        NONE
    }

    private final Context themedContext;

    public VAboutView(Context context) {
        this(context, null);
    }

    public VAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of steps matters here. isVos7 and romVersion must be set before initView because
     * createThemedContext reads them, and the views must exist before updateTextColors and
     * setupThemeColor touch them. isTaskBarVisible returns false here because mDisplayState is
     * still null.
     */
    public VAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseContext = context;
        // themedContext serves resource, settings and package lookups. The layout itself is
        // inflated with the separate style wrapper from createThemedContext.
        themedContext = ResMapManager.byRomVer(context);
        VersionUtils.setVersionTag(this, "6.0.2.3");

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VAboutView, defStyleAttr, 0);
        inModalDialog = array.getBoolean(R.styleable.VAboutView_isInModalDialog, false);
        array.recycle();

        isVos7 = ReflectUtils2.isVivoSystem();
        romVersion = RomVersionUtils.getMergedRomVersion(context);
        themeFlag = RomVersionUtils.isVosOrFuntouchAbove(themedContext);
        taskBarVisible = isTaskBarVisible(themedContext);

        preferenceMarginTopSplit = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_preference_margin_top_split_13_5);
        agreementMarginBottom = context.getResources().getDimensionPixelSize(isVos7 ? R.dimen.torviria_about_agreement_policy_margin_bottom_vos7_0 : R.dimen.torviria_about_agreement_policy_margin_bottom_rom13_5);
        agreementMarginBottomSplit = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_agreement_policy_margin_bottom_split_rom13_5);

        copyRightMarginBottom = context.getResources().getDimensionPixelSize(isVos7 ? R.dimen.torviria_about_copy_right_margin_bottom_vos7_0 : R.dimen.torviria_about_copy_right_margin_bottom_rom16_0);
        copyRightMarginBottomSplit = context.getResources().getDimensionPixelSize(R.dimen.torviria_about_copy_right_margin_bottom_split_rom13_5);
        copyRightTaskOffset = context.getResources().getDimensionPixelSize(isVos7 ? R.dimen.torviria_about_copy_right_margin_bottom_task_topoffset_vos7_0 : R.dimen.torviria_about_copy_right_margin_bottom_task_topoffset_os6_0);
        systemColorEnabled = GlobalThemeUtils.isGlobalThemeActive(context);

        initView();
        responsiveHelper = new BaseStateManager();
        responsiveHelper.attach(this);

        updateTextColors();
        setupThemeColor();
        TorviRiaLog.logDebug(TAG, "vabout_6.0.2.3");
    }

    /**
     * Picks one of three styles. isVos7 wins first, then a ROM version of 15.0 or more, and
     * anything else gets the domestic style. For example, isVos7 false with romVersion 14.0 yields
     * VAboutViewDomestic.
     */
    private Context createThemedContext(Context context) {
        int style = R.style.VAboutViewDomestic;
        if (isVos7) {
            style = R.style.VAboutViewOverseas;
        } else if (romVersion >= 15.0f) {
            style = R.style.VAboutViewDomestic_Rom15_0;
        }
        return new ContextThemeWrapper(context, style);
    }

    private void setupScrollListener() {
        // The trailing true is passed through to addTitleBarHeightListener unchanged.
        toolbar.addTitleBarHeightListener(new VToolbar.OnTitleBarHeightChangeListener() {
            @Override
            public void onTitleBarHeightChanged(int t, int oldT) {
                // Clipping of children and padding is turned off so content can draw in the top
                // padding area under the toolbar.
                ViewUtils.setClipChildrenAndPadding(scrollView, false);
                // A hidden toolbar contributes no top padding. For example, a visible 56-pixel
                // title bar gives top 56, and a hidden one gives 0.
                int top = ViewUtils.isVisible(toolbar) ? t : 0;
                ViewUtils.setPaddingRelative(scrollView, scrollView.getPaddingStart(), top, scrollView.getPaddingEnd(), scrollView.getPaddingBottom());
                ((VFastNestedScrollView) scrollView).setFastScrollOffset(top, 0);
                // Scrolls by minus the new top padding. NestedScrollView clamps the position at 0,
                // so a view already at the top stays there.
                scrollView.scrollBy(0, -top);
            }
        }, true);
    }

    /**
     * On tablets the padding depends on split, modal dialog and hasPreference, and removeMargin is
     * ignored. On phones removeMargin forces the padding to 0, otherwise the ROM-based default
     * applies.
     */
    private void updateAppInfoPadding(boolean needSplit) {
        int appInfoPaddingTopRes = isVos7 ? R.dimen.torviria_about_app_info_padding_top_vos7_0 : R.dimen.torviria_about_app_info_padding_top_rom13_5;
        if (DeviceUtils3.isTablet()) {
            // Priority is a portrait split first, then a modal dialog (with or without
            // preferences), then the plain tablet value.
            appInfoPaddingTopRes = needSplit ? R.dimen.torviria_pad_vertical_screen_split_about_app_info_padding_top_rom13_5 : (inModalDialog ? (hasPreference ? R.dimen.torviria_pad_modal_dialog_has_preference_about_app_info_padding_top_rom13_5 : R.dimen.torviria_pad_modal_dialog_about_app_info_padding_top_rom13_5) : R.dimen.torviria_pad_about_app_info_padding_top_rom13_5);
            appInfoPaddingTop = themedContext.getResources().getDimensionPixelSize(appInfoPaddingTopRes);
        } else {
            if (removeMargin) {
                appInfoPaddingTop = 0;
            } else {
                appInfoPaddingTop = themedContext.getResources().getDimensionPixelSize(appInfoPaddingTopRes);
            }
        }
    }

    /**
     * Reads the root window insets for navigation bars and checks right, then left, then bottom. A
     * non-zero right inset therefore wins over the others. For example, insets right 0, left 0,
     * bottom 48 give BOTTOM. Without attached insets the result is NONE.
     */
    public static NavBarPosition getNavBarPosition(View v) {
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(v);
        if (insetsCompat == null) {
            return NavBarPosition.NONE;
        }

        Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());

        if (insets.right > 0) {
            return NavBarPosition.RIGHT;
        }
        if (insets.left > 0) {
            return NavBarPosition.LEFT;
        }
        if (insets.bottom > 0) {
            return NavBarPosition.BOTTOM;
        }

        return NavBarPosition.NONE;
    }

    /**
     * Same priority as the padding on tablets, with one extra case: outside a split or modal
     * dialog, landscape orientation uses its own dimension.
     */
    private void updatePreferenceMargin(boolean needSplit) {
        int preferenceMarginTopRes = isVos7 ? R.dimen.torviria_about_preference_margin_top_vos7_0 : R.dimen.torviria_about_preference_margin_top_rom13_5;
        if (DeviceUtils3.isTablet()) {
            preferenceMarginTopRes = needSplit ? R.dimen.torviria_pad_vertical_screen_split_about_preference_margin_top_rom13_5 : (inModalDialog ? R.dimen.torviria_pad_modal_dialog_about_preference_margin_top_rom13_5 : (themedContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.dimen.torviria_pad_landscape_about_preference_margin_top_rom13_5 : R.dimen.torviria_pad_about_preference_margin_top_rom13_5));
        }
        preferenceMarginTop = ResUtils.getDimensionPixelSizeRes(themedContext, preferenceMarginTopRes);
    }

    /**
     * Horizontal margin, top padding, icon size and preference margin are recomputed together.
     * updateMargins applies them right after calling this, and needSplit means a split window
     * state in portrait.
     */
    private void updateAppInfoMetrics(boolean needSplit) {
        appInfoMarginStartEnd = ResUtils.getDimensionPixelSizeRes(themedContext, isVos7 ? R.dimen.torviria_about_app_info_margin_start_end_vos7_0 : R.dimen.torviria_about_app_info_margin_start_end_rom13_5);
        updateAppInfoPadding(needSplit);

        int appIconWidthHeightRes = isVos7 ? R.dimen.torviria_about_app_icon_width_height_vos7_0 : R.dimen.torviria_about_app_icon_width_height_rom13_5;
        // The larger pad icon is used only on tablets, outside a modal dialog and when isVos7 is
        // false.
        if (!isVos7 && DeviceUtils3.isTablet() && !inModalDialog) {
            appIconWidthHeightRes = R.dimen.torviria_pad_about_app_icon_width_height_rom13_5;
        }
        mAppIconSize = themedContext.getResources().getDimensionPixelSize(appIconWidthHeightRes);
        updatePreferenceMargin(needSplit);
    }

    private void updateTextColors() {
        // 应用名称
        int appNameRes = GlobalThemeUtils.resolveResourceId(themedContext, R.color.torviria_vabout_app_name_text_color_rom13_5, systemColorEnabled, "text_menu_color","color", "vivo");
        appNameView.setTextColor(themedContext.getResources().getColor(appNameRes));
        // 应用版本
        int appVersionRes = GlobalThemeUtils.resolveResourceId(themedContext, R.color.torviria_vabout_app_info_text_color_rom13_5, systemColorEnabled, "minelin_title_horizontal_line_color_light","color", "vivo");
        appVersionView.setTextColor(themedContext.getResources().getColor(appVersionRes));

        // 底部文字
        int copyRightRes = GlobalThemeUtils.resolveResourceId(themedContext, R.color.torviria_vabout_copy_right_text_color_rom13_5, systemColorEnabled, "minelin_title_horizontal_line_color_light","color", "vivo");
        icpView.setTextColor(themedContext.getResources().getColor(copyRightRes));
        copyRightView.setTextColor(themedContext.getResources().getColor(copyRightRes));
    }

    // 查找子view，初始化时使用
    private void initView() {
        TorviRiaLog.logDebug(TAG, "initView_vabout_6.0.2.3");
        if (rootView != null) {
            return;
        }
        // Inflated with the style from createThemedContext and attached to this view, so rootView
        // is this VAboutView with the layout's children added.
        rootView = LayoutInflater.from(createThemedContext(baseContext)).inflate(R.layout.torviria_about_view_layout_rom13_5, this, true);

        this.toolbar = rootView.findViewById(R.id.minelin_title_bar_group);
        toolbar.setNavigationIcon(3909);
        toolbar.setTitleDividerVisibility(true);
        toolbar.bringToFront();

        // 应用icon和应用名称
        appInfoContainer = rootView.findViewById(R.id.minelin_app_info_container);
        appIcon = rootView.findViewById(R.id.minelin_app_icon);
        // Every content view starts INVISIBLE, so the layout keeps their space. The matching
        // setter switches each one to VISIBLE.
        appIcon.setVisibility(INVISIBLE);
        appNameView = rootView.findViewById(R.id.minelin_app_name);
        appNameView.setVisibility(INVISIBLE);
        appVersionView = rootView.findViewById(R.id.minelin_app_version);
        appVersionView.setVisibility(INVISIBLE);

        // 隐私协议
        agreementPolicyView = rootView.findViewById(R.id.minelin_agreement_policy);
        agreementPolicyView.setVisibility(INVISIBLE);
        openSourceView = rootView.findViewById(R.id.open_source_statement);
        openSourceView.setVisibility(INVISIBLE);
        // LinkMovementMethod is needed for clickable spans in the agreement text to receive taps.
        // The transparent highlight stops a coloured block from flashing on the tapped span.
        agreementPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementPolicyView.setHighlightColor(themedContext.getResources().getColor(android.R.color.transparent));
        // Layout params are kept as live references. updateMargins later changes their
        // bottomMargin or topMargin fields in place.
        agreementParams = (LinearLayout.LayoutParams) agreementPolicyView.getLayoutParams();

        copyRightView = rootView.findViewById(R.id.minelin_copy_right);
        copyRightView.setVisibility(INVISIBLE);
        copyRightParams = (LinearLayout.LayoutParams) copyRightView.getLayoutParams();

        // ICP备案
        icpView = rootView.findViewById(R.id.icp_view);

        // The ReflectUtils2 system check selects numeric font weights 500 and 400. Otherwise the
        // FontWeightUtils preset weights are used.
        if (ReflectUtils2.isVivoSystem()) {
            FontWeightUtils.applyTextWeight(appNameView, 500);
            FontWeightUtils.applyTextWeight(appVersionView, 400);
            FontWeightUtils.applyTextWeight(icpView, 400);
            FontWeightUtils.applyTextWeight(copyRightView, 400);
            FontWeightUtils.applyTextWeight(openSourceView, 400);
            FontWeightUtils.applyTextWeight(agreementPolicyView, 400);
        } else {
            FontWeightUtils.setTextWeight70(appNameView);
            FontWeightUtils.setTextWeight60(appVersionView);
            FontWeightUtils.setTextWeight60(icpView);
            FontWeightUtils.setTextWeight60(copyRightView);
            FontWeightUtils.setTextWeight60(openSourceView);
            FontWeightUtils.setTextWeight60(agreementPolicyView);
        }

        icpParams = (LinearLayout.LayoutParams) icpView.getLayoutParams();


        // 设置
        preferenceContainer = rootView.findViewById(R.id.minelin_preference_container);
        // Preferences stay GONE, taking no space, until setPreferenceVisible(true).
        preferenceContainer.setVisibility(GONE);
        preferenceParams = (LayoutParams) preferenceContainer.getLayoutParams();

        appNameAndVersionLayout = rootView.findViewById(R.id.minelin_app_name_and_version);
        agreementLayout = rootView.findViewById(R.id.agreement_layout);

        ScrollPercentCalculator scrollCalculator = new ScrollPercentCalculator();

        // 滑动控件
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        setupScrollListener();

        // 应用对NestedScrollView的父View进行了封装
        NestedScrollLayout layout = rootView.findViewById(R.id.nested_scroll_layout);
        nestedLayout = layout;
        // Accessibility traversal is set in both directions, so screen readers visit the toolbar
        // before the scrolling content.
        toolbar.setAccessibilityTraversalBefore(layout.getId());
        nestedLayout.setAccessibilityTraversalAfter(toolbar.getId());
        nestedLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // 参数适配
        scrollCalculator.bind(scrollView, appInfoPaddingTop, 0, toolbar, null, this);
        nestedLayout.setNestedListener(new NestedListener() {

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrolled(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                // Rebinding on every scroll passes the latest appInfoPaddingTop and toolbar to the
                // calculator, which reports back through onScrollPercentChanged.
                scrollCalculator.bind(scrollView, appInfoPaddingTop, 0, toolbar, null, VAboutView.this);
            }

            @Override
            public void onScrollStop() {

            }

            @Override
            public void onFling() {

            }

            @Override
            public void onOverScroll(float amount) {
                // The over-scroll amount moves the fast-scroll bar only when the scroll view is
                // the fast-scroll subclass. The calculator is updated either way.
                if (scrollView instanceof VFastNestedScrollView) {
                    ((VFastNestedScrollView) scrollView).updateOverScrollOffset(amount);
                }
                scrollCalculator.update(scrollView, appInfoPaddingTop, 0, toolbar, null, amount, VAboutView.this);
            }
        });
    }

    private NestedScrollLayout nestedLayout;

    // 判断是否安装
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = themedContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Only foldable devices with a grid state consult flag 8 of the state. Every other case
     * reports false.
     */
    private boolean isNavBarHidden() {
        if (DeviceUtils3.isFoldable() && mDisplayState != null) {
            return mDisplayState.hasFlag(8);
        }
        return false;
    }

    /**
     * Reads the secure navigation_gesture_on setting, where any non-zero value means gestures are
     * on. If the read throws, the default true is kept and the error is logged.
     */
    private boolean hasNavGesture() {
        boolean navGesture = true;
        try {
            navGesture = Settings.Secure.getInt(themedContext.getContentResolver(), "navigation_gesture_on") == 0 ? false : true;
        } catch (Exception e) {
            TorviRiaLog.logErrorWithCaller("isNavGesture error=" + e);
        }
        TorviRiaLog.logDebug(TAG, "isNavGesture hasNavGesture=" + navGesture);
        return navGesture;
    }

    /**
     * Only a GridContainer can report indent support. A plain LinearLayout layout yields false,
     * which leads updateMargins to apply the explicit horizontal margins.
     */
    private boolean isSystemSupportIndent() {
        boolean supportIndent = false;
        if (appNameAndVersionLayout instanceof GridContainer) {
            supportIndent = ((GridContainer) appNameAndVersionLayout).isIndentSupported();
        }

        TorviRiaLog.logDebug(TAG, "isSystemSupportIndent=" + supportIndent);
        return supportIndent;
    }

    /**
     * Re-reads the navigation-bar side from the scroll view at the time this runs, then applies
     * the matching scroll-bar inset.
     */
    private void applyFastScrollPosition(VFastNestedScrollView nestedScrollView, VFastNestedScrollView scrollBar, int scrollerWidth) {
        applyScrollPadding(scrollBar, VAboutView.getNavBarPosition(nestedScrollView), scrollerWidth);
    }

    // 创建自定义的 ClickableSpan
    private void refreshPrivacyText() {
        // The helper exists only between attach and detach, and only while
        // PrivacyHelper.isPrivacyEnabled() is true. At any other time this does nothing.
        if (privacyHelper == null) {
            return;
        }
        CharSequence text = privacyHelper.buildPrivacyText(this);
        agreementPolicyView.setText(text);
        agreementPolicyView.refreshSpanColor();
    }

    // 应用名称和版本合并为一条无障碍描述
    private void refreshSpanTextAccessibility() {
        // A new delegate replaces the old one on each setAppName or setAppVersion call. The text
        // is built when accessibility asks for node info, so it always reflects the current text
        // and visibility.
        ViewCompat.setAccessibilityDelegate(appNameAndVersionLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                StringBuilder builder = new StringBuilder();
                // Only VISIBLE views contribute. With name "Notes" and version "1.2" both visible,
                // the description becomes "Notes,1.2". With neither visible, no description is
                // set.
                if (appNameView.getVisibility() == VISIBLE) {
                    builder.append(appNameView.getText());
                    builder.append(",");
                }
                if (appVersionView.getVisibility() == VISIBLE) {
                    builder.append(appVersionView.getText());
                }
                if (builder.length() > 0) {
                    info.setContentDescription(builder.toString());
                }
            }
        });
    }

    /**
     * Each text view is told whether state.windowMode equals 256. Null checks skip views that do
     * not exist.
     */
    private void updateWindowPictureMode(GridEvent state) {
        if (agreementPolicyView != null)
            agreementPolicyView.setWindowPictureMode(state.windowMode == 256);
        if (openSourceView != null)
            openSourceView.setWindowPictureMode(state.windowMode == 256);
    }

    /**
     * 将数字按字符用空格隔开，便于读屏逐位朗读
     */
    private void setIcpContentDescription(String contentDescription) {
        // 定义正则表达式模式，用于匹配任何数字（包括小数）
        String regex = "\\d+(\\.\\d+)?";

        // The matcher scans the original string, while replacements go into contentDescription, so
        // each match comes from the unmodified text. String.replace replaces every occurrence of
        // the matched number.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(contentDescription);

        // 循环查找所有数字
        while (matcher.find()) {
            // 匹配到的数字字符串
            String number = matcher.group();

            // 将数字中的每个字符用空格隔开
            String spacedNumber = spaceOutChars(number);

            // 替换原始字符串中的数字
            contentDescription = contentDescription.replace(number, spacedNumber);
        }

        // A space is inserted after the first hyphen only. For example, "A12-3" becomes "A1 2 -3"
        // after the first match, "A1 2 -3 " after the second, and "A1 2 - 3 " here.
        int indexOf = contentDescription.indexOf("-");
        if (indexOf >= 0) {
            contentDescription = contentDescription.substring(0, indexOf) + "- " + contentDescription.substring(indexOf + 1);
        }
        icpView.setContentDescription(contentDescription);
    }

    // 辅助方法，将数字中的每个字符用空格隔开
    private String spaceOutChars(String s) {
        StringBuilder spacedString = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            spacedString.append(s.charAt(i)).append(" ");
        }
        return spacedString.toString();
    }

    // 说明：全面屏开启按键或全面屏横屏，需要加上padding，给visualizor滚动条预留位置
    private void updateFastScroll(GridEvent state) {
        // Skips a null state or one with flag 2. It also returns early when gestures are on with
        // no bottom inset, when the scroll view is not the fast-scroll subclass, or when it has no
        // fast-scroll bar.
        if (state == null || state.hasFlag(2)) {
            return;
        }

        if (hasNavGesture() && mNavBarHeight <= 0) {
            return;
        }

        if (!(scrollView instanceof VFastNestedScrollView)) {
            return;
        }

        VFastNestedScrollView nestedScrollView = (VFastNestedScrollView) scrollView;
        VFastNestedScrollView scrollBar = nestedScrollView.getFastScroll();
        if (scrollBar == null) {
            return;
        }

        NavBarPosition position = getNavBarPosition(nestedScrollView);
        int scrollerWidth = FastScrollUtils.getFastScrollWidth(themedContext);

        // Applied once at once and again after a post. At that later point getRootWindowInsets has
        // a better chance of returning attached insets, since a missing value maps to NONE and
        // zero insets.
        applyScrollPadding(scrollBar, position, scrollerWidth);

        nestedScrollView.post(() -> applyFastScrollPosition(nestedScrollView, scrollBar, scrollerWidth));
    }

    /**
     * Recomputes all spacing from the state and current visibility. removeMargin picks the compact
     * split values or the normal values, and only VISIBLE views are changed. The layout params are
     * the live objects captured in initView.
     */
    private void updateMargins(GridEvent state) {
        // Each boolean is one of the four tests that can set removeMargin. Any single true value
        // selects the compact branch.
        final boolean isFreeFormMode = !state.hasFlag(2) && state.hasAnyFlag(256);

        final boolean isFoldSplit = state.hasFlag(4) && (ListItemUtils.isSplitState(state.getWindowState()) || state.orientation == Configuration.ORIENTATION_LANDSCAPE);
        final boolean commSplit = (state.hasFlag(1) || state.hasFlag(16)) && (ListItemUtils.isSplitState(state.getWindowState()) || state.orientation == Configuration.ORIENTATION_LANDSCAPE);
        final boolean isUnFoldSplit = state.hasFlag(8) && state.hasAnyFlag(14);
        this.removeMargin = isFreeFormMode || isFoldSplit || commSplit || isUnFoldSplit;

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "isFreeFormMode=" + isFreeFormMode + ", isFoldSplit=" + isFoldSplit + ", commSplit=" + commSplit + ", isUnFoldSplit=" + isUnFoldSplit + " => mRemoveMargin=" + removeMargin);
        }

        // needSplit is passed as true only for a split window state in portrait, which is a
        // narrower test than removeMargin.
        updateAppInfoMetrics(ListItemUtils.isSplitState(state.getWindowState()) && state.orientation == Configuration.ORIENTATION_PORTRAIT);
        // 图标
        ViewUtils.setLayoutSize(appIcon, mAppIconSize, mAppIconSize);

        // When the grid container indents by itself, the explicit horizontal margins are zeroed so
        // the two offsets do not stack.
        if (!isSystemSupportIndent()) {
            ViewUtils.setMarginHorizontal(appNameAndVersionLayout, appInfoMarginStartEnd);
            ViewUtils.setMarginHorizontal(agreementLayout, appInfoMarginStartEnd);
        } else {
            ViewUtils.setMarginHorizontal(appNameAndVersionLayout, 0);
            ViewUtils.setMarginHorizontal(agreementLayout, 0);
        }

        if (this.removeMargin) {
            if (appInfoContainer.getVisibility() == VISIBLE) {
                appInfoContainer.setPadding(0, 0, 0, 0);
            }

            if (copyRightView.getVisibility() == VISIBLE) {
                int bottomMargin = copyRightMarginBottomSplit;
                if (taskBarVisible) {
                    // 分屏模式下，任务栏直接和copyright挨着，这时候取任务栏高度和copyright偏移量。
                    bottomMargin = getTaskBarHeight(themedContext) + copyRightTaskOffset;
                } else if (RomVersionUtils.getMergedRomVersion(themedContext) >= 15.0f && DisplayUtils.getCurrentDockedSide(themedContext) == 4) {
                    bottomMargin = Math.max(mNavBarHeight, copyRightMarginBottom);
                }
                copyRightParams.bottomMargin = bottomMargin;
            }

            if (icpView.getVisibility() == VISIBLE) {
                icpParams.bottomMargin = agreementMarginBottomSplit;
            }

            if (agreementPolicyView.getVisibility() == VISIBLE) {
                // 分屏模式下直接和底部挨住
                agreementParams.bottomMargin = agreementMarginBottomSplit;
            }

            if (preferenceContainer.getVisibility() == VISIBLE) {
                preferenceParams.topMargin = preferenceMarginTopSplit;
            }
        } else {
            if (appInfoContainer.getVisibility() == VISIBLE) {
                appInfoContainer.setPadding(0, appInfoPaddingTop, 0, 0);
            }

            if (copyRightView.getVisibility() == VISIBLE) {
                // A modal dialog uses its fixed dimension and ignores the task bar and navigation
                // bar.
                if (inModalDialog) {
                    copyRightParams.bottomMargin = ResUtils.getDimensionPixelOffsetRes(themedContext, R.dimen.torviria_pad_modal_dialog_about_copy_right_margin_bottom_rom13_5);
                } else {
                    // When the task bar is visible or the nav bar is hidden, the margin is the
                    // task-bar height plus the offset. In the non-immersive case the larger of the
                    // system nav height and the inset is subtracted. For example, 120 + 20 - 96 =
                    // 44.
                    if (taskBarVisible || isNavBarHidden()) {
                        copyRightParams.bottomMargin = getTaskBarHeight(themedContext) + copyRightTaskOffset;
                        int navBarHeight = getSystemDimen("navigation_bar_height");
                        navBarHeight = Math.max(navBarHeight, mNavBarHeight);
                        if (notImmersion) {
                            copyRightParams.bottomMargin -= navBarHeight;
                        }

                    } else {
                        // Otherwise the larger of the inset and the default is used. For example,
                        // inset 0 and default 60 give 60. The nav height is subtracted only when
                        // not immersive and either gestures are off or an inset exists.
                        copyRightParams.bottomMargin = Math.max(mNavBarHeight, copyRightMarginBottom);
                        if (!hasNavGesture() || mNavBarHeight != 0) {
                            int navBarHeight = getSystemDimen("navigation_bar_height");
                            navBarHeight = Math.max(navBarHeight, mNavBarHeight);
                            if (notImmersion) {
                                copyRightParams.bottomMargin -= navBarHeight;
                            }
                        }
                    }
                }
            }

            if (icpView.getVisibility() == VISIBLE) {
                icpParams.bottomMargin = agreementMarginBottom;
            }

            if (agreementPolicyView.getVisibility() == VISIBLE) {
                agreementParams.bottomMargin = agreementMarginBottom;
            }

            if (preferenceContainer.getVisibility() == VISIBLE) {
                preferenceParams.topMargin = preferenceMarginTop;
            }
        }
    }

    // 导航栏在左侧或右侧时，给滚动条对应一侧留出位置
    private void applyScrollPadding(VFastNestedScrollView scrollBar, NavBarPosition position, int scrollerWidth) {
        // Only the side holding the navigation bar gets the scroll-bar width as an inset. BOTTOM
        // and NONE leave both sides at 0.
        int left = 0;
        int right = 0;
        if (position == NavBarPosition.RIGHT) {
            right = scrollerWidth;
        } else if (position == NavBarPosition.LEFT) {
            left = scrollerWidth;
        }
        scrollBar.setScrollBarInsets(left, 0, right, 0);
    }

    /**
     * Looks up a framework dimension by name in the android package. It returns 0 when there is no
     * context or no such resource, so callers fall back to mNavBarHeight through Math.max.
     */
    protected int getSystemDimen(String dimenName) {
        if (themedContext != null) {
            Resources resources = themedContext.getResources();
            int navBarHeightId = resources.getIdentifier(dimenName, "dimen", "android");
            if (navBarHeightId > 0) {
                return resources.getDimensionPixelSize(navBarHeightId);
            }
        }
        return 0;
    }

    /**
     * Reads the task-bar visibility setting, where 1 means visible. Without a grid state it
     * returns false. On ROM 16 and above it also returns false unless displayMode is 8.
     */
    public boolean isTaskBarVisible(Context context) {
        if (mDisplayState == null) {
            return false;
        }
        boolean visible = false;
        try {
            boolean displayMode = mDisplayState.displayMode == 8;
            if (RomVersionUtils.isRomAtLeast16(context) && !displayMode) {
                return false;
            }
            visible = (Settings.System.getInt(context.getContentResolver(), "pref_task_bar_visible_for_others") == 1) ? true : false;
        } catch (Throwable e) {
            int intForUser = 0;
            Object[] paramValues = {context.getContentResolver(), "pref_task_bar_visible_for_others", intForUser, intForUser};
            Class<?>[] paramTypes = {ContentResolver.class, String.class, int.class, int.class};
            Object result = ReflectUtils2.invokeMethod(Settings.System.class.getName(), "getIntForUser", paramTypes, paramValues);
            if (StringUtils2.toIntOrDefault(result, 0) == 1) {
                visible = true;
            }
        }
        return visible;
    }

    public int getTaskBarHeight(Context context) {
        int taskBarHeight = 0;
        try {
            taskBarHeight = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {

        }

        return taskBarHeight;
    }

    /**
     * Hands three callbacks to VThemeIconUtils.applySystemColor: day dynamic colours, night
     * dynamic colours, and a default. dynamicColorEnabled is passed with them. It is called from
     * the constructor and again on each configuration change.
     */
    public void setupThemeColor() {
        VThemeIconUtils.applySystemColor(themedContext, this.dynamicColorEnabled, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                toolbar.setUseVToolbarOSBackground(false);
                // The toolbar and root share one background colour, so the toolbar does not look
                // like a separate band.
                toolbar.setCustomVToolBarBackground(new ColorDrawable(VThemeIconUtils.getSystemColor(themedContext, VThemeIconUtils.colorScheme, VThemeIconUtils.colorBackground)));
                rootView.setBackgroundColor(VThemeIconUtils.getSystemColor(themedContext, VThemeIconUtils.colorScheme, VThemeIconUtils.colorBackground));
                appNameView.setTextColor(VThemeIconUtils.getSystemColor(themedContext, VThemeIconUtils.colorScheme, VThemeIconUtils.colorTitleText));
                int textColor = VThemeIconUtils.getSystemColor(themedContext, VThemeIconUtils.colorScheme, VThemeIconUtils.colorSubText);

                appVersionView.setTextColor(textColor);
                icpView.setTextColor(textColor);
                copyRightView.setTextColor(textColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                appNameView.setTextColor(VThemeIconUtils.getSystemColor(themedContext, VThemeIconUtils.colorScheme, VThemeIconUtils.colorTitleTextNight));
                int textColor = VThemeIconUtils.getSystemColor(themedContext, VThemeIconUtils.colorScheme, VThemeIconUtils.colorSubTextNight);

                appVersionView.setTextColor(textColor);
                icpView.setTextColor(textColor);
                copyRightView.setTextColor(textColor);
            }

            @Override
            public void setViewDefaultColor() {
                // The default path paints the local background only when the ReflectUtils2 system
                // check is true, showDefaultBackground is set and system colour is off. Otherwise
                // it leaves the current colours in place.
                if (ReflectUtils2.isVivoSystem() && showDefaultBackground && !systemColorEnabled) {
                    rootView.setBackgroundColor(themedContext.getResources().getColor(R.color.torviria_vabout_background_color_rom13_5));
                    toolbar.setUseVToolbarOSBackground(false);
                    toolbar.setCustomVToolBarBackground(new ColorDrawable(themedContext.getResources().getColor(R.color.torviria_vabout_background_color_rom13_5)));
                }
            }
        });
    }

    /**
     * Same as setIcp, except that the caller's listener is passed through. A null listener still
     * gets the default browser-opening listener.
     */
    public void setIcp2(String icp, OnClickListener listener) {
        String chinaPrc = "https://beian.miit.gov.cn/";
        setIcpWithLink(icp, chinaPrc, listener);
    }

    /**
     * Shows the ICP line with a trailing arrow and a click action, and sets a digit-spaced content
     * description for screen readers.
     */
    public void setIcpWithLink(String icpWithLink, String url, OnClickListener listener) {
        icpView.setVisibility(VISIBLE);
        ViewUtils.enableTouchAnimation(icpView);
        // 设置 icpView 的点击事件
        if (listener == null) {
            // The default listener opens url with ACTION_VIEW. It targets the browser package
            // named in the code when that package is installed. If no activity matches, it clears
            // the package and retries with any handler, and if that also fails it only logs.
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 默认实现：用浏览器打开链接
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // 为 Intent 添加 FLAG_ACTIVITY_NEW_TASK 标志，以确保在没有 Activity 的 Context 中启动浏览器
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 首先尝试使用 VIVO 浏览器打开链接
                    if (isPackageInstalled("com.vivo.browser")) {
                        intent.setPackage("com.vivo.browser");
                    }

                    try {
                        themedContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 打开失败时，尝试使用默认浏览器打开链接
                        intent.setPackage(null);
                        try {
                            themedContext.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // 如果未安装浏览器，则打印日志
                            TorviRiaLog.logDebug(TAG, "该系统未安装浏览器");
                        }
                    }
                }
            };
        }

        // The local arrow drawable is replaced by the global-theme arrow only when system colour
        // is on and that drawable resolves to a non-null drawable.
        Drawable drawable = ResUtils.getDrawableRes(themedContext, isVos7 ? R.drawable.torviria_about_view_right_arrow_vos7_0 : R.drawable.torviria_about_view_right_arrow);
        if (systemColorEnabled) {
            int resId = GlobalThemeUtils.getResourceId(themedContext, "minelin_ic_btn_arrow_light", "drawable", "vivo");
            if (resId > 0) {
                Drawable drawable1 = ResUtils.getDrawableRes(themedContext, resId);
                if (drawable1 != null) {
                    drawable = drawable1;
                }
            }
        }

        // 设置按钮 drawableEnd
        icpView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        icpView.setOnClickListener(listener);
        icpView.setText(icpWithLink);
        setIcpContentDescription(icpWithLink);
    }

    /**
     * hasPreference feeds the tablet modal-dialog padding choice. The responsive helper is
     * attached again, as in the constructor.
     */
    public void setPreferenceVisible(boolean visible) {
        this.hasPreference = visible;
        preferenceContainer.setVisibility(visible ? VISIBLE : GONE);
        responsiveHelper.attach(this);
    }

    @Override
    public void onScrollPercentChanged(float percent) {
        scrollAlpha = percent;
        // Unless isVos7 is set on a version not above 5, scroll percent drives the blur alpha when
        // blur is active, or else the divider alpha. On those older isVos7 versions the divider
        // stays fully opaque.
        if (!(isVos7 && !RomVersionUtils.isVosAbove5(themedContext))) {
            // 使用模糊
            if (toolbar.isBlurBackgroundActive()) {
                toolbar.setVToolbarBlureAlpha(percent);
            } else {
                toolbar.setTitleDividerAlpha(percent);
            }
        } else {
            toolbar.setTitleDividerAlpha(1f);
        }
    }

    @Override
    public void onScrollPercentReset(float percent) {

    }

    public LinearLayout getAgreementLayout() {
        return agreementLayout;
    }

    public TextView getAgreementPolicyView() {
        return agreementPolicyView;
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    public LinearLayout getAppNameAndVersionLayout() {
        return appNameAndVersionLayout;
    }

    public TextView getAppVersionView() {
        return appVersionView;
    }

    public TextView getCopyRightView() {
        return copyRightView;
    }

    public TextView getIcpTextView() {
        return icpView;
    }

    public ClickableSpanTextView getOpenSourceStatement() {
        return openSourceView;
    }

    /**
     * The Activity resolved from themedContext is the subject for the responsive grid.
     */
    @Override
    public Activity getResponsiveSubject() {
        return ViewUtils.getActivity(themedContext);
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public VToolbar getTitleBar() {
        return toolbar;
    }

    /**
     * Stores the bottom navigation-bar inset on API 30 and above, then rebuilds margins when a
     * grid state exists, so inset changes take effect without waiting for a grid event.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //noinspection NewApi
            mNavBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        if (mDisplayState != null) {
            updateMargins(mDisplayState);
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered in onDetachedFromWindow.
        themedContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("pref_task_bar_visible_for_others"), false, taskBarObserver);
        // The helper is only obtained while privacy is enabled at attach time. refreshPrivacyText
        // does nothing without it.
        if (PrivacyHelper.isPrivacyEnabled()) {
            // Held from attach to detach, so the shared helper lives until the last page lets go.
            privacyHelper = PrivacyHelper.getInstance(themedContext);
        }

        // vos版本中使用模糊
        if (!isVos7) {
            // Blur is used when system colour is off, blur is enabled, and either the ROM is 15 or
            // above or compatible is false. The blur alpha starts at 0 and follows the scroll
            // percent.
            if (!systemColorEnabled && blurEnabled && (RomVersionUtils.getMergedRomVersion(themedContext) >= 15f || !compatible)) {
                this.toolbar.setVToolbarBlureAlpha(0f);
                this.toolbar.setUseVToolbarOSBackground(true);
            } else {
                if (!isVos7 && showDefaultBackground && !systemColorEnabled) {
                    this.toolbar.setCustomVToolBarBackground(new ColorDrawable(themedContext.getResources().getColor(R.color.torviria_vabout_background_color_rom13_5)));
                }
                this.toolbar.setUseVToolbarOSBackground(systemColorEnabled);
            }

            if (!isVos7 && showDefaultBackground && !systemColorEnabled) {
                setBackgroundColor(themedContext.getResources().getColor(R.color.torviria_vabout_background_color_rom13_5));
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The responsive helper gets the new configuration first, so grid callbacks can run before
        // the colours below are refreshed.
        responsiveHelper.updateConfiguration(newConfig);
        if (blurEnabled) {
            this.toolbar.setVToolbarBlureAlpha(scrollAlpha);
        }

        // A forced night mode is written back into the incoming configuration and pushed to
        // themedContext's resources. Without this, a system configuration change would bring back
        // the system night mode.
        if (uiModeOverride != -1) {
            newConfig.uiMode = uiModeOverride;
            themedContext.getResources().updateConfiguration(newConfig, themedContext.getResources().getDisplayMetrics());
        }

        if (showDefaultBackground) {
            updateTextColors();
            if (!systemColorEnabled) {
                setBackgroundColor(themedContext.getResources().getColor(R.color.torviria_vabout_background_color_rom13_5));
            }
        }
        setupThemeColor();
        // The arrow is resolved again because the drawable can differ under the new configuration.
        // The same global-theme substitution as in setIcpWithLink applies.
        Drawable rightDrawable = ResUtils.getDrawableRes(themedContext, isVos7 ? R.drawable.torviria_about_view_right_arrow_vos7_0 : R.drawable.torviria_about_view_right_arrow);
        if (systemColorEnabled) {
            int resId = GlobalThemeUtils.getResourceId(themedContext, "minelin_ic_btn_arrow_light", "drawable", "vivo");
            if (resId > 0) {
                Drawable drawable = ResUtils.getDrawableRes(themedContext, resId);
                if (drawable != null) {
                    rightDrawable = drawable;
                }
            }
        }
        icpView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null);

        if (PrivacyHelper.isPrivacyEnabled()){
            // Posted so the text is rebuilt after the current pass, with colours from the updated
            // resources.
            agreementPolicyView.post(this::refreshPrivacyText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 恢复原始 uiMode
        if (uiModeForced) {
            Configuration config = themedContext.getResources().getConfiguration();
            // Restores the uiMode captured when setUiMode first forced a mode, undoing setUiMode
            // on the shared resources.
            config.uiMode = originalUiMode;
            themedContext.getResources().updateConfiguration(config, themedContext.getResources().getDisplayMetrics());
            uiModeForced = false;
        }
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow. The privacy helper is released and
        // cleared so refreshPrivacyText does nothing until the next attach.
        themedContext.getContentResolver().unregisterContentObserver(taskBarObserver);
        if (privacyHelper != null) {
            privacyHelper.release();
            privacyHelper = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Re-reads the task-bar setting 100 ms after focus returns, then rebuilds margins and
            // the fast-scroll insets. Errors are logged rather than thrown.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        taskBarVisible = isTaskBarVisible(themedContext);
                        if (mDisplayState != null) {
                            updateMargins(mDisplayState);
                            updateFastScroll(mDisplayState);
                        }
                    } catch (Exception e) {
                        TorviRiaLog.logErrorException(TAG, "onWindowFocusChanged taskbar show ", e);
                    }
                }
            }, 100);

        }
    }

    @Override
    public void onGridConfigChanged(Configuration newConfig, GridEvent state, boolean gridIndent) {
        // The state is stored before updateMargins, because isNavBarHidden and isTaskBarVisible
        // read mDisplayState.
        mDisplayState = state;
        updateMargins(state);
        updateWindowPictureMode(state);
        updateFastScroll(state);
    }

    public void setAgreementPolicy(CharSequence agreementPolicy) {
        agreementPolicyView.setVisibility(VISIBLE);
        agreementPolicyView.setText(agreementPolicy);
        // The content description adds the privacy-update notice string only when PrivacyHelper
        // reports an update is needed. Otherwise it matches the text.
        agreementPolicyView.setContentDescription(agreementPolicy + (PrivacyHelper.isPrivacyUpdateNeeded(themedContext) ? getResources().getString(R.string.about_privacy_update_notice) : ""));
        agreementPolicyView.refreshSpanColor();
    }

    public void setAppIcon(Drawable appIconDrawable) {
        appIcon.setVisibility(VISIBLE);
        appIcon.setImageDrawable(appIconDrawable);
    }

    /**
     * Setting the name refreshes the merged name-and-version accessibility description.
     */
    public void setAppName(String appName) {
        appNameView.setVisibility(VISIBLE);
        appNameView.setText(appName);
        refreshSpanTextAccessibility();
    }

    public void setAppVersion(String appVersion) {
        appVersionView.setVisibility(VISIBLE);
        appVersionView.setText(appVersion);
        refreshSpanTextAccessibility();
    }

    // 是否开启模糊
    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }

    /**
     * Only matters on ROM versions below 15, where true disables the toolbar blur at attach.
     */
    public void setCompatible(boolean compatible) {
        this.compatible = compatible;
    }

    public void setCopyRight(String copyRight) {
        copyRightView.setVisibility(VISIBLE);
        copyRightView.setText(copyRight);
    }

    public void setFollowSystemColor(boolean isFollowSystemColor) {
        if (agreementPolicyView != null)
            agreementPolicyView.setFollowSystemColor(isFollowSystemColor);
    }

    /**
     * Forwarded only when the layouts are GridContainer instances. Otherwise the call does
     * nothing.
     */
    public void setGridIndent(boolean gridIndent) {
        if (appNameAndVersionLayout instanceof GridContainer) {
            ((GridContainer) appNameAndVersionLayout).setGridIndent(gridIndent);
        }
        if (agreementLayout instanceof GridContainer) {
            ((GridContainer) agreementLayout).setGridIndent(gridIndent);
        }
    }

    /**
     * Uses the default browser-opening listener with the fixed filing URL.
     */
    public void setIcp(String icp) {
        String china = "https://beian.miit.gov.cn/";
        setIcpWithLink(icp, china, null);
    }

    public void setNavigationContentDescription(String contentDescription) {
        toolbar.setNavigationContentDescription(contentDescription);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setNotImmersion(boolean notImmersion) {
        this.notImmersion = notImmersion;
    }

    // 开源声明
    public void setOpenSourceStatement(CharSequence openSourceStatement) {
        openSourceView.setVisibility(VISIBLE);
        openSourceView.setText(openSourceStatement);
    }

    public void setPrivacyDefaultTextColor(int color) {
        if (agreementPolicyView != null)
            agreementPolicyView.setDefaultColor(color);
    }

    public void setSplitScreen(boolean splitScreen) {
        if (appNameAndVersionLayout instanceof GridContainer) {
            ((GridContainer) appNameAndVersionLayout).setSplitScreen(splitScreen);
        }
        if (agreementLayout instanceof GridContainer) {
            ((GridContainer) agreementLayout).setSplitScreen(splitScreen);
        }
    }


    public void setTitleBarText(String titleBar) {
        toolbar.setTitle(titleBar);
    }

    /**
     * 2 forces night off, 1 forces night on, and any other value clears the override. A cleared
     * override leaves the current resources as they are until the next detach restores them.
     */
    public void setUiMode(final int mode) {
        int newMode = -1;
        if (mode == 2) {
            newMode = Configuration.UI_MODE_NIGHT_NO;
        } else if (mode == 1) {
            newMode = Configuration.UI_MODE_NIGHT_YES;
        }
        uiModeOverride = newMode;

        if (newMode != -1) {
            if (!uiModeForced) {
                originalUiMode = themedContext.getResources().getConfiguration().uiMode;
                uiModeForced = true;
            }
            // The change is written into the shared resources' configuration directly. It is
            // replayed in onConfigurationChanged and restored from originalUiMode on detach.
            themedContext.getResources().getConfiguration().uiMode = newMode;
        }
    }

    @Override
    public void onGridStateChanged(GridEvent event) {
        mDisplayState = event;
        updateMargins(event);
        updateWindowPictureMode(event);
        updateFastScroll(event);
    }
}
