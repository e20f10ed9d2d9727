/*
 * Shows a bottom sheet dialog: a title bar with drag handle, title, description, icon buttons and
 * divider sits above caller content inside a rounded, optionally blurred card that
 * VBottomSheetBehavior drags between states. Callers store title, buttons and content in
 * dialogParams, then applyContent builds the view tree. show then drives onCreate and onStart,
 * which set up the window and slide the card up on a spring while the window-background scrim
 * fades in. Closing goes through cancel, which asks the behavior for state 5 and finishes the
 * dialog only once the scrim fade has ended.
 */
package com.torviria.widget.sheet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SizeF;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import spring.FlingTracker;
import spring.SpringHelper;

import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.divider.VDivider;

import feature.FontSymbolHelper;

import dalromex.item.GridRuleItem;

import dialog.DialogParams;
import dialog.HoverHelper;
import dialog.SheetUiChecks;

import responsive.grid.BaseStateManager;
import responsive.grid.GridEvent;
import responsive.grid.ResponsiveGridDelegate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResponsiveGridDelegate so BaseStateManager can push grid events into it. It also
 * implements ComponentCallbacks so it receives configuration changes while registered on
 * themedContext, between onStart and onStop.
 */
public class BottomSheetDialog extends Dialog implements ResponsiveGridDelegate, ComponentCallbacks {
    private static final String TAG = "VBottomSheetDialog";
    /**
     * Bound to the looper of the thread that constructs the dialog; used only to release
     * refresh-rate requests 650 ms after they are made.
     */
    private final Handler handler = new Handler();

    boolean enableFlag = true;
    private boolean nightModeAware = true;
    boolean cancelable = true;

    /**
     * Set once the theme attribute has been read or setCanceledOnTouchOutside has given an
     * explicit value, so the attribute is read at most once.
     */
    private boolean closeOnTouchOutsideRead;
    private boolean closeOnTouchOutside = true;
    private boolean navigationBarLight = true;

    private boolean fitsSystemBars;
    private boolean skipCollapsed = true;
    private boolean registerCallbacks = true;
    private GridEvent layoutInfo;
    private boolean isPadMode = false;
    private VBottomSheetBehavior<LinearLayout> behavior;

    private FrameLayout container;

    private View touchOutsideView;
    private CoordinatorLayout coordinatorLayout;

    private View titleView;
    private ViewGroup titleContainer;
    private ViewGroup buttonContainer;

    private VHotspotButton mainButton;
    private VHotspotButton secondaryButton;
    private VHotspotButton closeButton;

    private VSheetHandleBar handleBar;
    private ImageView titleImage;
    private TextView titleText;
    private TextView descriptionText;

    /**
     * Holds everything callers set before the tree is built; inflateTitleView, applyTheme,
     * buildContentView and onCreate read from it.
     */
    private DialogParams dialogParams;
    private boolean attachedToWindow;
    /**
     * The context the caller passed in; onTouchEvent forwards touches to it when it is an
     * activity.
     */
    private Context activityContext;
    /**
     * Source of resources, style checks and system services for every themed lookup in this class.
     */
    private Context themedContext;
    private BaseStateManager responsiveHelper;
    /**
     * While true the scrim never fades and night-mode changes leave its alpha alone; together with
     * outsideTouchDispatch it also enables forwarding touches to the activity.
     */
    private boolean animationDisabled = false;
    private boolean outsideTouchDispatch = false;
    private VCustomRoundRectLayout roundRectLayout;

    /**
     * shouldHideTitle can hide the title only while this is true.
     */
    private boolean largeScreen = false;
    private boolean dividerHidden = false;
    /**
     * When true, onStart shows the sheet at once instead of waiting for layout and running the
     * spring entry.
     */
    private boolean layoutCallbacksDisabled = false;
    private boolean blurEnabled=true;

    private VDivider divider;
    private boolean hideHandle = false;

    /**
     * While this stays SHEET_DISABLED the state callback records nothing, so the back key never
     * restores an earlier sheet state.
     */
    private int dragMode = SHEET_DISABLED;
    private static final int SHEET_DISABLED = 0;
    private static final int SHEET_FLING_ONLY = 1;

    private boolean refreshOnShow =false;
    private boolean blurNightModeEnabled = false;
    private boolean blurNightMode = false;
    private boolean dismissing = false;

    private int blurType = -1;

    /**
     * blurContentType is pushed to the card only while this flag is set.
     */
    private boolean blurContentTypeSet = false;

    private int blurContentType = 0;

    private static final int TITLE_ALIGNMENT_DEFAULT = 0;
    private static final int TITLE_ALIGNMENT_CENTER = 1;

    private int titleAlignment =TITLE_ALIGNMENT_DEFAULT;

    /**
     * Stays -1 unless setPeekHeight is called before the behavior exists; ensureContainer hands
     * this value to the new behavior.
     */
    private int peekHeight = -1;
    private boolean showExitButton  =true;
    private boolean cardStyle = false;
    private boolean exitButtonTinted = false;
    private int exitButtonTint = 0;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Becomes the window background in onCreate, so its alpha, not the window dim amount, darkens
     * what lies behind the sheet; scrimAlpha mirrors the last alpha given to it.
     */
    private Drawable scrimDrawable = new ColorDrawable(Color.BLACK);
    private int scrimAlpha = 0;

    /**
     * Used for the scrim target only when nightModeAware is false; otherwise night mode picks 0.6
     * or 0.3.
     */
    private float scrimAlphaFactor = 0.3f;

    private boolean forceExpanded = false;
    private boolean hoverEnabled;

    /**
     * Armed by the state callback when the sheet moves up from a lower state; onBackPressed then
     * returns the sheet to lastState instead of closing.
     */
    private boolean backPressCollapse = false;
    private static final int STATE_UNDEFINED = 0;
    /**
     * These three hold raw behavior state codes; lastState is what currentState was before its
     * last recorded change.
     */
    private int currentState = STATE_UNDEFINED;
    private int previousState = STATE_UNDEFINED;
    private int lastState = STATE_UNDEFINED;

    /**
     * windowHeight is used by both setLayout calls in onCreate, while windowWidth is used only by
     * the first, which the second replaces with dialogParams.windowWidth.
     */
    private int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private int windowHeight = WindowManager.LayoutParams.MATCH_PARENT;

    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    /**
     * -1 means no gravity was requested, and onCreate then skips its first setGravity.
     */
    private int gravity = -1;
    private int sheetHeight;

    /**
     * True while the hide fade runs; cancel checks it so the dialog is not finished before the
     * fade ends.
     */
    private boolean animatingOut;

    /**
     * Last uiMode seen; a difference from it triggers re-theming in the configuration paths and in
     * show.
     */
    private int lastUiMode;

    /**
     * Spoken window title used in onCreate when touch exploration is on; when empty, the platform
     * default title is used.
     */
    private String windowTitle = null;

    /**
     * Tracks hover highlights over the title bar buttons; it is attached only on pads, in
     * onCreate.
     */
    private final HoverHelper hoverHelper = new HoverHelper();

