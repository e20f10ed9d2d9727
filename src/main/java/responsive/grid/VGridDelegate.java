/*
 * Computes a horizontal indent for one hosted view and applies it as equal left and right padding
 * or margin, based on the current grid event, device type, split-screen flags, display cutout
 * insets and whether system indent is supported. The constructors read style attributes and
 * register an attach listener that caches the view's original padding and margins. The responsive
 * callbacks store the grid event and call refreshLayoutIndent, which checks several gates and then
 * goes through refreshViewIndent and getGridIndent to one of the calculate*Indent methods, minus
 * the configured offset. Each setter changes one field and runs the same refresh. An optional
 * window-insets listener tracks cutout and navigation-bar insets, re-runs the refresh and rebuilds
 * the rule set held by DalroMexController.
 */
package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.ViewDebugHelper;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.responsive.R;
import dalromex.DalroMex;
import dalromex.DalroMexController;
import dalromex.item.GridItemLayout;
import dalromex.item.GridRuleItem;

import java.lang.reflect.Method;

public class VGridDelegate implements ResponsiveGridDelegate, GridContainer {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "responsive_6.1.0.3_VGridDelegate";

    /**
     * Active grid event, set by onResponsiveLayout and onBindResponsive, or replaced by
     * mCustomResponsiveState when that is set. It stays null until the first callback, and
     * getGridIndent falls back to the default indent while it is null.
     */
    private GridEvent mResponsiveState;

    /**
     * While false, refreshLayoutIndent returns at once. applyColumnBreakpoints clears it and
     * setWindowWidth sets it again, so after one window-width breakpoint pass, later refreshes are
     * skipped until a new width arrives.
     */
    private boolean mIsFormattingEnabled = true;
    private boolean mIsCardStyle = false;
    /**
     * In pixels; getDefaultIndent uses it when system indent is unsupported or no grid event is
     * available.
     */
    private int mCustomDefaultIndent; // 自定义默认边距
    /**
     * Set to 8dp in pixels by initDelegate, only when the grid delegate is enabled; used as the
     * indent in full-column mode.
     */
    private int mDefaultIndent; //默认边距

    /**
     * Read only by applyColumnBreakpoints, together with mWindowWidth (pixels); both are set only
     * through setWindowWidth.
     */
    private boolean mIsWindowWidthRule; //是否为宽度断点规则
    private int mWindowWidth; //窗口宽度
    /**
     * Rule set last passed to setDalroMex; buildWindowDalroMex derives the controller's rule set
     * from it.
     */
    private DalroMex mDefaultDalroMex; //默认的规则

    /**
     * Observers are notified after the default padding is cached and after each setDalroMex.
     */
    private BaseStateManager mStateManager = new BaseStateManager();

    private View mView;
    private Context mContext;
    /**
     * Starts from the tablet check, but the single-view and custom-init constructors set it to
     * false first, and readStyleAttributes replaces it with the attribute value, using the current
     * value as the default.
     */
    private boolean mIsGridIndent = !DeviceUtils3.isTablet(); //平板不折叠
    /**
     * Offset in pixels subtracted from the computed indent by subtractGridOffset and
     * getDefaultIndent.
     */
    private int mGridOffset;

    private GridEvent mCustomResponsiveState;

    /**
     * 0 writes the indent as padding and 1 as left and right margins; any other value makes
     * refreshViewIndent and resetIndent do nothing.
     */
    private int mIndentType = 0; // View调用setPadding或者setMargin
    /**
     * 0 adds column padding and margin in the calculate*Indent methods; 1 makes
     * calculateGridIndent use the cutout bar height.
     */
    private int mIndentStyle = 0;

    /**
     * Original padding and margins captured on attach by cacheDefaultPadding and restored by
     * resetIndent; they stay 0 if the view never attached.
     */
    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;

    /**
     * Static, so shared by every instance. readManifestIndentDefault sets it to 1 only when no
     * usable meta-data value is found; when a value is found it returns without changing this
     * state, so the lookup runs again on the next call.
     */
    protected static int sManifestCheckState = -1;
    protected static boolean sManifestUseIndentDefault = false;
    private boolean mUseDisplayCutout = true; //是否使用Cutout

    /**
     * Support value recorded by the last refreshLayoutIndent pass; comparing it with the current
     * value detects a change.
     */
    private boolean mIsSystemIndentSupported; //是否支持系统边距

    /**  以下为大屏折叠屏使用的字段功能 **/
    private boolean mIsFoldDevice; //是否折叠屏设备
    private boolean mIsSplitScreen;
    /**
     * Stays -1 until setSplitScreen changes the split state. While it is -1, onResponsiveLayout
     * re-reads the split state from ResponsiveUtils; after that, the explicitly set value is kept.
     */
    private long mSplitScreenTag = -1;
    /**
     * Passed to DeviceChecker.getColumnIndents: 1 at start, 2 after setLeftSplitScreen, 4 after
     * setSplitScreen.
     */
    private int mRefreshReason = 1;

    private boolean mIsLeftSplitScreen;

    private boolean mUseFullColumn;
    /**
     * Right navigation-bar inset in pixels, updated only while a side cutout is present; it is one
     * input of getCalculateBarHeight.
     */
    private int mNavigationBarRight;

