/*
 * Wraps one seekbar in a RelativeLayout, with optional icon views at the start and end edges. The
 * seekbar is either a library VBaseSeekbar made by SeekbarFactory or a plain Android SeekBar. The
 * constructor reads the dimension defaults and the styled attributes first. A subclass then calls
 * initSeekbar or createSeekbar, which clears all children, builds icon views from the attribute
 * drawables where none are given, picks the seekbar kind from PlayResult.isVosRom, the compatible
 * flag and the ROM version, and lays the icons and the seekbar out in one row. Most public setters
 * and getters go to customSeekbar when it is non-null and otherwise to systemSeekbar, sometimes by
 * reflection. Many of them do nothing when only the system seekbar exists. The getters subtract
 * the custom seekbar's negativeMinOffset.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsSeekBar;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Base layout that holds the seekbar and its two stretch views. It must be subclassed, and the
 * subclass must call initSeekbar or createSeekbar before the forwarding methods do anything.
 */
abstract class SeekbarBaseCompat extends RelativeLayout implements SeekbarApi {
    /**
     * Starts from the isCompatible attribute, which defaults to true, and is overwritten by the
     * compatible argument of createSeekbar.
     */
    protected boolean compatible = false;

    /**
     * Assigned only in the non-VOS compatible branch of createSeekbar, where customSeekbar is set
     * to null. Methods that test customSeekbar first reach this field only when customSeekbar is
     * null.
     */
    protected SeekBar systemSeekbar;
    /**
     * When non-null, this takes priority over systemSeekbar in every method that checks both.
     */
    protected VBaseSeekbar customSeekbar;

    protected Context context;

    /**
     * Created once in initFields and reused by every createSeekbar call.
     */
    protected SeekbarFactory seekbarFactory;

    protected float density;

    // 样式设定相关字段
    // useNewStyle 是区分新滑块和旧滑块的 true 是新的， false 是老的
    protected boolean useNewStyle = PlayResult.isVosRom;
    /**
     * Kept so that setThumb can apply the last requested style again after the thumb changes.
     */
    protected boolean minelinStyle = false;
    /**
     * Read from the isProgressInThumbCenter attribute and applied to a newly created custom
     * seekbar in createSeekbar.
     */
    protected boolean progressInThumbCenter = true;

    /**
     * Applied to each new custom seekbar in createSeekbar. setAllowStretchAnimator changes the
     * seekbar directly and leaves this field as it is.
     */
    protected boolean allowStretch = true;

    /**
     * Applied through setShowEffectColor in addSeekbarView, so it only affects a
     * ColorEffectSeekbar.
     */
    protected boolean showEffectColor = true;

    /**
     * Applied through setShowThumbMaterial in addSeekbarView, so it only affects a
     * ColorEffectSeekbar.
     */
    protected boolean showThumbMaterial = false;

    private boolean initialized = false;

    // 适老化系数
    private boolean adaptFontSize = false;

    /**
     * Defaults to -1 when the limitFontSizeLevel attribute is absent. It is passed unchanged to
     * ViewUtils.setLayoutSizeDp when icon views are resized.
     */
    private int fontSizeLimitLevel = -1;

    // 起始视图 和 结束视图 区分等级 距离滑块的距离
    private int startViewMarginStart;

    /**
     * Gap between the start view and the seekbar. addSeekbarView uses it as the seekbar's
     * marginStart, not as a margin on the start view.
     */
    private int startViewMarginEnd;

    /**
     * Gap between the end view and this layout's end edge, set as the end view's marginEnd.
     */
    private int endViewMarginEnd;

    /**
     * Gap between the seekbar and the end view. addSeekbarView uses it as the seekbar's marginEnd.
     */
    private int endViewMarginStart;

    // 起始视图（如，窄滑块左边的调低Icon） 和 结束视图（如，窄滑块右边的调高Icon）
    private View startStretchView;

    /**
     * The end icon view currently attached. It is set either from the createSeekbar argument or
     * from endViewDrawable.
     */
    private View endStretchView;

    /**
     * Starting width for a start view that has no RelativeLayout params. attachStretchViews
     * replaces it with the view's own params width when those exist.
     */
    private int startViewWidth;

    /**
     * Starting height for a start view, replaced in the same way as startViewWidth.
     */
    private int startViewHeight;

    /**
     * Starting width for an end view that has no RelativeLayout params. It is replaced by the
     * view's own params width when those exist.
     */
    private int endViewWidth;

    /**
     * Starting height for an end view, replaced in the same way as endViewWidth.
     */
    private int endViewHeight;

    // 起始视图 和 结束视图 的Drawable对象
    private Drawable startViewDrawable;

    /**
     * Source of the end icon when createSeekbar gets no end view. When it is null, no end view is
     * created.
     */
    private Drawable endViewDrawable;

    // 滑块的高度
    private int seekbarHeight;

    /**
     * Pixel size from resources. It is the fallback for startViewMarginStart and endViewMarginEnd,
     * the gaps to the layout edges.
     */
    private final int defaultStretchMargin;

    /**
     * Pixel size from resources. It is the fallback width and height for both icon views.
     */
    private final int defaultIconSize;

    /**
     * Pixel size from resources. It is the fallback for the two gaps between an icon view and the
     * seekbar.
     */
    private final int defaultSeekbarMargin;

    public SeekbarBaseCompat(Context context) {
        this(context, (AttributeSet) null);
    }

