/*
 * Base activity that picks a layout for the device type, runs the setup hooks in a fixed order,
 * and keeps orientation, system bars and the responsive grid in step with configuration changes.
 * onCreate records whether the device is a tablet, sets up the system bars and requested
 * orientation before super.onCreate, then by default calls initContentView, which inflates the
 * pad, fold or default layout, runs the hooks and attaches the BaseStateManager. Configuration
 * changes pass through the grid manager, handleConfigChange, the optional multi-window hooks and
 * the edge-to-edge helpers. Grid callbacks lead to updateGridSystem, which turns the current
 * layout info into a width and column count for the applyGridWidth hook.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.constraintlayout.widget.Guideline;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.FeatureUtils;
import com.vivo.translator.framework.R;

import responsive.grid.BaseStateManager;
import responsive.grid.DeviceChecker;
import responsive.grid.GridEvent;
import responsive.grid.GridLayoutInfo;
import responsive.grid.ResponsiveGridDelegate;

import app.AppTranslator;
import app.util.WindowUtil;
import app.util.EdgeToEdgeUtils2;
import app.util.LogUtil2;
import app.util.MultiWindowUtil;
import app.util.ViewUtilsKt;
import app.ui.StatusAndNavigationBarUtils;

import app.compat.BaseCompatActivity;

/**
 * 基础Activity类
 * <p>
 * 该类提供了应用的基础Activity功能，支持自适应网格系统、多窗口模式、折叠设备适配等功能。
 * 
 * 初始化流程：
 * <ol>
 *   <li>{@link #onCreate(Bundle)} - Activity创建</li>
 *   <li>{@link #setupSystemUi()} - 系统UI设置</li>
 *   <li>{@link #updateOrientation(boolean)} - 方向设置</li>
 *   <li>{@link #initContentView()} - 初始化内容视图（布局取自 {@link #getContentLayoutId()} 等）</li>
 *   <li>{@link #onPreSetup()} - 预设置（子类重写）</li>
 *   <li>{@link #onSetupViews()} - 视图设置（子类重写）</li>
 *   <li>{@link #onSetupData()} - 数据设置（子类重写）</li>
 *   <li>{@link #onSetupListeners()} - 监听器设置（子类重写）</li>
 * </ol>
 * 
 * 功能特性：
 * <ul>
 *   <li>自适应网格系统支持</li>
 *   <li>多窗口模式处理</li>
 *   <li>折叠设备适配</li>
 *   <li>平板设备支持</li>
 *   <li>边缘到边缘显示</li>
 *   <li>方向自适应</li>
 * </ul>
 * 
 * 使用示例：
 * <pre>
 * public class MainActivity extends BaseActivity {
 *     
 *     @Override
 *     protected int getContentLayoutId() {
 *         return R.layout.activity_main;
 *     }
 *     
 *     @Override
 *     protected void onSetupViews() {
 *         // 初始化视图
 *     }
 *     
 *     @Override
 *     protected void onSetupData() {
 *         // 初始化数据
 *     }
 * }
 * </pre>
 * 
 * 重写方法说明：
 * <ul>
 *   <li>{@link #getContentLayoutId()} - 必须实现，返回内容布局ID</li>
 *   <li>{@link #onPreSetup()} - 可选重写，预设置操作</li>
 *   <li>{@link #onSetupViews()} - 可选重写，初始化视图</li>
 *   <li>{@link #onSetupData()} - 可选重写，初始化数据</li>
 *   <li>{@link #onSetupListeners()} - 可选重写，设置监听器</li>
 *   <li>{@link #isFixedOrientation()} - 可选重写，是否固定方向</li>
 *   <li>{@link #shouldInitOnCreate()} - 可选重写，是否在创建时初始化</li>
 * </ul>
 * 
 * @see BaseCompatActivity 基础兼容Activity类
 * @see ResponsiveGridDelegate 网格系统代理接口
 */
public abstract class BaseActivity extends BaseCompatActivity implements ResponsiveGridDelegate {
    /**
     * Log tag used by updateGridSystem; the other log calls in this class pass their own literal
     * tags.
     */
    private final String tag = "BaseActivity";

