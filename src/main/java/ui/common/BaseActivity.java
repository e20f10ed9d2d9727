/*
 * Base activity that sets up window styling, the requested orientation, the content layout and
 * responsive-grid updates for its subclasses. onCreate runs window setup and the orientation
 * choice before super.onCreate, then binds the BaseStateManager, picks one of three layout
 * resources and calls the init hooks in a fixed order. Configuration changes re-run orientation
 * handling, feed the grid helper and drive the multi-window hooks. Grid-state callbacks funnel
 * into updateGridSystem, which converts the grid margin to pixels and reports it with a column
 * type through onGridLayoutChanged. Subclasses change behaviour by overriding the boolean and
 * layout-id hooks.
 */
package ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.WindowManager;

import androidx.constraintlayout.widget.Guideline;

import com.torviria.core.utils.DimenUtils;
import com.vivo.system.translators.R;

import responsive.grid.BaseStateManager;
import responsive.grid.DeviceChecker;
import responsive.grid.GridEvent;
import responsive.grid.GridLayoutInfo;
import responsive.grid.ResponsiveGridDelegate;

import app.common.AppGlobal;
import app.translator.util.EdgeToEdgeUtils;
import app.translator.util.LogUtils2;
import app.translator.util.SpecialStateBaseUtil;
import app.translator.util.StatusAndNavigationBarUtils;
import app.translator.util.WindowUtil;
import app.translator.util.WindowUtilsKt;

import app.compat.BaseCompatActivity;

public abstract class BaseActivity extends BaseCompatActivity implements ResponsiveGridDelegate {
    /**
     * Set to this only after super.onCreate. Until then getResponsiveSubject returns null, and
     * updateGridSystem has no context for converting units.
     */
    private Context activityContext;
    /**
     * Supplies the current GridEvent; it is bound to this activity in onCreate and receives every
     * configuration change.
     */
    private BaseStateManager gridSystemHelper = new BaseStateManager();
    /**
     * True on tablets. It is set first in onCreate because both resetOrientation and the layout
     * choice read it.
     */
    protected boolean fixedOrientation;
    private final String tag = "BaseActivity";
    /**
     * Refreshed from DeviceChecker on every updateGridSystem call that has a state.
     */
    boolean gridSupported = false;
    public final int portraitOrientation = 1;
    public final int reversePortraitOrientation = 3;
    /**
     * Starts at 1 and is changed only by updateScreenOrientation.
     */
    public int screenOrientation = 1;

    /**
     * Default layout, used when neither the tablet layout nor the foldable fallback applies.
     */
    protected abstract int getContentLayoutResId();

    protected boolean isPortraitRequired() {
        return false;
    }

    /**
     * When true, resetOrientation returns after setting the orientation and never posts the
     * guideline update.
     */
    protected boolean isOrientationLocked() {
        return false;
    }

    protected void onInitViews() {
    }

    protected void onInitData() {
    }

    protected void onInitListeners() {
    }

    protected void onViewReady() {
    }

    protected void onMultiWindowChanged() {
    }

    /**
     * Devices without the grid feature get edge-to-edge insets, both in initWindowAdapter and on
     * every configuration change.
     */
    protected boolean isNonGridDevice() {
        return !DeviceChecker.isSupportFeature(this);
    }

    /**
     * Turns on the freeform and multi-window hooks in onConfigurationChanged.
     */
    protected boolean isResponsiveLayoutEnabled() {
        return false;
    }

    protected void onLargeScreenLayout() {
    }

    /**
     * Tablet layout, used only when it is nonzero and fixedOrientation is true.
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Used on foldables that are not ultra-tall, when it is nonzero and the tablet layout did not
     * apply.
     */
    protected int getFallbackLayoutResId() {
        return 0;
    }

    /**
     * True on any ROM that EdgeToEdgeUtils does not treat as old; on an old ROM, true only outside
     * multi-window and freeform. When true, onCreate calls disableEdgeToNav.
     */
    protected boolean needsStatusBarPadding() {
        if (!EdgeToEdgeUtils.isOldRom(this)) {
            return true;
        }
        return !WindowUtilsKt.isInMultiWindowOrFreeform(this);
    }

    @Override
    public void onResponsiveStateChanged(GridEvent gridEvent) {
        // The default handling runs first, then the grid margins are recomputed from the new
        // state.
        ResponsiveGridDelegate.super.onResponsiveStateChanged(gridEvent);
        updateGridSystem();
    }

