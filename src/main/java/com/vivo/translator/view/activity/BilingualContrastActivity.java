/*
 * Shows a source text and its translation in two ViewPager pages. One page is a per-line list fed
 * by TranslationContrastAdapter; the other is a full-text page with copy, enlarge and speech
 * buttons. initContent reads the language pair from preferences, builds both pages and links them
 * to the tabs. loadTranslationData and onActivityResult fill both pages from string-array extras
 * joined by joinLines. The blur header fades with list scrolling through scrollCallback and
 * BlurHelper, and the divider follows scrollOffset. Speech goes through startTtsPlayback, which
 * uses currentPlayView and showLoading so that a second tap on a playing button stops it.
 */
package com.vivo.translator.view.activity;

import base.BaseActivity;
import base.DialogHelper;
import base.ErrorToastHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.responsive.VGridLinearLayout;
import com.torviria.widget.scrollbar.ScrollbarController;
import com.torviria.widget.sheet.VBottomSheet;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.translator.R;
import com.vivo.translator.ui.custom.VivoTextView;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.conversation.FullscreenPreviewActivity;
import com.vivo.translator.view.activity.global.GlobalTranslateService;
import com.vivo.translator.view.custom.PlaybackSpeedDialogFactory;
import com.vivo.translator.view.custom.PlaybackSpeedView;

import blur.BlurConfig;
import blur.BlurHelper;
import blur.StatusBarUtils;

import adapter.TranslationContrastAdapter;

import app.AppContext;

import callback.TtsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.NestedScrollListener;

import model.TtsAudioInfo;

import scroll.NestedScrollHelper;
import scroll.ScrollCallback;

import theme.ScrollThemeListener;
import theme.EventRegistry;

import tts.TtsPlayer;

import utils.ContrastTracker;
import utils.DeviceUtils;
import utils.LanguageUtils;
import utils.LocaleUtils;
import utils.Logger;
import utils.NetworkUtils;
import utils.PaintUtils;
import utils.PreferenceUtils;
import utils.StatisticsReporter;
import utils.ToastUtils;
import utils.TtsLanguageConfig;
import utils.AccessibilityUtils;
import utils.DrawableUtils;

import permission.PermissionListener;
import permission.PermissionManager;

/**
 * Implements View.OnClickListener for the two play views and the two enlarge views wired in
 * bindTextViews. Of the ScrollThemeListener callbacks, only onSystemColorChanged does any work.
 * The activity registers with EventRegistry at the end of initContent and unregisters in
 * onDestroy, so theme events reach it only between those two points.
 */
public class BilingualContrastActivity extends BaseActivity implements View.OnClickListener, ScrollThemeListener {
    private static final String TAG = "BilingualContrastActivity";
    /**
     * In Lottie the key path "**" matches every layer, so each color filter registered with it
     * tints the whole speaker animation, not one named layer.
     */
    private static final String ANIMATION_COLOR = "**";
    /**
     * Milliseconds a pressed icon stays dimmed: a copy or enlarge press sets alpha 0.3, and 300 ms
     * later ActivityHandler sets it back to 1.0.
     */
    private static final long ANIMATION_ALPHA_DELAY = 300L;
    /**
     * The "what" value of the alpha-reset message; handleMessage only reacts when it matches and
     * the message object is a View.
     */
    private static final int MSG_RESET_ALPHA = 0;
    /**
     * Used only as the zero bound in joinLines, so an array of length 0 yields an empty string.
     */
    private static final int DEFAULT_POSITION = 0;
    /**
     * Holds 1 and has three roles: the second blur index in scrollCallback, the request code for
     * OriginalDetailActivity, and the result code onActivityResult expects back. Changing it
     * changes all three together.
     */
    private static final int SECOND_INDEX = 1;
    private final int defaultMode = 1;
    private Activity hostActivity;
    private ActivityHandler uiHandler;
    private String originalText;
    private String translatedText;
    private String[] originalLines;
    private String[] translatedLines;
    private String sourceLanguageCode;
    private String targetLanguageCode;
    /**
     * Comes from the launch intent and is overwritten in onActivityResult. Only the exact value
     * "overall_translation" selects the global-translation paths; null, empty or any other value
     * takes the client paths in tracking, language lookup and onDestroy.
     */
    String entrance;
    private boolean autoPlay = true;
    private VRecyclerView translationList;
    private View firstPageView;
    private View secondPageView;
    private View bottomBarView;
    private VDivider divider;
    private TextView primaryLabel;
    private TextView secondaryLabel;

    VivoTextView originalTextView;
    VivoTextView translatedTextView;

    LottieAnimationView originalPlayView;
    LottieAnimationView translatedPlayView;

    ImageView originalEnlargeIcon;
    ImageView translatedEnlargeIcon;
    private TranslationContrastAdapter translationAdapter;

    private VToolbar toolbar;
    private VBlurLinearLayout blurLayout;
    /**
     * Two-slot list created in initBlurViews only when blur is enabled. scrollCallback writes slot
     * 0, and nestedScrollHelper only receives scrollCallback when the same blur check passes.
     */
    List<Float> blurPercents;
    private VTabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private List<View> pageViews;
    private Dialog loadingDialog = null;
    /**
     * Pixel Y positions of the last down and up events on originalTextView, compared to tell a tap
     * from a drag.
     */
    int downY = 0;
    int upY = 0;
    BlurHelper blurHelper;
    /**
     * Running sum of the vertical deltas reported by the list's onScrolled; it is only ever
     * increased by dy. Divider visibility depends on whether this sum is zero.
     */
    private int scrollOffset;
    private VBottomSheet playbackSpeedSheet;