    /**
     * 设备显示方向：1 为竖屏，0 为横屏
     */
    public int rotationState = 1;
    /**
     * 默认列数 {@code 1}
     */
    public final int defaultColumns = 1;

    /**
     * 最大列数 {@code 3}
     */
    public final int maxColumns = 3;

    /**
     * 表示当前应用是否处于可见/活动状态
     * <p>
     * 在{@link android.app.Activity#onResume()}置为{@code true}；
     * 在{@link android.app.Activity#onPause()}置为{@code false}
     */
    public boolean isResumed = false;


    /**
     * 基础状态管理器实例，用于响应式布局。
     */
    private BaseStateManager gridManager = new BaseStateManager();
    /**
     * Set to this at the end of initContentView, and read by getResponsiveSubject and by the dp/px
     * conversions in updateGridSystem. It stays null until initContentView has run.
     */
    private Context activityContext;
    /**
     * Filled first in onCreate because updateOrientation and the layout choice in initContentView
     * both read it.
     */
    protected boolean isPad;


    /**
     * Picks one layout in priority order. The pad layout wins when getPadLayoutId is non-zero and
     * isPad is true. Next is the fold layout, when getFoldLayoutId is non-zero on a foldable that
     * is not ultra-wide. Otherwise getContentLayoutId is used. For example, a tablet subclass that
     * returns 0 from getPadLayoutId, on a non-foldable device, gets the default layout.
     */
    protected void initContentView() {
        if (getPadLayoutId() != 0 && isPad) {
            setContentView(getPadLayoutId());
        } else if (getFoldLayoutId() != 0 && WindowUtil.isFoldableDevice() && !WindowUtil.isUltraWideScreen(this)) {
            setContentView(getFoldLayoutId());
        } else {
            setContentView(getContentLayoutId());
        }
        // The hooks run after setContentView, so they can look up views from the chosen layout,
        // and always in this order: pre-setup, views, data, listeners.
        onPreSetup();
        onSetupViews();
        onSetupData();
        onSetupListeners();

        // onConfigurationChanged repeats this edge-to-edge check on every configuration change.
        if (shouldApplyEdgeToEdge()) {
            EdgeToEdgeUtils2.disableEdgeToNavAndImerNavigation(this);
        }

        this.activityContext = this;
        // Attached last, so the grid manager sees an inflated activity with activityContext
        // already set, which updateGridSystem and getResponsiveSubject depend on.
        gridManager.attach(this);
    }

    /**
     * Called from onCreate before super.onCreate. The camera-avoiding edge-to-edge call is made
     * only when the grid support check fails, and onConfigurationChanged repeats that call.
     */
    public void setupSystemUi() {
        StatusAndNavigationBarUtils.INSTANCE.setupEdgeToEdge(this);
        StatusAndNavigationBarUtils.INSTANCE.toggleLightStatusBarIcons(this);
        if (isGridNotSupported()) {
            StatusAndNavigationBarUtils.INSTANCE.enableEdgeToEdgeAvoidCamera(this, isDefaultNavigationEnabled());
        }
    }

    /**
     * 是否强制方向
     */
    protected boolean isFixedOrientation() {
        return false;
    }

    /**
     * 是否分屏
     */
    protected boolean isSplitScreenEnabled() {
        return false;
    }

    protected boolean isSecondaryLayout() {
        return false;
    }

    protected boolean isOrientationUpdateEnabled() {
        return true;
    }