    @Override
    public Activity getResponsiveSubject() {
        // Returns null until onCreate has set activityContext.
        Context context = this.activityContext;
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, GridEvent gridEvent, boolean stateChanged) {
        updateGridSystem();
    }

    protected boolean isOrientationAdjustable() {
        return true;
    }

    /**
     * Sets matching start and end guideline offsets from the window orientation value. A value of
     * 5 uses pad_content_margin, and 4 uses pad_secondary_content_margin when usesSecondaryMargin
     * is true. Any other value clears both offsets to 0. Missing guidelines and exceptions are
     * logged, not thrown.
     */
    private void resetOrientationGuidelines() {
        try {
            int orientationInWindow = WindowUtil.getOrientationInWindow(this);
            Guideline guideline = (Guideline) getWindow().getDecorView().findViewById(R.id.guideline_start);
            Guideline guideline2 = (Guideline) getWindow().getDecorView().findViewById(R.id.guideline_end);
            if (guideline != null && guideline2 != null) {
                if (5 == orientationInWindow) {
                    guideline.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.pad_content_margin));
                    guideline2.setGuidelineEnd(getResources().getDimensionPixelSize(R.dimen.pad_content_margin));
                } else if (usesSecondaryMargin() && 4 == orientationInWindow) {
                    guideline.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.pad_secondary_content_margin));
                    guideline2.setGuidelineEnd(getResources().getDimensionPixelSize(R.dimen.pad_secondary_content_margin));
                } else {
                    guideline.setGuidelineBegin(0);
                    guideline2.setGuidelineEnd(0);
                }
                LogUtils2.info("resetOrientation", "resetOrientation:" + orientationInWindow + "," + usesSecondaryMargin());
                return;
            }
            LogUtils2.error("resetOrientation", "guideline is null");
        } catch (Exception e) {
            LogUtils2.error("resetOrientation", "error:" + e.getMessage());
        }
    }

    /**
     * Turns on the secondary margin for orientation value 4 in resetOrientationGuidelines.
     */
    protected boolean usesSecondaryMargin() {
        return false;
    }

    /**
     * fromCreate is true only when called from onCreate; configuration changes pass false.
     */
    protected void resetOrientation(boolean fromCreate) {
        if (!isOrientationAdjustable()) {
            return;
        }
        // On tablets the orientation is released only when fromCreate is true, which happens only from onCreate.
        // Foldables with a nonzero orientation type are always released. Other devices are forced
        // to portrait unless isPortraitRequired() returns true, which leaves the request
        // untouched.
        if (fixedOrientation) {
            if (fromCreate) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (WindowUtil.isFoldable() && WindowUtil.getOrientationType() != 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (!isPortraitRequired()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isOrientationLocked()) {
            LogUtils2.debug("resetOrientation", getClass().getName());
            return;
        }
        // Posted to the decor view, so the guideline lookup runs later on the UI thread, after
        // onCreate has set the content view that holds the guidelines.
        getWindow().getDecorView().post(() -> resetOrientationGuidelines());
    }

    protected void handleConfigurationChange(Configuration configuration) {
        // Passing false keeps a tablet's current requested orientation across configuration
        // changes.
        resetOrientation(false);
    }

    public void updateScreenOrientation() {
        // Rotation 90 or 270 gives screenOrientation 0. Rotation 0 or 180 gives 1, the same value
        // as portraitOrientation.
        int rotation = ((WindowManager) getSystemService("window")).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            this.screenOrientation = 0;
        } else {
            this.screenOrientation = 1;
        }
    }

    public void updateGridSystem() {
        GridEvent gridEvent = this.gridSystemHelper.getCurrentState();
        // Does nothing until the grid helper has a state.
        if (gridEvent == null) {
            return;
        }
        this.gridSupported = DeviceChecker.isSupportFeature(this);
        LogUtils2.debug(this.tag, "updateGridSystem : " + gridEvent + ", isSupportFeature: " + this.gridSupported);
        if (this.gridSupported) {
            GridLayoutInfo currentGridLayoutInfo = gridEvent.getLayoutInfo();
            final int margin = currentGridLayoutInfo.getMargin();
            final int gutter = currentGridLayoutInfo.getGutter();
            final int gridWidth = currentGridLayoutInfo.getGridWidth();
            final int layoutType = currentGridLayoutInfo.getLayoutType();
            LogUtils2.info(this.tag, "updateGridSystem : layout=" + layoutType + ", margin=" + margin + ", gutter=" + gutter + ", gridWidth=" + DimenUtils.px2Dp(this.activityContext, gridWidth));
            // Layout types 2, 4 and 8 map to column types 1, 2 and 3, with the margin converted
            // from dp to px. For example, layout 4 with margin 24 calls
            // onGridLayoutChanged(dp2Px(24), 2). Any other type produces no callback.
            if (layoutType == 2) {
                onGridLayoutChanged(DimenUtils.dp2Px(this.activityContext, (float) margin), 1);
            } else if (layoutType == 4) {
                DimenUtils.dp2Px(this.activityContext, (float) margin);
                DimenUtils.dp2Px(this.activityContext, (float) gutter);
                onGridLayoutChanged(DimenUtils.dp2Px(this.activityContext, (float) margin), 2);
            } else {
                if (layoutType == 8) {
                    DimenUtils.dp2Px(this.activityContext, (float) margin);
                    DimenUtils.dp2Px(this.activityContext, (float) gutter);
                    onGridLayoutChanged(DimenUtils.dp2Px(this.activityContext, (float) margin), 3);
                }
            }
        }
    }

    /**
     * Empty hook for subclasses; it receives the grid margin in pixels and a column type from 1 to
     * 3.
     */
    public void onGridLayoutChanged(int marginPx, int columnType) {

    }

    @Override
    public Object getSystemService(String name) {
        // The "display" service is taken from the application object instead of this activity;
        // every other name uses the activity's own lookup.
        if (name.equals("display")) {
            return AppGlobal.application.getSystemService(name);
        }
        return super.getSystemService(name);
    }

    public void initWindowAdapter() {
        StatusAndNavigationBarUtils statusAndNavigationBarUtil = StatusAndNavigationBarUtils.INSTANCE;
        // Window style and status-bar text colour apply on every device; edge-to-edge insets apply
        // only on non-grid devices, honouring isStatusBarAdaptive.
        statusAndNavigationBarUtil.applyWindowStyle(this);
        statusAndNavigationBarUtil.setStatusBarTextColorByTheme(this);
        if (isNonGridDevice()) {
            statusAndNavigationBarUtil.setupEdgeToEdgeInsets(this, isStatusBarAdaptive());
        }
    }

    protected boolean isStatusBarAdaptive() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        StatusAndNavigationBarUtils statusAndNavigationBarUtil = StatusAndNavigationBarUtils.INSTANCE;
        statusAndNavigationBarUtil.setStatusBarTextColorByTheme(this);
        // The grid helper sees the new configuration before orientation handling runs. Freeform is
        // checked before multi-window, so at most one of the two hooks fires.
        this.gridSystemHelper.onConfigurationChanged(configuration);
        handleConfigurationChange(configuration);
        if (isResponsiveLayoutEnabled()) {
            if (SpecialStateBaseUtil.isSmartMultiWindowFreeform()) {
                onLargeScreenLayout();
            } else if (isInMultiWindowMode()) {
                onMultiWindowChanged();
            }
        }
        if (isNonGridDevice()) {
            statusAndNavigationBarUtil.setupEdgeToEdgeInsets(this, isStatusBarAdaptive());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Read first, because resetOrientation and the layout choice below both depend on it.
        // Window styling and orientation are applied before super.onCreate.
        fixedOrientation = WindowUtil.isTablet();
        initWindowAdapter();
        resetOrientation(true);
        super.onCreate(bundle);
        this.activityContext = this;
        this.gridSystemHelper.bind(this);
        // Layout precedence: the tablet layout first, then the foldable fallback on screens that
        // are not ultra-tall, then the default.
        if (getLayoutResId() != 0 && fixedOrientation) {
            setContentView(getLayoutResId());
        } else if (getFallbackLayoutResId() != 0 && WindowUtil.isFoldable() && !WindowUtil.isUltraTallScreen(this)) {
            setContentView(getFallbackLayoutResId());
        } else {
            setContentView(getContentLayoutResId());
        }
        // The hooks run only after setContentView, so views can be looked up in any of them.
        onViewReady();
        onInitData();
        onInitListeners();
        onInitViews();
        if (needsStatusBarPadding()) {
            EdgeToEdgeUtils.disableEdgeToNav(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