    private NestedScrollHelper nestedScrollHelper = new NestedScrollHelper();
    /**
     * Receives the top blur percent computed by nestedScrollHelper. It copies the value into
     * blurPercents slot 0, into both BlurHelper indices and into the blur layout's alpha, so the
     * toolbar and tabs fade together. The bottom percent is only logged.
     */
    private ScrollCallback scrollCallback = new ScrollCallback() {
        @Override
        public void onScrollTopCalculated(float percent) {
            // The list comes from Arrays.asList, which allows set but not add or remove, so the
            // slot is updated in place.
            blurPercents.set(0, percent);
            blurHelper.setBlurPercent(0, percent);
            blurHelper.setBlurPercent(SECOND_INDEX, percent);
            BlurUtils.applyBlurAlpha(blurLayout, percent);
            blurLayout.setBlurAlpha(percent);
            Logger.debug(TAG, "onScrollTopCalculated: topPercent =" + percent);
        }

        @Override
        public void onScrollBottomCalculated(float percent) {
            Logger.debug(TAG, "onScrollBottomCalculated：bottomPercent" + percent);
        }
    };
    /**
     * Loading visual created for the current play view when speech is requested;
     * stopLoadingAnimation stops it if it is still running when the activity stops.
     */
    private AnimatedVectorDrawable loadingDrawable;
    private String sourceLanguageName = null;
    private String targetLanguageName = null;
    private Dialog errorDialog = null;
    /**
     * The play view that last started speech. It stays set after playback ends, so a later tap on
     * that same view goes through the same-view branch of startTtsPlayback.
     */
    private LottieAnimationView currentPlayView = null;
    /**
     * Set to true when play is requested and cleared by the listener's terminal callbacks. While
     * it is true, a second tap on the same view stops speech instead of restarting it.
     */
    private Boolean showLoading = false;
    boolean stateSaved = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bilingual_contrast;
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    protected void initContent() {
        super.initContent();
        // The handler holds the activity only weakly, so delayed alpha-reset messages cannot keep
        // a finished activity in memory.
        uiHandler = new ActivityHandler(this);
        hostActivity = this;

        // Must run before the rest of setup because it looks up blurLayout and divider, which
        // later steps post to and change.
        initToolbar();
        entrance = getIntent().getStringExtra("entrance");
        Logger.debug(TAG, "--- entrance = " + entrance);
        // For the global-translation entrance, the service is started with typeName
        // "Levitation_ball", and onDestroy later sends "exit" to the same service. Any exception
        // from starting the foreground service is logged and does not stop the screen from
        // opening.
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            // 全局翻译
            try {
                Intent intent = new Intent(BilingualContrastActivity.this, GlobalTranslateService.class);
                intent.putExtra("typeName", "Levitation_ball");
                startForegroundService(intent);

                ContrastTracker.trackEntrance("contrast", "global_translation");
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        } else {
            // 客户端
            ContrastTracker.trackEntrance("contrast", "client");
        }

        // TabLayout
        tabLayout = findViewById(R.id.tab_layout);

        // Global mode stores language codes, so the display names are derived from them. Client
        // mode stores names under left_language and right_language, so the codes are derived from
        // the names instead. The defaults are "auto" for the source and "zh-CHS" for the target.
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            sourceLanguageCode = (String) PreferenceUtils.getValue(AppContext.context,
                    "global_from_lang_code", "auto");
            targetLanguageCode = (String) PreferenceUtils.getValue(AppContext.context,
                    "global_to_lang_code", "zh-CHS");
            sourceLanguageName = LanguageUtils.getLanguageName(AppContext.context, sourceLanguageCode);
            targetLanguageName = LanguageUtils.getLanguageName(AppContext.context, targetLanguageCode);
        } else {
            String leftLang = PreferenceUtils.getString(AppContext.context,
                    "left_language",
                    "auto");
            String rightLang = PreferenceUtils.getString(AppContext.context,
                    "right_language",
                    "zh-CHS");
            sourceLanguageName = leftLang;
            targetLanguageName = rightLang;
            sourceLanguageCode = LocaleUtils.toLocaleCode(hostActivity, leftLang);
            targetLanguageCode = LocaleUtils.toLocaleCode(hostActivity, targetLanguageName);
        }

        viewPager = findViewById(R.id.view_pager);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the pager adapter adds this view to the container
        // itself in instantiateItem.
        secondPageView = inflater.inflate(R.layout.activity_bilingual_contrast_secondpage, null);

        translationList = secondPageView.findViewById(R.id.translation_list);
        // Grid indent is on for phones and off for tablets; the full-text grid below follows the
        // same rule.
        translationList.setGridIndent(!PaintUtils.isTablet());
        translationList.setHasFixedSize(true);
        translationList.setLayoutManager(new LinearLayoutManager(hostActivity));
        translationList.setItemAnimator(new DefaultItemAnimator());

        // Change animations are turned off so that notifyDataSetChanged after an edit or a theme
        // change rebinds rows in place without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = translationList.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // The adapter gets the line arrays and language names as they stand at this moment;
        // loadTranslationData and onActivityResult later pass new arrays through setData.
        translationAdapter = new TranslationContrastAdapter(hostActivity, originalLines, translatedLines, entrance);
        translationAdapter.setLanguages(sourceLanguageName, targetLanguageName);
        translationList.setAdapter(translationAdapter);

        // Posted so blurLayout has been measured before initScrollbar reads its height for the
        // scrollbar offset.
        blurLayout.post(this::initScrollbar);

        // Inflated against the pager with attachToRoot false, so the view gets pager layout params
        // while instantiateItem still does the adding.
        firstPageView = inflater.inflate(R.layout.activity_bilingual_contrast_firstpage, viewPager, false);
        bottomBarView = firstPageView.findViewById(R.id.new_ui_bottom_Layout);
        applyBottomMargin();