    /**
     * 更新屏幕方向和布局
     *
     * @param initialLayout 是否是初始化布局
     */
    protected void updateOrientation(boolean initialLayout) {
        // A subclass returning false keeps the last requested orientation and also skips the
        // guideline margin update below.
        if (!isOrientationUpdateEnabled()) {
            return;
        }
        // On a tablet only the initial call clears the orientation lock, so later calls from
        // handleConfigChange leave the request unchanged. A foldable whose
        // WindowUtil.getScreenOrientation is non-zero is unlocked on every call. Any other device
        // is locked to portrait unless isSplitScreenEnabled returns true, in which case no request
        // is made.
        if (isPad) {
            // 平板设备：仅在初始化时不限制方向
            if (initialLayout) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else if (WindowUtil.isFoldableDevice() && WindowUtil.getScreenOrientation() != 0) {
            // 折叠设备：允许旋转屏幕
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 分屏：允许旋转屏幕
            if (!isSplitScreenEnabled()) {
                // 手机设备：竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The margin update is posted because the first call comes from onCreate before
        // initContentView sets the content view. The guidelines can be found only once the queued
        // task runs.
        if (isFixedOrientation()) {
            LogUtil2.logDebug("resetOrientation", this.getClass().getName());
        } else {
            getWindow().getDecorView().post(() -> updateGuidelineMargins());
        }
    }

    /**
     * 根据当前方向状态设置参考线边距
     */
    private void updateGuidelineMargins() {
        // Reads the activity's orientation code from WindowUtil and sets both guidelines the same
        // way. Code 5 uses pad_content_margin, code 4 on a secondary layout uses
        // pad_secondary_content_margin, and any other case resets them to 0. Exceptions are logged
        // and not rethrown.
        try {
            int orientation = WindowUtil.getOrientationForActivity(this);
            Guideline guidelineStart = getWindow().getDecorView().findViewById(R.id.guideline_start);
            Guideline guidelineEnd = getWindow().getDecorView().findViewById(R.id.guideline_end);

            // Each guideline is handled on its own, so a layout with only one of the two ids still
            // gets that side updated. The method stops only when both are missing.
            boolean startFlag = guidelineStart != null;
            boolean endFlag = guidelineEnd != null;
            if (!startFlag && !endFlag) {
                LogUtil2.logError("resetOrientation", "Both guidelines not found.");
                return;
            }

            if (5 == orientation) {
                if (startFlag) {
                    guidelineStart.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.pad_content_margin));
                }
                if (endFlag) {
                    guidelineEnd.setGuidelineEnd(getResources().getDimensionPixelSize(R.dimen.pad_content_margin));
                }
            } else {
                if (isSecondaryLayout() && 4 == orientation) {
                    if (startFlag) {
                        guidelineStart.setGuidelineBegin(getResources().getDimensionPixelSize(R.dimen.pad_secondary_content_margin));
                    }
                    if (endFlag) {
                        guidelineEnd.setGuidelineEnd(getResources().getDimensionPixelSize(R.dimen.pad_secondary_content_margin));
                    }
                } else {
                    // Resetting to 0 clears a margin left by an earlier orientation; going from
                    // code 5 to another code removes the pad margin on both sides.
                    if (startFlag) {
                        guidelineStart.setGuidelineBegin(0);
                    }
                    if (endFlag) {
                        guidelineEnd.setGuidelineEnd(0);
                    }
                }
            }

            LogUtil2.logInfo("resetOrientation", "resetOrientation:" + orientation + "," + isSecondaryLayout());
        } catch (Exception e) {
            LogUtil2.logError("resetOrientation", "error:" + e.getMessage());
        }
    }

    /**
     * 来自{@link #onConfigurationChanged(Configuration)}的回调
     * <p>
     * 当屏幕方向或大小等配置更改时触发
     * <p>
     * 该方法在{@link #onConfigurationChanged(Configuration)}中被调用
     *
     * @param configuration 配置更改后的新配置
     */
    protected void handleConfigChange(Configuration configuration) {
        // By default this only re-runs updateOrientation as a non-initial call. An override that
        // skips super loses the orientation and guideline refresh.
        updateOrientation(false);
    }

    /**
     * 更新旋转状态
     */
    public void updateRotationState() {
        // Uses the application's default display rather than this activity's window. ROTATION_90
        // and ROTATION_270 give 0, while ROTATION_0 and ROTATION_180 give 1.
        Display defaultDisplay = ((WindowManager) AppTranslator.application.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // 横屏
            rotationState = 0;
        } else {
            // 竖屏
            rotationState = 1;
        }
    }

    /**
     * 是否在onCreate中执行初始化
     */
    protected boolean shouldInitOnCreate() {
        return true;
    }

    protected abstract int getContentLayoutId();

    /**
     * Zero means no alternative layout, and initContentView falls through to the next branch;
     * getFoldLayoutId follows the same rule.
     */
    protected int getPadLayoutId() {
        return 0;
    }

    protected int getFoldLayoutId() {
        return 0;
    }

    protected void onPreSetup() {
    }

    protected void onSetupViews() {
    }

    protected void onSetupData() {
    }

    protected void onSetupListeners() {
    }

    protected boolean isDefaultNavigationEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The steps run in a fixed order: status bar icons, the grid manager, handleConfigChange,
        // the optional multi-window hooks, then the edge-to-edge calls. The grid manager therefore
        // sees the new configuration before handleConfigChange runs.
        super.onConfigurationChanged(newConfig);
        // 状态栏和导航栏图标处理
        StatusAndNavigationBarUtils.INSTANCE.toggleLightStatusBarIcons(this);
        // 通知 gridManager
        this.gridManager.onConfigChanged(newConfig);
        handleConfigChange(newConfig);
        if (shouldHandleMultiWindow()) {
            // Reached only when shouldHandleMultiWindow returns true, which it does not by
            // default. A smart freeform window takes precedence, so onMultiWindowChanged runs only
            // when that check is false and the activity is in multi-window mode.
            if (MultiWindowUtil.isSmartMultiWindowFreeform()) {
                onFoldStateChanged();
            } else if (isInMultiWindowMode()) {
                onMultiWindowChanged();
            }
        }
        // 网格系统不支持时
        if (isGridNotSupported()) {
            StatusAndNavigationBarUtils.INSTANCE.enableEdgeToEdgeAvoidCamera(this, isDefaultNavigationEnabled());
        }
        if (shouldApplyEdgeToEdge()) {
            EdgeToEdgeUtils2.disableEdgeToNavAndImerNavigation(this);
        }
        // OriginOS 15 以下且不在分屏模式时，重新设置状态栏和导航栏
        boolean isOriginOSBefore15 = EdgeToEdgeUtils2.isOriginOsBelow15(this);
        // On the older OS that isOriginOsBelow15 detects, the bars are set up again outside split
        // mode. This is the same case in which shouldApplyEdgeToEdge returns true for that OS.
        if (isOriginOSBefore15 && !ViewUtilsKt.isInSplitMode(this)) {
            StatusAndNavigationBarUtils.INSTANCE.setupEdgeToEdge(this);
            StatusAndNavigationBarUtils.INSTANCE.toggleLightStatusBarIcons(this);
        }
    }