    /**
     * Sizes the icon view to a square whose side is the larger measured symbol side plus 6 dp. For
     * example, a 20 by 24 dp symbol gives a 30 dp square, converted to pixels. A null measurement
     * leaves the layout alone.
     */
    private void setButtonIconSize(VHotspotButton button, int iconCode, SymbolType style) {
        SizeF originSize = FontSymbolHelper.measureSymbolSize(iconCode, style.getSize(), style.getWght());
        float extend = 6;
        if (originSize != null) {
            ViewGroup.LayoutParams layoutParams = button.getButtonIcon().getLayoutParams();
            layoutParams.width = DimenUtils.dp2Px(themedContext, Math.max(originSize.getWidth(), originSize.getHeight()) + extend);
            layoutParams.height = DimenUtils.dp2Px(themedContext, Math.max(originSize.getWidth(), originSize.getHeight()) + extend);
            button.getButtonIcon().setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives behavior events. It keeps state history for the back key, closes the dialog on
     * state 5, mirrors the state to the handle bar and hover highlight, toggles the divider and
     * starts the scrim fade when hiding begins.
     */
    private VBottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new VBottomSheetBehavior.BottomSheetCallback() {
        // Keeps the history that onBackPressed uses. Example: with currentState 4, previousState 2
        // and newState 3, the first check passes and the new state differs from a set current
        // state. So backPressCollapse becomes true, lastState becomes 4 and currentState 3, and a
        // later back press sets 4 again. Reaching 3 from 4 without passing through 2 is ignored,
        // and previousState is not updated then.
        private void updateSheetState(int newState) {
            if (dragMode == SHEET_DISABLED) {
                return;
            }
            if (newState == 3) {
                if (currentState == 4 && previousState != 2) {
                    return;
                }
                if (newState != currentState && currentState != STATE_UNDEFINED) {
                    backPressCollapse = true;
                    recordState(newState, true);
                } else {
                    recordState(newState, false);
                }
            } else if (newState == 6) {
                if (newState != currentState && currentState == 4 && currentState != STATE_UNDEFINED) {
                    backPressCollapse = true;
                    recordState(newState, true);
                } else if (newState != currentState) {
                    backPressCollapse = false;
                    recordState(newState, true);
                } else {
                    recordState(newState, false);
                }
            } else if (newState == 4) {
                backPressCollapse = false;
                recordState(newState, true);
            }
            previousState = newState;
        }

        // With updateLast false only currentState changes, so a repeat of the same state does not
        // erase the earlier one in lastState.
        private void recordState(int newState, boolean updateLast) {
            if (updateLast) {
                lastState = currentState;
            }
            currentState = newState;
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            updateSheetState(newState);
            // State 5 ends the dialog through cancel, which finishes at once unless the hide fade
            // is still running.
            if (newState == 5) {
                cancel();
            }

            if (handleBar != null) {
                handleBar.setState(newState);
            }
            // While state 1 is reported the hover highlight is hidden; any other state moves the
            // focus back to the handle bar when hover is enabled.
            if (newState == 1) {
                hoverHelper.setHoverVisible(false);
            } else if (hoverEnabled) {
                hoverHelper.setFocusView(handleBar);
                hoverHelper.refreshHover();
            }

        }

        @Override
        public void onScrollableChanged(boolean slideRtl) {
            // The divider under the title shows only while the flag is true; after hideDivider, or
            // with a title that has no divider, it is left as it is.
            if (divider == null || dividerHidden) {
                return;
            }
            if (slideRtl) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset, int top, int bottom) {
        }

        @Override
        public void onDraggableChanged(View peekedView, boolean peekChanged) {
            if (handleBar != null) {
                // The handle bar is visible only when the flag is true and hideDragBar was not
                // called; INVISIBLE keeps its space in the title layout.
                if (peekChanged && !hideHandle) {
                    handleBar.setVisibility(View.VISIBLE);
                } else {
                    handleBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onHideStart() {

            if (hoverEnabled) {
                hoverHelper.setHoverVisible(false);
            }
            // Stops the entry spring if it is still moving, so it does not fight the hide, before
            // fading the scrim out.
            if (springAnimation != null && springAnimation.isRunning()) {
                springAnimation.cancel();
            }
            startHideAnimation();
        }
    };

    /**
     * Created anew on each animated show in onStart; null until the first one.
     */
    private SpringHelper springAnimation;


    /**
     * Keeps the caller's context for touch forwarding and a themed context for resources. It
     * records the current uiMode as the baseline for later comparisons and registers with the
     * responsive helper. No views are created here.
     */
    public BottomSheetDialog(Context context) {
        super(context, BottomSheetDialog.getThemeResId());
        activityContext = context;
        themedContext = GlobalThemeUtils.isApplyGlobalTheme(context) ? context: ResMapManager.byRomVer(context);
        isPadMode = GlobalThemeUtils.isApplyGlobalTheme(context);
        dialogParams = new DialogParams();
        // Window features must be requested before any content is set, so this happens in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fitsSystemBars = false;
        responsiveHelper = new BaseStateManager();
        responsiveHelper.register(this);
        this.lastUiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * Builds the whole view tree from dialogParams and installs it. Title, buttons, hideDragBar
     * and card style must be set before this call, and a content view must already be set, because
     * no resource id is passed.
     */
    public void applyContent() {
        super.setContentView(buildContentView(0, dialogParams.contentView, dialogParams.contentLayoutParams));
    }

    /**
     * Builds the container on first use, so callers may reach the behavior before applyContent.
     */
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            ensureContainer();
        }
        return behavior;
    }

    /**
     * Null until ensureContainer has run.
     */
    public FrameLayout getContainer() {
        return container;
    }

    /**
     * Only affects later scroll notifications; a divider already shown stays visible.
     */
    public void hideDivider() {
        dividerHidden = true;
    }

    /** Hides the drag handle of the title (set before the sheet builds its title). */
    public void hideDragBar() {
        hideHandle = true;
    }

    /**
     * onCreate uses this to decide whether to give the window a spoken title.
     */
    boolean isTouchExplorationEnabled() {
        AccessibilityManager am = (AccessibilityManager) themedContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }


    /**
     * Same re-theming as onConfigurationChanged, but it forwards the configuration to the
     * responsive helper only when uiMode changed. It has no foldable width override and does not
     * set the blur outline clip on the card.
     */
    public void applyConfiguration(Configuration config) {
        int newMode = config.uiMode;
        if (nightModeAware && lastUiMode != newMode) {
            responsiveHelper.onConfigurationChanged(config);

            lastUiMode = newMode;
            Resources res = themedContext.getResources();

            if (roundRectLayout != null) {
                roundRectLayout.applyBackground();
                //下面三个逻辑确认模糊参数的顺序
                if (blurEnabled) {
                    if (blurNightModeEnabled) {
                        roundRectLayout.setBlurNightMode(blurNightMode);
                    }
                    if (blurContentTypeSet) {
                        roundRectLayout.setBlurContentType(blurContentType);
                    }
                    roundRectLayout.setBlurWindow(true);
                    roundRectLayout.setBlurType(blurType);
                    roundRectLayout.setBlurEnable(blurEnabled);
                }
            }
            applyTheme(res);
            //底板亮度随着背景自适应
            if (!animationDisabled && scrimDrawable != null) {
                // 0.6 × 256 = 153.6 and 0.3 × 256 = 76.8, which truncate to alphas of 153 and 76.
                scrimAlpha = (int) ((VThemeIconUtils.isNightMode(themedContext) ? 0.6f : 0.3f) * 256);
                scrimDrawable.setAlpha(scrimAlpha);
            }
        }

        if (roundRectLayout != null) {
            // Runs on every call, not only on uiMode changes; behavior is non-null whenever
            // roundRectLayout is, since ensureContainer creates both together.
            roundRectLayout.updateBlurClip(behavior.isBlurAutoClip());
        }
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }


    /**
     * Builds the container if needed, so the color can be set before applyContent.
     */
    public void setSheetBackgroundColor(int backgroundColor) {
        if (roundRectLayout == null){
            ensureContainer();
        }
        setNightModeForView(roundRectLayout, 0);
        roundRectLayout.setBackgroundColor(backgroundColor);
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    /**
     * Takes effect only once the title has been built and the close button exists. The color is
     * remembered so applyTheme reapplies it, instead of the default exit icon, after a theme
     * change.
     */
    public void setExitButtonTint(int color) {
        if (closeButton != null) {
            VectorDrawable backgroundDrawable = (VectorDrawable) themedContext.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
            if (backgroundDrawable != null) {
                backgroundDrawable.setTint(color);
                closeButton.setBackground(backgroundDrawable);
                exitButtonTinted = true;
                exitButtonTint = color;
            }
        }
    }

    /**
     * Read in onCreate and onAttachedToWindow, so it must be set before show.
     */
    public void setFitsSystemBars(boolean fitsSystemBars) {
        this.fitsSystemBars = fitsSystemBars;
    }


    /**
     * Applies at once when the behavior exists; otherwise the value waits in the field for
     * ensureContainer.
     */
    public void setPeekHeight(int peekHeight) {
        VBottomSheetBehavior<LinearLayout> vBehavior = behavior;
        if (vBehavior != null) {
            vBehavior.setPeekHeight(peekHeight);
        } else {
            this.peekHeight = peekHeight;
        }
    }

    /**
     * Applied to the window in onCreate.
     */
    public void setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
    }

    public void setTitleText(String text) {
        dialogParams.title = text;
    }

    private static int getThemeResId() {
        return R.style.BottomSheetDialog;
    }

    /**
     * Returns true only when the system animator duration scale parses to exactly 0. A missing or
     * unparseable value makes parseFloat throw, which is caught and counts as false. For example,
     * "0" gives true and "0.5" gives false.
     */
    private boolean isAnimatorDurationZero() {
        String animatorDurationScaleValue = Settings.Global.getString(themedContext.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
        float animatorDurationScale = 0.0f;
        boolean isAnimationClose;
        try {
            animatorDurationScale = Float.parseFloat(animatorDurationScaleValue);
            isAnimationClose = animatorDurationScale == 0.0f;

        } catch (Exception e) {
            isAnimationClose = false;
        }
        return isAnimationClose;
    }

    /**
     * Always false except on large screens; there it is true only for a grid event that has status
     * 1 or 4 and component type 128.
     */
    private boolean shouldHideTitle(GridEvent gridState) {
        if (!largeScreen) {
            return false;
        }
        return (gridState != null && (gridState.hasStatus(1) || gridState.hasStatus(4)) && gridState.getComponentType() == 128);
    }


    /**
     * Picks the title layout from dialogParams and wires its parts. A custom title view is used as
     * given, with no handle, divider or buttons wired. A subtitle view gets a fresh wrapper on
     * every call. Otherwise a built-in layout is inflated once, and its parts are looked up and
     * filled again on every call.
     */
    private void inflateTitleView() {
        if (dialogParams.customTitleView != null) {
            if (titleView == null) {
                titleView = dialogParams.customTitleView;
            }
        } else if (dialogParams.subtitleView != null) {
            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_subtitle_container_rom14_0,null,false);
            ViewGroup viewGroup = titleView.findViewById(R.id.subtitle_container);
            viewGroup.addView(dialogParams.subtitleView);
            // This handle bar toggles between states 3 and 4 on click, but only in
            // SHEET_FLING_ONLY mode.
            handleBar = titleView.findViewById(R.id.drag_hot);
            if (hideHandle) {
                handleBar.setVisibility(View.GONE);
            }
            handleBar.setBehavior(getBehavior());
            handleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dragMode == SHEET_FLING_ONLY) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().setStateDeferred(3);
                        } else if(getBehavior().getState() == 3) {
                            getBehavior().setStateDeferred(4);
                        }
                    }
                }
            });

        } else {
            if (titleView == null) {
                // Checks run in order: a description with centered alignment wins, then an image
                // or description picks the image layout, then a nonzero titleGravity chooses by
                // gravity, and otherwise the buttons decide.
                if (dialogParams.description != null && titleAlignment == TITLE_ALIGNMENT_CENTER) {
                    titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_description_rom14_0, null, false);
                    this.descriptionText = (TextView) titleView.findViewById(R.id.sheet_dialog_sub_title);
                    this.descriptionText.setText(dialogParams.description);
                } else if ((dialogParams.titleImageDrawable != null || dialogParams.titleImageRes != 0 || dialogParams.description != null)) {
                    titleView = getLayoutInflater().inflate(SheetUiChecks.isRomStyle(themedContext) ? R.layout.torviria_sheet_title_image_left_rom14_0 : R.layout.torviria_sheet_title_image_left_fos15_0, null, false);

                    titleImage = titleView.findViewById(R.id.sheet_dialog_title_image);
                    ReflectUtils2.setNightMode(titleImage, 0);

                    descriptionText = (TextView) titleView.findViewById(R.id.sheet_dialog_title_description);
                    ReflectUtils2.setNightMode(descriptionText, 0);

                    FontWeightUtils.setTextWeight55(descriptionText);
                } else if (dialogParams.titleGravity != 0) {
                    if (SheetUiChecks.isRomStyle(themedContext)) {
                        // Any gravity other than START or LEFT gives the centered ROM layout.
                        if (dialogParams.titleGravity != Gravity.START && dialogParams.titleGravity != Gravity.LEFT) {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                        } else {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0, null, false);
                        }
                    } else {
                        if (SheetUiChecks.isFos15Style(themedContext)) {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0, null, false);
                        } else {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0, null, false);
                        }
                    }
                } else {
                    if (SheetUiChecks.isRomStyle(themedContext)) {
                        // Without both a main and a secondary button the title is centered
                        if ((dialogParams.mainButtonDrawable == null && dialogParams.mainButtonRes == 0 && dialogParams.mainSymbolCode == 0)
                                || (dialogParams.secondaryButtonDrawable == null && dialogParams.secondaryButtonRes == 0 && dialogParams.secondarySymbolCode == 0)) {
                            // Example: a main symbol code set but no secondary drawable, resource
                            // or symbol makes the second test true, so the centered layout is
                            // used.
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0,null,false);
                        } else {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_rom14_0,null,false);
                        }
                    } else  {
                        if (SheetUiChecks.isFos15Style(themedContext)) {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos15_0,null,false);
                        } else {
                            titleView = getLayoutInflater().inflate(R.layout.torviria_sheet_title_left_fos14_0,null,false);
                        }
                    }
                }
            }
            sheetHeight = 19;
            titleContainer = titleView.findViewById(R.id.sheet_dialog_title_container);
            buttonContainer = titleView.findViewById(R.id.sheet_btn);
            handleBar = titleView.findViewById(R.id.drag_hot);
            if (hideHandle) {
                handleBar.setVisibility(View.GONE);
            }
            handleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dragMode == SHEET_FLING_ONLY) {
                        if (getBehavior().getState() == 4) {
                            getBehavior().setStateDeferred(3);
                        } else if(getBehavior().getState() == 3) {
                            getBehavior().setStateDeferred(4);
                        }
                    }
                }
            });
            handleBar.setBehavior(getBehavior());

            divider = titleView.findViewById(R.id.divider);
            divider.setFollowColor(false);

            RomVersionUtils.getMergedRomVersion(themedContext);
            mainButton = titleView.findViewById(R.id.sheet_dialog_main_button);
            secondaryButton = titleView.findViewById(R.id.sheet_dialog_secondary_button);
            closeButton = titleView.findViewById(R.id.sheet_dialog_close_button);
            titleText = titleView.findViewById(R.id.sheet_dialog_title);
            // Uses an exact weight of 500 where supported, else the preset weight helper.
            if (ReflectUtils2.isFontWeightSupported()) {
                FontWeightUtils.setTextWeight(titleText, 500);
            } else {
                FontWeightUtils.setTextWeight65(titleText);
            }
            // In ROM style, pads use a title size of 18. Elsewhere large-font style uses 17 for
            // the title and 12 for the description, and the normal style uses 18 and 11. Other
            // styles keep the layout's sizes.
            if (SheetUiChecks.isRomStyle(themedContext)) {
                if (DeviceUtils3.isPad() ) {
                    titleText.setTextSize(18.0f);
                } else  if (SheetUiChecks.isLargeFontStyle(themedContext)) {
                    titleText.setTextSize(17.0f);
                    if (descriptionText != null) {
                        descriptionText.setTextSize(12.0f);
                    }
                } else {
                    titleText.setTextSize(18.0f);
                    if (descriptionText != null) {
                        descriptionText.setTextSize(11.0f);
                    }
                }
            }
            ReflectUtils2.setNightMode(titleText, 0);
            setNightModeForView(closeButton, 0);
            // Goes through the animated cancel path, and only while the dialog is showing.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowing()) {
                        cancel();
                    }
                }
            });
            // Uses the platform's dismiss_action string as the close button's spoken label when
            // that resource exists; a lookup by name returns 0 when it is absent.
            int dismiss_id = themedContext.getResources().getIdentifier("dismiss_action", "string", "android");
            if (dismiss_id > 0) {
                closeButton.setContentDescription(getContext().getString(dismiss_id));
            }

            if (handleBar != null) {
                // The handle bar's spoken label is the explicit description first, else the title.
                if (dialogParams.handleBarDescription != null) {
                    handleBar.setContentDescription(dialogParams.handleBarDescription);
                } else if (dialogParams.title != null) {
                    handleBar.setContentDescription(dialogParams.title);
                }
            }
            if (dialogParams.title != null) {
                if (titleText != null) {
                    titleText.setText(dialogParams.title);
                }
            }

            if (dialogParams.description != null) {
                if (descriptionText != null) {
                    descriptionText.setText(dialogParams.description);
                }
            }

            if (dialogParams.titleImageDrawable != null) {
                if (titleImage != null) {
                    titleImage.setVisibility(View.VISIBLE);
                    titleImage.setBackground(dialogParams.titleImageDrawable);
                }
            }

            if (dialogParams.titleImageRes != 0) {
                if (titleImage != null) {
                    titleImage.setVisibility(View.VISIBLE);
                    titleImage.setBackgroundResource(dialogParams.titleImageRes);
                }
            }

            // Effects stack up: a drawable is applied first. A symbol code with a fallback only
            // makes the button visible when symbols are supported, leaving the icon to applyTheme;
            // otherwise the fallback resource is set. A nonzero mainButtonRes is applied last and
            // so wins.
            if (dialogParams.mainButtonDrawable != null) {
                if (mainButton != null) {
                    mainButton.setVisibility(View.VISIBLE);
                    mainButton.setBackground(dialogParams.mainButtonDrawable);
                }

            }
            if (dialogParams.mainSymbolCode != 0 && dialogParams.mainFallbackRes != 0
                    && mainButton != null && RomVersionUtils.isSymbolIconSupported(themedContext)) {
                mainButton.setVisibility(View.VISIBLE);
            } else if (dialogParams.mainFallbackRes != 0) {
                if (mainButton != null) {
                    mainButton.setVisibility(View.VISIBLE);
                    mainButton.setBackgroundResource(dialogParams.mainFallbackRes);
                }

            }

            if (dialogParams.mainButtonRes != 0) {
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setBackgroundResource(dialogParams.mainButtonRes);
            }

            if (mainButton != null) {
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No action is attached to this button.
                    }
                });
            }


            // The secondary button follows the same layering as the main one.
            if (dialogParams.secondaryButtonDrawable != null) {
                if (secondaryButton != null) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackground(dialogParams.secondaryButtonDrawable);
                }
            }
            if (dialogParams.secondarySymbolCode != 0 && dialogParams.secondaryFallbackRes != 0
                    && secondaryButton != null && RomVersionUtils.isSymbolIconSupported(themedContext)) {
                secondaryButton.setVisibility(View.VISIBLE);
            } else  if (dialogParams.secondaryFallbackRes != 0) {
                if (secondaryButton != null) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackgroundResource(dialogParams.secondaryFallbackRes);
                }

            }


            if (dialogParams.secondaryButtonRes != 0) {
                if (secondaryButton != null) {
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackgroundResource(dialogParams.secondaryButtonRes);
                }
            }
            if (secondaryButton != null) {
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No action is attached to this button.
                    }
                });
            }

            // With a description and an image, a title longer than 8 characters centers the image
            // vertically: a 12-character title does, a 6-character one does not.
            if (dialogParams.description != null && titleImage != null) {
                if (dialogParams.title != null && dialogParams.title.length() > 8) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleImage.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
                }
            }
        }

    }

    /**
     * Reapplies the colors and icons that depend on the theme. It runs when the tree is built and
     * again after uiMode changes, so every step here must be safe to repeat.
     */
    private void applyTheme(Resources res) {

        if (titleText != null) {
            titleText.setTextColor(res.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionText != null) {
            // Fos15 and large-font styles share the talkback description color; every other style
            // uses the standard one.
            if (SheetUiChecks.isFos15Style(themedContext) || SheetUiChecks.isLargeFontStyle(themedContext)) {
                descriptionText.setTextColor(themedContext.getResources().getColor(R.color.torviria_sheet_text_description_talkback_color_rom15_0));
            } else {
                descriptionText.setTextColor(themedContext.getResources().getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
        }

        if (handleBar != null) {
            if (SheetUiChecks.isRomStyle(themedContext)) {
                handleBar.setBackground(res.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            } else {
                handleBar.setBackground(res.getDrawable(R.drawable.torviria_sheet_handle_bar_fos15_0));
            }
        }
        int resid;
        if (closeButton != null) {
            // A tint chosen through setExitButtonTint replaces the themed exit icon entirely.
            if (exitButtonTinted) {
                setExitButtonTint(exitButtonTint);
            } else if (SheetUiChecks.isRomStyle(themedContext)) {
                // The legacy exit icon is used only with the legacy switch on, a merged ROM
                // version of 14 or lower, and a phone. Large-font style also resizes the icon view
                // to 22 dp on pads or 30 dp elsewhere.
                if (SheetUiChecks.isLegacyExitEnabled() && RomVersionUtils.getMergedRomVersion(themedContext) <= 14.0f && DeviceUtils3.isPhone()) {
                    resid = R.drawable.torviria_sheet_exit_rom14_0;
                }  else if (SheetUiChecks.isLargeFontStyle(themedContext)) {
                    resid = R.drawable.torviria_sheet_exit_rom15_0;
                    ViewGroup.LayoutParams layoutParams = closeButton.getButtonIcon().getLayoutParams();
                    if (DeviceUtils3.isPad()) {
                        layoutParams.width = DimenUtils.dp2Px(themedContext, 22);
                        layoutParams.height = DimenUtils.dp2Px(themedContext, 22);
                    } else {
                        layoutParams.width = DimenUtils.dp2Px(themedContext,30);
                        layoutParams.height = DimenUtils.dp2Px(themedContext,30);
                    }
                    closeButton.getButtonIcon().setLayoutParams(layoutParams);
                } else {
                    resid = R.drawable.torviria_sheet_exit_rom15_0;
                }
                // A global theme uses the plain drawable. Otherwise a font symbol is preferred
                // where supported, with applyButtonBackground falling back to the drawable itself.
                if (GlobalThemeUtils.isApplyGlobalTheme(themedContext)) {
                    closeButton.setBackground(res.getDrawable(resid));
                } else if (RomVersionUtils.isSymbolIconSupported(themedContext)) {
                    if (dialogParams.closeSymbolCode != 0) {
                        applyButtonBackground(closeButton, dialogParams.closeSymbolCode, dialogParams.closeSymbolType, dialogParams.closeColorType, resid, 0, res);
                    } else {
                        applyButtonBackground(closeButton, 1060978, SymbolType.VTOOLBAR_ICON_SLIDE, ColorType.ICON_G2, resid, 0, res);
                    }
                } else {
                    closeButton.setBackground(res.getDrawable(resid));
                }
            } else  if (SheetUiChecks.isFos15Style(themedContext)) {
                resid = R.drawable.torviria_sheet_exit_fos15_0;
                closeButton.setBackground(res.getDrawable(resid));
            } else {
                resid = R.drawable.torviria_sheet_exit_fos14_0;
                closeButton.setBackground(res.getDrawable(resid));
            }
        }

        if (mainButton != null) {
            // An explicit resource wins over a symbol, and the symbol path needs both a code and a
            // fallback resource.
            if (dialogParams.mainButtonRes != 0) {
                mainButton.setBackground(themedContext.getResources().getDrawable(dialogParams.mainButtonRes));
            } else if (dialogParams.mainSymbolCode != 0 && dialogParams.mainFallbackRes != 0) {
                if (GlobalThemeUtils.isApplyGlobalTheme(themedContext)) {
                    mainButton.setBackground(res.getDrawable(dialogParams.mainFallbackRes));
                } else if (RomVersionUtils.isSymbolIconSupported(themedContext)) {
                    mainButton.setClipToPadding(false);
                    applyButtonBackground(mainButton, dialogParams.mainSymbolCode, dialogParams.mainSymbolType, dialogParams.mainColorType, dialogParams.mainFallbackRes, 0, res);
                } else {
                    mainButton.setBackground(res.getDrawable(dialogParams.mainFallbackRes));
                }
            }
        }
        if (secondaryButton != null) {
            if (dialogParams.secondaryButtonRes != 0) {
                secondaryButton.setBackground(themedContext.getResources().getDrawable(dialogParams.secondaryButtonRes));
            } else if (dialogParams.secondarySymbolCode != 0 && dialogParams.secondaryFallbackRes != 0) {
                if (GlobalThemeUtils.isApplyGlobalTheme(themedContext)) {
                    secondaryButton.setBackground(res.getDrawable(dialogParams.secondaryFallbackRes));
                } else if (RomVersionUtils.isSymbolIconSupported(themedContext)) {
                    applyButtonBackground(secondaryButton, dialogParams.secondarySymbolCode, dialogParams.secondarySymbolType, dialogParams.secondaryColorType, dialogParams.secondaryFallbackRes, 0, res);
                } else {
                    secondaryButton.setBackground(res.getDrawable(dialogParams.secondaryFallbackRes));
                }
            }
        }
    }

    /**
     * Calls the hidden View.setNightMode(int) by reflection. Where the method does not exist or
     * the call fails, the exception is swallowed and the view keeps its default handling.
     */
    private void setNightModeForView(View view, int mode) {
        Class<?> viewClass = null;
        Method setNightModeMethod = null;
        try {
            viewClass = Class.forName("android.view.View");
            setNightModeMethod = viewClass.getDeclaredMethod("setNightMode", int.class);
            if (setNightModeMethod != null) {
                setNightModeMethod.setAccessible(true);
                setNightModeMethod.invoke(view, mode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the fallback drawable when the symbol engine is off, the symbol code is unknown or the
     * font version is 1 or lower. Otherwise it sizes the icon and draws the symbol, recoloring it
     * when svgColor is nonzero. A NoClassDefFoundError from the symbol library is swallowed,
     * leaving the button's current background.
     */
    private void applyButtonBackground(VHotspotButton button, int symbolCode, SymbolType symbolType, ColorType colorType, int fallbackResId, int svgColor, Resources res) {
        try {
            if (!FontSymbolHelper.isSymbolEngineEnabled() ||
                    !FontSymbolHelper.isSymbolExist(symbolCode) ||
                    FontSymbolHelper.getFontVersion() <= 1) {
                button.setBackground(res.getDrawable(fallbackResId));
                return;
            }
            setButtonIconSize(button, symbolCode, symbolType);
            if (svgColor != 0) {
                FontSymbolHelper.getInstance().setColor(FontSymbolHelper.getInstance().applyFontSymbolToView(button, new FontSymbolHelper.FontSymbolParams().setSymbolCode(symbolCode).setSymbolType(symbolType).setColorType(colorType).setDefaultResId(fallbackResId)), 0, svgColor);
            } else {
                FontSymbolHelper.getInstance().applyFontSymbolToView(button, new FontSymbolHelper.FontSymbolParams().setSymbolCode(symbolCode).setSymbolType(symbolType).setColorType(colorType).setDefaultResId(fallbackResId));
            }
        } catch (NoClassDefFoundError ignored) {
        }
    }

    /**
     * Rebuilds the card's children: title first, then content, both themed beforehand.
     * removeAllViews makes a repeated call replace the children rather than stack them. Returns
     * the container for Dialog.setContentView.
     */
    private View buildContentView(int contentResId, View content, ViewGroup.LayoutParams params) {
        ensureContainer();
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        // A content view passed in takes precedence; a resource is inflated only when no view is
        // given.
        if (contentResId != 0 && content == null) {
            content = getLayoutInflater().inflate(contentResId, coordinator, false);
        }
        inflateTitleView();
        applyTheme(themedContext.getResources());
        roundRectLayout.setBackgroundCardStyle(cardStyle);
        roundRectLayout.applyBackground();
        roundRectLayout.removeAllViews();
        if (titleView != null) {
            roundRectLayout.addView(titleView);
        }
        // Null params keep the layout params the content already carries.
        if (params == null) {
            roundRectLayout.addView(content);
        } else {
            roundRectLayout.addView(content, params);
        }

        //在显示区域的基层部分添加空白视图事件点击
        if (!outsideTouchDispatch) {
            // touch_outside lies beneath the card. A tap on it cancels only when the dialog is
            // cancelable, showing and set to cancel on outside touch. With outsideTouchDispatch
            // set, no listener is installed.
            touchOutsideView = coordinator.findViewById(R.id.touch_outside);
            touchOutsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if (cancelable && BottomSheetDialog.this.isShowing() && shouldCancelOnTouchOutside()) {
                        cancel();
                    }
                }
            });
        }

        // Handle accessibility events
        ViewCompat.setAccessibilityDelegate(roundRectLayout, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Offer the dismiss action only while the dialog is cancelable
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Matches the node info: dismiss is handled only while cancelable; every other
                // action goes to the default delegate.
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // Consuming every touch on the card keeps taps on its empty areas from reaching the views
        // beneath, including touch_outside.
        roundRectLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume the event and prevent it from falling through
                return true;
            }
        });
        return container;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Feeds pointer hover events to the hover helper while hover is enabled and the sheet is
        // not hiding; the event always continues to the default dispatch.
        if (hoverEnabled && !getBehavior().isHiding()) {
            if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
                    hoverHelper.onGenericMotionEvent(ev);
                }
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same filter for press, move, release and cancel, so the hover helper can track touches;
        // the event is never consumed here.
        if (hoverEnabled && !getBehavior().isHiding()) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    hoverHelper.onTouchEvent(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Creates the container, card and behavior once. Settings that may have arrived earlier are
     * replayed into the new behavior: hideable from cancelable, the stored peek height and the
     * last grid event. The behavior then starts with setStateDirect(0).
     */
    private FrameLayout ensureContainer() {
        if (container == null) {
                container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_dialog_container_rom14_0, null);
                coordinatorLayout = container.findViewById(R.id.coordinator);
                roundRectLayout = container.findViewById(R.id.design_bottom_sheet);
                // setOutlineSpotShadowColor needs API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    roundRectLayout.setOutlineSpotShadowColor((themedContext.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0)));
                }
                behavior = VBottomSheetBehavior.from(roundRectLayout);
                behavior.addBottomSheetCallback(bottomSheetCallback);
                behavior.setHideable(cancelable);
                behavior.setPeekHeight(peekHeight);
                GridEvent gi = layoutInfo;
                if (gi != null) {
                    behavior.setGridEvent(gi);
                }
                behavior.setStateDirect(0);
            }
        return container;
    }

    /**
     * Only records the view; nothing is shown until applyContent. coordinatorLayout is null until
     * the container exists, and then the inflater has no parent to build layout params from. An id
     * of 0 is ignored.
     */
    @Override
    public void setContentView(int layoutResId) {
        if (layoutResId != 0) {
            dialogParams.contentView = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }
    }

    /**
     * Stores the content in dialogParams instead of installing it; applyContent installs it.
     */
    @Override
    public void setContentView(View view) {
        dialogParams.contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        dialogParams.contentView = view;
        dialogParams.contentLayoutParams = params;
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved through themedContext now; the text reaches the view only when the title is
        // built.
        dialogParams.title = themedContext.getString(titleId);
    }

    /**
     * Reads windowCloseOnTouchOutside from the dialog theme once, defaulting to true, and caches
     * the result.
     */
    boolean shouldCancelOnTouchOutside() {
        if (!closeOnTouchOutsideRead) {
            TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            closeOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            closeOnTouchOutsideRead = true;
        }
        return closeOnTouchOutside;
    }

    /**
     * An explicit value replaces the theme attribute for good, and turning it on also sets
     * cancelable.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.closeOnTouchOutside = canceledOnTouchOutside;
        this.closeOnTouchOutsideRead = true;
    }

    @Override
    public Activity getResponsiveSubject() {
        // Lets the responsive helper find the activity behind themedContext.
        return ViewUtils.getActivity(themedContext);
    }

    /**
     * Fades the scrim from its current alpha to 0 over 300 ms. A second call while the fade runs
     * is ignored, and a running fade-in is cancelled first. When the fade ends, cancel runs again
     * and finishes the dialog. With animations disabled no fade runs, so animatingOut never holds
     * back the cancel from the state-5 callback.
     */
    public void startHideAnimation() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        if (!animationDisabled) {
            hideAnimator = ValueAnimator.ofInt(scrimAlpha, 0);
            hideAnimator.setDuration(300L);
            hideAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrimAlpha = (int) hideAnimator.getAnimatedValue();
                    scrimDrawable.setAlpha(scrimAlpha);
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatingOut = false;
                    if (isShowing()) {
                        cancel();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            hideAnimator.start();
        }
    }

    /**
     * On API 30 and above, this decides who handles system-bar insets. With fitsSystemBars off,
     * the container and coordinator fit system windows themselves. With it on, they draw edge to
     * edge behind a transparent navigation bar with contrast enforcement off, and the
     * light-navigation flag is added when navigationBarLight is set.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        Window dialogWindow = getWindow();
        if (dialogWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hostFitsSystemBars = fitsSystemBars;
            if (container != null) {
                container.setFitsSystemWindows(!hostFitsSystemBars);
            }

            if (coordinatorLayout != null) {
                coordinatorLayout.setFitsSystemWindows(!hostFitsSystemBars);
            }
            if (hostFitsSystemBars) {
                int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                int appearance = navigationBarLight
                    ? (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                    : (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                dialogWindow.getDecorView().setSystemUiVisibility(systemUiVisibility | appearance);
                dialogWindow.setNavigationBarColor(Color.TRANSPARENT);
                dialogWindow.setNavigationBarContrastEnforced(false);
            }
        }
    }

    /**
     * If the close button is hidden and the sheet is not cancelable, the first back press lowers
     * the sheet to state 4 and only a back press at 4 reaches the default handling. If
     * backPressCollapse is armed outside state 4, the sheet returns to lastState and the flag is
     * cleared. Anything else takes the default Dialog path, which cancels only when cancelable.
     */
    @Override
    public void onBackPressed() {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "onBackPressed" + backPressCollapse + currentState);
        }
        if (closeButton != null && closeButton.getVisibility() == View.GONE && !cancelable) {
            if (getBehavior().getState() != 4){
                getBehavior().setState(4);
            }
            else {
                super.onBackPressed();
            }

        } else if (backPressCollapse && currentState != 4 && dragMode != SHEET_DISABLED) {
            getBehavior().setState(lastState);
            backPressCollapse = false;
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reached through the ComponentCallbacks registration made in onStart. Grid and foldable width
     * updates run on every change, theme, blur order and scrim level are redone only when uiMode
     * changed, and the blur clip is refreshed each time.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        responsiveHelper.onConfigurationChanged(newConfig);
        if (FeatureUtils.isFoldable()) {
            getBehavior().setWideScreenOverride(newConfig.screenWidthDp);
        }
        int newMode = newConfig.uiMode;
        if (nightModeAware && lastUiMode != newMode) {
            lastUiMode = newMode;
            Resources res = themedContext.getResources();
            if (roundRectLayout != null) {
                roundRectLayout.applyBackground();
                //下面三个逻辑确认模糊参数的顺序
                if (blurEnabled) {
                    if (blurNightModeEnabled) {
                        roundRectLayout.setBlurNightMode(blurNightMode);
                    }
                    if (blurContentTypeSet) {
                        roundRectLayout.setBlurContentType(blurContentType);
                    }
                    roundRectLayout.setBlurWindow(true);
                    roundRectLayout.setBlurType(blurType);
                    roundRectLayout.setBlurAutoClipToOutline(behavior.isBlurAutoClip());
                    roundRectLayout.setBlurEnable(blurEnabled);

                }
            }
            applyTheme(res);
            //底板亮度随着背景自适应
            if (!animationDisabled && scrimDrawable != null) {
                scrimAlpha = (int) ((VThemeIconUtils.isNightMode(themedContext) ? 0.6f : 0.3f) * 256);
                scrimDrawable.setAlpha(scrimAlpha);
            }
        }

        if (roundRectLayout != null) {
            roundRectLayout.updateBlurClip(behavior.isBlurAutoClip());
        }

    }
    /**
     * Gravity chooses among title layouts only when no description or image is set; a value of 0
     * leaves the choice to the buttons.
     */
    public void setTitleWithGravity(String title, int align) {
        dialogParams.title = title;
        dialogParams.titleGravity = align;
    }
    /**
     * Sets up the window once, before onStart: transparent status bar, spoken title, optional
     * forced expansion, behavior flags, size, input mode, gravity and the scrim background.
     * roundRectLayout must already exist, so applyContent or another call that builds the
     * container must come before show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Only with touch exploration on: the caller's windowTitle is used, else the platform
            // popup_window_default_title string when it exists.
            if (isTouchExplorationEnabled()) {
                if (!StringUtils2.isEmpty(windowTitle)) {
                    window.setTitle(windowTitle);
                } else {
                    int popup_window_default_title = getContext().getResources().getIdentifier("popup_window_default_title", "string", "android");
                    if (popup_window_default_title != 0) {
                        window.setTitle(getContext().getString(popup_window_default_title));
                    }
                }
            }
            // Opens straight at state 3 and lets the window extend past the screen decorations.
            if (forceExpanded) {
                roundRectLayout.requestGridRefresh();
                getBehavior().setState(3);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            // fitsSystemBars doubles as the fit-to-contents flag, and skipCollapsed as the
            // draggable flag.
            getBehavior().setFitToContents(fitsSystemBars);
            getBehavior().setDraggable(skipCollapsed);
            // The setGravity and setLayout further down replace these with
            // dialogParams.windowGravity and dialogParams.windowWidth; only windowHeight carries
            // over.
            window.setLayout(windowWidth, windowHeight);
            window.setSoftInputMode(softInputMode);
            if (gravity != -1) {
                window.setGravity(gravity);
            }

            roundRectLayout.setDalroMexListener(new VCustomRoundRectLayout.OnDalroMexChangeListener() {
                @Override
                public void onGridChanged(GridRuleItem dalroMex) {
                    getBehavior().setDalroMexItem(dalroMex);
                }
            });
            // Platform dim and window animations are off because the scrim drawable, starting
            // fully transparent, and the spring in onStart take their place.
            window.setDimAmount(0f);
            window.setWindowAnimations(0);
            window.setGravity(dialogParams.windowGravity);
            window.setLayout(dialogParams.windowWidth, windowHeight);
            scrimDrawable.setAlpha(0);
            window.setBackgroundDrawable(scrimDrawable);

            // Hover is set up on pads only. Sizes are listed in target order: 60 by 20 for the
            // handle bar and 36 by 36 for the close, main and secondary buttons, all inside the
            // title container.
            hoverEnabled = DeviceUtils3.isPad();
            if (hoverEnabled) {
                hoverHelper.attach((ViewGroup) window.getDecorView(), themedContext);
                List<View> targets = new ArrayList<>();
                List<Integer> widths = new ArrayList<>();
                List<Integer> heights = new ArrayList<>();

                targets.add(handleBar);
                targets.add(closeButton);
                targets.add(mainButton);
                targets.add(secondaryButton);
                widths.add(60);
                widths.add(36);
                widths.add(36);
                widths.add(36);

                heights.add(20);
                heights.add(36);
                heights.add(36);
                heights.add(36);

                hoverHelper.addHoverTargets(titleContainer, targets, widths, heights, 8);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Runs on every show. It registers for configuration changes, resets a sheet left at state 5
     * by an earlier cancel back to 4, reapplies blur, then either appears at once or runs the
     * spring entry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TorviRiaLog.logInfo(TAG, "bottomsheetdialog onStart");
        if (registerCallbacks && themedContext != null && themedContext.getApplicationContext() != null) {
            themedContext.registerComponentCallbacks(this);
        }
        // Set the default state to collapsed when the dialog is reopened after cancel.
        if (behavior != null && behavior.getState() == 5) {
            behavior.setStateDirect(4);
        }
        if (roundRectLayout != null) {
            //下面三个逻辑确认模糊参数的顺序
            if (blurEnabled) {
                if (blurNightModeEnabled) {
                    roundRectLayout.setBlurNightMode(blurNightMode);
                }
                if (blurContentTypeSet) {
                    roundRectLayout.setBlurContentType(blurContentType);
                }
                roundRectLayout.setBlurWindow(true);
                roundRectLayout.setBlurType(blurType);
                roundRectLayout.setBlurAutoClipToOutline(behavior.isBlurAutoClip());
                roundRectLayout.setBlurEnable(blurEnabled);
            }
            // With system animations scaled to 0 or layout callbacks disabled, the sheet and scrim
            // jump straight to their final look.
            if (isAnimatorDurationZero() || layoutCallbacksDisabled) {
                getBehavior().dispatchCurrentState();
                roundRectLayout.setVisibility(View.VISIBLE);
                getBehavior().dispatchStateChangeEvent(0);
                if (!animationDisabled) {
                    float alphaFactor = scrimAlphaFactor;
                    if (nightModeAware) {
                        alphaFactor = VThemeIconUtils.isNightMode(themedContext) ? 0.6f : 0.3f;
                    }
                    scrimAlpha = (int)(256 * alphaFactor);
                    scrimDrawable.setAlpha(scrimAlpha);
                }
            } else {
                // Waits for a layout pass so the card's top and its parent's height are known; the
                // listener removes itself, so the entry runs once per show.
                roundRectLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        TorviRiaLog.logInfo(TAG, "bottomsheetdialog layout success");
                        roundRectLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int parentHeight = ((View) roundRectLayout.getParent()).getHeight();
                        int startTranslation = roundRectLayout.getTop();
                        springAnimation = new SpringHelper(roundRectLayout, FlingTracker.TRANSLATION_Y, 0f);
                        // Places the card's top at the parent's bottom. For example, a parent 2400
                        // px tall with the top at 1600 gives a start value of 800, so the card
                        // starts just out of view and springs to translation 0.
                        springAnimation.setStartValue(parentHeight - startTranslation);
                        springAnimation.getSpring().setStiffness(800f);
                        // A damping ratio above 1 makes the spring settle without overshoot.
                        springAnimation.getSpring().setDampingRatio(1.1f);
                        springAnimation.addUpdateListener(new FlingTracker.OnPositionUpdateListener() {
                            @Override
                            public void onUpdate(FlingTracker spring, float offset, float velocity) {
                                // Reports the moving top to the behavior so its offset follows the
                                // spring; the first frame also makes the card visible and sends
                                // state-change event 0.
                                getBehavior().setCustomOffset((int) (roundRectLayout.getTop() + offset));
                                if (roundRectLayout.getVisibility() != View.VISIBLE) {
                                    roundRectLayout.setVisibility(View.VISIBLE);
                                    getBehavior().dispatchStateChangeEvent(0);
                                }
                            }
                        });
                        springAnimation.addEndListener(new FlingTracker.OnEndListener() {
                            @Override
                            public void onEnd(FlingTracker spring, boolean canceled, float value, float velocity) {
                                getBehavior().dispatchCurrentState();
                                if (hoverEnabled) {
                                    if (handleBar != null) {
                                        hoverHelper.setFocusView(handleBar);
                                    }
                                    hoverHelper.refreshHover();
                                }
                            }
                        });
                        roundRectLayout.setTranslationY(parentHeight - startTranslation);
                        boolean animationTriggered = false;
                        if (!animationDisabled) {
                            float alphaFactor = scrimAlphaFactor;
                            if (nightModeAware) {
                                if (VThemeIconUtils.isNightMode(themedContext)) {
                                    alphaFactor = 0.6f;
                                } else {
                                    alphaFactor = 0.3f;
                                }
                            }
                            // Fades from the current alpha to 153 at night or 76 by day when
                            // nightModeAware is on, otherwise to 256 × scrimAlphaFactor, over 300
                            // ms after a 50 ms delay.
                            showAnimator = ValueAnimator.ofInt(scrimAlpha, (int) (256 * alphaFactor));
                            showAnimator.setDuration(300L);
                            showAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
                            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    scrimAlpha = (int) showAnimator.getAnimatedValue();
                                    scrimDrawable.setAlpha(scrimAlpha);
                                }
                            });
                            showAnimator.setStartDelay(50L);
                            animationTriggered = true;
                        }
                        // Requests a refresh-rate boost for the entry; a result other than -1 is
                        // released 650 ms later.
                        if (RomVersionUtils.getDefaultRomVersion() >= 15.0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || RomVersionUtils.isRefreshRateBoostEnabled(themedContext)) {
                            long result = RefreshRateRequester.request("Animation", "VSheetDialogEnter for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
                            if (TorviRiaLog.debugEnabled) {
                                TorviRiaLog.logDebug(TAG, "RefreshRateRequester result =" + result);
                            }
                            if (result != -1) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RefreshRateRequester.release(result);
                                    }
                                }, 650);
                            }
                        }
                        // Copied into a final local so the posted runnable can read it.
                        boolean animationTriggered_temp = animationTriggered;
                        // Both animations start together in a later message, after the start
                        // translation has been set.
                        roundRectLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                springAnimation.start();
                                if (animationTriggered_temp) {
                                    showAnimator.start();
                                }
                            }
                        });
                    }
                });
                // Forces a layout pass so the listener above fires.
                roundRectLayout.requestLayout();
            }
        }
    }

    /**
     * Pairs with the registration in onStart, so a stopped dialog gets no configuration callbacks.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (registerCallbacks && themedContext != null && themedContext.getApplicationContext() != null) {
            themedContext.unregisterComponentCallbacks(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With animations disabled and outside dispatch on, touches the dialog leaves unhandled go
        // to the host activity instead.
        if (activityContext instanceof Activity && animationDisabled && outsideTouchDispatch) {
            return ((Activity) activityContext).dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, GridEvent gridState, boolean disabled) {
        // Stores the grid event so ensureContainer can replay it and forwards it to an existing
        // behavior. Title and description are hidden as INVISIBLE, keeping their space, when
        // shouldHideTitle says so.
        layoutInfo = gridState;
        TorviRiaLog.logDebug(TAG, "onResponsiveLayout");
        VBottomSheetBehavior<LinearLayout> vBehavior = behavior;
        if (vBehavior != null) {
            vBehavior.setGridEvent(gridState);
        }
        if (titleView != null) {
            if (shouldHideTitle(gridState)) {
                if (titleText != null) {
                    titleText.setVisibility(View.INVISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (titleText != null) {
                    titleText.setVisibility(View.VISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResponsiveStateChanged(GridEvent gridState) {
        // Same storing and forwarding as onResponsiveLayout, without touching the title.
        layoutInfo = gridState;
        VBottomSheetBehavior<LinearLayout> vBehavior = behavior;
        if (vBehavior != null) {
            vBehavior.setGridEvent(gridState);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The behavior's hideable flag follows only real changes; before the behavior exists,
        // ensureContainer reads the field.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            VBottomSheetBehavior<LinearLayout> vBehavior = behavior;
            if (vBehavior != null) {
                vBehavior.setHideable(cancelable);
            }
        }
    }

    /**
     * Used only if no title view has been built yet.
     */
    public void setCustomTitleView(View view) {
        dialogParams.customTitleView = view;
    }

    /**
     * Read in onCreate, so it must be set before show.
     */
    @Deprecated
    public void setForceExpanded() {
        forceExpanded = true;
    }

    /**
     * Closes in two phases. Below state 5 this only requests state 5, and the state-5 callback
     * calls cancel again. At state 5 the dialog finishes unless the scrim fade is running, in
     * which case the fade's end calls cancel once more. Calls while detached are ignored.
     */
    @Override
    public void cancel() {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "cancel" + attachedToWindow + dismissing);
        }
        if (!attachedToWindow) {
            return;
        }
        // Same refresh-rate boost as the entry, for the exit motion.
        if (RomVersionUtils.getDefaultRomVersion() >= 15.0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final long result = RefreshRateRequester.request("Animation", "VSheetDialogExit for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "RefreshRateRequester result =" + result);
            }
            if (result != -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(result);
                    }
                }, 650);
            }
        }
        VBottomSheetBehavior<LinearLayout> vBehavior = getBehavior();
        TorviRiaLog.logInfo(TAG, "cancel state =" + vBehavior.state);
        if (vBehavior.state != 5) {
            vBehavior.setState(5);
        } else {
            if (!animatingOut) {
                roundRectLayout.setVisibility(View.INVISIBLE);
                getBehavior().dispatchStateChangeEvent(4);
                super.cancel();
            }
        }
        // Any pending back-collapse is dropped, whichever path was taken.
        backPressCollapse = false;
    }
    /**
     * Closes at once with no slide or fade: it hides the card, sends state-change event 4 to the
     * behavior, clears the scrim and finishes. It does nothing while detached.
     */
    @Override
    public void dismiss() {
        if (!attachedToWindow) {
            return;
        }
        roundRectLayout.setVisibility(View.INVISIBLE);
        getBehavior().dispatchStateChangeEvent(4);
        scrimAlpha = 0;
        scrimDrawable.setAlpha(0);
        super.dismiss();
    }

    /**
     * super.show runs onCreate and onStart first. With refreshOnShow set, a uiMode change since
     * the last check re-themes the card and title, while blur and scrim are left as they are.
     */
    @Override
    public void show() {
        super.show();
        TorviRiaLog.logInfo(TAG, "bottomsheetdialog show");
        if (refreshOnShow && themedContext.getResources().getConfiguration().uiMode != lastUiMode) {
            Resources res = themedContext.getResources();
            lastUiMode = themedContext.getResources().getConfiguration().uiMode;
            if (roundRectLayout != null) {
                roundRectLayout.applyBackground();
                applyTheme(res);
            }
        }
    }

    public interface SheetStateHolder {

    }
}