        // List order sets page positions: the per-line list is position 0 and the full-text page
        // is position 1. This matches the tab order added below and the "sentence" / "full_text"
        // labels used when a page is selected.
        pageViews = new ArrayList<>();
        pageViews.add(secondPageView);
        pageViews.add(firstPageView);

        secondaryLabel = firstPageView.findViewById(R.id.secondary_label_title);
        primaryLabel = firstPageView.findViewById(R.id.primary_label_title);
        VGridLinearLayout gridLayout = firstPageView.findViewById(R.id.grid_layout);
        gridLayout.setGridIndent(!PaintUtils.isTablet());
        // On tablets both label titles are set to a smaller 12-unit size.
        if (PaintUtils.isTablet()) {
            secondaryLabel.setTextSize(2, 12.0f);
            primaryLabel.setTextSize(2, 12.0f);
        }

        // 设置ViewPage的标题和内容
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // removes the page view at the given position from the container
            @Override
            public void b(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                container.addView(view);
                return view;
            }
        };

        // Tabs are added in the same order as pageViews, so a tab index and its page index refer
        // to the same content in both listeners below.
        tabLayout.addTabWithText(getResources().getString(R.string.tab_sentence));
        tabLayout.addTabWithText(getResources().getString(R.string.tab_full_text));
        viewPager.setAdapter(pagerAdapter);
        viewPager.c(new VTabLayoutInternal.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new VTabLayoutInternal.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.c(new ViewPager.OnPageChangeListener() {
            // called with the newly selected page position
            @Override
            public void a(int position) {
                boolean empty = TextUtils.isEmpty(entrance);
                String fullText = "full_text";
                // Position 0 is reported as "sentence" and any other position as "full_text",
                // tagged with the global or client source taken from entrance.
                if (!empty && entrance.equals("overall_translation")) {
                    ContrastTracker.track("contrast", position == 0 ? "sentence" : fullText, "global_translation");
                } else {
                    ContrastTracker.track("contrast", position == 0 ? "sentence" : fullText, "client");
                }
                Logger.debug(TAG, "onPageSelected" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // called with the new scroll state; 2 stops playback while the pager settles
            @Override
            public void d(int state) {
                if (state == 2) {
                    TTSPlayUtils.stop();
                }
            }
        });

        // bindTextViews needs firstPageView, so it runs after inflation. updateMargins needs
        // viewPager and tabLayout, which were looked up above.
        bindTextViews();
        updateMargins();
        // Registers for theme color events; onDestroy removes the registration.
        EventRegistry.getInstance().register(this);
    }

    @Override
    protected boolean supportsBlur() {
        return true;
    }

    @Override
    protected void initBlurViews() {
        super.initBlurViews();
        BlurConfig config = BlurConfig.INSTANCE;
        Logger.info(TAG, "initBlur:" + config.isBlurEnabled());
        // The divider and then the blur layout are raised above the pager, so scrolled content
        // passes beneath them. The blur layout is raised last and ends up on top.
        divider.bringToFront();
        blurLayout.bringToFront();

        // With blur on, the header starts fully transparent (percent 0) and scrollCallback raises
        // it as the list scrolls. With blur off, a fixed shadow color is used instead, and the
        // toolbar's own OS background is switched off so that color shows.
        if (config.isBlurEnabled()) {
            // One entry for index 0 and one for SECOND_INDEX, matching the two indices
            // scrollCallback updates.
            blurPercents = Arrays.asList(0f, 0f);
            blurHelper = new BlurHelper(this);
            blurHelper.attach(blurLayout, tabLayout, viewPager, blurPercents);

            BlurUtils.applyBlurAlpha(blurLayout, 0f);
            blurLayout.setBlurAlpha(0f);
        } else {
            blurLayout.setBackgroundColor(getColor(R.color.pure_ui_top_shadows));
            toolbar.setUseVToolbarOSBackground(false);
            toolbar.setBackgroundColor(getColor(R.color.pure_ui_top_shadows));
            tabLayout.setBackgroundColorResId(R.color.pure_ui_top_shadows);
        }

        NestedScrollLayout nestedsScroll = secondPageView.findViewById(R.id.nestedsScroll);
        nestedsScroll.setNestedListener(new NestedScrollListener() {

            @Override
            public void onNestedScroll(View view, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
                super.onNestedScroll(view, paramInt1, paramInt2, paramInt3, paramInt4);
                if (BlurConfig.INSTANCE.isBlurEnabled()) {
                    nestedScrollHelper.updateBlurOnScroll(translationList, 0, 0,
                            blurLayout, null, scrollCallback);
                }
            }

            @Override
            public void onOverScroll(float progress) {
                // The divider follows overscroll only while scrollOffset is at most zero. There, a
                // negative progress shows it, and zero or a positive progress hides it.
                if (scrollOffset <= 0) {
                    setDividerVisible(progress < 0);
                }

                if (BlurConfig.INSTANCE.isBlurEnabled()) {
                    nestedScrollHelper.updateBlurOnOverScroll(translationList, 0, 0,
                            blurLayout, null, progress, scrollCallback);
                }
            }
        });

        translationList.o(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On every scroll-state change the divider is shown exactly when the summed offset
                // is not zero. For example, scrolling down 120 px and back up 120 px leaves 0 and
                // hides it.
                setDividerVisible(scrollOffset != 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
            }
        });

        // Posted for the same reason as the scrollbar setup: the header height is only known after
        // measurement.
        blurLayout.post(this::applyBlurPadding);
    }

    /**
     * Gives both pages top padding equal to the measured header height, so their first content
     * starts below the overlaid toolbar and tabs. For example, a 200 px header gives each page 200
     * px top padding. The list is then scrolled by minus that height so it rests at the top of its
     * padded content.
     */
    private void applyBlurPadding() {
        int blurHeight = blurLayout.getMeasuredHeight();
        ViewUtils.setPadding(translationList,
                translationList.getPaddingStart(), blurHeight, translationList.getPaddingEnd(),
                translationList.getPaddingBottom());
        translationList.scrollBy(0, -blurHeight);

        ViewUtils.setPadding(firstPageView,
                firstPageView.getPaddingStart(), blurHeight, firstPageView.getPaddingEnd(),
                firstPageView.getPaddingBottom());
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void loadTranslationData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // These extra keys are the same ones onActivityResult reads from the editor's result,
            // so senders must use exactly these spellings.
            originalLines = intent.getStringArrayExtra("translate_orignal");
            originalText = joinLines(originalLines);
            translatedLines = intent.getStringArrayExtra("translate_result");
            translatedText = joinLines(translatedLines);
        }
        originalTextView.setText(originalText.trim());
        // The accessibility text starts with the side's label and a full stop before the content,
        // so a screen reader announces which side it is reading.
        AccessibilityUtils.setAccessibilityText(originalTextView, 1002,
                getString(R.string.target_language_A) + getString(R.string.full_stop)
                        + originalTextView.getText().toString());
        translatedTextView.setText(translatedText);
        AccessibilityUtils.setAccessibilityText(translatedTextView, 1002,
                getString(R.string.target_language_B) + getString(R.string.full_stop)
                        + translatedTextView.getText().toString());
        if (translationAdapter != null) {
            translationAdapter.setData(originalLines, translatedLines);
            translationAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTextViews() {
        originalTextView = firstPageView.findViewById(R.id.primary_label_text_view);
        translatedTextView = firstPageView.findViewById(R.id.secondary_label_text_view);

        // Handles touches on the original text directly instead of using a click listener, so that
        // a scroll inside the text does not open the editor.
        originalTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = (int) event.getY(); // 按下时的 Y 坐标
                } else{
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        upY = (int) event.getY(); // 抬起时的 Y 坐标
                        // A press counts as a tap when the finger lifts less than 50 px vertically
                        // from where it went down. For example, down at y=300 and up at y=330
                        // gives 30 and opens the editor; up at y=360 gives 60 and does nothing.
                        int deltaY = Math.abs(upY - downY); // 计算滑动距离
                        if (deltaY < 50) { // 根据触摸事件判断是否是点击事件
                            Intent intent = new Intent();
                            // The editor receives the joined single strings, and its result comes
                            // back through onActivityResult under the same keys, read there as
                            // string arrays.
                            intent.putExtra("translate_orignal", originalText);
                            intent.putExtra("translate_result", translatedText);
                            intent.putExtra("original_language_code", sourceLanguageCode);
                            intent.putExtra("target_language_code", targetLanguageCode);
                            intent.setClass(hostActivity, OriginalDetailActivity.class);
                            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                                intent.putExtra("entrance", "overall_translation");
                            }
                            // Started with request code SECOND_INDEX, which onActivityResult
                            // checks before using the returned data.
                            startActivityForResult(intent, SECOND_INDEX);
                        }
                    }
                }
                // Returning true consumes every event, including moves and cancels, so the text
                // view's own click and selection handling never runs.
                return true;
            }
        });

        ImageView originalCopyIcon = firstPageView.findViewById(R.id.primary_copy);
        ImageView translatedCopyIcon = firstPageView.findViewById(R.id.viceLabel_copy);

        originalCopyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ContrastTracker.track("contrast", "copy", "global_translation");
                } else {
                    ContrastTracker.track("contrast", "copy", "client");
                }

                // Each copy press records tracking, shows a toast, copies a text view's content
                // through copyToClipboard and dims the icon.
                ToastUtils.show(AppContext.context.getString(R.string.copy_completed));
                copyToClipboard(false, translatedTextView.getText().toString());

                originalCopyIcon.setAlpha(0.3f);
                // The message carries this icon as its object, so ActivityHandler restores this
                // exact icon 300 ms later even when the other icon was pressed in between.
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_RESET_ALPHA, originalCopyIcon), ANIMATION_ALPHA_DELAY);
            }
        });

        translatedCopyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ContrastTracker.track("contrast", "copy", "global_translation");
                } else {
                    ContrastTracker.track("contrast", "copy", "client");
                }

                ToastUtils.show(AppContext.context.getString(R.string.copy_completed));
                copyToClipboard(true, originalTextView.getText().toString());

                translatedCopyIcon.setAlpha(0.3f);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_RESET_ALPHA, translatedCopyIcon), ANIMATION_ALPHA_DELAY);
            }
        });

        originalPlayView = firstPageView.findViewById(R.id.primary_sound);
        originalEnlargeIcon = firstPageView.findViewById(R.id.primary_max);
        translatedEnlargeIcon = firstPageView.findViewById(R.id.viceLabel_max);
        translatedPlayView = firstPageView.findViewById(R.id.viceLabel_sound);

        DeviceUtils.applyDarkMode(originalPlayView, 0);
        DeviceUtils.applyDarkMode(translatedPlayView, 0);

        // Play and enlarge views share the activity's onClick, which dispatches by view id.
        originalPlayView.setOnClickListener(this);
        originalEnlargeIcon.setOnClickListener(this);
        translatedEnlargeIcon.setOnClickListener(this);
        translatedPlayView.setOnClickListener(this);
        AccessibilityUtils.setAccessibilityText(originalPlayView, 1005,
                getString(R.string.text_play_content_A_button));
        AccessibilityUtils.setAccessibilityText(translatedCopyIcon, 1005,
                getString(R.string.content_A_copy_button));
        AccessibilityUtils.setAccessibilityText(originalEnlargeIcon, 1005,
                getString(R.string.expand_A_interface_button));
        AccessibilityUtils.setAccessibilityText(translatedPlayView, 1005,
                getString(R.string.text_play_content_B_button));
        AccessibilityUtils.setAccessibilityText(originalCopyIcon, 1005,
                getString(R.string.content_B_copy_button));
        AccessibilityUtils.setAccessibilityText(translatedEnlargeIcon, 1005,
                getString(R.string.expand_A_interface_button));
        // Dark mode and light mode use different zoom drawables for both enlarge icons.
        if (DeviceUtils.isDarkMode()) {
            originalEnlargeIcon.setImageResource(R.drawable.uniclip_icon_action_zoom_blue_port);
            translatedEnlargeIcon.setImageResource(R.drawable.uniclip_icon_action_zoom_blue_port);
        } else {
            originalEnlargeIcon.setImageResource(R.drawable.uniclip_icon_action_zoom_roundness2);
            translatedEnlargeIcon.setImageResource(R.drawable.uniclip_icon_action_zoom_roundness2);
        }
    }

    /**
     * Lifts the bottom bar above the navigation bar. The margin is written into the existing
     * layout params object, so it takes effect at the next layout pass; onConfigurationChanged
     * calls this again.
     */
    private void applyBottomMargin() {
        if (bottomBarView != null) {
            ((ViewGroup.MarginLayoutParams) bottomBarView.getLayoutParams()).bottomMargin = StatusBarUtils.INSTANCE.getNavigationBarHeight();
        }
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "Label", then reports a
     * statistics event. The event always has source "4", with text_type "1" when flag is true and
     * "2" when it is false.
     */
    private void copyToClipboard(Boolean flag, String copiedText) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", copiedText);
        clipboardManager.setPrimaryClip(clipData);

        HashMap<String, String> params = new HashMap<>();
        params.put("source", "4");
        if (flag) {
            params.put("text_type", "1");
        } else {
            params.put("text_type", "2");
        }
        StatisticsReporter.getInstance()
                .report("007|002|01|086", params);
    }
    
    /**
     * Appends a newline after every line, including the last: {"a","b"} gives "a\nb\n". A null or
     * empty array gives "", so callers always get a non-null string.
     */
    private String joinLines(String[] lines) {
        String result = "";
        if (lines != null && lines.length > DEFAULT_POSITION) {
            for (String line : lines) {
                result += line + "\n";
            }
        }
        return result;
    }

    private void initToolbar() {
        blurLayout = findViewById(R.id.blur_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        // 返回
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        toolbar.setOnTitleClickListener(this::onToolbarTitleClick);

        divider = findViewById(R.id.divider);

        // edit
        int editId = toolbar.addMenuItem(R.drawable.uniclip_icon_edit);
        // addMenuItem returns the item ids at run time. They are captured here and passed into
        // onMenuItemSelected through the listener lambda.
        toolbar.setMenuItemText(editId, getString(R.string.edit));
        
        // More
        int moreId = toolbar.addMenuItem(R.drawable.uniclip_icon_more);
        toolbar.setMenuItemText(moreId, getString(R.string.more));
        
        toolbar.setMenuItemClickListener((item) -> BilingualContrastActivity.this.onMenuItemSelected(editId, moreId, item));
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Does nothing until translationList exists; otherwise it makes the same list call as the key
     * handler in dispatchKeyEvent.
     */
    private void onToolbarTitleClick(View v) {
        if (translationList != null) {
            translationList.y1(0);
        }
    }

    /**
     * Edit opens OriginalDetailActivity with the same extras and request code as a tap on the
     * original text, so both routes return through onActivityResult. More opens the playback speed
     * sheet. Returns true for every item, including ids that match neither.
     */
    private boolean onMenuItemSelected(int editId, int moreId, MenuItem item) {
        int id = item.getItemId();
        if (id == editId) {
            Intent intent = new Intent();
            intent.putExtra("translate_orignal", originalText);
            intent.putExtra("translate_result", translatedText);
            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                intent.putExtra("entrance", "overall_translation");

                ContrastTracker.track("contrast", "edit", "global_translation");
            } else {
                ContrastTracker.track("contrast", "edit", "client");
            }
            intent.putExtra("original_language_code", sourceLanguageCode);
            intent.putExtra("target_language_code", targetLanguageCode);
            intent.setClass(this, OriginalDetailActivity.class);
            startActivityForResult(intent, SECOND_INDEX);
        } else if (id == moreId) {
            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                ContrastTracker.track("contrast", "more", "global_translation");
            } else {
                ContrastTracker.track("contrast", "more", "client");
            }
            showPlaybackSpeedSheet();
        }
        return true;
    }

    @SuppressLint("InflateParams")
    private void showPlaybackSpeedSheet() {
        TTSPlayUtils.setSpeechParams(0, 0);
        TTSPlayUtils.stop();
        if (playbackSpeedSheet == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_custom_playback_speed, null);
            PlaybackSpeedView speedView = view.findViewById(R.id.playback_speed_view);

            // 播放速度底部抽屉
            playbackSpeedSheet = PlaybackSpeedDialogFactory.INSTANCE.createPlaybackSheet(this, view, "en", "14", new PlaybackSpeedView.OnPlaybackSpeedListener() {
                @Override
                public void onSpeedChanged() {
                    // 播放试听
                    PermissionManager.getInstance().checkPermission(BilingualContrastActivity.this, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            speedView.startAudition("en");
                        }

                        @Override
                        public void onDenied() {
                            showErrorDialog(12);
                        }
                    });
                }
            });
        }

        TTSPlayUtils.stop();
        playbackSpeedSheet.show();
        // Applies the current system primary color after showing the sheet; applyThemeColor also
        // rebinds the list rows.
        applyThemeColor(ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor());

        // 统计点击播放速度
        Map<String, String> playSpeed = new HashMap<>();
        playSpeed.put("source", "14");
        StatisticsReporter.getInstance().report("086|20|1|10", playSpeed);
    }

    private static void showScrollbar(ScrollbarController controller) {
        controller.setShown(true);
    }

    /**
     * Called once blurLayout is measured, so the scrollbar's top offset equals the header height
     * and the thumb stays below the overlay. Auto-hide is enabled, and the bar is shown once on
     * the list's next frame.
     */
    private void initScrollbar() {
        ScrollbarController controller = BlurConfig.INSTANCE.createScrollbarController(translationList);
        controller.setOffsetRange(blurLayout.getMeasuredHeight(), 0);
        controller.setAutoHideEnabled(true);

        translationList.post(() -> showScrollbar(controller));
    }

    /**
     * Required by ScrollThemeListener; of its callbacks, the activity only acts on color changes.
     */
    @Override
    public void onOffsetChanged(int value, int index, int dir) {
        // do nothing
    }

    @Override
    public void onScrollOffsetChanged(int verticalOffset, int verticalRange) {
        // do nothing
    }

    /**
     * Turns the system color level and data into a primary color. applyThemeColor moves the work
     * to the UI thread, so this callback can arrive on any thread.
     */
    @Override
    public void onSystemColorChanged(int level, int[] body) {
        applyThemeColor(ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(level, body));
    }

    /**
     * Works as a toggle keyed on currentPlayView. Tapping a different view cancels the old view's
     * animation, stops speech and then starts the new one. Tapping the same view while TtsPlayer
     * reports playing, or while showLoading is still true, stops and returns. A tap on the same
     * view when it is idle starts again.
     */
    private void startTtsPlayback(Boolean clientFlag, String textContent, String languageCode, LottieAnimationView apiView) {
        if (currentPlayView != null) {
            Logger.debug(TAG, "currentView is not null");
            if (currentPlayView != apiView) {
                Logger.debug(TAG, "currentView clear anima");
                currentPlayView.cancelAnimation();
                TTSPlayUtils.stop();
            } else {
                Logger.debug(TAG, "showLoadingView = " + showLoading);
                if (TtsPlayer.getInstance().isPlaying()) {
                    showLoading = false;
                    TTSPlayUtils.stop();
                    apiView.cancelAnimation();
                    return;
                }

                if (showLoading) {
                    showLoading = false;
                    apiView.cancelAnimation();
                    TTSPlayUtils.stop();
                    return;
                }
            }
        }
        currentPlayView = apiView;
        // Cancels any animation left on the view before the loading visual replaces it.
        apiView.cancelAnimation();

        loadingDrawable = DrawableUtils.createLoadingDrawable(currentPlayView);
        Logger.debug(TAG, "startAnimation");
        // Marks the request as pending; every callback that ends a request clears this flag again.
        showLoading = true;
        // The trailing arguments pass "1" for the original side and "2" for the translation, in
        // two positions, along with autoPlay.
        TtsPlayer.getInstance().play(null, textContent, languageCode, new TtsListener() {
            @Override
            public void onPlayCompleted(TtsAudioInfo audioInfo) {
                Logger.debug(TAG, "onPlayCompleted");
                showLoading = false;
                // Every ending callback clears showLoading and rewinds the view to frame 0, so the
                // next tap on the same view starts fresh instead of taking the stop branch.
                apiView.cancelAnimation();
                apiView.setProgress(0f);
            }

            @Override
            public void onLoading() {
                Logger.debug(TAG, "onLoading");
            }

            @Override
            public void onError(int errorCode, String errorMsg, String shotMsg) {
                showLoading = false;
                apiView.cancelAnimation();
                apiView.setProgress(0f);
                apiView.clearAnimation();
                Logger.debug(TAG, "onError");
                // The error code goes to ErrorToastHelper, which picks what the user sees.
                ErrorToastHelper.showError(hostActivity, errorCode);
            }

            @Override
            public void onFailed() {
                showLoading = false;
                apiView.cancelAnimation();
                apiView.setProgress(0f);
                apiView.clearAnimation();

                Logger.debug(TAG, "onFailed");
                ToastUtils.show(AppContext.context.getResources().getString(R.string.common_error));
            }

            @Override
            public void onPlayComplete() {
                Logger.debug(TAG, "onPlayComplete");
                showLoading = false;
                apiView.cancelAnimation();
                apiView.setProgress(0f);
            }

            @Override
            public void onPause() {
                // Rewinds the animation but leaves showLoading as it was.
                apiView.cancelAnimation();
                apiView.setProgress(0f);
                Logger.debug(TAG, "onPause");
            }

            @Override
            public void onResume() {
                // no-op
            }

            @Override
            public void onStart() {
                // Speech has begun: the loading visual is replaced by the speaker Lottie
                // animation, which is tinted with primary_label_color on every layer and then
                // played.
                Logger.debug(TAG, "ITtsListener | onPlayBegin: ");
                apiView.cancelAnimation();
                apiView.setAnimation("xiaolaba.json");
                apiView.addValueCallback(
                        new KeyPath(ANIMATION_COLOR),
                        LottieProperty.COLOR_FILTER,
                        new LottieValueCallback<ColorFilter>() {
                            @Override
                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                return new PorterDuffColorFilter(getColor(R.color.primary_label_color), PorterDuff.Mode.SRC_ATOP);
                            }
                        });
                apiView.playAnimation();
            }

            @Override
            public void onStop() {
                showLoading = false;
                Logger.debug(TAG, "ttsPlay onStop");
                apiView.cancelAnimation();
                apiView.setProgress(0f);
                if (!showLoading) {
                    apiView.clearAnimation();
                }
            }

            @Override
            public void onNetworkError() {
                showLoading = false;
                apiView.cancelAnimation();
                apiView.setProgress(0f);
                Logger.debug(TAG, "onNetworkError");
                // Reuses the guarded network dialog, so nothing is shown if the activity is
                // finishing or destroyed.
                showNetworkErrorDialog();
            }
        }, "4", clientFlag ? "1" : "2", "0", clientFlag ? "1" : "2", autoPlay);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.primary_max:
                originalEnlargeIcon.setAlpha(0.3f);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_RESET_ALPHA, originalEnlargeIcon), ANIMATION_ALPHA_DELAY);
                openEnlargedPreview(originalTextView.getText().toString());
                break;
            case R.id.primary_sound:
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ContrastTracker.track("contrast", "phone", "global_translation");
                } else {
                    ContrastTracker.track("contrast", "phone", "client");
                }

                // Playback of the original text waits for the permission result. When permission
                // is denied, error dialog 12 is shown.
                PermissionManager.getInstance().checkPermission(this, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // Without a network, a dialog is shown (only if the activity is still
                        // alive) and nothing plays.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            if (!hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                                errorDialog = DialogHelper.createNetworkErrorDialog(hostActivity, "3");
                            }
                            return;
                        }

                        LocaleUtils.clearCache();

                        try {
                            // an automatic source language falls back to the saved origin language
                            if (getString(R.string.language_auto).equals(sourceLanguageName)) {
                                String originLanguage = PreferenceUtils.getStringValue(AppContext.context, "key_origin_lan", "zh-CHS");
                                // This overwrites sourceLanguageName, so after the first play the
                                // auto label stays replaced for the rest of the activity's life.
                                sourceLanguageName = LanguageUtils.getLanguageName(hostActivity, originLanguage);
                            }
                            Logger.info(TAG, "mFromLanguage = " + sourceLanguageName);
                            String languageCode = LanguageUtils.getLanguageCode(hostActivity, sourceLanguageName);
                            // Plays only when the resolved code is in TtsLanguageConfig's
                            // supported list; otherwise a toast says the source language cannot be
                            // played.
                            if (TtsLanguageConfig.Languages.supportedLanguages.contains(languageCode)) {
                                startTtsPlayback(true, originalTextView.getText().toString(), languageCode, originalPlayView);
                            } else {
                                ToastUtils.show(hostActivity.getString(R.string.target_language_A_not_support_play));
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "e = " + e);
                        }
                    }

                    @Override
                    public void onDenied() {
                        showErrorDialog(12);
                    }
                });
                break;
            case R.id.viceLabel_max:
                translatedEnlargeIcon.setAlpha(0.3f);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_RESET_ALPHA, translatedEnlargeIcon), ANIMATION_ALPHA_DELAY);
                openEnlargedPreview(translatedTextView.getText().toString());
                break;
            case R.id.viceLabel_sound:
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ContrastTracker.track("contrast", "phone", "global_translation");
                } else {
                    ContrastTracker.track("contrast", "phone", "client");
                }

                // Unlike the original side, the translation side does no auto-language
                // substitution and no supported-language check; its code comes straight from
                // targetLanguageName.
                if (checkPlayPermission()) {
                    PermissionManager.getInstance().checkPermission(this, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                if (!hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                                    errorDialog = DialogHelper.createNetworkErrorDialog(hostActivity, "3");
                                }
                                return;
                            }

                            LocaleUtils.clearCache();
                            try {
                                startTtsPlayback(false,
                                        translatedTextView.getText().toString(),
                                        LanguageUtils.getLanguageCode(hostActivity, targetLanguageName),
                                        translatedPlayView);
                            } catch (Exception e) {
                                Logger.debug(TAG, "e = " + e);
                            }
                        }

                        @Override
                        public void onDenied() {
                            showErrorDialog(12);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * The anonymous listener cannot assign to a local variable, so it writes into a one-element
     * array instead. The method returns whatever that element holds when checkPermission returns,
     * which is false unless onGranted already ran by then.
     */
    private Boolean checkPlayPermission() {
        boolean[] permissionError = new boolean[1];
        PermissionManager.getInstance().checkPermission(hostActivity, new PermissionListener() {
            @Override
            public void onGranted() {
                permissionError[0] = true;
            }

            @Override
            public void onDenied() {
                showErrorDialog(12);
                permissionError[0] = false;
            }
        });
        return permissionError[0];
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger.info(TAG, "onConfigurationChanged");
        updateMargins();

        if (playbackSpeedSheet != null && playbackSpeedSheet.isShowing()) {
            playbackSpeedSheet.dismiss();
            playbackSpeedSheet = null;

            showPlaybackSpeedSheet();
        } else {
            playbackSpeedSheet = null;
        }
        applyBottomMargin();
    }

    /**
     * Skipped once the activity is finishing or destroyed; the dialog is kept in errorDialog.
     */
    private void showNetworkErrorDialog() {
        if (!isFinishing() && !isDestroyed()) {
            errorDialog = DialogHelper.createNetworkErrorDialog(BilingualContrastActivity.this,
                    "3");
        }
    }

    /**
     * Keeps at most one error dialog at a time: while the dialog stored in loadingDialog is
     * showing, further requests are dropped.
     */
    private void showErrorDialog(int code) {
        if (!isFinishing() && !isDestroyed()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = DialogHelper.createErrorDialog(this, code);
        }
    }

    /**
     * Layout types 4 and 5 take their pager and tab margins from different dimension resources;
     * any other type clears all four margins to zero. The tab layout's parent must use
     * LinearLayout params, or the cast throws.
     */
    private void updateMargins() {
        int layoutType = PaintUtils.getLayoutType(this);
        ViewGroup.MarginLayoutParams viewPagerLayoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        ViewGroup.MarginLayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();

        if (layoutType == 4) {
            viewPagerLayoutParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.pad_row0_viewpager_margin_start_end), 0,
                    getResources().getDimensionPixelSize(R.dimen.pad_row0_viewpager_margin_start_end), 0);
            tabLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.TabL_pad_row0_col_columns_margin_horizontal));
            tabLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.TabL_pad_row0_col_columns_margin_horizontal));
        } else if (layoutType == 5) {
            viewPagerLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.pad_row0_col_column_left_right_margin_start_end), 0,
                    getResources().getDimensionPixelSize(R.dimen.pad_row0_col_column_left_right_margin_start_end), 0);
            tabLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.pad_row0_col_column_left_right_margin_start_end));
            tabLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.pad_row0_col_column_left_right_margin_start_end));
        } else {
            viewPagerLayoutParams.setMargins(0, 0, 0, 0);
            tabLayoutParams.setMarginStart(0);
            tabLayoutParams.setMarginEnd(0);
        }
        // Setting the params back asks for a new layout, so the new margins take effect.
        viewPager.setLayoutParams(viewPagerLayoutParams);
        tabLayout.setLayoutParams(tabLayoutParams);
    }

    /**
     * Records tracking and a statistics event with text_type "1", then opens
     * FullscreenPreviewActivity with the given text.
     */
    private void openEnlargedPreview(String textContent) {
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            ContrastTracker.track("contrast", "enlarge", "global_translation");
        } else {
            ContrastTracker.track("contrast", "enlarge", "client");
        }

        HashMap<String, String> maxParams = new HashMap<>();
        maxParams.put("source", "4");
        maxParams.put("text_type", "1");
        StatisticsReporter.getInstance().report("007|003|01|086", maxParams);
        FullscreenPreviewActivity.start(this, textContent);
    }

    /**
     * INVISIBLE keeps the divider's space, so showing or hiding it does not shift the layout
     * below.
     */
    private void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        // Only on key-up of key code 541 does this make the same list call as a toolbar title
        // click and consume the event. Key-down events and all other keys go through normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                event.getKeyCode() == 541) {
           if (translationList != null) {
                translationList.y1(0);
           }
           return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Registers a color filter on every layer of each play view that exists. Each callback returns
     * the captured color on every frame, so the tint holds while the animation runs.
     */
    private void applyTintColor(int color) {
        if (originalPlayView != null) {
            originalPlayView.addValueCallback(
                    new KeyPath(ANIMATION_COLOR),
                    LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        }
                    });
        }
        if (translatedPlayView != null) {
            translatedPlayView.addValueCallback(
                    new KeyPath(ANIMATION_COLOR),
                    LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        }
                    });
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyThemeColor(int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyTintColor(color);
                if (translationAdapter != null) {
                    translationAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        boolean flag = hostActivity.isFinishing();
        if (!flag && requestCode == SECOND_INDEX && result == SECOND_INDEX) {
            originalLines = data.getStringArrayExtra("translate_orignal");
            originalText = joinLines(originalLines);
            Logger.info(TAG, "initializeData=" + originalText);
            translatedLines = data.getStringArrayExtra("translate_result");
            translatedText = joinLines(translatedLines);
            translationAdapter.setData(originalLines, translatedLines);
            translationAdapter.notifyDataSetChanged();
            originalTextView.setText(originalText.trim());
            AccessibilityUtils.setAccessibilityText(originalTextView, 1002,
                    getString(R.string.target_language_A) + getString(R.string.full_stop)
                            + originalTextView.getText().toString());
            translatedTextView.setText(translatedText);
            AccessibilityUtils.setAccessibilityText(translatedTextView, 1002,
                    getString(R.string.target_language_B) + getString(R.string.full_stop)
                            + translatedTextView.getText().toString());

            // entrance takes the returned extra, which is null when the result has none. From then
            // on, tracking and onDestroy follow the client paths.
            entrance = data.getStringExtra("entrance");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        boolean isEmpty = TextUtils.isEmpty(entrance);
        if (!isEmpty && entrance.equals("overall_translation")) {
            try {
                Intent intent = new Intent(this, GlobalTranslateService.class);
                intent.putExtra("typeName", "exit");
                startForegroundService(intent);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        EventRegistry.getInstance().unregister(this);
        if (blurHelper != null) {
            blurHelper.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "activity onStop");
        TTSPlayUtils.stop();
        stopLoadingAnimation();
    }

    /**
     * Acts only while the loading visual is still running. It stops the visual and puts the
     * speaker animation back on currentPlayView with the same tint onStart uses, so the button
     * does not stay in its loading look.
     */
    private void stopLoadingAnimation() {
        Logger.debug(TAG, "stopPlayLoading");
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            Logger.debug(TAG, "stop origin progress");
            loadingDrawable.stop();
            if (currentPlayView != null) {
                currentPlayView.setAnimation("xiaolaba.json");
                currentPlayView.addValueCallback(
                        new KeyPath(ANIMATION_COLOR),
                        LottieProperty.COLOR_FILTER,
                        new LottieValueCallback<ColorFilter>() {
                            @Override
                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                return new PorterDuffColorFilter(getColor(R.color.primary_label_color), PorterDuff.Mode.SRC_ATOP);
                            }
                        });
            } else {
                Logger.debug(TAG, "currentView is null");
            }
        }
    }

    /**
     * A static class holding a WeakReference, so queued messages do not keep the activity alive.
     * Messages that arrive after the activity is gone are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<BilingualContrastActivity> activityRef = null;

        private ActivityHandler(BilingualContrastActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            BilingualContrastActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return;
            }
            // Each message carries the view to restore, so two quick presses restore both.
            if (message.what == MSG_RESET_ALPHA && message.obj instanceof View) {
                ((View) message.obj).setAlpha(1.0f);
            }
        }
    }
}
