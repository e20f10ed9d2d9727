/*
 * Builds a bottom drawing toolbar with undo and clear text buttons, a translate button, and two
 * brush-size seek bars: one drawn rotated by -90 degrees, the other horizontal. initView inflates
 * the layout and picks the landscape or portrait sub-layout, margins and button widths from the
 * display rotation, device kind and multi-window state. Work that needs measured sizes, such as
 * the translate button width and the rotated bar offset, is posted to run after layout. Taps and
 * slider moves go to the ToolActionListener set through setCallbackListener.
 * setMaskFramelayoutVisiBility and onConfigurationChanged later change the state that initView set
 * up.
 */
package com.vivo.translator.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.responsive.VGridRelativeLayout;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.translator.R;

import m6.AppContext;

import n7.AnalyticsUtils;

import w6.Logger;
import w6.AccessibilityUtils;
import w6.DeviceUtils;
import w6.WindowUtils;
import w6.PaintUtils;
import w6.ScreenUtils;
import w6.PreferenceUtils;
import w6.FontUtils;

public class PartBootomToolView extends FrameLayout {

    private final String tag = "PartBootomToolView";
    /**
     * Current brush width in the seek-bar scale. It is loaded from the PAINT_WIDTH_NEW preference,
     * and both slider listeners rewrite it.
     */
    int paintWidth = 0;
    /**
     * Only one of landscapeLayout and portraitLayout is visible at a time; every branch that shows
     * one hides the other.
     */
    RelativeLayout landscapeLayout;
    RelativeLayout portraitLayout;
    FrameLayout bottomContainer;
    VGridRelativeLayout bottomGridLayout; //  横竖屏底部主页面
    TextView undoText; //撤销笔迹
    TextView removeSmearsText; //清除笔迹
    VButton translateButton;          //开始翻译
    ImageView brushButton;            //画笔
    ImageView sizeButton;
    VProgressSeekbarCompat rotatedSeekBar;
    VProgressSeekbarCompat seekBar;
    FrameLayout maskLayout;           //掩盖层放这里
    /**
     * Stays null until setCallbackListener is called, yet every click and slider handler calls it
     * without a check, so it must be set before the user can touch the toolbar.
     */
    ToolActionListener callback;
    /**
     * These match the Display.getRotation values for 90 and 270 degrees, which are the two
     * sideways orientations.
     */
    private final int rotation90 = 1;
    private final int rotation270 = 3;

    public PartBootomToolView(Context context) {
        super(context);
        initView(context);
    }