    /**
     * Returns true on newer OS versions whether or not split mode is on; on older ones it returns
     * false only in split mode. For example, an older OS in split mode gives false, so neither
     * initContentView nor onConfigurationChanged disables edge-to-edge navigation.
     */
    protected boolean shouldApplyEdgeToEdge() {
        if (!EdgeToEdgeUtils2.isOriginOsBelow15(this)) {
            return true;
        }
        // OriginOS 15 以下时，分屏模式下不处理 Edge 到 Edge 效果
        boolean isSplitMode = ViewUtilsKt.isInSplitMode(this);
        return !isSplitMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isPad = WindowUtil.isTabletDevice();
        setupSystemUi();
        // On a tablet this initial call is the only one that clears the orientation lock.
        updateOrientation(true);
        super.onCreate(savedInstanceState);
        // Returning false skips initContentView here. The layout, setup hooks, grid attachment and
        // activityContext then stay unset until initContentView is called.
        if (shouldInitOnCreate()) {
            LogUtil2.logDebug("BaseActivity", "performInit");
            initContentView();
        }
    }

    /**
     * 判断是否需要在窗口模式改变时更新状态
     *
     * @return 如果需要响应窗口改变则返回 true
     */
    protected boolean shouldHandleMultiWindow() {
        // With the default false, onConfigurationChanged never calls onFoldStateChanged or
        // onMultiWindowChanged.
        return false;
    }

    protected void onMultiWindowChanged() {

    }

    protected void onFoldStateChanged() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * 判断当前设备是否不支持网格系统
     *
     * @return 网格系统不支持时返回 true，否则返回 false
     */

    protected boolean isGridNotSupported() {
        // Evaluated fresh on each call rather than read from the cached isGridSupported field.
        return !DeviceChecker.checkGridSupport(this);
    }