    public SeekbarBaseCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarBaseCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three default sizes must be resolved before readStyledAttributes, because they are its
     * fallback values. Clipping is turned off through a posted task, because the parent is not
     * known while the constructor runs.
     */
    public SeekbarBaseCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        defaultStretchMargin = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_stretch_view_margin_start_end);
        defaultIconSize = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_start_end_icon_view_width);
        defaultSeekbarMargin = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_stretch_view_margin_seekbar);
        initFields(context);
        readStyledAttributes(context, attrs, defStyleAttr, defStyleRes);
        postDisableClipping();
    }

    /**
     * \brief 读写属性
     *
     * @param context = [context]
     */
    protected void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attribute values come first from the XML attributes, then from defStyleAttr and
        // defStyleRes. Any attribute not found in these sources takes the literal default in its
        // getter call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyleAttr, defStyleRes);
        compatible = typedArray.getBoolean(R.styleable.SeekBar_isCompatible, true);
        progressInThumbCenter = typedArray.getBoolean(R.styleable.SeekBar_isProgressInThumbCenter, true);

        adaptFontSize = typedArray.getBoolean(R.styleable.SeekBar_isAdapterFontSize, false);
        fontSizeLimitLevel = typedArray.getInt(R.styleable.SeekBar_limitFontSizeLevel, -1);
        allowStretch = typedArray.getBoolean(R.styleable.SeekBar_isAllowStretch, true);
        showEffectColor = typedArray.getBoolean(R.styleable.SeekBar_isShowEffectColor, true);
        showThumbMaterial = typedArray.getBoolean(R.styleable.SeekBar_isShowThumbMaterial, false);

        // Size and margin attributes that are missing fall back to the resource defaults read in
        // the constructor. Each value is rounded to whole pixels by getDimensionPixelSize.
        startViewWidth = typedArray.getDimensionPixelSize(R.styleable.SeekBar_startViewWidth, defaultIconSize);
        startViewHeight = typedArray.getDimensionPixelSize(R.styleable.SeekBar_startViewHeight, defaultIconSize);
        startViewMarginStart = typedArray.getDimensionPixelSize(R.styleable.SeekBar_startViewMarginStart, defaultStretchMargin);
        startViewMarginEnd = typedArray.getDimensionPixelSize(R.styleable.SeekBar_startViewMarginEnd, defaultSeekbarMargin);
        // getDrawable returns null when the attribute is missing. initStretchViews then creates no
        // start view.
        startViewDrawable = typedArray.getDrawable(R.styleable.SeekBar_startViewDrawable);

        endViewWidth = typedArray.getDimensionPixelSize(R.styleable.SeekBar_endViewWidth, defaultIconSize);
        endViewHeight = typedArray.getDimensionPixelSize(R.styleable.SeekBar_endViewHeight, defaultIconSize);
        endViewMarginEnd = typedArray.getDimensionPixelSize(R.styleable.SeekBar_endViewMarginEnd, defaultStretchMargin);
        endViewMarginStart = typedArray.getDimensionPixelSize(R.styleable.SeekBar_endViewMarginStart, defaultSeekbarMargin);
        endViewDrawable = typedArray.getDrawable(R.styleable.SeekBar_endViewDrawable);

        // The TypedArray is recycled after the last read and is not used again.
        typedArray.recycle();
    }

    /**
     * \brief 初始化对象
     *
     * @param context = [context]
     */
    protected void initFields(Context context) {
        // The context is kept for the factory calls, the resource lookups and createDrawableView.
        this.context = context;
        // density holds the value of RomVersionUtils.getDefaultRomVersion(), a ROM version number
        // and not a display density. setMinelinStyle compares it against 13 to decide whether the
        // reflective call on the system seekbar is attempted.
        density = RomVersionUtils.getDefaultRomVersion();
        seekbarFactory = new SeekbarFactory();
    }

    /**
     * Returns a new ImageView on each call, or null when there is no end drawable.
     */
    private View getEndView() {
        return createDrawableView(endViewDrawable);
    }

    private View getStartView() {
        return createDrawableView(startViewDrawable);
    }

    /**
     * Attaches whichever stretch views createSeekbar put into the two fields. Either one may be
     * null.
     */
    private void attachStoredStretchViews() {
        attachStretchViews(startStretchView, endStretchView);
    }

    /**
     * \brief 设置起始视图 和 结束视图
     *
     * @param startView = [startView]
     * @param endView   = [endView]
     */
    private void attachStretchViews(View startView, View endView) {
        // The font-size resizing runs first, so any params it installs on a view are the ones read
        // back below.
        updateStretchViewSize(startView, endView);
        if (startView != null) {
            // Each icon needs an id because the seekbar's END_OF and START_OF rules refer to the
            // icons by id.
            if (startView.getId() == View.NO_ID) {
                startView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams curLayoutParams = getRelativeLayoutParams(startView);
            RelativeLayout.LayoutParams targetLayoutParams = null;
            // When the view already has RelativeLayout params, they win and overwrite the stored
            // size and margin fields. For example, a start view with marginEnd 12 px sets
            // startViewMarginEnd to 12, and addSeekbarView then gives the seekbar a marginStart of
            // 12.
            if (curLayoutParams != null) {
                startViewWidth = curLayoutParams.width;
                startViewHeight = curLayoutParams.height;
                startViewMarginStart = curLayoutParams.getMarginStart();
                startViewMarginEnd = curLayoutParams.getMarginEnd();
                targetLayoutParams = curLayoutParams;
            } else {
                targetLayoutParams = new RelativeLayout.LayoutParams(startViewWidth, startViewHeight);
            }
            // The start view is pinned to the layout's start edge and centred vertically. Only its
            // marginStart is set here; the gap to the seekbar comes from the seekbar's own margin.
            targetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            targetLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            targetLayoutParams.setMarginStart(startViewMarginStart);
            // A view can have only one parent, so addView would throw if the view were still
            // attached elsewhere. The view is detached from any previous parent first.
            ViewParent parent = startView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(startView);
            }
            addView(startView, targetLayoutParams);
            this.startStretchView = startView;
            // In the system-seekbar branch, customSeekbar is null at this point, so only custom
            // seekbars are told about the icon.
            if (customSeekbar != null) {
                customSeekbar.setStartStretchView(startView);
            }
        }
        if (endView != null) {
            if (endView.getId() == View.NO_ID) {
                endView.setId(View.generateViewId());
            }
            // Same steps as for the start view, mirrored. The end view is pinned to the end edge
            // and the seekbar keeps endViewMarginStart as its marginEnd.
            RelativeLayout.LayoutParams curLayoutParams = getRelativeLayoutParams(endView);
            RelativeLayout.LayoutParams targetLayoutParams = null;
            if (curLayoutParams != null) {
                endViewWidth = curLayoutParams.width;
                endViewHeight = curLayoutParams.height;
                endViewMarginStart = curLayoutParams.getMarginStart();
                endViewMarginEnd = curLayoutParams.getMarginEnd();
                targetLayoutParams = curLayoutParams;
            } else {
                targetLayoutParams = new RelativeLayout.LayoutParams(endViewWidth, endViewHeight);
            }
            targetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            targetLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            targetLayoutParams.setMarginEnd(endViewMarginEnd);
            ViewParent parent = endView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(endView);
            }
            addView(endView, targetLayoutParams);
            this.endStretchView = endView;

            if (customSeekbar != null) {
                customSeekbar.setEndStretchView(endView);
            }
        }
    }

    /**
     * \brief 添加 seekbar 的 View
     *
     * @param seekbarView = [seekbarView]
     * @param width       = [width]
     * @param height      = [height]
     */
    private void addSeekbarView(View seekbarView, int width, int height) {
        // A null seekbar leaves the layout without a seekbar and without attached stretch views.
        if (seekbarView == null) {
            return;
        }
        // The stretch views are attached first so that their generated ids exist before the rules
        // below refer to them.
        attachStoredStretchViews();
        // The stored effect flags are pushed now because this is the first point where the new
        // custom seekbar exists.
        setShowEffectColor(showEffectColor);
        setShowThumbMaterial(showThumbMaterial);
        // Inside a RelativeLayout subclass, LayoutParams resolves to RelativeLayout.LayoutParams,
        // so addRule is available.
        final LayoutParams params = new LayoutParams(width, height);
        // The margins use the stored gap values, which attachStretchViews may just have refreshed
        // from the icons' own params.
        if (startStretchView != null) {
            params.setMarginStart(startViewMarginEnd);
        }
        if (endStretchView != null) {
            params.setMarginEnd(endViewMarginStart);
        }
        // Custom and system seekbars get the same rules. Any other view type gets the margins but
        // is not placed between the icons.
        if (seekbarView instanceof VBaseSeekbar) {
            if (startStretchView != null) {
                params.addRule(RelativeLayout.END_OF, startStretchView.getId());
            }
            if (endStretchView != null) {
                params.addRule(RelativeLayout.START_OF, endStretchView.getId());
            }
        }
        if (seekbarView instanceof SeekBar) {
            if (startStretchView != null) {
                params.addRule(RelativeLayout.END_OF, startStretchView.getId());
            }
            if (endStretchView != null) {
                params.addRule(RelativeLayout.START_OF, endStretchView.getId());
            }
        }
        // The seekbar is centred vertically, the same as the two icon views.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(seekbarView, params);
    }

    /**
     * \brief 初始化滑块
     *
     * @param compatible = [compatible] 老滑块模式
     * @param width      = [width]
     * @param height     = [height]
     */
    protected void initSeekbar(boolean compatible, int width, int height, boolean minelinType) {
        // No explicit icon views are passed, so any icons can come only from the startViewDrawable
        // and endViewDrawable attributes.
        createSeekbar(compatible, width, height, minelinType, null, null);
    }

    /**
     * \brief 创建滑块
     *
     * @param compatible = [compatible]
     * @param width      = [width]
     * @param height     = [height]
     * @param minelinType = [minelinType]
     * @param startView  = [startView]
     * @param endView    = [endView]
     */
    protected void createSeekbar(boolean compatible, int width, int height, boolean minelinType, View startView, View endView) {
        // The compatible argument replaces the attribute value. removeAllViews drops the previous
        // seekbar and icons, so calling this again rebuilds the whole row.
        this.compatible = compatible;
        seekbarHeight = height;
        removeAllViews();
        // Explicit views win. Only null slots are filled from the attribute drawables by
        // initStretchViews.
        this.startStretchView = startView;
        this.endStretchView = endView;
        initStretchViews();
        try {
            // Three paths. On a VOS ROM, a custom seekbar is always made, an older-style one when
            // compatible. Elsewhere, a custom seekbar is made unless compatible is set on a ROM
            // below version 14. In that remaining case a plain SeekBar is used.
            if (PlayResult.isVosRom) {
                if (this.compatible) {
                    // 老模式
                    customSeekbar = seekbarFactory.createSeekbarOfStyle(context, minelinType, this.useNewStyle);
                } else {
                    customSeekbar = seekbarFactory.createVosSeekbar(context, minelinType, this.useNewStyle);
                }
                // Allow-stretch and thumb-centre settings are copied onto the custom seekbar
                // before it is added.
                customSeekbar.setAllowStretch(allowStretch);
                customSeekbar.setProgressInThumbCenter(progressInThumbCenter);

                // With no icons, the caller's width is used. With at least one icon, MATCH_PARENT
                // lets the END_OF and START_OF rules squeeze the seekbar between the icons.
                if (startStretchView == null && endStretchView == null) {
                    addSeekbarView(customSeekbar, width, seekbarHeight);
                } else {
                    addSeekbarView(customSeekbar, LayoutParams.MATCH_PARENT, seekbarHeight);
                }
            } else {
                // For example, compatible false on any non-VOS ROM takes this branch. compatible
                // true on a ROM below 14 falls through to the plain SeekBar.
                if (!compatible || PlayResult.isRomAtLeastVersion14(context)) {
                    if (minelinType) {
                        customSeekbar = seekbarFactory.createSeekbarOfStyle(context, true, useNewStyle);
                    } else {
                        customSeekbar = seekbarFactory.createSeekbar(context, false);
                    }
                    // Returning here also skips the setViewMode call at the end of the method.
                    if (customSeekbar == null) return;
                    customSeekbar.setAllowStretch(allowStretch);
                    customSeekbar.setProgressInThumbCenter(progressInThumbCenter);
                    if (startStretchView == null && endStretchView == null) {
                        addSeekbarView(customSeekbar, width, seekbarHeight);
                    } else {
                        addSeekbarView(customSeekbar, LayoutParams.MATCH_PARENT, seekbarHeight);
                    }
                } else {
                    // 不是vos 开了兼容模式，并且vos版本低于14的情况
                    // 创建老的 seekbar
                    customSeekbar = null;
                    if (minelinType) {
                        systemSeekbar = seekbarFactory.createDefaultSeekBar(context);
                    } else {
                        // 获取对应资源
                        int id = ResUtils.getResourceId(context, "vivo:style/Widget.Minelin.SeekBar.Light", "null", "vivo");
                        // A resource id of 0 means the named style was not found, so the library's
                        // own Widget_TorviRia_SeekBar style is used.
                        systemSeekbar = new SeekBar(context, null, 0, id == 0 ? R.style.Widget_TorviRia_SeekBar : id);
                    }
                    // Returning here leaves the stretch-view fields set but adds nothing to the
                    // layout.
                    if (systemSeekbar == null) return;
                    if (startStretchView == null && endStretchView == null) {
                        addSeekbarView(systemSeekbar, width, seekbarHeight);
                    } else {
                        addSeekbarView(systemSeekbar, LayoutParams.MATCH_PARENT, seekbarHeight);
                    }
                }
            }
        } catch (Exception e) {
            TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "vprogressSeekbar init error:" + e.getMessage());
        }
        // This runs after the try block, so it also runs when creation threw after customSeekbar
        // had been assigned.
        final VBaseSeekbar finalCustomSeekbar = customSeekbar;
        if (finalCustomSeekbar != null) {
            ReflectUtils2.setViewMode(finalCustomSeekbar, 0);
        }
    }

    /**
     * 判断 滑块是否有 自定义的滑块
     *
     * @return boolean
     */
    protected boolean hasCustomSeekbar() {
        // Most forwarding methods use this test and are no-ops when only the plain SeekBar exists.
        return customSeekbar != null;
    }

    /**
     * 设置 是否允许在绑定时更新颜色
     *
     * @param allowRefreshColorWhenAttach 允许
     */
    public void setAllowRefreshColorWhenAttach(boolean allowRefreshColorWhenAttach) {
        // This setting applies only to custom seekbars.
        if (hasCustomSeekbar()) {
            customSeekbar.setAllowRefreshColorWhenAttach(allowRefreshColorWhenAttach);
        }
    }

    /**
     * 设置允许拉伸动画
     *
     * @param allow 是否允许
     */
    public void setAllowStretchAnimator(boolean allow) {
        // This sets stretch on the live seekbar only. The allowStretch field, which is reapplied
        // on the next createSeekbar, keeps its value.
        if (customSeekbar != null) {
            customSeekbar.setAllowStretch(allow);
        }
    }

    /**
     * 设置 Seekbar上 Toast的上移距离
     *
     * @param distance 距离，px 单位
     */
    public void setAnimDistance(int distance) {
        if (hasCustomSeekbar()) {
            customSeekbar.setAnimDistance(distance);
        }
    }

    /**
     * 设置广播组件名
     *
     * @param broadcastComponentName 组件名
     */
    public void setBroadcastComponentName(String broadcastComponentName) {
        if (hasCustomSeekbar()) {
            customSeekbar.setBroadcastComponentName(broadcastComponentName);
        }
    }

    /**
     * 设置是否是 连续型滑块
     *
     * @param continuous 是否连续
     */
    public void setContinuous(boolean continuous) {
        // Applies only on a VOS ROM. Custom seekbars on other ROMs ignore the call.
        if (PlayResult.isVosRom && customSeekbar != null) {
            customSeekbar.setContinuous(continuous);
        }
    }

    /**
     * 设置 滑块的 档位
     *
     * @param tickLevel 档位
     */
    public void setCurrentTickLevel(int tickLevel) {
        // For a plain SeekBar, a public setCurrentTickLevel(int) is looked up by reflection on its
        // runtime class. If the method is missing or the call fails, the exception is swallowed
        // and nothing is logged.
        if (hasCustomSeekbar()) {
            customSeekbar.setCurrentTickLevel(tickLevel);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "setCurrentTickLevel mSeekbar is null");
                return;
            }
            try {
                final Method method = systemSeekbar.getClass().getMethod("setCurrentTickLevel", int.class);
                method.invoke(systemSeekbar, tickLevel);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 设置 滑块的锚点（用于计算 toast的位置）
     *
     * @param customAnchor 宿主
     */
    public void setCustomAnchor(ViewGroup customAnchor) {
        // Same as applyCustomAnchor with the scale flag set to false.
        applyCustomAnchor(customAnchor, false);
    }

    /**
     * 设置监听，（用于 去获取对应的 档位内容描述）
     * <p>
     * 详情请阅读 {@link CustomLogicListener}
     *
     * @param customLogicListener 监听
     */
    public void setCustomLogicListener(CustomLogicListener customLogicListener) {
        if (hasCustomSeekbar()) {
            customSeekbar.setCustomLogicListener(customLogicListener);
        }
    }

    /**
     * 设置背景是否需要圆角
     *
     * @param enableBackgroundCorner true 圆角
     */
    public void setEnableBackgroundCorner(boolean enableBackgroundCorner) {
        if (hasCustomSeekbar()) {
            customSeekbar.setEnableBackgroundCorner(enableBackgroundCorner);
        }
    }

    /**
     * 设置是否具有吸附能力
     *
     * @param enableStick true 具有
     */
    public void setEnableStick(boolean enableStick) {
        if (hasCustomSeekbar()) {
            customSeekbar.setEnableStick(enableStick);
        }
    }

    /**
     * @param enabled 是否有效
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The child seekbar is updated before this layout's own state, so isEnabled, which asks
        // the child first, reports the new value.
        if (customSeekbar != null) {
            customSeekbar.setEnabled(enabled);
        } else if (systemSeekbar != null) {
            systemSeekbar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * 设置末尾 icon 样式 以 View 的形式放入
     *
     * @param endStretchView 末尾
     */
    public void setEndStretchView(View endStretchView) {
        // This only informs the custom seekbar. It neither adds the view to this layout nor
        // changes endStretchView, so getStretchEndView still returns the attached view.
        if (customSeekbar != null) {
            customSeekbar.setEndStretchView(endStretchView);
        }
    }

    /**
     * 设置是否跟随系统更新内容描述
     *
     * @param followSystemCallback true 需要跟踪
     */
    public void setFollowSystemCallback(boolean followSystemCallback) {
        if (hasCustomSeekbar()) {
            customSeekbar.setFollowSystemTalkback(followSystemCallback);
        }
    }

    /**
     * 设置是否跟随系统色彩
     *
     * @param followSystemColor true 需要跟随
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (hasCustomSeekbar()) {
            customSeekbar.setFollowSystemColor(followSystemColor);
        }
    }

    /**
     * 设置强制生效滑块改变回调
     *
     * @param forceSeekbarChange 是否生效
     */
    public void setForceSeekbarChangeCallback(boolean forceSeekbarChange) {
        if (hasCustomSeekbar()) {
            customSeekbar.setForceSeekbarChangeCallback(forceSeekbarChange);
        }
    }

    /**
     * 设置强制显示档位标记
     *
     * @param show true 显示
     */
    public void setForceShowTickMark(boolean show) {
        // Only the new-style seekbar class supports this. Other types ignore the call.
        if (customSeekbar instanceof VAbsSeekbarNewStyle) {
            ((VAbsSeekbarNewStyle) customSeekbar).setForceShowTickMark(show);
        }
    }

    /**
     * 设置最大值
     *
     * @param max max of seekbar
     */
    @Override
    public void setMax(int max) {
        // The interface's default setMax runs first. Then each seekbar that exists gets the value.
        SeekbarApi.super.setMax(max);
        if (customSeekbar != null) {
            customSeekbar.setMax(max);
        }
        if (systemSeekbar != null) {
            systemSeekbar.setMax(max);
        }
    }

    /**
     * 设置最小值
     *
     * @param min min of seekbar
     */
    @Override
    public void setMin(int min) {
        SeekbarApi.super.setMin(min);
        if (customSeekbar != null) {
            customSeekbar.setMin(min);
        }
        if (systemSeekbar != null) {
            systemSeekbar.setMin(min);
        }
    }

    /**
     * 设置进度条的最小高度。
     *
     * @param minHeight 最小高度。
     */
    public void setMinHeight(int minHeight) {
        // This applies only to custom seekbars.
        if (customSeekbar != null) {
            customSeekbar.setMinHeight(minHeight);
        }
    }

    /**
     * 直接更新 进度 不考虑负数偏移
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        // The value goes to setProgressInternal as given, with no negativeMinOffset added, and all
        // three flags are false. getProgress, by contrast, subtracts negativeMinOffset from the
        // seekbar's progress.
        if (hasCustomSeekbar()) {
            customSeekbar.setProgressInternal(progress, false, false, false);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", " mSeekbar is null");
                return;
            }
            systemSeekbar.setProgress(progress);
        }
    }

    /**
     * 设置进度发生改变时是否立即回调。
     *
     * @param progressChangeImmediately 是否立即回调。
     */
    public void setProgressChangeImmediately(boolean progressChangeImmediately) {
        if (hasCustomSeekbar()) {
            customSeekbar.setProgressChangeImmediately(progressChangeImmediately);
        }
    }

    /**
     * 设置 进度 Drawable
     *
     * @param d progress drawable.
     */
    public void setProgressDrawable(Drawable d) {
        // The drawable is given to every seekbar that exists, not just the active one.
        if (customSeekbar != null) {
            customSeekbar.setProgressDrawable(d);
        }
        if (systemSeekbar != null) {
            systemSeekbar.setProgressDrawable(d);
        }
    }

    /**
     * 设置 滑块的转换回调。 可以用于 使用不规则的 档位值
     *
     * @param callback 回调
     */
    public void setSeekbarTalkbackCallback(TickLabelFormatter callback) {
        // Only custom seekbars accept the formatter.
        if (hasCustomSeekbar()) {
            customSeekbar.setSeekBarTalkCallback(callback);
        }
    }

    /**
     * 设置 是否显示 边框框灯光效果
     *
     * @param hasBorderLight true 灯光效果
     */
    public void setShowBorderLight(boolean hasBorderLight) {
        // Only a ColorEffectSeekbar accepts this. Other seekbar types ignore the call.
        if (customSeekbar instanceof ColorEffectSeekbar) {
            ((ColorEffectSeekbar) customSeekbar).setShowBorderLight(hasBorderLight);
        }
    }

    /**
     * 设置 是否显示 彩色效果
     *
     * @param showEffectColor true 彩色
     */
    public void setShowEffectColor(boolean showEffectColor) {
        // Public so that addSeekbarView can reuse it. It does not update the showEffectColor
        // field.
        if (customSeekbar instanceof ColorEffectSeekbar) {
            ((ColorEffectSeekbar) customSeekbar).setShowEffectColor(showEffectColor);
        }
    }

    /**
     * 设置 是否显示 滑块点材质
     *
     * @param show true 显示
     */
    public void setShowThumbMaterial(boolean show) {
        // Like setShowEffectColor, it does not update the stored showThumbMaterial field.
        if (customSeekbar instanceof ColorEffectSeekbar) {
            ((ColorEffectSeekbar) customSeekbar).setShowThumbMaterial(show);
        }
    }

    /**
     * 设置 开始时的 view
     *
     * @param startStretchView 开始
     */
    public void setStartStretchView(View startStretchView) {
        // Like setEndStretchView, this only informs the custom seekbar and leaves the layout and
        // startStretchView unchanged.
        if (customSeekbar != null) {
            customSeekbar.setStartStretchView(startStretchView);
        }
    }

    /**
     * 设置 拉伸率
     *
     * @param stretchRate = [stretchRate]
     */
    public void setStretchRate(float stretchRate) {
        if (customSeekbar != null) {
            customSeekbar.setStretchRate(stretchRate);
        }
    }

    /**
     * 设置 滑块点的Drawable
     *
     * @param d thumb drawable
     */
    public void setThumb(Drawable d) {
        // When neither seekbar exists, the method returns early and setMinelinStyle below is not
        // called.
        if (hasCustomSeekbar()) {
            customSeekbar.setThumb(d);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", " mSeekbar is null");
                return;
            }
            systemSeekbar.setThumb(d);
        }
        // The stored minelinStyle is applied again after every thumb change, on whichever seekbar
        // exists.
        setMinelinStyle(minelinStyle);
    }

    /**
     * 设置 滑块点的颜色
     *
     * @param colorRes = [colorRes]
     */
    public void setThumbColor(int colorRes) {
        if (hasCustomSeekbar()) {
            // colorRes is a resource id. It is resolved to a color int, and that one color is used
            // for both entries of the thumb color pair.
            final int realColor = ResUtils.getColorRes(context, colorRes);
            customSeekbar.setThumbColorPair(realColor, realColor);
        }
    }

    /**
     * 设置 滑块点颜色
     *
     * @param color = [color]
     */
    public void setThumbColorInt(int color) {
        if (hasCustomSeekbar()) {
            customSeekbar.setThumbColorPair(color, color);
        }
    }

    /**
     * 设置 滑块点的偏移
     *
     * @param thumbOffset thumb offset
     */
    public void setThumbOffset(int thumbOffset) {
        // For a plain SeekBar, the offset goes to AbsSeekBar.setThumbOffset.
        if (hasCustomSeekbar()) {
            customSeekbar.setThumbOffset(thumbOffset);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", " mSeekbar is null");
                return;
            }
            systemSeekbar.setThumbOffset(thumbOffset);
        }
    }

    /**
     * 设置 所有档位的详细信息
     *
     * @param tickContentDes 所有档位描述内容
     */
    public void setTickContentDes(List<String> tickContentDes) {
        // For a plain SeekBar, a setTickContentDes(List) method is called by reflection. Any
        // failure is ignored silently.
        if (hasCustomSeekbar()) {
            customSeekbar.setTickContentDes(tickContentDes);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "setTickContentDes mSeekbar is null");
                return;
            }
            try {
                final Method method = systemSeekbar.getClass().getMethod("setTickContentDes", List.class);
                method.invoke(systemSeekbar, tickContentDes);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 设置 内置档位次数 数量
     *
     * @param tickCount 档位数量
     */
    public void setTickCount(int tickCount) {
        // Logged before the seekbar check, so the call is recorded even when no seekbar exists.
        TorviRiaLog.logDebug("VSeekbarBaseCompat_6.0.2.2", "setTickCount :" + tickCount);
        if (customSeekbar != null) {
            customSeekbar.setTickCount(tickCount);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "setTickCount mSeekbar is null");
                return;
            }
            try {
                // Reflection is used because AbsSeekBar has no public setTickCount. A missing
                // method is ignored silently.
                final Method method = systemSeekbar.getClass().getMethod("setTickCount", int.class);
                method.invoke(systemSeekbar, tickCount);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 设置 档位的 Drawable
     *
     * @param tickMark tick drawable
     */
    public void setTickMark(Drawable tickMark) {
        if (hasCustomSeekbar()) {
            customSeekbar.setTickMark(tickMark);
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "setTickMark mSeekbar is null");
                return;
            }
            // The plain SeekBar path uses the framework's AbsSeekBar.setTickMark directly.
            systemSeekbar.setTickMark(tickMark);
        }
    }

    /**
     * 设置 档位 颜色
     *
     * @param color color
     */
    public void setTickMarkColor(int color) {
        if (hasCustomSeekbar()) {
            customSeekbar.setTickMarkColor(color);
        }
    }

    /**
     * 设置 Toast 颜色
     *
     * @param bgColor bgColor
     */
    public void setToastColor(int bgColor) {
        if (hasCustomSeekbar()) {
            customSeekbar.setToastColor(bgColor);
        }
    }

    /**
     * 设置 Toast 在 Seekbar 左侧多少距离
     *
     * @param leftOverSeekbar 距离大小 单位px
     */
    public void setToastLeftOverSeekbar(int leftOverSeekbar) {
        if (customSeekbar != null) {
            customSeekbar.setToastLeftOverSeekbar(leftOverSeekbar);
        }
    }

    /**
     * 设置 Toast 初始 padding
     *
     * @param toastLeftPadding toastLeftPadding
     */
    public void setToastLeftPadding(int toastLeftPadding) {
        if (hasCustomSeekbar()) {
            customSeekbar.setToastLeftPadding(toastLeftPadding);
        }
    }

    /**
     * 设置 Toast 监听（已废弃）
     *
     * @param listener 监听
     */
    @Deprecated
    public void setToastListener(ToastListener listener) {
        if (hasCustomSeekbar()) {
            customSeekbar.setToastListener(listener);
        }
    }

    /**
     * @param listener 监听
     */
    public void setToastListener(ToastCallback listener) {
        if (hasCustomSeekbar()) {
            customSeekbar.setToastListener(listener);
        }
    }

    /**
     * 设置 Toast 最小宽度
     *
     * @param minWidth minWidth
     */
    public void setToastMinWidth(int minWidth) {
        if (customSeekbar != null) {
            customSeekbar.setToastMinWidth(minWidth);
        }
    }

    /**
     * 设置 Toast 最小宽度（用于 处理 toast 的 宽度小于 支持的最小宽度）
     *
     * @param minWidthContent 内容
     */
    public void setToastMinWidthFormString(String minWidthContent) {
        // A null or empty string returns early, so the custom seekbar's existing minimum width is
        // kept.
        if (minWidthContent == null || minWidthContent.isEmpty()) {
            return;
        }
        if (customSeekbar != null) {
            customSeekbar.setToastMinWidthFormString(minWidthContent);
        }
    }

    /**
     * 设置 Toast 在 seekbar 右侧多少距离
     *
     * @param rightOverSeekbar 距离大小
     */
    public void setToastRightOverSeekbar(int rightOverSeekbar) {
        if (customSeekbar != null) {
            customSeekbar.setToastRightOverSeekbar(rightOverSeekbar);
        }
    }

    /**
     * 设置 Toast 初始 右侧 padding
     *
     * @param rightPadding 右侧 padding
     */
    public void setToastRightPadding(int rightPadding) {
        if (hasCustomSeekbar()) {
            customSeekbar.setToastRightPadding(rightPadding);
        }
    }

    /**
     * 设置 Toast 初始 text color
     *
     * @param textColor text color
     */
    public void setToastTextColor(int textColor) {
        if (hasCustomSeekbar()) {
            customSeekbar.setToastTextColor(textColor);
        }
    }

    /**
     * 设置 是否可触摸
     *
     * @param touchable 是否能够触摸移动进度
     */
    public void setTouchable(boolean touchable) {
        if (hasCustomSeekbar()) {
            customSeekbar.setTouchable(touchable);
        }
    }

    /**
     * 是否使用禁用时的透明度效果
     *
     * @param useDisableAlpha 是否使用
     */
    public void setUseDisableAlpha(boolean useDisableAlpha) {
        if (hasCustomSeekbar()) {
            customSeekbar.setUseDisableAlpha(useDisableAlpha);
        }
    }

    /**
     * 设置 特殊主题
     *
     * @param minelinStyle = [minelinStyle]
     */
    public void setMinelinStyle(boolean minelinStyle) {
        // The flag is stored before any seekbar check, so setThumb can apply it again later even
        // if no seekbar exists yet.
        this.minelinStyle = minelinStyle;
        if (hasCustomSeekbar()) {
            customSeekbar.setMinelinStyle(minelinStyle);
        } else {
            // 如果自身没有找到 seekbar 就使用老模式
            if (systemSeekbar != null && density >= 13) {
                // The method is looked up by name on the plain SeekBar's runtime class. Any lookup
                // or call failure is ignored silently.
                try {
                    final Method method = systemSeekbar.getClass().getMethod("setMinelinStyle", boolean.class);
                    method.invoke(systemSeekbar, minelinStyle);
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * @param customAnchor  显示 Toast 的容器
     * @param customIsScaleX 容器是否进行 缩放
     */
    public void applyCustomAnchor(ViewGroup customAnchor, boolean customIsScaleX) {
        // Only custom seekbars can show the toast in an anchor container.
        if (hasCustomSeekbar()) {
            customSeekbar.attachAnchor(customAnchor, customIsScaleX);
        }
    }

    /**
     * 获取 滑块的 档位
     *
     * @return 档位
     */
    public int getCurrentTickLevel() {
        // Returns 0 when there is no seekbar, when the reflective method is missing, or when it
        // fails. A non-Integer result makes the cast throw, and that also returns 0.
        if (customSeekbar != null) {
            return customSeekbar.getCurrentTickLevel();
        }
        if (systemSeekbar == null) {
            TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "getCurrentTickLevel mSeekbar is null");
            return 0;
        }
        try {
            final Method method = systemSeekbar.getClass().getMethod("getCurrentTickLevel");
            final Object invoke = method.invoke(systemSeekbar);
            return (int) invoke;
        } catch (Exception ignore) {
            return 0;
        }
    }

    /**
     * 拿到最大值
     *
     * @return int
     */
    @Override
    public int getMax() {
        // Custom seekbars keep their range shifted by negativeMinOffset. For example, with offset
        // 10, an internal min of 0 and an internal max of 110, getMin returns -10 and getMax
        // returns 100.
        if (customSeekbar != null) {
            return customSeekbar.getMax() - customSeekbar.negativeMinOffset;
        }
        if (systemSeekbar != null) {
            return systemSeekbar.getMax();
        }
        // With no seekbar at all, the interface default is returned.
        return SeekbarApi.super.getMax();
    }

    /**
     * 拿到最小值
     *
     * @return int
     */
    @Override
    public int getMin() {
        // Uses the same shift as getMax, so both ends of the range are reported in the caller's
        // units.
        if (customSeekbar != null) {
            return customSeekbar.getMin() - customSeekbar.negativeMinOffset;
        }
        if (systemSeekbar != null) {
            return systemSeekbar.getMin();
        }
        return SeekbarApi.super.getMin();
    }

    /**
     * 获取进度（已减去负数偏移）
     *
     * @return int
     */
    public int getProgress() {
        // Subtracts the same offset as getMax and getMin. For example, an internal progress of 60
        // with offset 10 returns 50.
        if (hasCustomSeekbar()) {
            return customSeekbar.getProgress() - customSeekbar.negativeMinOffset;
        }
        if (systemSeekbar == null) {
            TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", " mSeekbar is null");
            return 0;
        }
        return systemSeekbar.getProgress();
    }

    /**
     * 获取进度条对象。
     *
     * @return {@link ProgressBar} 进度条。
     */
    public ProgressBar getProgressBar() {
        // Returns the active seekbar. After logging, it returns null when neither seekbar exists.
        if (hasCustomSeekbar()) {
            return customSeekbar;
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", "getProgressBar mSeekbar is null");
            }
            return systemSeekbar;
        }
    }

    /**
     * 获取 末尾的 View
     *
     * @return {@link View} 末尾的 View。
     */
    public View getStretchEndView() {
        // Returns the icon view currently attached at the end edge, or null.
        return endStretchView;
    }

    /**
     * 获取 开始的 View
     *
     * @return {@link View} 起始的 View。
     */
    public View getStretchStartView() {
        return startStretchView;
    }

    /**
     * 获取 滑块 点的 Drawable
     *
     * @return {@link Drawable} 滑块点的Drawable。
     */
    public Drawable getThumb() {
        // Returns null, after a log entry, when neither seekbar exists.
        if (hasCustomSeekbar()) {
            return customSeekbar.getThumb();
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", " mSeekbar is null");
                return null;
            }
            return systemSeekbar.getThumb();
        }
    }

    /**
     * 获取 滑块 点的  偏移
     *
     * @return int 偏移
     */
    public int getThumbOffset() {
        // Returns 0, after a log entry, when neither seekbar exists.
        if (hasCustomSeekbar()) {
            return customSeekbar.getThumbOffset();
        } else {
            if (systemSeekbar == null) {
                TorviRiaLog.logError("VSeekbarBaseCompat_6.0.2.2", " mSeekbar is null");
                return 0;
            }
            return systemSeekbar.getThumbOffset();
        }
    }

    /**
     * @return boolean
     */
    @Override
    public boolean isEnabled() {
        // Reports the child seekbar's state. This layout's own flag is used only when no seekbar
        // exists.
        if (customSeekbar != null) {
            return customSeekbar.isEnabled();
        }
        if (systemSeekbar != null) {
            return systemSeekbar.isEnabled();
        }
        return super.isEnabled();
    }

    /**
     * 绑定窗口
     */
    @Override
    protected void onAttachedToWindow() {
        // The custom seekbar's onAttachedToWindow is called explicitly after this layout's own
        // attach handling.
        super.onAttachedToWindow();
        if (customSeekbar != null) {
            customSeekbar.onAttachedToWindow();
        }
    }

    /**
     * Returns null for a null view, for a view without params, and for params of another ViewGroup
     * type. In those cases the callers build fresh params from the stored sizes.
     */
    private RelativeLayout.LayoutParams getRelativeLayoutParams(View view) {
        if (view == null) {
            return null;
        }
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) view.getLayoutParams();
        }
        return null;
    }

    // 创建 Drawable 类型的 View
    private View createDrawableView(Drawable drawable) {
        // A null drawable means no icon. The caller then leaves that stretch slot empty.
        if (drawable == null || context == null) {
            return null;
        }
        ImageView view = new ImageView(context);
        view.setImageDrawable(drawable);
        return view;
    }

    private void setAndroidSeekbar(SeekBar seekbar) {
    }

    private void updateStretchViewSize(View startStretchView, View endStretchView) {
        // Runs only when font-size adaptation is on and a custom seekbar exists that does not
        // apply the global theme. Otherwise icon sizes are left as they are.
        if (adaptFontSize && customSeekbar != null && !customSeekbar.applyGlobalTheme) {
            if (startStretchView != null) {
                RelativeLayout.LayoutParams layoutParams = getRelativeLayoutParams(startStretchView);
                int layoutWidth = this.startViewWidth;
                int layoutHeight = this.startViewHeight;
                if (layoutParams == null) {
                    // New params carry both stored margins, so attachStretchViews later reads the
                    // same margins back from the view.
                    layoutParams = new LayoutParams(startViewWidth, startViewHeight);
                    layoutParams.setMarginStart(startViewMarginStart);
                    layoutParams.setMarginEnd(startViewMarginEnd);
                    startStretchView.setLayoutParams(layoutParams);
                } else {
                    // Only positive sizes override the stored ones. For example, WRAP_CONTENT (-2)
                    // in the params with a stored width of 24 passes 24 on.
                    if (layoutParams.width > 0) {
                        layoutWidth = layoutParams.width;
                    }
                    if (layoutParams.height > 0) {
                        layoutHeight = layoutParams.height;
                    }
                }
                // The chosen size and fontSizeLimitLevel go to ViewUtils, which applies the final
                // size to the view.
                ViewUtils.setLayoutSizeDp(startStretchView, layoutWidth, layoutHeight, fontSizeLimitLevel);
            }
            if (endStretchView != null) {
                // The same resizing steps are applied to the end view, using the end-side sizes
                // and margins.
                RelativeLayout.LayoutParams layoutParams = getRelativeLayoutParams(endStretchView);
                int layoutWidth = this.endViewWidth;
                int layoutHeight = this.endViewHeight;
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(endViewWidth, endViewHeight);
                    layoutParams.setMarginStart(endViewMarginStart);
                    layoutParams.setMarginEnd(endViewMarginEnd);
                    endStretchView.setLayoutParams(layoutParams);
                } else {
                    if (layoutParams.width > 0) {
                        layoutWidth = layoutParams.width;
                    }
                    if (layoutParams.height > 0) {
                        layoutHeight = layoutParams.height;
                    }
                }
                ViewUtils.setLayoutSizeDp(endStretchView, layoutWidth, layoutHeight, fontSizeLimitLevel);
            }
        }
    }

    private void disableClipping() {
        // Clipping is turned off on this layout and on its direct parent, so children may draw
        // outside their own bounds and padding. Ancestors above the parent are unchanged.
        this.setClipToPadding(false);
        this.setClipChildren(false);
        final ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.setClipToPadding(false);
            viewGroup.setClipChildren(false);
        }
    }

    protected void postDisableClipping() {
        // View.post keeps the task until the view is attached, so getParent inside disableClipping
        // sees the real parent.
        post(new Runnable() {
            @Override
            public void run() {
                disableClipping();
            }
        });
    }

    /**
     * Only empty slots are filled. Each call makes a new ImageView from the same attribute
     * drawable, and a null drawable leaves the slot null.
     */
    private void initStretchViews() {
        if (startStretchView == null) {
            startStretchView = getStartView();
        }
        if (endStretchView == null) {
            endStretchView = getEndView();
        }
    }
}