    public PartBootomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs once from each constructor. Because several later steps cast getContext() to Activity,
     * the view must be created with an Activity context.
     */
    private void initView(Context context) {

        View view = inflate(context, R.layout.part_layout_bottom_draw, this);
        landscapeLayout = findViewById(R.id.landscape_layout);
        portraitLayout = findViewById(R.id.portrait_layout);
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomGridLayout = view.findViewById(R.id.bottom_gridlayout);
        Logger.info(tag, "init");
        undoText = view.findViewById(R.id.tv_smear_undo);
        translateButton = view.findViewById(R.id.btn_translate);
        // The same LayoutParams object is captured here and written later by the posted width
        // runnables and the tablet branch, so those writes change this button's own params in
        // place.
        ViewGroup.LayoutParams params = translateButton.getLayoutParams();  //获取button的布局参数
        removeSmearsText = view.findViewById(R.id.tv_smear_delete);
        AccessibilityUtils.setAccessibilityDescription(undoText, undoText.getText().toString(), getResources().getString(R.string.paint_btn_description), null);
        AccessibilityUtils.setAccessibilityDescription(removeSmearsText, removeSmearsText.getText().toString(), getResources().getString(R.string.paint_btn_description), null);
        brushButton = view.findViewById(R.id.btn_paint);
        rotatedSeekBar = findViewById(R.id.vertical_seek_bar);
        sizeButton = view.findViewById(R.id.btn_next);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setCustomStyle(true);
        seekBar.setFollowSystemColor(false);
        seekBar.setMinelinStyle(true);
        seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.minelin_seek_bar_thumb_bg_light));
        seekBar.getProgressBar().setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.minelin_seek_bar_progress_bg_light));

        rotatedSeekBar.setCustomStyle(true);
        rotatedSeekBar.setFollowSystemColor(false);
        rotatedSeekBar.setMinelinStyle(true);
        // 旋转90度
        rotatedSeekBar.setRotation(-90);
        // The rotation comes from the application context's default display, not from this view's
        // window. Its value, 0 to 3, picks the branches below.
        int rotation = ((WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // 等待布局完成后执行对齐
        rotatedSeekBar.post(() -> alignSeekBarsByWidth());
        rotatedSeekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.minelin_seek_bar_thumb_bg_light));
        rotatedSeekBar.getProgressBar().setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.minelin_seek_bar_progress_bg_light));
        // In a sideways rotation the landscape sub-layout is used only in a full window. In
        // multi-window mode the portrait sub-layout is kept even when the display is rotated.
        if (rotation == rotation90 || rotation == rotation270) {
            if (!WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                landscapeLayout.setVisibility(VISIBLE);
                portraitLayout.setVisibility(GONE);
            } else {
                Logger.info(tag, "init ture ");
                landscapeLayout.setVisibility(GONE);
                portraitLayout.setVisibility(VISIBLE);
            }
            // Side padding comes from a dimension resource and top padding from dp2px(7), with
            // zero bottom padding. The same padding is used for tablets in the upright branch.
            bottomGridLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.bottom_frame_padding_horizontal),
                    PaintUtils.dp2px(7), getResources().getDimensionPixelSize(R.dimen.bottom_frame_padding_horizontal), 0);
        } else {
            Logger.info(tag, "init ori ");
            landscapeLayout.setVisibility(GONE);
            portraitLayout.setVisibility(VISIBLE);
            if (PaintUtils.isTablet()) {
                bottomGridLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.bottom_frame_padding_horizontal),
                        PaintUtils.dp2px(7), getResources().getDimensionPixelSize(R.dimen.bottom_frame_padding_horizontal), 0);
                Logger.info(tag, "init isTablet ");
            }
        }
        AccessibilityUtils.setAccessibilityDescription(brushButton, getResources().getString(R.string.paint_seek_bar_slider), getResources().getString(R.string.paint_btn_description),
                getResources().getString(R.string.paint_btn_role_description));

        AccessibilityUtils.setAccessibilityType(rotatedSeekBar, 1005, null);
        AccessibilityUtils.setAccessibilityDescription(rotatedSeekBar, getResources().getString(R.string.paint_seek_bar_slider), getResources().getString(R.string.paint_seek_bar_description),
                getResources().getString(R.string.paint_seek_bar_role_description));

        AccessibilityUtils.setAccessibilityDescription(sizeButton, getResources().getString(R.string.paint_seek_bar_slider), getResources().getString(R.string.paint_btn_description),
                getResources().getString(R.string.paint_btn_role_description));

        AccessibilityUtils.setAccessibilityType(seekBar, 1005, null);
        AccessibilityUtils.setAccessibilityDescription(seekBar, getResources().getString(R.string.paint_seek_bar_slider), getResources().getString(R.string.paint_seek_bar_description),
                getResources().getString(R.string.paint_seek_bar_role_description));
        RelativeLayout.LayoutParams seekParm = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        RelativeLayout.LayoutParams btnParm = (RelativeLayout.LayoutParams) sizeButton.getLayoutParams();
        RelativeLayout.LayoutParams brushParm = (RelativeLayout.LayoutParams) rotatedSeekBar.getLayoutParams();
        // Only foldables that are not in a small window, running API level R or higher, get
        // special margins here. On a foldable below R, this block changes nothing.
        if (!(PaintUtils.isSmallWindow(getContext())) && PaintUtils.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PaintUtils.isFolder(context)) {  // 折叠屏
                    // In landscape on a folder device, the margins and the button width are left
                    // as the layout defines them.
                    if (rotation == rotation90 || rotation == rotation270) {
                    } else {
                        seekParm.setMargins(PaintUtils.dp2px(58), 0, PaintUtils.dp2px(30), 0);
                        btnParm.setMargins(0, 0, 0, 0);
                        // Posted so the grid and the two text views have measured widths. Example
                        // with dp2px(20)=60, dp2px(24)=72, dp2px(16)=48, grid 1080, undo 150,
                        // clear 200 and dropdown padding 30: 1080-120-144-150-200-60-96 = 310 px
                        // for the button.
                        translateButton.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = bottomGridLayout.getWidth();
                                int textViewWidth = undoText.getWidth(); //撤销
                                int textViewFormerWidth = removeSmearsText.getWidth(); //清除笔迹
                                int dropContentWidth = ResourceUtils.getPixelSize(PartBootomToolView.this.getContext(), com.torviria.widget.button.R.dimen.minelin_toast_land_dropdown_padding_horizontal); //下拉框
                                params.width = width - PaintUtils.dp2px(20) * 2 - PaintUtils.dp2px(24) * 2 - textViewWidth - textViewFormerWidth - dropContentWidth * 2 - PaintUtils.dp2px(16) * 2;
                                translateButton.setLayoutParams(params);
                            }
                        });
                    }
                    Logger.info(tag, "init isFolder ");
                } else if (WindowUtils.isInMultiWindowMode((Activity) getContext())) {  //折叠屏分屏
                    seekParm.setMargins(PaintUtils.dp2px(58), 0, PaintUtils.dp2px(30), 0);
                    btnParm.setMargins(0, 0, 0, 0);
                    Logger.info(tag, "init isInMultiWindowMode ");
                } else {
                    // A foldable in a full window with neither folder nor multi-window status gets
                    // wider seek-bar margins (100 and 72 dp) and 30 dp of right margin on
                    // sizeButton.
                    seekParm.setMargins(PaintUtils.dp2px(100), 0, PaintUtils.dp2px(72), 0);
                    btnParm.setMargins(0, 0, PaintUtils.dp2px(30), 0);
                    Logger.info(tag, "init screen ");
                }
            }
        } else if (!PaintUtils.isTablet()) {
            // 手机
            btnParm.setMargins(0, 0, 0, 0);
        } else {
            // Tablets take a fixed width from resources: one dimension in a full window, another
            // in multi-window mode. setLayoutParams is not called here; the change is made in
            // place on the params object.
            if (!WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                params.width = getResources().getDimensionPixelSize(R.dimen.bottombtn_normal_width_tablet);
            } else if (WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                params.width = getResources().getDimensionPixelSize(R.dimen.bottombtn_normal_width_pc);
            }
        }
        // Width and height are both the chosen screen size minus 230 dp, so the box is square and
        // the -90 degree drawing fills the same area it was laid out in.
        if (rotation == rotation90 || rotation == rotation270) {
            brushParm.width = ScreenUtils.getScreenHeight() - PaintUtils.dp2px(230);
            brushParm.height = ScreenUtils.getScreenHeight() - PaintUtils.dp2px(230);
        } else {
            brushParm.width = ScreenUtils.getScreenWidth() - PaintUtils.dp2px(230);
            brushParm.height = ScreenUtils.getScreenWidth() - PaintUtils.dp2px(230);
        }
        // Only devices that are neither tablet nor foldable run the else branch: it caps font
        // scaling (5 on the button text, 4 on the two text buttons) and then computes the button
        // width after layout with the same formula as the folder case.
        if (PaintUtils.isTablet() || PaintUtils.isFoldable()) {
        } else {
            FontUtils.limitFontLevel(getContext(), translateButton.getButtonTextView(), 5);
            FontUtils.limitFontLevel(getContext(), undoText, 4);
            FontUtils.limitFontLevel(getContext(), removeSmearsText, 4);
            translateButton.post(new Runnable() {
                @Override
                public void run() {
                    int width = bottomGridLayout.getWidth();
                    int textViewWidth = undoText.getWidth(); //撤销
                    int textViewFormerWidth = removeSmearsText.getWidth(); //清除笔迹
                    int dropContentWidth = ResourceUtils.getPixelSize(PartBootomToolView.this.getContext(), com.torviria.widget.button.R.dimen.minelin_toast_land_dropdown_padding_horizontal); //下拉框
                    params.width = width - PaintUtils.dp2px(20) * 2 - PaintUtils.dp2px(24) * 2 - textViewWidth - textViewFormerWidth - dropContentWidth * 2 - PaintUtils.dp2px(16) * 2;
                    translateButton.setLayoutParams(params);
                }
            });
        }
        rotatedSeekBar.setLayoutParams(brushParm);
        maskLayout = view.findViewById(R.id.mask_layout);
        // Setting a null listener still makes the mask clickable on Android, so a visible mask
        // takes in taps and they never reach the controls under it.
        maskLayout.setOnClickListener(null);

        // The mask's starting visibility comes from the inflated layout. This branch puts the text
        // buttons, the selected state and the accessibility delegate into the same state that
        // setMaskFramelayoutVisiBility would set for that visibility.
        if (maskLayout.getVisibility() == VISIBLE) {
            removeSmearsText.setEnabled(false);
            undoText.setEnabled(false);
            translateButton.setSelected(false);
            // A new delegate replaces the previous one on each call, so the latest mask state
            // decides what accessibility services are told about the button.
            ViewCompat.setAccessibilityDelegate(translateButton, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.d0(false);
                    info.b0(false);
                    info.N(AccessibilityNodeInfoCompat.AccessibilityActionCompat.e);
                }
            });
        } else {
            removeSmearsText.setEnabled(true);
            undoText.setEnabled(true);
            translateButton.setSelected(true);
            ViewCompat.setAccessibilityDelegate(translateButton, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.d0(false);
                    info.b0(true);
                    info.N(AccessibilityNodeInfoCompat.AccessibilityActionCompat.e);
                }
            });
        }
        // Toggles between VISIBLE and INVISIBLE, and never GONE, so the rotated bar keeps its
        // laid-out size for the alignment code.
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent("local_translation", "click_brush", null);

                if (rotatedSeekBar.getVisibility() == View.INVISIBLE) {
                    rotatedSeekBar.setVisibility(View.VISIBLE);
                } else {
                    rotatedSeekBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Toggles the horizontal bar between VISIBLE and GONE. It logs the same click_brush event
        // as brushButton, so analytics cannot tell the two buttons apart.
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent("local_translation", "click_brush", null);
                if (seekBar.getVisibility() == View.GONE) {
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    seekBar.setVisibility(View.GONE);
                }
            }
        });
        DeviceUtils.setNightMode(rotatedSeekBar, 0);
        DeviceUtils.setNightMode(seekBar, 0);
        // The stored value must be an Integer for this cast. This view only reads the key; width
        // changes leave through callback.setBrushSize.
        paintWidth = (Integer) PreferenceUtils.get(getContext(), "PAINT_WIDTH_NEW", 48);
        // Inverse of the listener formula. The default 48 gives (48-10)/0.71 ≈ 53.5, which the int
        // cast below truncates to 53.
        double progress = (paintWidth - 10) / 0.71;
        Logger.info(tag, "progress " + progress);
        // Both bars are set before any listener is attached, so these calls cannot reach callback,
        // which is always unset during construction.
        rotatedSeekBar.setProgress((int) progress);
        seekBar.setProgress((int) progress);
        Logger.info(tag, "getThumbOffset " + seekBar.getThumbOffset());
        rotatedSeekBar.setOnSeekBarChangeListener(new VProgressSeekbarCompat.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VProgressSeekbarCompat seekBar, int progress, boolean fromUser) {
                // Maps progress to width: progress 0 gives 10, and progress 53 gives 53*0.71+10 =
                // 47.63, truncated to 47. Truncation in both directions means a stored 48 is sent
                // back as 47 after a round trip.
                paintWidth = (int) (progress * 0.71 + 10);
                callback.setBrushSize(paintWidth);
                Logger.info(tag, "onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(VProgressSeekbarCompat seekBar) {
                Logger.info(tag, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(VProgressSeekbarCompat seekBar) {
                AnalyticsUtils.trackEvent("local_translation", "adjust_brush", null);
            }
        });

        // Same mapping and callback as the rotated bar. The parameter seekBar hides the field of
        // the same name inside this listener.
        seekBar.setOnSeekBarChangeListener(new VProgressSeekbarCompat.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VProgressSeekbarCompat seekBar, int progress, boolean fromUser) {

                paintWidth = (int) (progress * 0.71 + 10);
                callback.setBrushSize(paintWidth);
                Logger.info(tag, "onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(VProgressSeekbarCompat seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VProgressSeekbarCompat seekBar) {
                AnalyticsUtils.trackEvent("local_translation", "adjust_brush", null);
            }
        });
        // callback.translate runs before the analytics event, so if the callback throws, the event
        // is not logged.
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.translate();
                AnalyticsUtils.trackEvent("local_translation", "local_translation", null);
            }
        });

        undoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.undoSmear();
                AnalyticsUtils.trackEvent("local_translation", "undo_smear", null);
            }
        });

        removeSmearsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.removeSmears();
                AnalyticsUtils.trackEvent("local_translation", "remove smears", null);
            }
        });
    }

    /**
     * 根据长度对齐SeekBar
     */
    private void alignSeekBarsByWidth() {
        // Reads the rotated bar's width, which is also its height because brushParm makes them
        // equal. The bar is shifted by its width minus 1.25 brush widths and the navigation bar
        // height; brushButton is shifted by half that width minus one brush width and the
        // navigation bar height. Example: width 800, brush 96, navigation bar 0 gives 680 and 304.
        int seekBarWidth = rotatedSeekBar.getWidth();
        // On a foldable below API level R, no offset is applied, so the bar keeps its laid-out
        // position.
        if (PaintUtils.isFoldable()) {
            // 大屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rotatedSeekBar.setTranslationX(seekBarWidth - (brushButton.getWidth() / 4f + brushButton.getWidth())
                        - PaintUtils.getNavigationBarHeight(getContext()));
                brushButton.setTranslationX(seekBarWidth / 2f - brushButton.getWidth() - PaintUtils.getNavigationBarHeight(getContext()));
            }
        } else {
            // 手机
            rotatedSeekBar.setTranslationX(seekBarWidth - (brushButton.getWidth() / 4f + brushButton.getWidth())
                    - PaintUtils.getNavigationBarHeight(getContext()));
            brushButton.setTranslationX(seekBarWidth / 2f - brushButton.getWidth() - PaintUtils.getNavigationBarHeight(getContext()));
        }
    }

    /**
     * 根据高度对齐SeekBar
     */
    private void alignSeekBarsByHeight() {
        // Same offsets as alignSeekBarsByWidth, but based on the bar's height and applied on every
        // device kind with no API-level check. It is posted from onConfigurationChanged, after the
        // new square params have been laid out.
        int seekBarHeight = rotatedSeekBar.getHeight();
        Logger.info(tag, rotatedSeekBar.getWidth() + "====" + brushButton.getWidth());
        rotatedSeekBar.setTranslationX(seekBarHeight - (brushButton.getWidth() / 4f + brushButton.getWidth())
                - PaintUtils.getNavigationBarHeight(getContext()));
        brushButton.setTranslationX(seekBarHeight / 2f - brushButton.getWidth() - PaintUtils.getNavigationBarHeight(getContext()));
    }


    public VProgressSeekbarCompat getSeekBar() {
        // Returns the bar the user is meant to see. The horizontal bar is returned in multi-window
        // mode at any rotation. The rotated bar is returned only in a full window with a sideways
        // display, which matches the landscape sub-layout choice in initView.
        int rotation = ((WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (WindowUtils.isInMultiWindowMode((Activity) getContext())) {
            if (rotation == rotation90 || rotation == rotation270) {
                return seekBar;
            } else {
                return seekBar;
            }
        } else {
            if (rotation == rotation90 || rotation == rotation270) {
                return rotatedSeekBar;
            } else {
                return seekBar;
            }
        }
    }


    /**
     * Exposes the bottom grid itself, not a copy, so callers can change its padding or children
     * directly.
     */
    public VGridRelativeLayout getmBottomFramelayout() {
        return bottomGridLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Reloads the brush width from preferences and hides both bars. After a configuration
        // change, the first tap on brushButton or sizeButton therefore always shows its bar.
        super.onConfigurationChanged(newConfig);
        Logger.info(tag, "onConfigurationChanged");
        double progress;
        paintWidth = (Integer) PreferenceUtils.get(getContext(), "PAINT_WIDTH_NEW", 48);
        progress = (paintWidth - 10) / 0.71;
        // Listeners are attached by now, so if setProgress reports a change here, the listener
        // calls callback, which must be set.
        rotatedSeekBar.setProgress((int) progress);
        seekBar.setProgress((int) progress);
        // Each bar is reset to the hidden state that its click toggle checks for: INVISIBLE for
        // the rotated bar and GONE for the horizontal one.
        rotatedSeekBar.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = translateButton.getLayoutParams();
        RelativeLayout.LayoutParams brushParm = (RelativeLayout.LayoutParams) rotatedSeekBar.getLayoutParams();
        RelativeLayout.LayoutParams btnParm = (RelativeLayout.LayoutParams) sizeButton.getLayoutParams();
        RelativeLayout.LayoutParams seekParm = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();

        // In landscape with multi-window, the navigation bar height is also subtracted, unlike in
        // initView. Width and height stay equal so the rotated bar keeps a square box.
        if (rotation == rotation90 || rotation == rotation270) {
            if (WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                brushParm.width = ScreenUtils.getScreenHeight() - PaintUtils.dp2px(230) - PaintUtils.getNavigationBarHeight(getContext());
                brushParm.height = ScreenUtils.getScreenHeight() - PaintUtils.dp2px(230) - PaintUtils.getNavigationBarHeight(getContext());
            } else {
                brushParm.width = ScreenUtils.getScreenHeight() - PaintUtils.dp2px(230);
                brushParm.height = ScreenUtils.getScreenHeight() - PaintUtils.dp2px(230);
            }
        } else {
            brushParm.width = ScreenUtils.getScreenWidth() - PaintUtils.dp2px(230);
            brushParm.height = ScreenUtils.getScreenWidth() - PaintUtils.dp2px(230);
        }

        rotatedSeekBar.setLayoutParams(brushParm);
        // setLayoutParams only requests a new layout, so the logged width and height are still the
        // sizes from before this change.
        Logger.info(tag, rotatedSeekBar.getWidth() + " height "
                + rotatedSeekBar.getHeight());


        // This width choice comes before any device check, so phones also get one of the two
        // resource widths here.
        if (!WindowUtils.isInMultiWindowMode((Activity) getContext())) {
            // 手机普通模式
            params.width = getResources().getDimensionPixelSize(R.dimen.bottombtn_normal_width_tablet);
        } else {
            // 分屏模式
            if (WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                params.width = getResources().getDimensionPixelSize(R.dimen.bottombtn_normal_width_pc);
            }

        }

        // In a small window, none of the sub-layout, margin or alignment changes below are made.
        if (!PaintUtils.isSmallWindow(getContext())) {
            if (PaintUtils.isFoldable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A folder device shows the landscape sub-layout in a sideways rotation and
                    // gets the bottom padding there. Both orientations use the 58/30 dp seek-bar
                    // margins.
                    if (PaintUtils.isFolder(getContext())) {
                        if (rotation == rotation90 || rotation == rotation270) {
                            landscapeLayout.setVisibility(VISIBLE);
                            portraitLayout.setVisibility(GONE);
                            bottomGridLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.bottom_frame_padding_horizontal),
                                    PaintUtils.dp2px(7), getResources().getDimensionPixelSize(R.dimen.bottom_frame_padding_horizontal), 0);
                        } else {
                            landscapeLayout.setVisibility(GONE);
                            portraitLayout.setVisibility(VISIBLE);
                        }
                        seekParm.setMargins(PaintUtils.dp2px(58), 0, PaintUtils.dp2px(30), 0);
                        btnParm.setMargins(0, 0, 0, 0);
                    } else if (WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                        // 分屏
                        landscapeLayout.setVisibility(GONE);
                        portraitLayout.setVisibility(VISIBLE);
                        seekParm.setMargins(PaintUtils.dp2px(58), 0, PaintUtils.dp2px(30), 0);
                        btnParm.setMargins(0, 0, 0, 0);
                    } else {
                        if (rotation == rotation90 || rotation == rotation270) {
                            landscapeLayout.setVisibility(VISIBLE);
                            portraitLayout.setVisibility(GONE);
                        } else {
                            landscapeLayout.setVisibility(GONE);
                            portraitLayout.setVisibility(VISIBLE);
                        }
                        seekParm.setMargins(PaintUtils.dp2px(100), 0, PaintUtils.dp2px(72), 0);
                        btnParm.setMargins(0, 0, PaintUtils.dp2px(30), 0);
                    }
                    // Only this API level R branch on foldables applies the new width with
                    // setLayoutParams; the other branches change the params in place.
                    translateButton.setLayoutParams(params);
                }
                // Posted so alignSeekBarsByHeight reads the bar's size after the new square params
                // have been laid out. It runs on every foldable, including below API level R.
                post(() -> alignSeekBarsByHeight());
            } else if (PaintUtils.isTablet()) {  // 平板
                if (rotation == rotation90 || rotation == rotation270) {
                    // The instanceof check here guards only this branch; the isInMultiWindowMode
                    // calls above cast getContext() without a check.
                    if (getContext() != null && WindowUtils.isInMultiWindowMode((Activity) getContext())) {
                        landscapeLayout.setVisibility(GONE);
                        portraitLayout.setVisibility(VISIBLE);
                    } else {
                        landscapeLayout.setVisibility(VISIBLE);
                        portraitLayout.setVisibility(GONE);
                        if (getContext() != null && getContext() instanceof Activity) {
                            // 等待布局完成后执行对齐
                            rotatedSeekBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    int seekBarWidth = rotatedSeekBar.getWidth();
                                    rotatedSeekBar.setTranslationX(seekBarWidth - (brushButton.getWidth() / 4f + brushButton.getWidth())
                                            - PaintUtils.getNavigationBarHeight(getContext()));
                                    brushButton.setTranslationX(seekBarWidth / 2f - brushButton.getWidth() - PaintUtils.getNavigationBarHeight(getContext()));
                                }
                            });
                        }
                    }
                } else {
                    landscapeLayout.setVisibility(GONE);
                    portraitLayout.setVisibility(VISIBLE);
                }
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Must be called before the first tap or slider change, because every handler calls callback
     * without a null check.
     */
    public void setCallbackListener(ToolActionListener callback) {
        this.callback = callback;
    }

    /**
     * Any value of 0 or below except -1 shows the mask; -1 and any positive value hide it. For
     * example, 0 or -2 disable undo and clear and unselect the translate button, while -1 or 3
     * enable them again.
     */
    public void setMaskFramelayoutVisiBility(int visiBility) {
        Logger.debug(tag, "setMaskFramelayoutVisiBility visiBility = " + visiBility);
        if (visiBility <= 0 && visiBility != -1) {
            maskLayout.setVisibility(VISIBLE);
            removeSmearsText.setEnabled(false);
            undoText.setEnabled(false);
            translateButton.setSelected(false);
            // Same delegate as the initial mask state in initView, so a later call replaces the
            // one installed at construction.
            ViewCompat.setAccessibilityDelegate(translateButton, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.d0(false);
                    info.b0(false);
                    info.N(AccessibilityNodeInfoCompat.AccessibilityActionCompat.e);
                }
            });
        } else {
            maskLayout.setVisibility(GONE);
            removeSmearsText.setEnabled(true);
            undoText.setEnabled(true);
            translateButton.setSelected(true);
            ViewCompat.setAccessibilityDelegate(translateButton, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.d0(false);
                    info.b0(true);
                    info.N(AccessibilityNodeInfoCompat.AccessibilityActionCompat.e);
                }
            });
        }
    }

    /**
     * Implemented by the host screen. Each method is called from one of this view's handlers.
     */
    public interface ToolActionListener {

        /**
         * Called when the clear text is tapped. While the mask is visible, that text view is
         * disabled.
         */
        void removeSmears();

        /**
         * Called when the undo text is tapped. It is disabled while the mask is visible.
         */
        void undoSmear();

        /**
         * Receives progress*0.71+10 truncated to an int, so the value is at least 10 for any
         * progress of 0 or more.
         */
        void setBrushSize(int size);

        /**
         * Called on every tap of the translate button. The mask only changes the button's selected
         * state; it does not disable it.
         */
        void translate();
    }
}