    /**
     * Holds the active rule set and performs the width-based rule filtering that the dispatch and
     * update methods forward to.
     */
    private DalroMexController mDalroMexHelper;
    /**
     * Caches padding on attach and removes itself on detach, so the defaults are captured once for
     * the first attach only.
     */
    private OnAttachStateChangeListener mAttachStateListener;
    private ResponsiveGridDelegate mDelegate;//当前对象
    /**
     * Left and right cutout safe insets from the previous insets pass, used to detect a change.
     */
    private int mLastCutoutLeft, mLastCutoutRight;
    /**
     * The inset rectangles are reused and overwritten on every insets pass.
     */
    private Rect mCutoutInsetRect = new Rect();
    private Rect mStatusBarInsetRect = new Rect();
    private Rect mNavigationBarInsetRect = new Rect();
    /**
     * True when the cutout has a nonzero left or right safe inset; top and bottom insets are
     * ignored.
     */
    private boolean mIsDisplayCutout; //是否有刘海
    /**
     * Set only by the custom-init constructor; onBindResponsive then skips the refresh, and
     * onConfigurationChanged runs even when the grid delegate is disabled.
     */
    private boolean mIsCustomInit;
    /**
     * Only stored, logged and returned here.
     */
    private int mFoldPageMargin;



    /**
     * Clamps at zero. Example: indent 48px with offset 16px gives 32px, while indent 10px with
     * offset 16px gives 0.
     */
    private int subtractGridOffset(int gridIndent) {
        if (gridIndent >= getOffset()) {
            TorviRiaLog.logDebug(TAG, "gridIndent=" + gridIndent + ",set customOffset=" + getOffset());
            return gridIndent - getOffset();
        } else {
            return 0;
        }
    }

    /**
     * Reached only from calculateCutoutIndent on ROM 15 or later. When the window status is not 16
     * and the layout type is not 4, it returns the full-column or column indent. Otherwise style 1
     * uses the cutout bar height or the column indent, and any other style returns column indent +
     * column padding + margin. Example: 24px + 30px + 2dp margin at density 3 (6px) gives 60px.
     */
    private int calculateGridIndent(GridLayoutInfo gridLayoutInfo) {
        int defaultIndent;
        if (mResponsiveState.windowStatus != 16 && gridLayoutInfo.getLayoutType() != 4) {
            if (isFullColumnMode()) {
                defaultIndent = mDefaultIndent;
            } else {
                defaultIndent = getColumnIndent();
            }
        } else {
            if (mIndentStyle == 1) {
                // 老刘海盒子
                if (mIsDisplayCutout && mUseDisplayCutout) {
                    defaultIndent = getCalculateBarHeight();
                } else {
                    defaultIndent = getColumnIndent();
                }
            } else {
                // GridLayoutInfo receives the column indent in dp before getColumnPadding, so the
                // padding is computed against the current indent.
                gridLayoutInfo.setColumnIndent(DimenUtils.px2dp(getColumnIndent()));
                int realColumnIndent = gridLayoutInfo.getColumnPadding(gridLayoutInfo.getWindowWidth());
                int margin = DimenUtils.dp2px(mContext, gridLayoutInfo.getMargin());
                defaultIndent = getColumnIndent() + realColumnIndent + margin;
            }
        }
        return defaultIndent;
    }

    /**
     * On ROM 15 or later both branches delegate to calculateGridIndent. Below that, an active
     * cutout gives the bar height and no cutout gives the column indent.
     */
    private int calculateCutoutIndent(GridLayoutInfo gridLayoutInfo) {
        int defaultIndent;
        // 老刘海盒子
        if (mIsDisplayCutout && mUseDisplayCutout) {
            if (RomVersionUtils.isRomAtLeast15(mContext)) {
                defaultIndent = calculateGridIndent(gridLayoutInfo);
            } else {
                defaultIndent = getCalculateBarHeight();
            }
        } else {
            if (RomVersionUtils.isRomAtLeast15(mContext)) {
                defaultIndent = calculateGridIndent(gridLayoutInfo);
            } else {
                defaultIndent = getColumnIndent();
            }

        }
        return defaultIndent;
    }

    /**
     * Used for device type 8 and large screens. Split, left-split or multi-column (unless layout
     * type is 4) gives the full-column or column indent. Otherwise, with style 0: layout 2 is
     * handled the same way, layout 4 is indent + gutter (+ margin on ROM 15+), and other layouts
     * are indent + 2×gutter + 2×margin. Example: 24px, gutter 30px, margin 6px gives 60px for
     * layout 4 and 96px for the others.
     */
    private int calculateStandardIndent(GridLayoutInfo gridLayoutInfo) {
        int defaultIndent;
        if (isSplitScreen() || isLeftSplitScreen() || (gridLayoutInfo.getLayoutType() != 4 && isMultiColumn())) {
            if (isFullColumnMode()) {
                defaultIndent = mDefaultIndent;
            } else {
                defaultIndent = getColumnIndent();
            }
        } else {
            // With a nonzero indent style, this column indent is the final result.
            defaultIndent = getColumnIndent();
            gridLayoutInfo.setColumnIndent(DimenUtils.px2dp(defaultIndent));
            //宽屏/非分屏
            if (mIndentStyle == 0) {
                int realColumnIndent = gridLayoutInfo.getColumnPadding(gridLayoutInfo.getWindowWidth());
                int margin = DimenUtils.dp2px(mContext, gridLayoutInfo.getMargin());
                // With the window-width rule on, the gutter comes from the breakpoint table
                // instead, and formatting is turned off.
                int grivePadding = applyColumnBreakpoints(gridLayoutInfo, realColumnIndent);
                if (gridLayoutInfo.getLayoutType() == 2) {
                    if (isFullColumnMode()) {
                        defaultIndent = mDefaultIndent;
                    } else {
                        defaultIndent = getColumnIndent();
                    }
                } else if (gridLayoutInfo.getLayoutType() == 4) {
                    // Reads the ROM version from the view's context, not from mContext.
                    boolean highVersionRom = RomVersionUtils.isRomAtLeast15(mView.getContext());
                    defaultIndent = defaultIndent + grivePadding;
                    if (highVersionRom) {
                        defaultIndent += margin;
                    }
                } else {
                    defaultIndent = (defaultIndent + grivePadding * 2) + (margin * 2);
                }
            }
        }
        return defaultIndent;
    }