    @Override
    public void onGridSystemChanged(Configuration newStandard, GridEvent currentEvent, boolean isSupportFeature) {
        // The arguments are ignored; the layout is recomputed from the grid manager's current
        // event.
        updateGridSystem();
    }


    @Override
    public void onGridChanged(GridEvent newEvent) {
        // The default interface behaviour runs first, then the layout is recomputed from
        // gridManager rather than from newEvent.
        ResponsiveGridDelegate.super.onGridChanged(newEvent);
        // 通过 gridManager 获取最新的事件
        updateGridSystem();
    }


    /**
     * 更新网格系统的宽度和列数。
     */
    public void updateGridSystem() {
        // Does nothing until the grid manager has a current event, and applies nothing when the
        // grid check fails. Both support flags are refreshed on every call that has an event.
        GridEvent currentEvent = gridManager.getCurrentEvent();
        if (currentEvent != null) {
            isGridSupported = DeviceChecker.checkGridSupport(this);
            isFeatureSupported = FeatureUtils.isGridSupported();
            LogUtil2.logDebug(tag, "updateGridSystem : " + currentEvent + ", isSupportFeature: " + isFeatureSupported);
            if (isGridSupported) {
                GridLayoutInfo layoutInfo = currentEvent.getLayoutInfo();
                int margin = layoutInfo.getMargin();
                int gutter = layoutInfo.getGutter();
                int columnWidth = layoutInfo.getColumnWidth();
                int layout = layoutInfo.getLayout();
                LogUtil2.logInfo(tag, "updateGridSystem : " + "layout=" + layout + ", margin=" + margin + ", gutter=" + gutter + ", gridWidth=" + DimenUtils.pxToDp(activityContext, columnWidth));
                // margin and gutter are converted from dp, while columnWidth is used as pixels.
                // With density 2, margin 24, gutter 16 and columnWidth 300: layout 4 gives
                // 48+300+32 = 380 px over 2 columns, layout 8 gives 48+600+64 = 712 px over 3
                // columns, and layout 2 gives 48 px over 1 column. Any other layout value leaves
                // applyGridWidth uncalled.
                if (layout == 4) {
                    int desiredWidth = DimenUtils.dpToPx(activityContext, margin) + columnWidth + DimenUtils.dpToPx(activityContext, gutter);
                    applyGridWidth(desiredWidth, 2);
                } else if (layout == 8) {
                    int desiredWidth = DimenUtils.dpToPx(activityContext, margin) + (columnWidth * 2) + (DimenUtils.dpToPx(activityContext, gutter)) * 2;
                    applyGridWidth(desiredWidth, 3);
                } else if (layout == 2) {
                    int desiredWidth = DimenUtils.dpToPx(activityContext, margin);
                    applyGridWidth(desiredWidth, 1);
                }
            }
        }
    }

    /**
     * 应用网格宽度到视图中。
     *
     * @param width   目标宽度
     * @param columns 列数
     */
    public void applyGridWidth(int width, int columns) {
        // 重写该方法实现自定义的网格系统布局
        // 例如可以在这里根据不同的列数动态调整视图的宽度
    }

    public void finishWithAnimation() {
        // finish runs before overridePendingTransition. The framework close animations are looked
        // up by name, and getIdentifier yields 0 for a name it cannot find.
        finish();
        overridePendingTransition(getResources().getIdentifier("activity_close_enter", "anim", "android"), getResources().getIdentifier("activity_close_exit", "anim", "android"));
    }

    @Override
    public Object getSystemService(String name) {
        // Requests for the display service are answered by the application context; every other
        // name goes to the activity's own lookup.
        if (name.equals(Context.DISPLAY_SERVICE)) {
            // display 服务取自应用上下文
            return AppTranslator.application.getSystemService(name);
        } else {
            return super.getSystemService(name);
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        // Null until initContentView has stored this activity.
        if (activityContext == null) {
            return null;
        } else if (activityContext instanceof Activity) {
            return (Activity) activityContext;
        } else {
            return null;
        }
    }

    /**
     * 是否支持网格系统的标志。
     */
    boolean isGridSupported = false;
    /**
     * Refreshed from FeatureUtils by updateGridSystem and read there only for logging; false until
     * the first grid event.
     */
    public boolean isFeatureSupported = false;
}
