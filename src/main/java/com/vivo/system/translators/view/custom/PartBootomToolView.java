/*
 * Builds the bottom toolbar of a smearing screen: undo and clear labels, a translate button, and
 * two brush-width sliders, which are a horizontal one toggled by a paint icon and a rotated
 * vertical one used in landscape. initView and onConfigurationChanged choose which slider layout
 * is visible and set margins, padding and button width from the display rotation and the foldable,
 * tablet, ultra-tall and multi-window checks. The stored brush width is turned into slider
 * progress with (width - 10) / 0.71, and slider changes go back with progress * 0.71 + 10. Width
 * changes and the translate, undo and clear clicks go to a ToolbarCallback. An
 * accessibility-setting observer is registered during initialization and unregistered on detach.
 */
package com.vivo.system.translators.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;
import com.torviria.widget.responsive.VGridRelativeLayout;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.system.translators.R;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.theme.SymbolsUtils;
import app.translator.util.ReportUtils;
import app.translator.util.NightUtils;
import app.translator.util.ScreenUtils2;
import app.translator.util.TalkBackUtils2;
import app.translator.util.TextSizeUtil;
import app.translator.util.WindowUtil;
import app.translator.util.WindowUtilsKt;
import app.translator.util.AppLogger;
import responsive.grid.DeviceChecker;

import androidx.core.content.ContextCompat;

public class PartBootomToolView extends FrameLayout {
    private final String logTag = "PartBootomToolView";
    /**
     * Paint icon and brush slider of the vertical layout; initView rotates the slider by -90
     * degrees and later shifts both views sideways by the same translation.
     */
    ImageView verticalPaintImage;
    VProgressSeekbarCompat verticalSeekBar;
    /**
     * Paint icon and slider of the horizontal layout; clicking the icon switches the slider
     * between VISIBLE and GONE.
     */
    ImageView paintImage;
    VProgressSeekbarCompat seekBar;
    VButton translationButton;
    VGridRelativeLayout constraintLayout;
    TextView recallText;
    TextView clearText;
    /**
     * Current brush width: loaded from the PAINT_WIDTH_NEW preference with default 48, and
     * recomputed from progress on every slider change before being passed to the callback.
     */
    int paintWidth = 0;
    /**
     * Overlay whose visibility decides whether the clear, undo and translate controls are enabled;
     * see setMaskFramelayoutVisiBility.
     */
    FrameLayout maskFrameLayout;
    RelativeLayout verticalSeekBarLayout;
    RelativeLayout landSeekBarLayout;
    FrameLayout bottomFrameLayout;
    /**
     * Context given to initView; setButtonWidth uses it, and onDetachedFromWindow uses it to
     * unregister the observer.
     */
    private Context context;

    /**
     * Same values as Surface.ROTATION_90 and Surface.ROTATION_270, compared with
     * Display.getRotation() to detect landscape.
     */
    private final int rotation90 = 1;
    private final int rotation270 = 3;
    /**
     * Receives toolbar events; every click and slider listener set in initView calls it directly,
     * so it must be set before the user touches the controls.
     */
    ToolbarCallback callbackListener;

    //无障碍服务监听
    private ContentObserver accessibilityObserver;
    /**
     * Seeded in initView from the current accessibility state and only ever set to true by the
     * observer, so labels are refreshed at most once, the first time accessibility is seen turning
     * on.
     */
    boolean talkBackOn;

