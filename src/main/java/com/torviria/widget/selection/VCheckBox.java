/*
 * A CheckBox that draws either its own tinted, animated check button or a system drawable looked
 * up by resource name. Which one it draws is decided once, at construction. initAttributes reads
 * the style, picks the mode with shouldUseSysCheckBox, resolves the default background, frame and
 * tick colors, loads the static frame drawables and builds an AnimatedStateListDrawable through
 * refreshDrawables. The check/uncheck transition animations are loaded later by loadAnimRes, on a
 * setChecked call made while the view is enabled and focused. The current colors are shared state:
 * the overridden color callbacks replace them and call refreshDrawables, which re-tints every
 * drawable and rebuilds the button. A type id from 0 to 6 selects the drawable set, and
 * setCheckMultiStatus changes type and checked state to show a status of 10 (checked), 20 (partly
 * checked) or 30 (unchecked).
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.Dispatcher;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.EventReporter;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SheetConfig;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.HashMap;





public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Used as the log tag and as a suffix in the debug log lines; the same version text is
     * recorded through SheetConfig at the end of initAttributes.
     */
    private static final String TAG = "vcheckbox_6.0.2.1";
    private static final boolean DEBUG = TorviRiaLog.debugEnabled;

    /**
     * Values for mCompatType, read by shouldUseSysCheckBox. COMPAT_LATEST keeps the custom
     * drawing. COMPAT_TO_ROM11 uses the system drawable only below default ROM version 13.0.
     * COMPAT_DEFAULT falls through to the merged ROM version check. These fields are public and
     * not final, so outside code can reassign them.
     */
    public static int COMPAT_DEFAULT = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;

    // 记录默认的复选框图片资源
    private DrawableConfig mCheckRes;


    private Context mContext;
    /**
     * Starts from the global setting. In custom mode it can be overridden by the
     * checkbox_follow_sys_color attribute, and later by setFollowSystemColor.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Cached text layout used by onDraw and onMeasure. It is set to null on every measure and on
     * every text change, so it is rebuilt for the current width and text.
     */
    private StaticLayout mLayout;
    /**
     * Written by onMeasure and read by onDraw. It is true only when the view has layout params
     * without a positive width or height and has no custom button drawable.
     */
    private boolean mWrapContent = false;
    private int mCompatType = COMPAT_DEFAULT; // 兼容方式
    private boolean mUnusedFlag = false;
    private boolean mGlobalThemeEnabled = false; // 是否跟随全局主题

    /**
     * Set by setVBackgroundDrawable and setVButtonDrawable. A custom button turns off wrap sizing
     * and stops the system color from being re-applied on configuration and visibility changes. A
     * custom background is kept when the button is rebuilt.
     */
    private boolean mCustomBackground, mCustomButtonDrawable;

    // 绘制相关变量
    private int mDefaultBackgroundColor;
    /**
     * Default colors come from the style, the theme or resetDefaultColor. Current colors are the
     * ones the drawables are actually tinted with; the color callbacks overwrite them and then
     * call refreshDrawables.
     */
    private int mDefaultFrameColor;
    private int mDefaultTickColor;
    private int mCurrentBackgroundColor;
    private int mCurrentFrameColor;
    private int mCurrentTickColor;

    /**
     * Static button images for checked and unchecked. Each has an alpha copy made at alpha 77 of
     * 255, which the state list uses for the disabled states.
     */
    private Drawable mOnFrameDrawable = null;
    private Drawable mOffFrameDrawable = null;
    private Drawable mOnFrameAlphaDrawable = null;
    private Drawable mOffFrameAlphaDrawable = null;
    /**
     * Transition animations. They stay null until loadAnimRes runs, and setCheckType sets them
     * back to null so that the new type's animations are loaded the next time.
     */
    private Drawable mCheckOnAnimDrawable = null;
    private Drawable mCheckOffAnimDrawable = null;
    /**
     * The drawable that onMeasure sizes the view from and that getCheckDrawable returns. In system
     * mode it can be null when no resource was found.
     */
    private Drawable mCurrentButtonDrawable; //当前显示的drawable
    /**
     * Combined with the real window focus in the hasWindowFocus override, so that setChecked can
     * load the animations while the window is unfocused.
     */
    private boolean mAllowLoadAnimWithoutFocus = false; // 是否允许未获取焦点时，进行动画效果的资源加载

    /**
     * Controls the CHECKBOX_MASK tint entry, which is read only from state arrays of length 5. It
     * also controls the mask frame color fallback in initAttributes.
     */
    private boolean mSupportMask;
    // 多选框多状态监听器
    private boolean mHasMultiStatusListener = false;
    /**
     * Setting a listener also sets mHasMultiStatusListener, even when the listener is null. From
     * then on toggle() does nothing, so clicks no longer flip the check state.
     */
    private CheckMultiStatusListener mMultiStatusListener;
    /**
     * Stays -1 until setCheckMultiStatus stores 10, 20 or 30. onInitializeAccessibilityNodeInfo
     * reads it to add the select-all action or the all-selected description.
     */
    private int mCurrentCheckMultiStatus = -1;

    /**
     * The style resource used to load the drawables. It must be non-zero for setChecked to load
     * the animations.
     */
    private int mStyleRes;
    /**
     * Each of these is non-zero only when the XML color differs from the library default. In that
     * case resetDefaultColor re-reads the color from this resource instead of the theme.
     */
    private int mBackgroundResId;
    private int mFrameResId;
    private int mTickResId;
    /**
     * When false, onConfigurationChanged skips resetDefaultColor and only re-applies the system
     * color.
     */
    private boolean mRefreshDefaultResOnConfigChanged = true;
    /**
     * Index into every per-type array of mCheckRes; the shown switch statements handle values 0 to
     * 6.
     */
    private int mTypeId;
    /**
     * When true, scaleWithFontLimit returns the size unchanged.
     */
    private boolean mFontScaleDisabled;
    /**
     * Decided once in initAttributes. Every public setter and callback checks it, because
     * mCheckRes and the tinted drawables exist only in custom mode.
     */
    private boolean mUseSysCheckBox = false;
    /**
     * Passed to FontSizeLimitUtils2 as the limit when the button size is scaled for the font size.
     */
    private int mFontLimit = 7;

    /**
     * Hook for subclasses; the base version returns its input. The Rom14 day and night callbacks
     * call it with -1 and treat a -1 result as "no override", falling back to mDefaultFrameColor.
     */
    protected int adjustFrameColor(int checkFrameColor) {
        return checkFrameColor;
    }

    /**
     * In custom mode this re-applies the follow flag, which runs VThemeIconUtils.applySystemColor,
     * and loads the animations if they are not loaded yet. It then returns the current button
     * drawable. In system mode it returns the looked-up system drawable, which may be null.
     */
    public Drawable getCheckDrawable(boolean followSystemColor) {
        if (!mUseSysCheckBox) {
            setFollowSystemColor(followSystemColor);
            if (mCheckOnAnimDrawable == null) {
                loadAnimRes();
            }
        }
        return mCurrentButtonDrawable;
    }

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
    }

    /**
     * super receives the original context, while mContext is the wrapped one from
     * ResMapManager.byRomVer, and all later resource lookups in this class go through mContext.
     * The type id comes from the type_id attribute and defaults to 0.
     */
    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        TypedArray arr = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        int typeId = arr.getInt(R.styleable.VCheckBox_Style_type_id, 0);
        initAttributes(mContext, typeId, defStyleRes, arr);
    }

    /**
     * 按类型与兼容方式创建复选框
     *
     * @param type       checkbox 类型
     * @param compatType 兼容方式
     */
    public VCheckBox(Context context, int type, int compatType) {
        // compatType is stored before initAttributes so that shouldUseSysCheckBox sees it.
        // However, if the default style defines checkbox_compat_type, initAttributes replaces it
        // with the style value.
        super(context, null, 0, R.style.VCheckBox_Default);
        mContext = ResMapManager.byRomVer(context);
        this.mCompatType = compatType;
        TypedArray arr = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initAttributes(mContext, type, R.style.VCheckBox_Default, arr);
    }

    /**
     * The checks run in a fixed order and the first match wins. Example: a non-domestic device
     * without global theme, with COMPAT_DEFAULT and a merged ROM version of 12.5, reaches the last
     * check and uses the system drawable. The same device with COMPAT_LATEST returns false at the
     * compat check.
     */
    private boolean shouldUseSysCheckBox() {
        if (DeviceUtils3.isDomestic()) {
            return false;
        }
        if (mGlobalThemeEnabled) {
            TorviRiaLog.logDebug(TAG, "user has set GlobalTheme flag");
            return true;
        }
        // Only the two explicit compat values are handled here; COMPAT_DEFAULT and any other value
        // fall through to the merged version check.
        if (mCompatType == COMPAT_TO_ROM11 || mCompatType == COMPAT_LATEST) {
            if (mCompatType == COMPAT_LATEST) {
                TorviRiaLog.logDebug(TAG, "user set COMPAT_LATEST");
                return false;
            } else {
                if (RomVersionUtils.getDefaultRomVersion() < 13.0f) {
                    TorviRiaLog.logDebug(TAG, "user set COMPAT_TO_ROM11");
                    return true;
                } else {
                    return false;
                }
            }
        }
        if (RomVersionUtils.getMergedRomVersion(mContext) < 13.0f) {
            TorviRiaLog.logDebug(TAG, "compat to mergedRom");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新动画使用的 drawable 覆盖下对应资源
     */
    private void updateAnimDrawableStates(boolean[] animOnStates, boolean[] animOnVstates, boolean[] animOffStates, boolean[] animOffVstates) {
        // Each tint runs only when both its state array and its animation drawable exist. At
        // construction the animations are still null, so this does nothing until loadAnimRes has
        // loaded them.
        if (animOnStates != null && mCheckOnAnimDrawable != null) {
            applyDrawableColors(mCheckOnAnimDrawable, animOnStates);
        }
        if (animOnVstates != null && mCheckOnAnimDrawable != null) {
            applyDrawablePairColors(mCheckOnAnimDrawable, animOnVstates);
        }
        if (animOffStates != null && mCheckOffAnimDrawable != null) {
            applyDrawableColors(mCheckOffAnimDrawable, animOffStates);
        }
        if (animOffVstates != null && mCheckOffAnimDrawable != null) {
            applyDrawablePairColors(mCheckOffAnimDrawable, animOffVstates);
        }
    }

    /**
     * 更新各个 drawable 执行染色操作
     */
    private void applyDrawableColors(Drawable drawable, boolean[] checkStates) {
        // The flags select which named layers get a color; the names go to
        // Dispatcher.tintAnimDrawable as keys. At least four entries are read, and a fifth only
        // when the length is exactly 5. Entry 3 tints TICK_1 on legacy ROMs and TICK_STROKE
        // otherwise, both with the tick color. Example: {true,false,true,true} on a legacy ROM
        // maps background, tick and tick_1 to their current colors.
        if (checkStates == null) return ; // 防止空指针异常
        HashMap<String, Integer> vcheckColors = new HashMap<String, Integer>();
        if (checkStates[0]) {
            vcheckColors.put("CHECK_BOX_BACKGROUND", mCurrentBackgroundColor);
        }
        if (checkStates[1]) {
            vcheckColors.put("CHECK_BOX_FRAME", mCurrentFrameColor);
        }
        if (checkStates[2]) {
            vcheckColors.put("CHECK_BOX_TICK", mCurrentTickColor);
        }
        if (RomVersionUtils.isLegacyOrSupported(mContext)) {
            if (checkStates[3]) {
                vcheckColors.put("CHECK_BOX_TICK_1", mCurrentTickColor);
            }
        } else {
            if (checkStates[3]) {
                vcheckColors.put("CHECK_BOX_TICK_STROKE", mCurrentTickColor);
            }
        }
        if (mSupportMask && (checkStates.length == 5) && checkStates[4]) {
            vcheckColors.put("CHECKBOX_MASK", ArrayUtils.getMaskColor(mContext));
        }
        Dispatcher.tintAnimDrawable(drawable, vcheckColors);
        vcheckColors.clear();
    }

    /**
     * 动画 drawable 按颜色对染色
     *
     * @param checkStates : boolean[0]--- 背景，boolean[1]---外边框，boolean[2]---tick
     */
    private void applyDrawablePairColors(Drawable drawable, boolean[] checkStates) {
        // Only the first three flags are read, and there is no null check here;
        // updateAnimDrawableStates checks for null before calling. Background is paired with
        // frame, frame with background, and tick with itself. What each pair means is left to
        // Dispatcher.tintAnimDrawablePairs.
        HashMap<String, Pair<Integer, Integer>> map = new HashMap<>();
        if (checkStates[0]) {
            map.put("CHECK_BOX_BACKGROUND", new Pair<>(mCurrentBackgroundColor, mCurrentFrameColor));
        }
        if (checkStates[1]) {
            map.put("CHECK_BOX_FRAME", new Pair<>(mCurrentFrameColor, mCurrentBackgroundColor));
        }
        if (checkStates[2]) {
            map.put("CHECK_BOX_TICK", new Pair<>(mCurrentTickColor, mCurrentTickColor));
        }
        Dispatcher.tintAnimDrawablePairs(drawable, map);
        map.clear();
    }

    /**
     * 更新静态 drawable 执行染色操作
     */
    private void applyDrawableFrameColors(Drawable drawable, boolean[] checkStates) {
        // Works like applyDrawableColors, but for the static drawables through
        // Dispatcher.tintDrawable. On non-legacy ROMs entry 3 tints FRAME_STROKE with the frame
        // color instead of a tick stroke.
        HashMap<String, Integer> vcheckColors = new HashMap<String, Integer>();
        if (checkStates[0]) {
            vcheckColors.put("CHECK_BOX_BACKGROUND", mCurrentBackgroundColor);
        }
        if (checkStates[1]) {
            vcheckColors.put("CHECK_BOX_FRAME", mCurrentFrameColor);
        }
        if (checkStates[2]) {
            vcheckColors.put("CHECK_BOX_TICK", mCurrentTickColor);
        }
        if (RomVersionUtils.isLegacyOrSupported(mContext)) {
            if (checkStates[3]) {
                vcheckColors.put("CHECK_BOX_TICK_1", mCurrentTickColor);
            }
        } else {
            if (checkStates[3]) {
                vcheckColors.put("CHECK_BOX_FRAME_STROKE", mCurrentFrameColor);
            }
        }
        if (mSupportMask && (checkStates.length == 5) && checkStates[4]) {
            vcheckColors.put("CHECKBOX_MASK", ArrayUtils.getMaskColor(mContext));
        }
        Dispatcher.tintDrawable(drawable, vcheckColors);
        vcheckColors.clear();
    }

    /**
     * 刷新 drawable 染色
     */
    private void refreshDrawables() {
        // System mode returns early because mCheckRes is loaded only in custom mode. The order is
        // needed: static and animated drawables are re-tinted first, then the button is rebuilt
        // from them. Each state array is indexed by mTypeId, so it must have at least mTypeId+1
        // entries.
        if (mUseSysCheckBox) {
            return;
        }
        applyFrameDrawableStates(mCheckRes.getOnFrameStates()[mTypeId], mCheckRes.getOffFrameStates()[mTypeId]);
        updateAnimDrawableStates(mCheckRes.getAnimOnStates()[mTypeId], mCheckRes.getAnimOnPairStates()[mTypeId],
                mCheckRes.getAnimOffStates()[mTypeId], mCheckRes.getAnimOffPairStates()[mTypeId]);
        refreshButtonDrawable(mTypeId);
    }

    //初始化 drawable
    private void applyFrameDrawableStates(boolean[] checkOnStates, boolean[] checkOffStates) {
        // Each alpha copy gets the same flags as its base drawable, and it is tinted only when the
        // base drawable exists.
        if (checkOnStates != null && mOnFrameDrawable != null) {
            applyDrawableFrameColors(mOnFrameDrawable,checkOnStates);
            applyDrawableFrameColors(mOnFrameAlphaDrawable,checkOnStates);
        }
        if (checkOffStates != null && mOffFrameDrawable != null) {
            applyDrawableFrameColors(mOffFrameDrawable,checkOffStates);
            applyDrawableFrameColors(mOffFrameAlphaDrawable,checkOffStates);
        }
    }

    /**
     * 根据多张图片资源create animatedStateListDrawable
     * setAnimatedButtonDrawable设置
     * @param onResources      四个图片资源（勾选，框框，禁用勾选，禁用框框）
     * @param frameResources   两个切换动画（勾选转框框，框框转勾选）
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable createAnimatedCheckDrawable(ArrayList<Drawable> onResources, ArrayList<Drawable> frameResources) {
        // Only the enabled checked and enabled unchecked states get keyframe ids (1 and 2), so
        // transitions can only run between those two states. Disabled states show entries 2 and 3
        // whatever the focus. The list needs at least four entries, in the order given, and
        // frameResources needs two AnimatedVectorDrawables, otherwise the cast throws.
        AnimatedStateListDrawable animatedDrawable = new AnimatedStateListDrawable();
        if (onResources != null && !onResources.isEmpty()) {
            //onResources 中4个drawable的顺序需为：勾选，框框，禁用勾选，禁用框框
            int enabled_x = android.R.attr.state_enabled;
            int state_checked_x = android.R.attr.state_checked;
            int window_focus_x = android.R.attr.state_focused;
            int state_window_focus_x = android.R.attr.state_window_focused;
            int[] enabledChecked = {enabled_x, state_checked_x};
            int[] enabledUnchecked = {enabled_x, -state_checked_x};
            // The disabled state sets that name a window focus or focus state come first; the last
            // two plain disabled sets catch any other disabled combination.
            int[] disenabledCheckedUnwindowFocus = {-enabled_x, state_checked_x, -state_window_focus_x};
            int[] disenabledUncheckedUnwindowFocus = {-enabled_x, -state_checked_x, -state_window_focus_x};
            int[] disenabledCheckedFocus = {-enabled_x, state_checked_x, window_focus_x};
            int[] disenabledUncheckedFocus = {-enabled_x, -state_checked_x, window_focus_x};
            int[] disenable_unChecked = {-enabled_x, -state_checked_x};
            int[] disenable_checked = {-android.R.attr.state_enabled, android.R.attr.state_checked};
            animatedDrawable.addState(enabledChecked, onResources.get(0), 1);
            animatedDrawable.addState(enabledUnchecked, onResources.get(1), 2);
            animatedDrawable.addState(disenabledCheckedUnwindowFocus, onResources.get(2));
            animatedDrawable.addState(disenabledUncheckedUnwindowFocus, onResources.get(3));
            animatedDrawable.addState(disenabledCheckedFocus, onResources.get(2));
            animatedDrawable.addState(disenabledUncheckedFocus, onResources.get(3));
            animatedDrawable.addState(disenable_unChecked, onResources.get(3));
            animatedDrawable.addState(disenable_checked, onResources.get(2));
        }
        if (frameResources != null && !frameResources.isEmpty()) {
            // 第一个为勾选转框框，第二个为框框转勾选
            animatedDrawable.addTransition(1, 2, (AnimatedVectorDrawable) frameResources.get(0), false);
            animatedDrawable.addTransition(2, 1, (AnimatedVectorDrawable) frameResources.get(1), false);
        }
        return animatedDrawable;
    }

    /**
     * The type argument is not read; the button is always rebuilt from the six current drawable
     * fields. If any of the four static drawables is null, setAnimatedButtonDrawable leaves the
     * button as it is.
     */
    private void refreshButtonDrawable(int type) {
        setAnimatedButtonDrawable(mOnFrameDrawable, mOffFrameDrawable, mOnFrameAlphaDrawable, mOffFrameAlphaDrawable,
                mCheckOnAnimDrawable, mCheckOffAnimDrawable);
    }

    /**
     * Maps the check state to a status for each type family. Types 0, 3 and 6 give checked 10 and
     * unchecked 30. Types 1 and 4 give checked 10 and unchecked 20. Types 2 and 5 give checked 20
     * and unchecked 30. Example: type 4, unchecked, gives 20, the partly-checked description. Any
     * other type falls back to 30.
     */
    private void updateCheckedDescription(boolean checked) {
        int checkStatus = 30;
        switch (mTypeId) {
            case 0:
            case 3:
            case 6:
                checkStatus = checked ? 10 : 30;
                break;
            case 1:
            case 4:
                checkStatus = checked ? 10 : 20;
                break;
            case 2:
            case 5:
                checkStatus = checked ? 20 : 30;
                break;
        }
        setCheckStateDescription(checkStatus);
    }

    /**
     * Takes effect only on API 30 and above. Status 10 and 30 use the framework "checked" and
     * "not_checked" strings looked up by name, and 20 uses the library's partial string. Any other
     * value leaves the state description unchanged.
     */
    private void setCheckStateDescription(int checkStatus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 10 选中，20 部分选中，30 未选中
            int checkState = -1;
            if (checkStatus == 10) {
                checkState = ResUtils.getResourceId(mContext, "checked", "string", "android");
            } else if (checkStatus == 20) {
                checkState = R.string.torviria_checkbox_accessibility_part_rom13_0;
            } else if (checkStatus == 30) {
                checkState = ResUtils.getResourceId(mContext, "not_checked", "string", "android");
            }
            if (checkState != -1) {
                setStateDescription(mContext.getResources().getString(checkState));
            }
        }
    }

    /**
     * Used only for type 6 under global theme when no dialog drawable exists. The four bitmaps
     * must follow the list order that createAnimatedCheckDrawable expects. If any of them is
     * missing the result is null, and no transitions are added.
     */
    private StateListDrawable createCompatStateDrawable() {
        Drawable check_on_drawable = createScaledBitmapDrawable(GlobalThemeUtils.getResourceId(mContext, "minelin_btn_check_on_normal_light", "drawable", "vivo"));
        Drawable off_frame = createScaledBitmapDrawable(GlobalThemeUtils.getResourceId(mContext, "minelin_btn_check_off_normal_light", "drawable", "vivo"));
        Drawable onDisableDrawable = createScaledBitmapDrawable(GlobalThemeUtils.getResourceId(mContext, "minelin_btn_check_on_disable_light", "drawable", "vivo"));
        Drawable offDisableDrawable = createScaledBitmapDrawable(GlobalThemeUtils.getResourceId(mContext, "minelin_btn_check_off_disable_light", "drawable", "vivo"));
        if (check_on_drawable == null || off_frame == null || onDisableDrawable == null || offDisableDrawable == null) {
            return null;
        }
        ArrayList<Drawable> onStateDrawableList = new ArrayList<>();
        onStateDrawableList.add(check_on_drawable);
        onStateDrawableList.add(off_frame);
        onStateDrawableList.add(onDisableDrawable);
        onStateDrawableList.add(offDisableDrawable);

        return createAnimatedCheckDrawable(onStateDrawableList, null);
    }

    /**
     * Looks up a per-type drawable by name. If none is found it tries the plain check drawable,
     * then btn_check. It returns null when all lookups give 0.
     */
    private Drawable getSysCheckDrawable() {
        int id = 0;
        switch (mTypeId) {
            case 0:
                id = mContext.getResources().getIdentifier("minelin_btn_check_light", "drawable", "vivo");
                break;
            case 1:
                id = mContext.getResources().getIdentifier("minelin_btn_check_part_all_light", "drawable", "vivo");
                break;
            case 2:
                id = mContext.getResources().getIdentifier("minelin_btn_check_part_none_light", "drawable", "vivo");
                break;
            case 3:
                id = mContext.getResources().getIdentifier("minelin_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case 4:
                id = mContext.getResources().getIdentifier("minelin_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case 5:
                id = mContext.getResources().getIdentifier("minelin_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case 6: {
                //VDIALOG这里有默认值在id == 0 之后再特判处理
                id = mContext.getResources().getIdentifier("minelin_btn_check_dialog_light", "drawable", "vivo");
                // createScaledBitmapDrawable can throw on a missing resource. The exception is
                // logged and execution falls through to the generic lookups below, because id is
                // still 0.
                if (mGlobalThemeEnabled && mTypeId == 6 && id == 0) {
                    try {
                        return createCompatStateDrawable();
                    } catch (Exception e) {
                        TorviRiaLog.logError(TAG, "getSysCheckDrawable error = " + e.toString());
                    }
                }
                break;
            }
            default:
                break;
        }
        if (id == 0) {
            id = mContext.getResources().getIdentifier("minelin_btn_check_light", "drawable", "vivo");
        }
        if (id == 0) {
            id = mContext.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        return id > 0 ? mContext.getDrawable(id) : null;
    }

    /**
     * top is clamped to 0 or more, and the bottom is the clamped top plus the height. With CENTER
     * gravity the button and the text width are centred together. Example: width 300, button 60,
     * text 120 gives left 60 and right 120. In RTL the button is pinned to the right edge: left =
     * width − button width, right = width.
     */
    private void drawButton(Canvas canvas,Drawable drawable, int intrinsicHeight, int intrinsicWidth, int top) {
        int bottom = intrinsicHeight + Math.max(top, 0);
        int left = 0;
        int right = intrinsicWidth;
        if(getGravity() == Gravity.CENTER) {
            left = (int) (getWidth() - intrinsicWidth - getPaint().measureText(this.getText().toString())) / 2;
            right += left;
        } else {
            int direction = getLayoutDirection();
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                left = getWidth() - right;
            }
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                right = getWidth();
            }
        }
        drawable.setBounds(left,Math.max(top, 0),right,bottom);
        drawable.draw(canvas);
    }

    /**
     * Scales only when font scaling is allowed and the font version is above 1; otherwise the size
     * is returned as is.
     */
    private int scaleWithFontLimit(int intrinsicHeight) {
        if (!mFontScaleDisabled && ViewUtils.getFontVersion() > 1) {
            return (int) FontSizeLimitUtils2.getLimitedTextSize(getContext(), intrinsicHeight, mFontLimit);
        } else {
            return intrinsicHeight;
        }
    }

    private StaticLayout createTextLayout(int measuredWidth, int intrinsicWidth) {
        // Builds a new layout into mLayout on every call. Callers call it only while mLayout is
        // null, which onMeasure and onTextChanged reset. Text width is clamped at 0: 100 minus
        // padding 10+10 minus button 96 gives 0, not -16. Before API 28, break strategy,
        // hyphenation, justification and max lines are not applied.
        TextPaint paint = getPaint();
        int widthLimit = measuredWidth - getPaddingStart() - getPaddingEnd() - intrinsicWidth;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            mLayout = new StaticLayout(getText(), paint, Math.max(widthLimit, 0), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        } else {
            mLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, Math.max(widthLimit, 0))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                    .setBreakStrategy(getBreakStrategy())
                    .setHyphenationFrequency(getHyphenationFrequency())
                    .setJustificationMode(getJustificationMode())
                    .setMaxLines(getMaxLines())
                    .build();
        }
        return mLayout;
    }

    /**
     * Loads the resource set for the current compat type; called only in custom mode.
     */
    private void initResMap() {
        mCheckRes = ArrayUtils.loadCheckRes(mContext, mCompatType);
    }

    /**
     * Compat type and global theme are read before shouldUseSysCheckBox, because the decision
     * depends on both. The TypedArray is recycled in both branches and must not be read after that
     * point. An XML color equal to the library default is treated as not set: the theme color is
     * used and the resource id stays 0.
     */
    private void initAttributes(Context context, int type, int defStyleRes, TypedArray a){
        mStyleRes = defStyleRes;
        // Adjusting first makes every later index into mCheckRes use the corrected type.
        mTypeId = adjustTypeId(type);
        mSupportMask = ArrayUtils.isSupportMask(mContext);

        if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            mCompatType = a.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_DEFAULT);
        }

        // An explicit true for disable_global_theme turns global theme off. Otherwise the global
        // theme state is read from GlobalThemeUtils.
        if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme)
                && a.getBoolean(R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false)) {
            mGlobalThemeEnabled = false;
        } else {
            mGlobalThemeEnabled = GlobalThemeUtils.isGlobalThemeActive(mContext);
        }

        mUseSysCheckBox = shouldUseSysCheckBox();
        if (!mUseSysCheckBox) {
            TorviRiaLog.logDebug(TAG, "show VCheckBox_" + TAG);
            initResMap();

            if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                mFollowSystemColor = a.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, mFollowSystemColor);
            }

            int checkBackgroundColorDefault = ResUtils.getColorRes(mContext, ArrayUtils.getBackgroundColorRes(mContext));
            if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                mDefaultBackgroundColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, checkBackgroundColorDefault);
            }
            if (mDefaultBackgroundColor == checkBackgroundColorDefault) {
                mDefaultBackgroundColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                mBackgroundResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            mCurrentBackgroundColor = mDefaultBackgroundColor;

            int checkFrameDefaultColor = ResUtils.getColorRes(mContext, ArrayUtils.getFrameColorRes(mContext));
            if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                mDefaultFrameColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, checkFrameDefaultColor);
            }
            if (mDefaultFrameColor == checkFrameDefaultColor) {
                mDefaultFrameColor =  VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.frame_color", checkFrameDefaultColor);
                // If the theme has no frame override either and the mask is supported, the mask
                // frame color is used instead.
                if (mDefaultFrameColor == checkFrameDefaultColor && mSupportMask) {
                    mDefaultFrameColor = ArrayUtils.getMaskFrameColor(mContext);
                }
            } else {
                mFrameResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            mCurrentFrameColor = mDefaultFrameColor;

            final int checkTickDefaultColor = ResUtils.getColorRes(mContext, ArrayUtils.getTickColorRes(mContext));
            if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                mDefaultTickColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, checkTickDefaultColor);
            }
            if (mDefaultTickColor == checkTickDefaultColor) {
                mDefaultTickColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.tick_color", checkTickDefaultColor);
            } else {
                mTickResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            mCurrentTickColor = mDefaultTickColor;

            // text padding
            if (!a.hasValue(R.styleable.VCheckBox_Style_android_paddingStart)) {
                applyTextPadding();
            }

            a.recycle();

            // Static drawables are loaded before refreshDrawables builds the button from them. The
            // animations are still null here, so the first button has no transitions.
            loadFrameDrawables();
            refreshDrawables();

            // This may call back into the color methods, which overwrite the current colors and
            // rebuild the drawables again.
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this);
            logState("after initOrFillCheckBoxDrawable");
        } else {
            TorviRiaLog.logDebug(TAG, "ShowSysCheckBox_" + TAG);
            a.recycle();
            // System mode clears the button tint and the background. The current drawable is
            // stored even when it is null, and onMeasure then skips its sizing.
            Drawable getSysCheckDrawable = getSysCheckDrawable();
            if (getSysCheckDrawable != null) {
                setButtonDrawable(getSysCheckDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentButtonDrawable = getSysCheckDrawable;
        }
        EventReporter.applyViewMode(this, 0);
        SheetConfig.recordComponentVersion(this, "6.0.2.1");
    }

    /**
     * Transitions are added to the existing button only if it is still an
     * AnimatedStateListDrawable and the animations are not loaded yet. A button replaced through
     * setVButtonDrawable is left alone. The animations are tinted before they are added, so they
     * start out in the current colors.
     */
    private void loadAnimRes() {
        if (mUseSysCheckBox) {
            return;
        }

        //动画Drawable首次使用的时候加载
        if (getButtonDrawable() instanceof AnimatedStateListDrawable && mCheckOnAnimDrawable == null) {
            AnimatedStateListDrawable animatedStateDrawable = (AnimatedStateListDrawable) getButtonDrawable();
            loadAnimDrawables(mCheckRes.getDrawableIds()[mTypeId]);
            updateAnimDrawableStates(mCheckRes.getAnimOnStates()[mTypeId], mCheckRes.getAnimOnPairStates()[mTypeId],
                    mCheckRes.getAnimOffStates()[mTypeId], mCheckRes.getAnimOffPairStates()[mTypeId]);
            animatedStateDrawable.addTransition(2, 1, (AnimatedVectorDrawable)mCheckOnAnimDrawable, false);
            animatedStateDrawable.addTransition(1, 2, (AnimatedVectorDrawable)mCheckOffAnimDrawable, false);
        }
        if (DEBUG) {
            TorviRiaLog.logInfo(TAG, "loadAnimRes end type id:" + mTypeId);
        }
    }

    private void logState(String tag) {
        if (DEBUG) {
            TorviRiaLog.logInfo(TAG, tag + " mCurrentCheckBackgroundColor:" + Integer.toHexString(mCurrentBackgroundColor) + " mDefaultCheckBackgroundColor:" + Integer.toHexString(mDefaultBackgroundColor)
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentFrameColor) + " mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultFrameColor)
                    + " mCurrentCheckTickColor:" + Integer.toHexString(mCurrentTickColor) + " mDefaultCheckTickColor:" + Integer.toHexString(mDefaultTickColor)
                    + " mFollowSystemColor:" + mFollowSystemColor
                    + " text:" + getText() + " hash:" + hashCode() + " typeId:" + mTypeId);
        }
    }

    /**
     * Rows of drawable ids hold the static on and off images at 0 and 1 and the on and off
     * animations at 2 and 3.
     */
    private void loadAnimDrawables(int[] id) {
        mCheckOnAnimDrawable = Dispatcher.loadAnimDrawable(mContext, mStyleRes, id[2]);
        mCheckOffAnimDrawable = Dispatcher.loadAnimDrawable(mContext, mStyleRes, id[3]);
    }

    /**
     * If the id table is missing or too short for the type, only a log line is written, and the
     * previous drawables stay in place.
     */
    private void loadFrameDrawables() {
        if (mCheckRes != null && mCheckRes.getDrawableIds() != null && mCheckRes.getDrawableIds().length > mTypeId) {
            loadDefaultDrawables(mCheckRes.getDrawableIds()[mTypeId]);
        } else {
            TorviRiaLog.logInfo(TAG,"readDrawable failed.");
        }
    }

    private void loadDefaultDrawables(int[] id) {
        mOnFrameDrawable = Dispatcher.loadDrawable(mContext, mStyleRes , id[0]);
        mOnFrameAlphaDrawable = Dispatcher.createAlphaDrawable(mOnFrameDrawable, 77);
        mOffFrameDrawable = Dispatcher.loadDrawable(mContext, mStyleRes , id[1]);
        mOffFrameAlphaDrawable = Dispatcher.createAlphaDrawable(mOffFrameDrawable, 77);
    }

    /**
     * On domestic devices without the required ROM feature, type 6 becomes 0. setCheckType applies
     * this only in custom mode.
     */
    private int adjustTypeId(int type) {
        if (DeviceUtils3.isDomestic() && type == 6 && !RomVersionUtils.isVosOrFuntouchAbove(mContext)) {
            return 0;
        }
        return type;
    }

    /**
     * With empty text the padding is left unchanged, and setting text later does not add the
     * padding.
     */
    private void applyTextPadding() {
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(ArrayUtils.getTextPaddingStart(mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * In custom mode the animations are cleared so loadAnimRes will load the new type's set, and
     * refreshDrawables rebuilds the button without transitions. The same type as before does
     * nothing. In system mode the raw type is used and the drawable is looked up again.
     */
    public void setCheckType(int type) {
        if (!mUseSysCheckBox) {
            type = adjustTypeId(type);
            if (mTypeId != type) {
                mTypeId = type;
                loadFrameDrawables();
                mCheckOnAnimDrawable = null;
                mCheckOffAnimDrawable = null;
                refreshDrawables();
            }
        } else {
            if (mTypeId != type) {
                mTypeId = type;
                Drawable getSysCheckDrawable = getSysCheckDrawable();
                if (getSysCheckDrawable != null) {
                    setButtonDrawable(getSysCheckDrawable);
                }
                mCurrentButtonDrawable = getSysCheckDrawable;
            }
        }
    }

    public int getCurrentCheckMultiStatus() {
        return mCurrentCheckMultiStatus;
    }

    /**
     * Returns -1 in system mode, whatever value mTypeId holds.
     */
    public int getCurrentTypeId() {
        if (mUseSysCheckBox) {
            return -1;
        }
        return mTypeId;
    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * Scales the bitmap to a 24dp square whatever its aspect ratio. Example: at 3x density 24dp is
     * 72px, so a 72×48 bitmap gets scale factors 1.0 and 1.5. A resource that decodes to null
     * makes getWidth throw; in the shown code the only caller catches it.
     */
    public Drawable createScaledBitmapDrawable(int resId) {
        int size = DensityUtils2.dp2Px(24.0f);
        Bitmap originBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        // 创建缩放矩阵
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) size) / originBitmap.getWidth();
        float scaleHeight = ((float) size) / originBitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        // 缩放原始位图
        Bitmap scaledBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        // 将缩放后的位图设置到BitmapDrawable对象中
        return new BitmapDrawable(mContext.getResources(), scaledBitmap);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The cached layout was built from the old text, so it is dropped here and onDraw or
        // onMeasure rebuilds it.
        mLayout = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies only in custom mode, when following the system color and with no custom button.
        // The default colors are re-read first, so resources for the new day or night mode are
        // picked up before the system color is applied.
        if (!mUseSysCheckBox && mFollowSystemColor && !mCustomButtonDrawable) {
            if (mRefreshDefaultResOnConfigChanged) {
                resetDefaultColor(mContext, true, true, true, true);
            }
            VThemeIconUtils.applySystemColor(mContext, true, this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        EventReporter.applyCanvasMode(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable != null) {
            int gravity = getGravity();
            int top = 0;
            int buttonWidth = 0;
            int buttonHeight = 0;
            int heightLimit = 0;
            // In wrap mode on ROM 16 and above the button size is scaled for the font and clamped
            // to the measured size; otherwise the intrinsic size is used.
            if (mWrapContent && RomVersionUtils.isRomAtLeast16(mContext)) {
                buttonWidth = scaleWithFontLimit(buttonDrawable.getIntrinsicHeight());
                buttonHeight = scaleWithFontLimit(buttonDrawable.getIntrinsicWidth());
                heightLimit = Math.min(getMeasuredHeight(), buttonWidth);
                buttonWidth = Math.min(getMeasuredWidth(), buttonHeight);
            } else {
                heightLimit = buttonDrawable.getIntrinsicHeight();
                buttonWidth = buttonDrawable.getIntrinsicWidth();
            }
            // CENTER_VERTICAL draws the button and the text itself. TOP, BOTTOM and any other
            // gravity draw only the button when the text is empty, and otherwise hand drawing back
            // to super.
            int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    if (TextUtils.isEmpty(getText())) {
                        top = Math.round((getHeight() - heightLimit) / 2f);
                        drawButton(canvas, buttonDrawable, heightLimit, buttonWidth, top);
                    } else {
                        Paint textPaint = getPaint();
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        // Distance from the layout top to the middle of the text. Example: top
                        // −40, ascent −36 and descent 10 give −13 + 40 = 27.
                        float textBaseline = (fontMetrics.ascent + fontMetrics.descent) / 2f - fontMetrics.top;
                        float checkTop = 0;
                        float textTop = 0;
                        if (mLayout == null) {
                            mLayout = createTextLayout(getMeasuredWidth(), buttonWidth);
                        }
                        // Single line: the button is centred in the view, and the text is moved so
                        // that its middle lines up with the button's middle. Example: height 100,
                        // button 60 and baseline 27 give checkTop 20 and textTop 30 + 20 − 27 =
                        // 23.
                        if (mLayout != null && mLayout.getLineCount() <= 1) {
                            checkTop = (getHeight() - heightLimit) / 2f;
                            textTop = heightLimit / 2f + checkTop - textBaseline;
                        } else {
                            // 多行场景：按文字基线来计算，然后偏移对齐
                            if (textBaseline >= (getPaddingTop() + heightLimit / 2f)) {
                                checkTop = textBaseline - heightLimit / 2f - getPaddingTop();
                                textTop = 0;
                            } else {
                                checkTop = getPaddingTop();
                                textTop = checkTop + heightLimit / 2f - textBaseline;
                            }
                        }
                        int buttonGetTop = Math.round(checkTop);
                        int textDrawTop = Math.round(textTop);

                        String language = mContext.getResources().getConfiguration().locale.getLanguage();
                        // Domestic devices in the zh locale raise the text by textSize/14.
                        // Example: text size 42 moves it up 3px.
                        if (DeviceUtils3.isDomestic() && TextUtils.equals(language, "zh")) {
                            textDrawTop = Math.round(textTop - getTextSize() / 14);
                        }

                        drawButton(canvas, buttonDrawable, heightLimit, buttonWidth, buttonGetTop);
                        if (mLayout != null) {
                            // Keeps the bottom of the layout inside the measured height. A layout
                            // taller than the view gets a negative top.
                            if (textDrawTop + mLayout.getHeight() > getMeasuredHeight()) {
                                textDrawTop = getMeasuredHeight() - mLayout.getHeight();
                            }
                            textPaint.setColor(getCurrentTextColor());
                            textPaint.setTextSize(getTextSize());
                            int textStart = 0;
                            // In RTL the text starts at paddingEnd from the left, because
                            // drawButton put the button at the right edge. In LTR it starts after
                            // the button and paddingStart.
                            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                textStart = getPaddingEnd();
                            } else {
                                textStart = buttonWidth + getPaddingStart();
                            }
                            canvas.save();
                            canvas.translate(textStart, textDrawTop);
                            mLayout.draw(canvas);
                            canvas.restore();
                        }
                    }
                    break;
                case Gravity.TOP:
                default:
                    if (TextUtils.isEmpty(getText())) {
                        drawButton(canvas, buttonDrawable, heightLimit, buttonWidth, top);
                    } else {
                        super.onDraw(canvas);
                    }
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - heightLimit;
                    if (TextUtils.isEmpty(getText())) {
                        drawButton(canvas, buttonDrawable, heightLimit, buttonWidth, top);
                    } else {
                        super.onDraw(canvas);
                    }
                    break;
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Status 20 adds a click action labelled with the framework "selectAll" string. Status 10
        // sets the all-selected description on API 30 and above. Other values add nothing.
        if (mCurrentCheckMultiStatus == 20) {
            int res = ResUtils.getResourceId(mContext, "selectAll", "string", "android");
            AccessibilityNodeInfo.AccessibilityAction action = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, ResUtils.getStringRes(mContext, res));
            info.addAction(action);
        } else if (mCurrentCheckMultiStatus == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                info.setStateDescription(ResUtils.getStringRes(mContext, R.string.torviria_checkbox_accessibility_all_selected_rom13_0));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 尺寸无效或未指定时不做限制
        if (measureWidth <= 0 || widthMode == MeasureSpec.UNSPECIFIED){
            measureWidth = Integer.MAX_VALUE;
        }
        if (measureHeight <= 0 || heightMode == MeasureSpec.UNSPECIFIED){
            measureHeight = Integer.MAX_VALUE;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout built during an earlier pass used a stale width, so it is dropped after super
        // measures.
        mLayout = null;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A positive width or height means an exact pixel size, while MATCH_PARENT and
        // WRAP_CONTENT are negative and pass this check. Missing params, an exact size or a custom
        // button skip wrap sizing.
        if (lp == null || lp.width > 0 || lp.height > 0 || mCustomButtonDrawable) {
            mWrapContent = false;
            return;
        }
        if (mCurrentButtonDrawable != null) {
            // The unscaled intrinsic height is used for both comparisons below, even when the
            // button size is scaled.
            int intrinsicHeight = mCurrentButtonDrawable.getIntrinsicHeight();
            boolean scaled = false;
            int buttonWidth = 0;
            int buttonHeight = 0;
            if (RomVersionUtils.isRomAtLeast16(mContext)) {
                buttonWidth = scaleWithFontLimit(mCurrentButtonDrawable.getIntrinsicWidth());
                buttonHeight = scaleWithFontLimit(mCurrentButtonDrawable.getIntrinsicHeight());
                scaled = true;
            } else {
                buttonWidth = mCurrentButtonDrawable.getIntrinsicWidth();
                buttonHeight = mCurrentButtonDrawable.getIntrinsicHeight();
            }
            // With no text and no background the view shrinks to the button. Example: measured
            // height 48 with a drawable 36 high gives the button's size.
            if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                if (getMeasuredHeight() > intrinsicHeight) {
                    setMeasuredDimension(buttonWidth, buttonHeight);
                }
            } else if (!TextUtils.isEmpty(getText()) && scaled) {
                if (getMeasuredHeight() >= intrinsicHeight) {
                    // The width grows by the gap between scaled and intrinsic width, capped at the
                    // spec size. Example: measured 200, scaled 30 against intrinsic 24 gives 206.
                    int measuredWidth = Math.min(getMeasuredWidth() + Math.abs(buttonWidth - mCurrentButtonDrawable.getIntrinsicWidth()), measureWidth);
                    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                        // The layout is built only for CENTER_VERTICAL. Otherwise mLayout stays
                        // null and the height is the button height plus padding.
                        createTextLayout(measuredWidth, buttonWidth);
                    }
                    if (mLayout == null) {
                        setMeasuredDimension(measuredWidth, Math.min(buttonHeight + getPaddingTop() + getPaddingBottom(), measureHeight));
                    } else {
                        setMeasuredDimension(measuredWidth, Math.min(
                                Math.max(buttonHeight, mLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), measureHeight));
                    }
                }
            }
        }
        // Set even when there is no current button drawable.
        mWrapContent = true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logState("onVisibilityChanged visibility:" + visibility);
        // Re-applies the system color whenever the view becomes visible, under the same conditions
        // as onConfigurationChanged.
        if (!mUseSysCheckBox && visibility == VISIBLE && mFollowSystemColor && !mCustomButtonDrawable) {
            VThemeIconUtils.applySystemColor(mContext, true, this);
        }
    }

    public boolean isUsingSysCheckBox() {
        return mUseSysCheckBox;
    }

    /**
     * 设置checkbox的背景色
     * @param checkBackgroundColor int
     */
    public void setCheckBackgroundColor(int checkBackgroundColor) {
        logState("setCheckBackgroundColor");
        if (!mUseSysCheckBox) {
            // Only the default color changes here. The drawables use it once a color callback,
            // such as setViewDefaultColor, copies the defaults into the current colors.
            mDefaultBackgroundColor = checkBackgroundColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 设置checkbox的边框颜色
     * @param checkFrameColor int
     */
    public void setCheckFrameColor(int checkFrameColor) {
        if (!mUseSysCheckBox) {
            mDefaultFrameColor = checkFrameColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 设置复选框多状态监听
     * @param msListener
     */
    public void setCheckMultiStatusChangeListener(CheckMultiStatusListener msListener) {
        // The flag is set even for a null listener, and it then blocks toggle().
        mHasMultiStatusListener = true;
        mMultiStatusListener = msListener;
    }

    /**
     * 设置checkbox的勾选颜色
     * @param checkTickColor int
     */
    public void setCheckTickColor(int checkTickColor) {
        if (!mUseSysCheckBox) {
            mDefaultTickColor = checkTickColor;
            VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The animations are loaded before super.setChecked, so the transition exists when the
        // state change starts it. The checks require a style, an enabled view and window focus, or
        // the override flag.
        if (mContext != null && mStyleRes != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }

        // The description is updated from the new value before the state actually changes.
        updateCheckedDescription(checked);

        if (DEBUG) {
            TorviRiaLog.logInfo(TAG, "setChecked:" + checked + " type:" + mTypeId + " text:" + getText()
                    + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility()
                    + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentFrameColor) +
                    "  mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultFrameColor));
        }

        super.setChecked(checked);
    }

    /**
     * 设置是否跟随系统变色
     * @param followSystemColor boolean
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        logState("setFollowSystemColor");
        if (!mUseSysCheckBox) {
            mFollowSystemColor = followSystemColor;
            VThemeIconUtils.applySystemColor(mContext, followSystemColor, this);
        }
    }

    /**
     * 设置字体大小限制
     * @param fontLimit
     */
    public void setFontLimit(int fontLimit) {
        // Read again by the next onMeasure or onDraw; this setter does not request a layout.
        mFontLimit = fontLimit;
    }

    @Override
    public void setMyDynamicColor() {
        // The frame color is the system color at 40% alpha. The comparison uses the frame color
        // before adjustFrameColor, and the drawables are refreshed only when a color differs.
        int checkBackgroundColor = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.T1_7_0_7NEW, VThemeIconUtils.ALL_BUTTON_WGT_SELECTED);
        int checkTickColor = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.T1_7_0_7NEW, VThemeIconUtils.ALL_BUTTON_WGT_SELECTOR_COLOR_0);
        int checkFrameColor = ViewUtils.withAlphaFraction(VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.T1_9_0_7NEW, VThemeIconUtils.CHECKBOX_COLOR_1), 0.4f);
        if (mCurrentBackgroundColor != checkBackgroundColor || mCurrentFrameColor != checkFrameColor || checkTickColor != mCurrentTickColor) {
            mCurrentBackgroundColor = checkBackgroundColor;
            mCurrentFrameColor = adjustFrameColor(checkFrameColor);
            mCurrentTickColor = checkTickColor;
            refreshDrawables();
        }
        logState("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Same as setMyDynamicColor, but with the dark variants of the system color keys.
        int checkBackgroundColor = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.T1_7_0_7NEW, VThemeIconUtils.ALL_BUTTON_WGT_SELECTED_DARK);
        int checkTickColor = VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.T1_7_0_7NEW, VThemeIconUtils.ALL_BUTTON_WGT_SELECTOR_COLOR_0_DARK);
        int checkFrameColor = ViewUtils.withAlphaFraction(VThemeIconUtils.getSystemColor(mContext, VThemeIconUtils.T1_9_0_7NEW, VThemeIconUtils.CHECKBOX_COLOR_1_DARK), 0.4f);
        if (mCurrentBackgroundColor != checkBackgroundColor || mCurrentFrameColor != checkFrameColor || checkTickColor != mCurrentTickColor) {
            mCurrentBackgroundColor = checkBackgroundColor;
            mCurrentFrameColor = adjustFrameColor(checkFrameColor);
            mCurrentTickColor = checkTickColor;
            refreshDrawables();
        }
        logState("setMyDynamicColorNightMode");
    }

    public void setShouldRefreshDefaultResOnConfigChanged(boolean refresh) {
        mRefreshDefaultResOnConfigChanged = refresh;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        // Entry 2 of the array becomes the background, so the array needs at least three entries.
        // The tick color is left as it is. A refresh happens only when the background differs, so
        // a frame change alone is not applied.
        int cardColorByDayMode = color[2];

        if (mCurrentBackgroundColor != cardColorByDayMode) {
            mCurrentBackgroundColor = cardColorByDayMode;
            int frameColor = adjustFrameColor(-1);
            if (frameColor != -1) {
                mCurrentFrameColor = frameColor;
            } else {
                mCurrentFrameColor = mDefaultFrameColor;
            }
            refreshDrawables();
        }
        logState("setSystemColorByDayModeRom14:");
    }

    /**
     * 夜间模式下先将颜色转为暗黑模式颜色
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        // Entry 2 is converted to its night mode color first; the rest is the same as the day mode
        // callback.
        int cardColorByNightMode = VThemeIconUtils.toNightModeColor(color[2]);
        if (mCurrentBackgroundColor != cardColorByNightMode) {
            mCurrentBackgroundColor = cardColorByNightMode;
            int frameColor = adjustFrameColor(-1);
            if (frameColor != -1) {
                mCurrentFrameColor = frameColor;
            } else {
                mCurrentFrameColor = mDefaultFrameColor;
            }
            refreshDrawables();
        }
        logState("setSystemColorNightModeRom14");
    }

    @Override
    public void setSystemColorRom13AndLess(float mDegree) {
        // 通用背景色
        int oldColor = VThemeIconUtils.getSystemPrimaryColor();
        if (mCurrentBackgroundColor != oldColor) {
            mCurrentBackgroundColor = oldColor;
            mCurrentFrameColor = adjustFrameColor(mDefaultFrameColor);
            refreshDrawables();
        }
        logState("setSystemColorRom13AndLess");
    }

    public void setVBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // A custom background stops setAnimatedButtonDrawable from clearing it.
        mCustomBackground = background != null;
    }

    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        // A non-null custom button disables wrap sizing and system color refreshes; passing null
        // turns both back on.
        mCustomButtonDrawable = drawable != null;
    }

    @Override
    public void setViewDefaultColor() {
        // Copies the defaults into the current colors and refreshes only when one of them differs,
        // so repeated calls cost nothing.
        if (mCurrentBackgroundColor != mDefaultBackgroundColor || mCurrentFrameColor != mDefaultFrameColor || mCurrentTickColor != mDefaultTickColor) {
            mCurrentBackgroundColor = mDefaultBackgroundColor;
            mCurrentFrameColor = adjustFrameColor(mDefaultFrameColor);
            mCurrentTickColor = mDefaultTickColor;
            refreshDrawables();
        }

        logState("setViewDefaultColor");
    }

    @Override
    public void toggle() {
        // Once a multi-status listener or status is set, a click does not flip the check state;
        // only setCheckMultiStatus or setChecked changes it.
        if (!mHasMultiStatusListener) {
            super.toggle();
        }
    }

    /**
     * 重新加载默认颜色
     *
     * @param context
     * @param background 背景色
     * @param frame      外边框色
     * @param tick       勾色
     * @param textColor  文字色
     */
    public void resetDefaultColor(Context context, boolean background, boolean frame, boolean tick, boolean textColor) {
        // Each flag re-resolves one color. A stored XML resource id takes priority, otherwise the
        // theme lookup is used. The context argument is used only by the debug log, and all
        // lookups go through mContext.
        if (DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TorviRiaLog.logInfo(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }

        if (background) {
            if (mBackgroundResId != 0) {
                mDefaultBackgroundColor = ResUtils.getColorRes(mContext, mBackgroundResId);
            } else {
                mDefaultBackgroundColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(mContext));
            }
        }

        if (frame) {
            if (mFrameResId != 0) {
                mDefaultFrameColor = ResUtils.getColorRes(mContext, mFrameResId);
            } else {
                int frameColor = ResUtils.getColorRes(mContext, ArrayUtils.getFrameColorRes(mContext));
                mDefaultFrameColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.frame_color", frameColor);
            }
        }

        if (tick) {
            if (mTickResId != 0) {
                mDefaultTickColor = ResUtils.getColorRes(mContext, mTickResId);
            } else {
                int tickColor = ResUtils.getColorRes(mContext, ArrayUtils.getTickColorRes(mContext));
                mDefaultTickColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.tick_color", tickColor);
            }
        }

        if (textColor) {
            setTextColor(ResUtils.getColorRes(mContext, ArrayUtils.getTextColorRes(mContext)));
        }

        // Pushes the refreshed defaults to the drawables through the color callbacks.
        VThemeIconUtils.applySystemColor(mContext, mFollowSystemColor, this);
    }

    /**
     * @param onResources      勾选 drawable
     * @param offResources     框框 drawable
     * @param alphaOnResources 禁用时的勾选半透明图
     * @param alphaOfResources 禁用时的框框半透明图
     * @param onVResource      框框转勾选动画
     * @param offVResource     勾选转框框动画
     */
    @SuppressLint("RestrictedApi")
    public void setAnimatedButtonDrawable(Drawable onResources, Drawable offResources, Drawable alphaOnResources, Drawable alphaOfResources, Drawable onVResource, Drawable offVResource) {

        ArrayList<Drawable> buttonResource = new ArrayList<>();
        ArrayList<Drawable> vResources = new ArrayList<>();
        AnimatedStateListDrawable animatedStateListDrawable = null;
        // The animations are used only as a pair, stored in the order off then on, which gives
        // transitions 1→2 and 2→1.
        if (offVResource != null && onVResource != null) {
            vResources.add(offVResource);
            vResources.add(onVResource);
        }

        // All four static drawables are required; if any is missing the button and the background
        // are left unchanged.
        if (onResources != null && offResources != null && alphaOnResources != null && alphaOfResources != null) {
            buttonResource.add(onResources);
            buttonResource.add(offResources);
            buttonResource.add(alphaOnResources);
            buttonResource.add(alphaOfResources);
            if (vResources.isEmpty()) {
                animatedStateListDrawable = createAnimatedCheckDrawable(buttonResource, null);
            } else {
                animatedStateListDrawable = createAnimatedCheckDrawable(buttonResource, vResources);
            }
        }

        if (animatedStateListDrawable != null) {
            setButtonDrawable(animatedStateListDrawable);
            setButtonTintList(null);
            if (!mCustomBackground) {
                setBackground(null);
            }
            mCurrentButtonDrawable = animatedStateListDrawable;
        }

        buttonResource.clear();
        vResources.clear();
    }

    /**
     * 手动设置复选框状态
     * @param checkStatus 10 全选 20 部分选 30 不选
     * @return true 为状态切换，false 为未切换
     */
    public boolean setCheckMultiStatus(int checkStatus) {
        // Repeating the current status returns false and calls nothing. Any new status is stored
        // and turns off toggle(), even when no branch below matches.
        if (checkStatus == mCurrentCheckMultiStatus) {
            if (DEBUG) {
                TorviRiaLog.logInfo(TAG, "setCheckMultiStatus checkStatus:" + checkStatus + " mCurrentCheckMultiStatus:" + mCurrentCheckMultiStatus);
            }
            return false;
        }
        mCurrentCheckMultiStatus = checkStatus;
        mHasMultiStatusListener = true;
        setCheckStateDescription(checkStatus);
        if (DEBUG) {
            TorviRiaLog.logInfo(TAG, "setCheckMultiStatus mCurrentTypeId:" + mTypeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
        }
        boolean checkBoxStatusChanged = false;
        // Types 0 and 3 show checked or unchecked, 1 and 4 show checked or partial, and 2 and 5
        // show partial or unchecked. Each status request picks a type in the same family and a
        // check state that gives the status. Example: type 0 checked with status 20 becomes type 1
        // unchecked, which updateCheckedDescription maps to 20.
        switch (mTypeId) {
            case 0:
            case 3:
                if (isChecked()) {
                    if (checkStatus == 20) {
                        setCheckType(mTypeId == 0 ? 1 : 4);
                        setChecked(false);
                        checkBoxStatusChanged = true;
                    } else if (checkStatus == 30) {
                        setChecked(false);
                        checkBoxStatusChanged = true;
                    }
                } else {//未选时
                    if (checkStatus == 10) {
                        setChecked(true);
                        checkBoxStatusChanged = true;
                    }else if (checkStatus == 20) {
                        setCheckType(mTypeId == 0 ? 2 : 5);
                        setChecked(true);
                        checkBoxStatusChanged = true;
                    }
                }
                break;
            case 1:
            case 4:
                if (isChecked()) {
                    if (checkStatus == 20) {
                        setChecked(false);
                        checkBoxStatusChanged = true;
                    } else if (checkStatus == 30){
                        setCheckType(mTypeId == 1 ? 0 : 3);
                        setChecked(false);
                        checkBoxStatusChanged = true;
                    }
                } else {//未选时
                    if (checkStatus == 10) {
                        setChecked(true);
                        checkBoxStatusChanged = true;
                    }else if (checkStatus == 30) {
                        // The view ends unchecked in type 2 or 5, which shows 30. Passing through
                        // checked first gives OnCheckedChangeListener two callbacks.
                        setCheckType(mTypeId == 1 ? 2 : 5);
                        setChecked(true);
                        setChecked(false);
                        checkBoxStatusChanged = true;
                    }
                }
                break;
            case 2:
            case 5:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        // The view ends checked in type 1 or 4, which shows 10, after briefly
                        // being unchecked.
                        setCheckType(mTypeId == 2 ? 1 : 4);
                        setChecked(false);
                        setChecked(true);
                        checkBoxStatusChanged = true;
                    } else if (checkStatus == 30) {
                        setChecked(false);
                        checkBoxStatusChanged = true;
                    }
                } else {//未选时
                    if (checkStatus == 10) {
                        setCheckType(mTypeId == 2 ? 0 : 3);
                        setChecked(true);
                        checkBoxStatusChanged = true;
                    }else if (checkStatus == 20) {
                        setChecked(true);
                        checkBoxStatusChanged = true;
                    }
                }
                break;
            default:
                break;
        }
        // The listener is called only when a branch changed something. Types 6 and above match no
        // case, return false and fire nothing, although the status stays stored.
        if (mMultiStatusListener != null && checkBoxStatusChanged) {
            mMultiStatusListener.onCheckMultiStatusChanged(this, mCurrentCheckMultiStatus);
        }
        return checkBoxStatusChanged;
    }
}