    /**
     * Used for device types other than 8, 1 and 4 on non-large screens. Left split gives the
     * full-column indent or 20dp (card) / 24dp. Split on ROM below 15 gives 20dp (card) / 30dp.
     * Otherwise the base is the column indent on ROM 15+ or 30dp below it.
     */
    private int calculateSplitIndent(GridLayoutInfo gridLayoutInfo) {
        int defaultIndent;
        if (isLeftSplitScreen()) {
            if (isFullColumnMode()) {
                defaultIndent = mDefaultIndent;
            } else {
                defaultIndent = mIsCardStyle ? DimenUtils.dp2px(mContext, 20) : DimenUtils.dp2px(mContext, 24);
            }
        } else if (isSplitScreen() && !RomVersionUtils.isRomAtLeast15(mContext)) {
            defaultIndent = mIsCardStyle ? DimenUtils.dp2px(mContext, 20) : DimenUtils.dp2px(mContext, 30);
        } else {
            if (RomVersionUtils.isRomAtLeast15(mView.getContext())) {
                defaultIndent = getColumnIndent();
            } else {
                defaultIndent = DimenUtils.dp2px(mContext, 30);
            }
            // Stored in dp so getColumnPadding is computed against this base.
            gridLayoutInfo.setColumnIndent(DimenUtils.px2dpInContext(mContext, defaultIndent));
            //宽屏/非分屏
            if (mIndentStyle == 0) {
                int realColumnIndent = gridLayoutInfo.getColumnPadding(gridLayoutInfo.getWindowWidth());
                int margin = DimenUtils.dp2px(mContext, gridLayoutInfo.getMargin());
                int grivePadding = applyColumnBreakpoints(gridLayoutInfo, realColumnIndent);
                // Layout 4 gives base + gutter + margin, layout 8 gives base + 2×gutter +
                // 2×margin, and any other layout falls back to the column indent, replacing the
                // 30dp base.
                if (gridLayoutInfo.getLayoutType() == 4) {
                    defaultIndent = defaultIndent + grivePadding + margin;
                } else if (gridLayoutInfo.getLayoutType() == 8) {
                    defaultIndent = (defaultIndent + grivePadding * 2) + (margin * 2);
                } else {
                    defaultIndent = getColumnIndent();
                }
            } else {
                // For a nonzero style, full-column mode overrides the base; otherwise the base is
                // returned unchanged.
                if (isFullColumnMode()) {
                    defaultIndent = mDefaultIndent;
                }
            }
        }
        return defaultIndent;
    }

    /**
     * Unlike subtractGridOffset, this keeps the value unchanged when the offset does not fit:
     * custom 20px with offset 30px stays 20px, while 40px with offset 10px gives 30px.
     */
    private int getDefaultIndent() {
        int gridIndent = getCustomDefaultIndent();
        if (gridIndent >= getOffset()) {
            gridIndent = gridIndent - getOffset();
        }
        return gridIndent;
    }

    /**
     * 按窗口宽度设置列数并返回对应的列间距
     */
    private int applyColumnBreakpoints(GridLayoutInfo gridLayoutInfo, int realColumnIndent) {
        // Applies only with the window-width rule. Thresholds of 200, 524 and 920 dp, inclusive,
        // give 1/2/4/8 columns out of 2/4/8/12: exactly 524dp still gets 2 of 4. The padding is
        // computed from mWindowWidth, not from the layout info's own width.
        if (gridLayoutInfo != null && mIsWindowWidthRule) {
            if (mWindowWidth <= DeviceChecker.dp2px(mContext, 200)) {
                gridLayoutInfo.setColumnCount(1);
                gridLayoutInfo.setTotalColumnCount(2);
            } else if (mWindowWidth <= DeviceChecker.dp2px(mContext, 524)) {
                gridLayoutInfo.setColumnCount(2);
                gridLayoutInfo.setTotalColumnCount(4);
            } else if (mWindowWidth <= DeviceChecker.dp2px(mContext, 920)) {
                gridLayoutInfo.setColumnCount(4);
                gridLayoutInfo.setTotalColumnCount(8);
            } else {
                gridLayoutInfo.setColumnCount(8);
                gridLayoutInfo.setTotalColumnCount(12);
            }
            // Cleared here so further refreshLayoutIndent calls stop until setWindowWidth receives
            // a different width.
            mIsFormattingEnabled = false;
            return gridLayoutInfo.getColumnPadding(mWindowWidth);
        }
        return realColumnIndent;
    }