    /**
     * The observer is built before initView because initView registers it with the content
     * resolver.
     */
    public PartBootomToolView(Context context) {
        super(context);
        // Posting to the main looper makes onChange run on the UI thread, so refreshTalkBackLabels
        // can touch the views directly.
        accessibilityObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                boolean currentState = TalkBackUtils2.isAccessibilityActive();
                AppLogger.info(logTag, "onChange:" + talkBackOn + ",currentState:" + TalkBackUtils2.isAccessibilityActive());
                // Only an off-to-on change acts; turning accessibility off, or a change while
                // already marked on, is just logged.
                if (!talkBackOn && currentState) {
                    refreshTalkBackLabels();
                    talkBackOn = true;
                    AppLogger.info(logTag, "talkBackStateChange");
                }
            }
        };
        initView(context);
    }

    /**
     * Moves the vertical slider and its icon along x by half the slider's width minus the icon
     * width and the navigation bar height. For example, with a 600 px slider, a 48 px icon and a
     * 96 px bar, the shift is 300 - 48 - 96 = 156 px. On foldables this happens only on API 30 and
     * up.
     */
    private void alignPaintControlsWidth() {
        // Called through post so the slider has been laid out; before the first layout getWidth
        // returns 0.
        int height = verticalSeekBar.getWidth();
        if (WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                verticalSeekBar.setTranslationX(height / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
                verticalPaintImage.setTranslationX(height / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
            }
        } else {
            verticalSeekBar.setTranslationX(height / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
            verticalPaintImage.setTranslationX(height / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
        }

    }

    /**
     * Same shift as alignPaintControlsWidth but based on the slider height; the layout params
     * request equal width and height, so both give one offset. It runs from the post in
     * onConfigurationChanged, after the new size is applied.
     */
    private void alignPaintControlsHeight() {
        int height = verticalSeekBar.getHeight();
        AppLogger.info(logTag, verticalSeekBar.getWidth() + "====" + verticalPaintImage.getWidth());
        verticalSeekBar.setTranslationX(height / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
        verticalPaintImage.setTranslationX(height / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
    }

    /**
     * Both constructors call this once. It inflates the toolbar and styles both sliders the same,
     * then picks the visible slider layout and sizes from rotation and device checks. Last, it
     * restores the brush width and wires every listener.
     */
    private void initView(Context context) {
        // Must come first; every findViewById below searches the views added by this inflation.
        inflate(context, R.layout.part_tool_view, this);

        verticalSeekBarLayout = findViewById(R.id.vertical_seekbar_layout);
        landSeekBarLayout = findViewById(R.id.land_seekbar_layout);
        bottomFrameLayout = findViewById(R.id.bottom_framelayout);
        constraintLayout = findViewById(R.id.constraintLayout);
        this.context = context;
        AppLogger.info(logTag, "init");
        recallText = findViewById(R.id.img_recall);
        translationButton = findViewById(R.id.bt_translation);
        clearText = findViewById(R.id.img_clear);
        // Kept so the device branches below can change the translate button width in place.
        ViewGroup.LayoutParams buttonLayoutParams = translationButton.getLayoutParams();


        //无障碍模式
        TalkBackUtils2.setButtonRole(recallText);
        TalkBackUtils2.setButtonRole(clearText);

        verticalPaintImage = findViewById(R.id.vertical_img_paint);
        verticalSeekBar = findViewById(R.id.vertical_seek_bar);
        paintImage = findViewById(R.id.img_paint);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.applyDefaultState(true);
        seekBar.setFollowSystemColor(false);
        seekBar.setMinelinStyle(true);
        seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_seekbar_thumb));
        seekBar.getProgressBar().setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_progress_drawable_png));
        verticalSeekBar.applyDefaultState(true);
        verticalSeekBar.setFollowSystemColor(false);
        verticalSeekBar.setMinelinStyle(true);
        // Turns the track vertical; later its layout params are made square so the rotated view
        // fills the same box.
        verticalSeekBar.setRotation(-90);

        //将md3图标通过颜色、大小调整到udsm规范，再通过背景色已规范符合md3图标的视觉
        SymbolsUtils.fitSymbolInternal(verticalPaintImage, 1061626,
                SymbolType.VTOOLBAR_ICON.getWght(), SymbolType.VTOOLBAR_ICON.getSize(),
                context.getColor(R.color.symbol_color_white_80), R.drawable.ic_paint, 4);
        SymbolsUtils.fitSymbolInternal(paintImage, 1061626,
                SymbolType.VTOOLBAR_ICON.getWght(), SymbolType.VTOOLBAR_ICON.getSize(),
                context.getColor(R.color.symbol_color_white_80), R.drawable.ic_paint, 4);

        // Icons are replaced only when symbols are supported; otherwise recallText and clearText
        // keep the drawables the layout gave them.
        if (SymbolsUtils.isSymbolsSupported(this.context)) {
            Drawable temp = SymbolsUtils.drawableFitSymbol(this.context, 1073219
                    , SymbolType.VTABLAYOUT_SUBTITLE_ICON, context.getColor(R.color.symbol_color_white_80), R.drawable.ic_revoke_paint, 4);
            recallText.setCompoundDrawablesWithIntrinsicBounds(null, temp, null, null);

            temp = SymbolsUtils.drawableFitSymbol(this.context, 1073244
                    , SymbolType.VTABLAYOUT_SUBTITLE_ICON, context.getColor(R.color.symbol_color_white_80), R.drawable.ic_delete_paint, 4);
            clearText.setCompoundDrawablesWithIntrinsicBounds(null, temp, null, null);
        }

        // Stays 0 (no rotation) when there is no application object, which sends the code into the
        // portrait branches below.
        int rotation = 0;
        if (AppGlobal.application != null) {
            rotation = ((WindowManager) AppGlobal.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        } else {
            AppLogger.errorMessage(logTag, "init app == null");
        }

        // Deferred until after layout so alignPaintControlsWidth reads a measured slider width.
        verticalSeekBar.post(() -> alignPaintControlsWidth());
        verticalSeekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_seekbar_thumb));
        verticalSeekBar.getProgressBar().setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_progress_drawable_png));

        // In landscape, a full window shows the vertical slider, while multi-window or freeform
        // keeps the horizontal one. The cast requires the view's context to be an Activity.
        if (rotation == rotation90 || rotation == rotation270) {
            if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                AppLogger.info(logTag, "init ture ");
                verticalSeekBarLayout.setVisibility(GONE);
                landSeekBarLayout.setVisibility(VISIBLE);
            } else {
                verticalSeekBarLayout.setVisibility(VISIBLE);
                landSeekBarLayout.setVisibility(GONE);
            }
            constraintLayout.setPadding(getResources().
                    getDimensionPixelSize(R.dimen.dimen_part_tool_padding), WindowUtil.dpToPx(7f), getResources().getDimensionPixelSize(R.dimen.dimen_part_tool_padding), 0);

        } else {
            // Portrait always shows the horizontal slider; only tablets get the extra side and top
            // padding.
            AppLogger.info(logTag, "init ori ");
            verticalSeekBarLayout.setVisibility(GONE);
            landSeekBarLayout.setVisibility(VISIBLE);
            if (WindowUtil.isTablet()) {
                constraintLayout.setPadding(getResources().
                        getDimensionPixelSize(R.dimen.dimen_part_tool_padding), WindowUtil.dpToPx(7f), getResources().getDimensionPixelSize(R.dimen.dimen_part_tool_padding), 0);
                AppLogger.info(logTag, "init isTablet ");
            }
        }

        //talkBack
        talkBackOn = TalkBackUtils2.isAccessibilityActive();
        registerAccessibilityObserver(context);
        TalkBackUtils2.setAccessibilityLabels(verticalPaintImage,
                getResources().getString(R.string.talkback_stroke_weight),
                getResources().getString(R.string.button),
                getResources().getString(R.string.talkback_regulate));
        TalkBackUtils2.setAccessibilityProperty(verticalSeekBar, 1005, null);
        TalkBackUtils2.setAccessibilityLabels(verticalSeekBar, getResources().getString(R.string.talkback_stroke_weight),
                getResources().getString(R.string.talkback_slider),
                getResources().getString(R.string.talkback_regulate_slider));
        TalkBackUtils2.setAccessibilityLabels(paintImage,
                getResources().getString(R.string.talkback_stroke_weight),
                getResources().getString(R.string.button),
                getResources().getString(R.string.talkback_regulate));
        TalkBackUtils2.setAccessibilityProperty(seekBar, 1005, null);
        TalkBackUtils2.setAccessibilityLabels(seekBar, getResources().getString(R.string.talkback_stroke_weight),
                getResources().getString(R.string.talkback_slider),
                getResources().getString(R.string.talkback_regulate_slider));

        // These params are changed in place before the first layout, so the new margins take
        // effect when the view is first laid out.
        final RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        final RelativeLayout.LayoutParams paintLayoutParams = (RelativeLayout.LayoutParams) paintImage.getLayoutParams();
        RelativeLayout.LayoutParams verticalSeekBarLayoutParams = (RelativeLayout.LayoutParams) verticalSeekBar.getLayoutParams();


        // 小尺寸折叠屏、平板、横屏、分屏状态内容居中
        if (!WindowUtil.isInVivoFreeform(getContext()) && WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (WindowUtil.isUltraTallScreen(context)) {
                    AppLogger.info(logTag, "isFolder");
                    // Ultra-tall screens in landscape keep the inflated margins; only the button
                    // width is recomputed.
                    if (rotation != rotation90 && rotation != rotation270) {
                        seekBarLayoutParams.setMargins(WindowUtil.dpToPx(58f), 0, WindowUtil.dpToPx(30f), 0);
                        paintLayoutParams.setMargins(0,0,0,0);
                    }
                    setButtonWidth(buttonLayoutParams);
                    AppLogger.info(logTag, "init isFolder ");
                } else if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                    seekBarLayoutParams.setMargins(WindowUtil.dpToPx(58f), 0, WindowUtil.dpToPx(30f), 0);
                    paintLayoutParams.setMargins(0,0,0,0);
                    AppLogger.info(logTag, "init isInMultiWindowMode ");
                } else {
                    seekBarLayoutParams.setMargins(WindowUtil.dpToPx(100f), 0, WindowUtil.dpToPx(72f), 0);
                    paintLayoutParams.setMargins(0, 0, WindowUtil.dpToPx(30f), 0);
                    AppLogger.info(logTag, "init screen ");
                }
            }
        } else if (!WindowUtil.isTablet()) {
            // Phones size the translate button after layout, from the remaining toolbar width.
            AppLogger.info(logTag, "init not tablet ");
            setButtonWidth(buttonLayoutParams);
            paintLayoutParams.setMargins(0,0,0,0);
        } else {
            // Tablets use a fixed resource width, and the smaller one in multi-window or freeform.
            if (!WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                buttonLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.bottom_one_button_m_width);
                translationButton.setLayoutParams(buttonLayoutParams);
            } else if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                buttonLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.button_width_xl_small);
                translationButton.setLayoutParams(buttonLayoutParams);
            }
        }

        // The vertical slider gets a square box, the screen height minus 230 dp in landscape and
        // the screen width minus 230 dp otherwise. For example, if dpToPx(230) is 690 px, a 1080
        // px height gives 390 px.
        if (rotation == rotation90 || rotation == rotation270) {
            verticalSeekBarLayoutParams.width = ScreenUtils2.getScreenHeight() - WindowUtil.dpToPx(230.0f);
            verticalSeekBarLayoutParams.height = ScreenUtils2.getScreenHeight() - WindowUtil.dpToPx(230.0f);
        } else {
            verticalSeekBarLayoutParams.width = ScreenUtils2.getScreenWidth() - WindowUtil.dpToPx(230.0f);
            verticalSeekBarLayoutParams.height = ScreenUtils2.getScreenWidth() - WindowUtil.dpToPx(230.0f);
        }
        verticalSeekBar.setLayoutParams(verticalSeekBarLayoutParams);

        maskFrameLayout = findViewById(R.id.mask_framelayout);
        // setOnClickListener makes the view clickable even with a null listener, and that is what
        // lets the overlay consume touches.
        maskFrameLayout.setOnClickListener(null); //遮罩层拦截所有事件
        // Matches the enabled state to the overlay's inflated visibility;
        // setMaskFramelayoutVisiBility keeps them matched afterwards.
        if (maskFrameLayout.getVisibility() == VISIBLE) {
            clearText.setEnabled(false);
            recallText.setEnabled(false);
            translationButton.setEnabled(false);
        } else {
            clearText.setEnabled(true);
            recallText.setEnabled(true);
            translationButton.setEnabled(true);
        }
        // The vertical slider switches to INVISIBLE rather than GONE, so it keeps its laid-out
        // size while hidden.
        verticalPaintImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ReportUtils.reportClick("local_translation", "click_brush", null);
                if (verticalSeekBar.getVisibility() == View.INVISIBLE)
                    verticalSeekBar.setVisibility(VISIBLE);
                else verticalSeekBar.setVisibility(View.INVISIBLE);

            }
        });
        // The horizontal slider uses GONE, so the row collapses when it is hidden.
        paintImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ReportUtils.reportClick("local_translation", "click_brush", null);
                if (seekBar.getVisibility() == GONE)
                    seekBar.setVisibility(VISIBLE);
                else seekBar.setVisibility(GONE);

            }
        });

        NightUtils.forbidNightMode(verticalSeekBar, 0);
        NightUtils.forbidNightMode(seekBar, 0);

        // 画笔宽度换算为进度值
        paintWidth = (int) LanguagePrefs.getDefaultPreference(getContext(), "PAINT_WIDTH_NEW", 48);
        double progress = (paintWidth - 10) / 0.71;
        AppLogger.info(logTag, "progress " + progress);

        verticalSeekBar.setProgress((int) progress);
        seekBar.setProgress((int) progress);
        AppLogger.info(logTag, "getThumbOffset " + seekBar.getThumbOffset());

        // Both sliders use the inverse mapping, so progress 0 gives width 10 and progress 100
        // gives 10 + 71 = 81.
        verticalSeekBar.setOnSeekBarChangeListener(new VProgressSeekbarCompat.ProgressChangeListener() {
            @Override
            public void onStartTouch(VProgressSeekbarCompat vProgressSeekbarCompat) {
                AppLogger.info(logTag, "onStartTrackingTouch");
            }

            @Override
            public void onProgressChanged2(VProgressSeekbarCompat vProgressSeekbarCompat, int progress_, boolean fromUser) {
                // The int cast truncates, so for example progress 1 gives 10.71, which becomes 10.
                paintWidth = (int) (progress_ * 0.71 + 10);
                callbackListener.onPaintWidthChanged(paintWidth);
                AppLogger.info(logTag, "onProgressChanged");
            }

            @Override
            public void onStopTouch(VProgressSeekbarCompat vProgressSeekbarCompat) {
                ReportUtils.reportClick("local_translation", "adjust_brush", null);
            }
        });
        // Same mapping and reporting as the vertical slider, without the start-touch log.
        seekBar.setOnSeekBarChangeListener(new VProgressSeekbarCompat.ProgressChangeListener() {
            @Override
            public void onStartTouch(VProgressSeekbarCompat vProgressSeekbarCompat) {

            }

            @Override
            public void onProgressChanged2(VProgressSeekbarCompat vProgressSeekbarCompat, int progress_, boolean fromUser) {
                paintWidth = (int) (progress_ * 0.71 + 10);
                callbackListener.onPaintWidthChanged(paintWidth);
                AppLogger.info(logTag, "onProgressChanged");
            }

            @Override
            public void onStopTouch(VProgressSeekbarCompat vProgressSeekbarCompat) {
                ReportUtils.reportClick("local_translation", "adjust_brush", null);
            }
        });

        // The translate, undo and clear clicks each notify the callback first and then report the
        // click event.
        translationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackListener.onTranslate();
                ReportUtils.reportClick("local_translation", "local_translation", null);
            }
        });
        recallText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackListener.onUndo();
                ReportUtils.reportClick("local_translation", "undo_smear", null);
            }
        });

        clearText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackListener.onClear();
                ReportUtils.reportClick("local_translation", "remove smears", null);
            }
        });

    }

    /**
     * Watches only the exact ACCESSIBILITY_ENABLED key (notifyForDescendants is false);
     * onDetachedFromWindow removes the registration.
     */
    private void registerAccessibilityObserver(Context context) {
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED),
                false,
                accessibilityObserver
        );
    }

    /**
     * Reapplies the button role and labels to the undo, clear and paint icons; the slider labels
     * set in initView are not reapplied here.
     */
    private void refreshTalkBackLabels() {
        TalkBackUtils2.setButtonRole(recallText);
        TalkBackUtils2.setButtonRole(clearText);
        TalkBackUtils2.setAccessibilityLabels(verticalPaintImage,
                getResources().getString(R.string.talkback_stroke_weight),
                getResources().getString(R.string.button),
                getResources().getString(R.string.talkback_regulate));
        TalkBackUtils2.setAccessibilityLabels(paintImage,
                getResources().getString(R.string.talkback_stroke_weight),
                getResources().getString(R.string.button),
                getResources().getString(R.string.talkback_regulate));
    }

    /**
     * Waits for the next global layout because the width depends on constraintLayout's measured
     * size; the listener removes itself, so it runs once per call. Large screens use a fixed
     * resource width. Otherwise the width is the inner width minus twice the undo label width
     * minus three dimen_24 gaps. For example, 1080 - 96 padding - 2 * 60 - 3 * 72 = 648 px.
     */
    private void setButtonWidth(ViewGroup.LayoutParams buttonLayoutParams) {
        AppLogger.debug(logTag, "setButtonWidth " + (buttonLayoutParams == null) + ", " + (translationButton == null));
        if (buttonLayoutParams != null && translationButton != null) {
            translationButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    translationButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Measures the label at 9 sp converted to pixels with the current display
                    // metrics.
                    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                            context.getResources().getDisplayMetrics());
                    // Only the undo label is measured; its width is subtracted twice, once for
                    // each side label.
                    int recallTextWidth = (int) TextSizeUtil.measureTextWidth(recallText.getText().toString(), textSize, null);
                    if (DeviceChecker.isLargeScreen(context)) {
                        buttonLayoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.bottom_one_button_m_width);
                    } else {
                        buttonLayoutParams.width = constraintLayout.getMeasuredWidth()
                                - constraintLayout.getPaddingLeft()
                                - constraintLayout.getPaddingRight()
                                - recallTextWidth
                                - recallTextWidth
                                - context.getResources().getDimensionPixelSize(R.dimen.dimen_24) * 3;
                    }
                    translationButton.setLayoutParams(buttonLayoutParams);
                    AppLogger.info(logTag, "onGlobalLayout: " + recallTextWidth);
                }
            });
        }

    }

    /**
     * Returns the vertical slider only in landscape outside multi-window or freeform, and the
     * horizontal one in every other case. Rotation is read from the application's default display,
     * so AppGlobal.application must be set.
     */
    public VProgressSeekbarCompat getSeekBar() {
        int rotation = ((WindowManager) AppGlobal.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                return seekBar;
            } else {
                return seekBar;
            }
        } else {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                return verticalSeekBar;
            } else {
                return seekBar;
            }
        }
    }

    /**
     * Returns the grid layout that holds the toolbar controls, not bottomFrameLayout.
     */
    public VGridRelativeLayout getmBottomFramelayout() {
        return constraintLayout;
    }

    /**
     * Re-reads the stored width into both sliders and hides them. Then it recomputes the vertical
     * slider size, button width, visible slider layout and margins for the new rotation and window
     * mode.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLogger.info(logTag, "onConfigurationChanged");

        paintWidth = (int) LanguagePrefs.getDefaultPreference(getContext(), "PAINT_WIDTH_NEW", 48);
        double progress = (paintWidth - 10) / 0.71;

        verticalSeekBar.setProgress((int) progress);
        seekBar.setProgress((int) progress);

        // After a change both sliders start hidden; the paint icons show them again.
        verticalSeekBar.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(GONE);

        ViewGroup.LayoutParams buttonLayoutParams = translationButton.getLayoutParams();
        RelativeLayout.LayoutParams verticalSeekBarLayoutParams = (RelativeLayout.LayoutParams) verticalSeekBar.getLayoutParams();
        final RelativeLayout.LayoutParams paintLayoutParams = (RelativeLayout.LayoutParams) paintImage.getLayoutParams();
        final RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();

        int rotation = ((WindowManager) AppGlobal.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == rotation90 || rotation == rotation270) {
            if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                // In landscape multi-window, the navigation bar height is also taken off the
                // square size.
                verticalSeekBarLayoutParams.width = ScreenUtils2.getScreenHeight() - WindowUtil.dpToPx(230.0f) - WindowUtil.getNavigationBarResHeight(getContext());
                verticalSeekBarLayoutParams.height = ScreenUtils2.getScreenHeight() - WindowUtil.dpToPx(230.0f) - WindowUtil.getNavigationBarResHeight(getContext());
            } else {
                verticalSeekBarLayoutParams.width = ScreenUtils2.getScreenHeight() - WindowUtil.dpToPx(230.0f);
                verticalSeekBarLayoutParams.height = ScreenUtils2.getScreenHeight() - WindowUtil.dpToPx(230.0f);
            }


        } else {

            verticalSeekBarLayoutParams.width = ScreenUtils2.getScreenWidth() - WindowUtil.dpToPx(230.0f);
            verticalSeekBarLayoutParams.height = ScreenUtils2.getScreenWidth() - WindowUtil.dpToPx(230.0f);
        }
        verticalSeekBar.setLayoutParams(verticalSeekBarLayoutParams);
        AppLogger.info(logTag, verticalSeekBar.getWidth() + " height " + verticalSeekBar.getHeight());

        // Sets a default width for the new mode; the setButtonWidth calls below may replace it
        // after layout.
        if (!WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
            buttonLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.bottom_one_button_m_width);
        } else if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
            buttonLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.button_width_xl_small);
        }
        // Freeform windows only get the measured button width; slider visibility and margins are
        // left as they were.
        if (WindowUtil.isInVivoFreeform(getContext())) {
            setButtonWidth(buttonLayoutParams);
            return;

        }
        if (WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // Foldables that are not ultra-tall: multi-window forces the horizontal slider
                // with narrow margins, and a full window chooses the slider by rotation with wider
                // margins.
                if (!WindowUtil.isUltraTallScreen(getContext())) {
                    // 折叠屏分屏状态，调整内距
                    if (WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                        verticalSeekBarLayout.setVisibility(GONE);
                        landSeekBarLayout.setVisibility(VISIBLE);
                        seekBarLayoutParams.setMargins(WindowUtil.dpToPx(58f), 0, WindowUtil.dpToPx(30f), 0);
                        paintLayoutParams.setMargins(0,0,0,0);
                    } else {
                        if (rotation == rotation90 || rotation == rotation270) {
                            verticalSeekBarLayout.setVisibility(VISIBLE);
                            landSeekBarLayout.setVisibility(GONE);
                        } else {
                            verticalSeekBarLayout.setVisibility(GONE);
                            landSeekBarLayout.setVisibility(VISIBLE);
                        }
                        seekBarLayoutParams.setMargins(WindowUtil.dpToPx(100f), 0, WindowUtil.dpToPx(72f), 0);
                        paintLayoutParams.setMargins(0,0, WindowUtil.dpToPx(30f), 0);
                    }

                } else {
                    // On ultra-tall foldables, rotation chooses the slider, with narrow margins
                    // and a measured button width; landscape also resets the padding.
                    if (rotation == rotation90 || rotation == rotation270) {
                        verticalSeekBarLayout.setVisibility(VISIBLE);
                        landSeekBarLayout.setVisibility(GONE);
                        constraintLayout.setPadding(getResources().
                                getDimensionPixelSize(R.dimen.dimen_part_tool_padding), WindowUtil.dpToPx(7f), getResources().getDimensionPixelSize(R.dimen.dimen_part_tool_padding), 0);
                    } else {
                        verticalSeekBarLayout.setVisibility(GONE);
                        landSeekBarLayout.setVisibility(VISIBLE);
                    }

                    seekBarLayoutParams.setMargins(WindowUtil.dpToPx(58f), 0, WindowUtil.dpToPx(30f), 0);
                    paintLayoutParams.setMargins(0,0,0,0);
                    setButtonWidth(buttonLayoutParams);
                }
                translationButton.setLayoutParams(buttonLayoutParams);

            }
            // Runs on every foldable, even below API 30, after the new slider params have been
            // laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    alignPaintControlsHeight();
                }
            });
        } else if (WindowUtil.isTablet()) {
            // Tablets in landscape outside multi-window show the vertical slider and shift it
            // inline with the same formula as alignPaintControlsWidth, once it is laid out.
            if (rotation == rotation90 || rotation == rotation270) {
                if (getContext() == null || !WindowUtilsKt.isInMultiWindowOrFreeform((Activity) getContext())) {
                    verticalSeekBarLayout.setVisibility(VISIBLE);
                    landSeekBarLayout.setVisibility(GONE);
                    if (getContext() != null && getContext() instanceof Activity) {
                        verticalSeekBar.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = verticalSeekBar.getWidth();
                                verticalSeekBar.setTranslationX(width / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
                                verticalPaintImage.setTranslationX(width / 2.0f - verticalPaintImage.getWidth() - WindowUtil.getNavigationBarResHeight(getContext()));
                            }
                        });
                    }
                } else {
                    verticalSeekBarLayout.setVisibility(GONE);
                    landSeekBarLayout.setVisibility(VISIBLE);
                }
            } else {
                verticalSeekBarLayout.setVisibility(GONE);
                landSeekBarLayout.setVisibility(VISIBLE);
            }
        } else {
            // Phones only recompute the button width.
            setButtonWidth(buttonLayoutParams);
        }
    }

    /**
     * Pairs with the registration in initView; the observer is registered only there, so
     * reattaching the view does not register it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //解绑监听
        context.getContentResolver().unregisterContentObserver(accessibilityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }


    /**
     * Call this before any slider or button interaction, since every listener calls
     * callbackListener directly.
     */
    public void setCallbackListener(ToolbarCallback toolbarCallback) {
        callbackListener = toolbarCallback;
    }

    /**
     * Values of 0 or below, other than -1, show the mask and disable the three action controls; -1
     * and positive values hide it and enable them. For example, 0 masks, -1 unmasks and 3 unmasks.
     */
    public void setMaskFramelayoutVisiBility(int visiBility) {

        if (visiBility <= 0 && visiBility != -1) {
            maskFrameLayout.setVisibility(VISIBLE);
            clearText.setEnabled(false);
            recallText.setEnabled(false);
            translationButton.setEnabled(false);
        } else {
            maskFrameLayout.setVisibility(GONE);
            clearText.setEnabled(true);
            recallText.setEnabled(true);
            translationButton.setEnabled(true);
        }

    }

    /**
     * Constructor used for XML inflation; it builds the same observer as the one-argument
     * constructor before initView registers it.
     */
    public PartBootomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accessibilityObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                boolean currentState = TalkBackUtils2.isAccessibilityActive();
                AppLogger.info(logTag, "onChange:" + talkBackOn + ",currentState:" + TalkBackUtils2.isAccessibilityActive());
                if (!talkBackOn && currentState) {
                    refreshTalkBackLabels();
                    talkBackOn = true;
                    AppLogger.info(logTag, "talkBackStateChange");
                }
            }
        };
        initView(context);
    }

    /**
     * Events sent out by the toolbar: onPaintWidthChanged gets progress * 0.71 + 10 truncated to
     * an int, and the other three fire on the translate, undo and clear clicks.
     */
    public interface ToolbarCallback {
        void onPaintWidthChanged(int pxValue);

        void onTranslate();

        void onUndo();

        void onClear();
    }

}