    /**
     * Resolves a boolean from application meta-data. Text other than a case-insensitive "true"
     * parses as false. The result is stored in static fields, and on an exception it is logged
     * (when debug is on) and the current static value is returned.
     */
    private boolean readManifestIndentDefault(Context context) {
        if (sManifestCheckState != -1) {
            return sManifestUseIndentDefault;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                Object useGridIndentDefault = metaData.get("torviria.gridIndent.useGridIndentDefault");
                if (null != useGridIndentDefault) {
                    String indentDefault = useGridIndentDefault.toString();
                    if (!TextUtils.isEmpty(indentDefault)) {
                        sManifestUseIndentDefault = Boolean.parseBoolean(indentDefault);
                        return sManifestUseIndentDefault;
                    }
                }
            }
            // Marks the lookup as done when the key is absent or empty, so later calls return the
            // cached value without querying the package manager.
            sManifestCheckState = 1;
        } catch (Exception exception) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logErrorException(TAG, "getIsManifestUseIndentDefault error = ", exception);
            }
        }
        return sManifestUseIndentDefault;
    }


    /**
     * DeviceChecker returns dp values computed from the current grid event and refresh reason;
     * index 1 is used for card style and index 0 otherwise, then converted to pixels.
     */
    private int getColumnIndent() {
        int[] finalColumn = DeviceChecker.getColumnIndents(mResponsiveState, mContext, null, 0, mRefreshReason);
        if (mIsCardStyle) {
            return DimenUtils.dp2px(mContext, finalColumn[1]);
        }
        return DimenUtils.dp2px(mContext, finalColumn[0]);
    }

    /**
     * Turns grid indent off before init; with null attrs, readStyleAttributes keeps that false as
     * the attribute default.
     */
    public VGridDelegate(View view) {
        mIsGridIndent = false;
        initDelegate(view, view.getContext(), null, 0, 0);
    }

    /**
     * Standard constructor; grid indent defaults to the tablet-based initial value unless the
     * style attribute sets it.
     */
    public VGridDelegate(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initDelegate(view, context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The custom path skips style attributes, the grid-delegate check and the insets listener, and
     * keeps grid indent off; otherwise it is the same as the standard constructor.
     */
    public VGridDelegate(View v, boolean setCustomResponsive, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (setCustomResponsive) {
            mIsCustomInit = setCustomResponsive;
            mIsGridIndent = false;
            mDelegate = this;
            mDalroMexHelper = new DalroMexController(this, v, context, attrs, defStyleAttr, defStyleRes);
            mView = v;
            mContext = context;
            mAttachStateListener = new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    cacheDefaultPadding();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mView.removeOnAttachStateChangeListener(mAttachStateListener);
                }
            };
            mView.addOnAttachStateChangeListener(mAttachStateListener);
            ViewDebugHelper.setDebugName(mView, true, "GridView");
        } else {
            initDelegate(v, context, attrs, defStyleAttr, defStyleRes);
        }
    }

    /**
     * The rule controller is always created, but fold state, default indent, attributes, the
     * attach listener and the insets listener are set up only when the grid delegate is enabled.
     */
    private void initDelegate(View v, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mDelegate = this;
        mDalroMexHelper = new DalroMexController(this, v, context, attrs, defStyleAttr, defStyleRes);
        mView = v;
        mContext = context;
        if (ResponsiveUtils.isLayoutGridDelegate()) {
            // Called before any grid event exists, so isSystemIndentSupport cannot use the
            // device-type check yet; onResponsiveLayout later replaces this value with the
            // foldable check.
            mIsFoldDevice = isSystemIndentSupport();
            mDefaultIndent = DimenUtils.dp2px(mView.getContext(), 8);
            // Overwritten almost at once by readStyleAttributes, whose attribute default is the
            // current split-screen state.
            mIsSplitScreen = isFoldableDevice();
            readStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
            mAttachStateListener = new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    cacheDefaultPadding();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mView.removeOnAttachStateChangeListener(mAttachStateListener);
                }
            };
            mView.addOnAttachStateChangeListener(mAttachStateListener);
            int curOSGen = ListItemUtils.getOsGeneration(mContext);
            // The insets listener is installed on brand devices or OS generation 4;
            // onConfigurationChanged can add or remove it later.
            if (DeviceUtils3.isBrandDevice() || curOSGen == 4) {
                setInsetsListener(mView);
            }
        }
        ViewDebugHelper.setDebugName(mView, true, "GridView");
    }

    /**
     * The manifest-based default indent is set before the custom-indent attribute is read, so an
     * explicit attribute value wins over it.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        mIsGridIndent = a.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent()); //平板不折叠
        mIsCardStyle = a.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        //清单声明使用默认边距、系统版本不低于15且不支持系统边距时，按卡片样式设置默认边距
        if (readManifestIndentDefault(mContext)) {
            // On ROM 15 or later without system indent support, this gives 20dp for card style and
            // 24dp otherwise.
            if (RomVersionUtils.getMergedRomVersion(context) >= 15 && !isSystemIndentSupport()) {
                mCustomDefaultIndent = mIsCardStyle ? DimenUtils.dp2px(context, 20) : DimenUtils.dp2px(context, 24);
            }
        }
        mCustomDefaultIndent = a.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, mCustomDefaultIndent);
        mIndentType = a.getInt(R.styleable.GridLayout_vIndentType, 0);
        mIndentStyle = a.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        mIsSplitScreen = a.getBoolean(R.styleable.GridLayout_vIsSplitScreen, ResponsiveUtils.isInSplitScreen(context));
        mGridOffset = a.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        mIsLeftSplitScreen = a.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        mFoldPageMargin = a.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        mUseFullColumn = a.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        mUseDisplayCutout = a.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        mIsFormattingEnabled = a.getBoolean(R.styleable.GridLayout_vIsFormattingEnabled, true);
        // A left-split attribute also implies split screen when split screen was not set.
        if (!mIsSplitScreen) {
            mIsSplitScreen = mIsLeftSplitScreen;
        }
        // TypedArray must be recycled after the last read.
        a.recycle();
    }

    /**
     * Margins are cached only when the layout params are margin params; otherwise the cached
     * margins stay 0.
     */
    private void cacheDefaultPadding() {
        mDefaultLeftPadding = mView.getPaddingLeft();
        mDefaultRightPadding = mView.getPaddingRight();
        if (mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mDefaultLeftMargin = marginLayoutParams.leftMargin;
            mDefaultRightMargin = marginLayoutParams.rightMargin;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, mView + " mDefaultLeftPadding=" + mDefaultLeftPadding + ",mDefaultLeftMargin=" + mDefaultLeftMargin);
        }
        // Notifies observers once the defaults are known, so later resets restore the right
        // values.
        mStateManager.notifyStateChanged(VGridDelegate.this);
    }

    /**
     * True only for a non-null rule set whose reference string equals "window".
     */
    private boolean isWindowDalroMex(DalroMex dalroMex) {
        return dalroMex != null && TextUtils.equals(dalroMex.getReference(), "window");
    }

    /**
     * Gates run in order: formatting enabled, grid delegate enabled, OS 5 or later, then the
     * manifest-default path. That path applies the indent whenever grid indent is on and system
     * indent is unsupported.
     */
    private void refreshLayoutIndent() {
        if (!mIsFormattingEnabled) {
            return;
        }
        if (!ResponsiveUtils.isLayoutGridDelegate()) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        //low than 5 don't support
        if (!RomVersionUtils.isVosAbove5(mView.getContext())) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, mView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        if (readManifestIndentDefault(mContext) && isGridIndent() && !isSystemIndentSupport()) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, mView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            refreshViewIndent(mView);
            return;
        }
        // Continues only if grid indent is on with support, or if support changed since the last
        // pass. Example: the first pass with support true and grid indent off enters because the
        // recorded value is still false, and resets the indent on a phone.
        if ((isGridIndent() && isSystemIndentSupport()) || mIsSystemIndentSupported != isSystemIndentSupport()) {
            mIsSystemIndentSupported = isSystemIndentSupport();
            if (DeviceUtils3.isPhone() && !isGridIndent()) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug(TAG, mView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
                return;
            }
            if (!isSystemIndentSupport()) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug(TAG, mView + " isSystemIndentSupport change reset");
                }
                resetIndent();
                return;
            }
            refreshViewIndent(mView);
        }
    }

    /**
     * Replaces any insets listener already set on the view. Below API R the insets pass through
     * untouched; otherwise the cutout, status-bar and navigation-bar insets are recorded, and the
     * listener finishes by calling the view's own onApplyWindowInsets.
     */
    private void setInsetsListener(final View v) {
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return windowInsets;
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("view = " + view.getClass().getSimpleName() + "-" + ResUtils.getViewResourceName(view) + "@" + view.hashCode() + ";");
                //cutout_begin
                final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) {
                    mCutoutInsetRect.setEmpty();
                } else {
                    mCutoutInsetRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                            displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                }
                stringBuffer.append("cutoutInsetRect  = " + mCutoutInsetRect + ";");
                //cutout_end

                //statusBar_begin
                final Insets statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                mStatusBarInsetRect.set(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
                stringBuffer.append("statusBarInsetRect  = " + mStatusBarInsetRect + ";");
                //statusBar_end

                //navigationBar_begin
                final Insets navigationBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                mNavigationBarInsetRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
                stringBuffer.append("navigationBarInsetRect  = " + mNavigationBarInsetRect + ";");
                //navigationBar_end

                boolean pre = mIsDisplayCutout;
                // Only the side safe insets count, so a cutout with top inset only counts as no
                // cutout.
                if (mCutoutInsetRect.left == 0 && mCutoutInsetRect.right == 0) {//没有刘海屏
                    mIsDisplayCutout = false;
                } else {
                    mIsDisplayCutout = true;
                    mNavigationBarRight = mNavigationBarInsetRect.right;//navigationBar(即虚拟键导航栏);
                }
                // Refreshes while a side cutout exists or when it changed since the last pass.
                // Example: last left 80, now 0 and 0 still refreshes once, and the next pass with
                // 0 and 0 skips.
                if (mCutoutInsetRect.left != 0 || mCutoutInsetRect.right != 0 || mLastCutoutLeft != mCutoutInsetRect.left
                        || mLastCutoutRight != mCutoutInsetRect.right) {
                    refreshLayoutIndent();
                    // The rule set is rebuilt only when the cutout flag flipped, because
                    // buildWindowDalroMex changes its indents by cutout state.
                    if (mDefaultDalroMex != null && pre != mIsDisplayCutout) {
                        setDalroMex(mDefaultDalroMex);
                        if (isWindowDalroMex(mDefaultDalroMex)) {
                            dispatchDalroMex(-1, mContext.getResources().getConfiguration(), mResponsiveState, null, true);
                        }
                    }
                }
                pre = mIsDisplayCutout;
                // Stored for the change check on the next pass.
                mLastCutoutLeft = mCutoutInsetRect.left;
                mLastCutoutRight = mCutoutInsetRect.right;
                TorviRiaLog.logDebug(TAG, " onApplyWindowInsets: sb = " + stringBuffer);
                return view.onApplyWindowInsets(windowInsets);
            }
        });
    }


    /**
     * 是否多列模式
     *
     * @return 是否多列
     */
    private boolean isMultiColumn() {
        // Example: status 0x20 is multi-column, 16 (0x10) is excluded explicitly, and 0x05 has no
        // bits in the 0xf0 mask.
        return (mResponsiveState.windowStatus & 0xf0) != 0 && mResponsiveState.windowStatus != 16;
    }

    /**
     * 折叠屏是否铺满到两边
     *
     * @return 是否铺满到两边
     */
    private boolean isFullColumnMode() {
        // Requires both a foldable device and the full-column flag, which only setFullColumn
        // changes after construction, on ROM 15 or later.
        return mIsFoldDevice && mUseFullColumn;
    }

    /**
     * Unless this instance was custom-initialised, nothing happens while the grid delegate is
     * disabled. OS generation 4 installs the insets listener, 8 removes it, and other values leave
     * it as it is.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!ResponsiveUtils.isLayoutGridDelegate() && !mIsCustomInit) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        mStateManager.onConfigurationChanged(newConfig);
        int curOSGen = ListItemUtils.getOsGeneration(mContext);
        if (curOSGen == 4) {
            setInsetsListener(mView);
        } else if (curOSGen == 8) {
            mView.setOnApplyWindowInsetsListener(null);
        }
    }

    /**
     * Forwards to the controller's filterWidth, passing the transfers flag through.
     */
    public boolean dispatchDalroMex(int dataIndex, Configuration configuration, GridEvent gridEvent, Object dataModel, boolean transfers) {
        return mDalroMexHelper.filterWidth(dataIndex, configuration, gridEvent, dataModel, transfers);
    }

    public boolean isFormattingEnabled() {
        return mIsFormattingEnabled;
    }

    public boolean isFoldableDevice() {
        return ResponsiveUtils.isFoldable(mContext);
    }

    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    /**
     * With an active cutout and a window-referenced default, this builds a copy of the
     * controller's current rule set in which each rule layout is cloned and both indents are set
     * to the bar height in dp. Null items are skipped. Otherwise it returns the default rule set
     * unchanged, or null.
     */
    public DalroMex buildWindowDalroMex() {
        if (mIsDisplayCutout && mUseDisplayCutout && (mDefaultDalroMex != null) && isWindowDalroMex(mDefaultDalroMex)) {
            // The copy comes from the controller's current rule set; during setDalroMex that is
            // still the rule set installed before the call.
            DalroMex copyDalroMex = getDalroMex();
            DalroMex dalroMex = new DalroMex();
            // With no current rule this returns an empty DalroMex, not null.
            if (copyDalroMex != null) {
                for (int i = 0; i < CollectionUtils.size(copyDalroMex.getGridOps()); i++) {
                    GridRuleItem dalroMexItem = CollectionUtils.getItemAt(copyDalroMex.getGridOps(), i);
                    if (dalroMexItem != null) {
                        GridRuleItem ruleItem = new GridRuleItem(dalroMexItem.getItemLayout().clone(), dalroMexItem.getMinWidth(), dalroMexItem.getMaxWidth(), dalroMexItem.getTag());
                        GridItemLayout gridItemLayout = ruleItem.getItemLayout();
                        gridItemLayout.setLeftIndent(DimenUtils.px2dp(getCalculateBarHeight()));
                        gridItemLayout.setRightIndent(DimenUtils.px2dp(getCalculateBarHeight()));
                        ruleItem.setItemLayout(gridItemLayout);
                        dalroMex.getGridOps().add(ruleItem);
                    }
                }
                dalroMex.setRuleItems(copyDalroMex.getRuleItems());
                dalroMex.setAdapter(copyDalroMex.getAdapter());
                dalroMex.setReference(copyDalroMex.getReference());
                dalroMex.setOffset(copyDalroMex.getOffset());
            }
            return dalroMex;
        } else if (mDefaultDalroMex != null) {
            return mDefaultDalroMex;
        }
        return null;
    }

    /**
     * Type 0 writes equal left and right padding and keeps the top and bottom padding. Type 1
     * writes margins, and an exception from the cast or from null layout params is caught and
     * logged.
     */
    public void refreshViewIndent(View view) {
        if (!ResponsiveUtils.isLayoutGridDelegate()) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        int gridIndent = getGridIndent();
        if (TorviRiaLog.debugEnabled) {
            if (mResponsiveState != null && mResponsiveState.getGridLayout() != null) {
                TorviRiaLog.logDebug(TAG, view + " refreshIndent gridLayout=" + mResponsiveState.getGridLayout() + ",windowWidth=" + mResponsiveState.getGridLayout().getWindowWidth() + ",isDisplayCutout=" + mIsDisplayCutout + ",isSplitScreen=" + isSplitScreen() + ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + mIsCardStyle + ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + mFoldPageMargin + ",mUseFullColumn=" + mUseFullColumn + "," + mIsFoldDevice);
            }
        }
        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.leftMargin = gridIndent;
                marginLayoutParams.rightMargin = gridIndent;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                TorviRiaLog.logErrorException(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * update current indent by caller
     *
     * @param gridIndentListener update listener
     * @param needsUpdate        need update
     */
    public void notifyGridIndentListener(GridIndentListener gridIndentListener, boolean needsUpdate) {
        // Runs a full refresh only when needsUpdate is true.
        if (needsUpdate) {
            refreshLayoutIndent();
        }
    }

    @Override
    public boolean updateDalroMexWithArray(int[] index, Configuration configuration, GridEvent responsiveState, Object dataModel) {
        return mDalroMexHelper.applyBreakPoints(index, configuration, responsiveState, dataModel, false);
    }

    public void setWindowWidth(boolean isWindowWidthRule, int mWindowWidth) {
        // Returns early when the width is unchanged, even if the rule flag differs, so changing
        // only the flag has no effect.
        if (this.mWindowWidth == mWindowWidth) {
            return;
        }
        this.mIsWindowWidthRule = isWindowWidthRule;
        // Re-enables formatting, which applyColumnBreakpoints may have turned off.
        mIsFormattingEnabled = true;
        this.mWindowWidth = mWindowWidth;
        refreshLayoutIndent();
    }

    @Override
    public void setDalroMex(DalroMex dalroMex) {
        // The default is stored first because buildWindowDalroMex reads it.
        mDefaultDalroMex = dalroMex;
        mDalroMexHelper.setDalroMex(buildWindowDalroMex());
        // Posting delays the observer notification until after the current call.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mStateManager.notifyStateChanged(mDelegate);
            }
        });
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mIsLeftSplitScreen;
    }

    @Override
    public void resetIndent() {
        // Restores the values cached on attach, using the current indent type to choose padding or
        // margins.
        if (getIndentType() == 0) {
            mView.setPadding(mDefaultLeftPadding, mView.getPaddingTop(), mDefaultRightPadding, mView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                marginLayoutParams.leftMargin = mDefaultLeftMargin;
                marginLayoutParams.rightMargin = mDefaultRightMargin;
                mView.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                TorviRiaLog.logErrorException(TAG, "resetIndent margin error:", e);
            }
        }
    }

    @Override
    public boolean updateDalroMexAt(int dataIndex, Configuration configuration, GridEvent responsiveState, Object dataModel) {
        return mDalroMexHelper.filterByWidth(dataIndex, configuration, responsiveState, dataModel);
    }

    /**
     * 内部边距增大
     */
    public int addSystemIndent(int grivePadding) {
        // Non-positive values are returned unchanged. Otherwise 11dp is added on the new system
        // version and 10dp elsewhere. Example: 72px at density 3 gives 105px.
        if (grivePadding <= 0) {
            return grivePadding;
        }
        int increase = DimenUtils.dp2px(mContext, 11);

        if (!ReflectUtils2.isNewSystemVersion()) {
            increase = DimenUtils.dp2px(mContext, 10);
        }

        return grivePadding + increase;
    }

    @Override
    public boolean isSystemIndentSupport() {
        // On the new system version, the merged ROM version above 6 decides alone.
        if (ReflectUtils2.isNewSystemVersion()) {
            return RomVersionUtils.getMergedRomVersion(mContext) > 6;
        }

        boolean isOverOs6 = false;
        boolean isPadDevice = DeviceUtils3.isTablet();
        boolean isBrandDevice = DeviceUtils3.isBrandDevice();
        // ROM above 15.1, a tablet or a brand device counts as supported at once.
        isOverOs6 = RomVersionUtils.getDefaultRomVersion() > 15.1 || isPadDevice || isBrandDevice;
        if (isOverOs6) { //是否超过OS6
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        //非折叠屏展开状态时支持
        GridEvent resState = mResponsiveState;
        // A known device type other than 8 is supported; with no grid event, the property check
        // below decides.
        if (resState != null && resState.deviceType != 8) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }
        //低于OS6可控制只有特定版本才支持
        if (sSystemIndentVersion == null) {
            sSystemIndentVersion = "unknown";
            try {
                if (sSystemPropertiesGet == null) {
                    sSystemPropertiesClass = Class.forName("android.os.SystemProperties");
                    sSystemPropertiesGet = sSystemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
                }

                sSystemIndentVersion = (String) sSystemPropertiesGet.invoke(sSystemPropertiesClass, new Object[]{"ro.vivo.os.indent_version", "unknown"});
            } catch (Exception e) {
                TorviRiaLog.logDebug(TAG, "get(<String>), e = " + e);
                return true;
            }

            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "sIsSupportIndent init=" + sSystemIndentVersion);
            }
        }

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "isSystemIndentSupport sIsSupportIndent=" + sSystemIndentVersion);
        }

        // Unknown or unparsable text counts as 1, which fails the 5.1 check. Example: "6" with ROM
        // 15 gives true, and "5.0" gives false.
        Float systemIndentVersionFloat = 1f;
        if (!TextUtils.equals(sSystemIndentVersion, "unknown")) {
            try {
                systemIndentVersionFloat = Float.valueOf(sSystemIndentVersion);
            } catch (NumberFormatException e) {
            }
        }
        return RomVersionUtils.getDefaultRomVersion() >= 15f && systemIndentVersionFloat >= 5.1f;
    }

    /**
     * Static reflection cache shared by all instances.
     */
    private static Class<?> sSystemPropertiesClass;
    private static Method sSystemPropertiesGet;
    private static String sSystemIndentVersion;

    /**
     * 是否支持网格边距
     */
    @Override
    public boolean isGridIndent() {
        return mIsGridIndent;
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return mStateManager;
    }

    /**
     * 获取刘海屏高度
     */
    @Override
    public int getCalculateBarHeight() {
        // Larger of the right navigation-bar inset and the status-bar height plus system indent.
        // Example: status bar 72px (105px after addSystemIndent) and nav 0 gives 105px.
        int calculateBarHeight = Math.max(mNavigationBarRight, addSystemIndent(StatusBarUtils.getStatusBarHeight(mView.getContext())));
        return calculateBarHeight;
    }

    @Override
    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }


    @Override
    public int getFoldPageMargin() {
        return mFoldPageMargin;
    }

    /**
     * 获取列表项布局范围
     *
     * @return 获取项布局范围
     */
    @Override
    public int getGridIndent() {
        // Without system indent support, the custom default minus offset is used and the grid
        // event is ignored.
        if (!isSystemIndentSupport()) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "return default indent ,system don't support indent");
            }
            return getDefaultIndent();
        }
        GridEvent resState = mResponsiveState;
        if (resState != null && resState.getGridLayout() != null) {
            GridLayoutInfo gridLayoutInfo = mResponsiveState.getGridLayout();
            // Card style is written into the shared layout info before any calculation reads it.
            gridLayoutInfo.setCardStyle(mIsCardStyle);
            int gridIndent;
            int deviceType = mResponsiveState.deviceType;
            // Device type 8 or a large screen uses the standard path; types 1 and 4 use the cutout
            // path only when the window status has bits in 0xf0; any other type uses the split
            // path.
            if (deviceType == 8 || DeviceChecker.isLargeScreen(mContext)) {
                gridIndent = calculateStandardIndent(gridLayoutInfo);
            } else if (deviceType == 1 || deviceType == 4) {
                if ((mResponsiveState.windowStatus & 0xf0) != 0) {
                    gridIndent = calculateCutoutIndent(gridLayoutInfo);
                } else if (isFullColumnMode()) {
                    gridIndent = mDefaultIndent;
                } else {
                    gridIndent = getColumnIndent();
                }
            } else {
                gridIndent = calculateSplitIndent(gridLayoutInfo);
            }
            // Each calculated path goes through the clamping offset subtraction.
            return subtractGridOffset(gridIndent);
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "return default indent ,responsiveState error");
        }
        return getDefaultIndent();
    }

    @Override
    public DalroMex getDalroMex() {
        return mDalroMexHelper.getDalroMex();
    }

    @Override
    public int getIndentType() {
        return mIndentType;
    }

    @Override
    public boolean getIsDisplayCutout() {
        return mIsDisplayCutout;
    }

    @Override
    public int getOffset() {
        return mGridOffset;
    }

    @Override
    public Context getResponsiveContext() {
        return mView.getContext();
    }

    @Override
    public GridEvent getResponsiveState() {
        return mResponsiveState;
    }

    @Override
    public Activity getResponsiveSubject() {
        // Activity resolved from the view's context each call.
        return ViewUtils.getActivity(mView.getContext());
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, GridEvent responsiveState, boolean isMultiColumnMode) {
        // A custom state set earlier takes priority over the supplied one.
        if (mCustomResponsiveState != null) {
            this.mResponsiveState = mCustomResponsiveState;
        } else {
            this.mResponsiveState = responsiveState;
        }

        // The split state is re-read from the system unless setSplitScreen pinned it.
        if (mSplitScreenTag == -1) {
            mIsSplitScreen = ResponsiveUtils.isInSplitScreen(mView.getContext());
        }

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, mView + " onResponsiveLayout " + mResponsiveState + ",mCusResponsiveState=" + mCustomResponsiveState);
        }

        // The fold flag is refreshed before the indent, since full-column mode depends on it.
        mIsFoldDevice = isFoldableDevice();
        refreshLayoutIndent();

        // Window-referenced rules are filtered again for the new state with index -1.
        if (mDefaultDalroMex != null && isWindowDalroMex(mDefaultDalroMex)) {
            updateDalroMexAt(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        }

        if (getDalroMex() != null && mView != null) {
            // Posting requestApplyInsets makes the insets listener run again with the new state.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        // No-op when unchanged; otherwise card style switches the column-indent index and split
        // defaults and refreshes.
        if (mIsCardStyle == cardStyle) {
            return;
        }
        this.mIsCardStyle = cardStyle;
        refreshLayoutIndent();
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        // Changing the value refreshes; the value only matters on the default-indent paths.
        if (this.mCustomDefaultIndent == customDefaultIndent) {
            return;
        }
        this.mCustomDefaultIndent = customDefaultIndent;
        refreshLayoutIndent();
    }

    @Override
    public void setCustomResponsiveState(GridEvent responsiveState) {
        // Only stored; it takes effect at the next onResponsiveLayout or onBindResponsive.
        this.mCustomResponsiveState = responsiveState;
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, mView + " setCustomResponsiveState " + mCustomResponsiveState);
        }
    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        // No refresh: the fold page margin feeds no indent calculation here.
        this.mFoldPageMargin = foldPageMargin;
    }

    /**
     * 设置是否铺满到屏幕两边
     *
     * @param useFullColumn 是否铺满到两边
     */
    @Override
    public void setFullColumn(boolean useFullColumn) {
        // Ignored below ROM 15, leaving full-column mode off there.
        if (RomVersionUtils.isRomAtLeast15(mView.getContext())) {
            this.mUseFullColumn = useFullColumn;
            refreshLayoutIndent();
        }
    }

    @Override
    public void setGridIndent(boolean isGridIndent) {
        // A change refreshes; refreshLayoutIndent may reset or apply depending on support.
        if (this.mIsGridIndent == isGridIndent) {
            return;
        }
        this.mIsGridIndent = isGridIndent;
        refreshLayoutIndent();
    }

    @Override
    public void setGridIndentListener(GridIndentListener gridIndentListener) {
        notifyGridIndentListener(gridIndentListener, true);
    }

    @Override
    public void setIndentStyle(int indentStyle) {
        // Resets first so the indent applied with the old style is cleared before the new one is
        // computed.
        if (this.mIndentStyle != indentStyle) {
            resetIndent();//处理边距 设置padding->setMargin
            this.mIndentStyle = indentStyle;
            refreshLayoutIndent();
        }
    }

    @Override
    public void setIndentType(int indentType) {
        // resetIndent runs while the old type is still set, so it restores the property written
        // earlier (padding or margin) before switching.
        if (this.mIndentType != indentType) {
            resetIndent();//处理边距 setPadding->setMargin
            this.mIndentType = indentType;
            refreshLayoutIndent();
        }
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        // Left split also sets the general split flag to the same value, and the refresh reason
        // becomes 2.
        if (this.mIsLeftSplitScreen != leftSplitScreen) {
            mRefreshReason = 2;
            this.mIsLeftSplitScreen = leftSplitScreen;
            this.mIsSplitScreen = leftSplitScreen;
            refreshLayoutIndent();
        }
    }


    @Override
    public void setOffset(int offset) {
        if (mGridOffset != offset) {
            mGridOffset = offset;
            refreshLayoutIndent();
        }
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        // Marks the state as explicitly set through mSplitScreenTag, so onResponsiveLayout no
        // longer overrides it.
        if (mIsSplitScreen != splitScreen) {
            mRefreshReason = 4;
            this.mIsSplitScreen = splitScreen;
            this.mSplitScreenTag = mView.getId() + 2;
            refreshLayoutIndent();
        }
        // Turning split off also clears left split, even when the split flag was already false.
        if (!splitScreen) {
            this.mIsLeftSplitScreen = splitScreen;
        }
    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        // Refreshes even when the value is unchanged.
        this.mUseDisplayCutout = useDisplayCutout;
        refreshLayoutIndent();
    }

    @Override
    public void onBindResponsive(GridEvent responsiveState) {
        // Same state selection as onResponsiveLayout, but split and fold flags are not re-read
        // here.
        if (mCustomResponsiveState != null) {
            this.mResponsiveState = mCustomResponsiveState;
        } else {
            this.mResponsiveState = responsiveState;
        }

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, mView + " onBindResponsive " + mResponsiveState + ",mCusResponsiveState=" + mCustomResponsiveState + ",mDefaultDalroMex=" + mDefaultDalroMex);
        }

        // Custom-initialised instances get their rules updated but never get an indent refresh
        // from binding.
        if (mIsCustomInit == false) {
            refreshLayoutIndent();
        }

        // Window-referenced rules are filtered for the bound state with index -1.
        if (mDefaultDalroMex != null && isWindowDalroMex(mDefaultDalroMex)) {
            updateDalroMexAt(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        }


        if (getDalroMex() != null && mView != null) {
            // Posting requestApplyInsets lets the insets listener recompute cutout state for the
            // bound state.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }
}
