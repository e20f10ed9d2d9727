/*
 * Shows a translation as two swipeable pages: a sentence list pairing original and translated
 * lines, and a full-text page with both texts in read-only fields. The lines come as string arrays
 * in the launching intent, and again in OriginalDetailActivity's result. They are joined into
 * newline-ended text and fed to both the adapter and the fields. The "entrance" extra picks which
 * language preferences are read and which tracking label each click sends. It also decides whether
 * the global translation service is notified at start and on destroy. Playback goes through
 * checkPermission, a network check and playTts, which shares currentSpeakView and loadingFlag
 * across taps.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.VTabLayoutInternal;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.camerascan.translate.TranslateModelApplication;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.NetworkUtils;
import com.vivo.camerascan.utils.ViewUtils;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.Constants;
import com.vivo.translator.common.utils.LanguageUtils;
import com.vivo.translator.common.utils.PreferenceUtils;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.common.utils.TalkBackUtils.TalkBackType;
import com.vivo.translator.utils.LogUtils;
import com.vivo.translator.utils.ToastUtils;
import com.vivo.translator.view.activity.conversation.FullscreenPreviewActivity;
import com.vivo.translator.view.activity.global.GlobalTranslateService;
import com.vivo.translator.view.custom.AnimationDrawables;
import com.vivo.translator.view.custom.ErrorDialog;
import com.vivo.translator.view.custom.FloatingPanel;
import com.vivo.translator.view.custom.FullTextDialog;

import j4.ResultAdapter;
import k4.PlaybackResult;
import l4.PlaybackListener;
import o4.ActionIntents;
import q3.LanguageCodeUtils;
import w4.Analytics;
import w4.DisplayUtils;
import w4.LoadingAnimationUtils;
import w4.TextSizeUtils;
import w4.TrackingUtils;
import x4.PermissionCallback;
import x4.PermissionHelper;
import y4.ErrorDialogHelper;
import z4.OnlinePlayEngine;
import z4.TtsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 双语对照页
 */
public class BilingualContrastActivity2 extends BaseTranslateActivity implements View.OnClickListener {

    /**
     * Passed as the final argument of the OnlinePlayEngine.play call in playTts; no shown code
     * changes it after this initializer.
     */
    private boolean ttsEnabled = true;


    private static final String TAG = "BilingualContrastActivity2";

    private RecyclerView resultRecyclerView;
    RelativeLayout resultContentLayout;
    ResultAdapter resultAdapter;
    EditText originalEdit;
    EditText resultEdit;


    private VTabLayout tabLayout;
    /**
     * Filled in initContent in the same order as pages (translation result, then original), so a
     * tab index and a page index refer to the same content.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private final int defaultTab = 1;
    private ViewPager viewPager;
    private View resultPage;
    private View originalPage;
    private PagerAdapter pagerAdapter;
    /**
     * Index 0 is the sentence-list page and index 1 the full-text page; the PagerAdapter hands out
     * these same View instances for the activity's lifetime.
     */
    private List<View> pages;
    /**
     * Raw arrays from the intent or from the edit result; either may be null when the extra is
     * absent, and joinLines turns that into an empty string.
     */
    private String[] originalLines;
    private String[] resultLines;
    /**
     * Joined forms of the arrays; they are what OriginalDetailActivity receives and what the
     * full-text fields display.
     */
    private String resultText;
    private String originalText;
    private Activity activity;
    /**
     * The title view that the floating "more" panel is positioned against whenever it is shown or
     * hidden.
     */
    View anchorView;
    private ImageView editButton;
    private ImageView moreButton;
    private TextView titleView;
    /**
     * Bound to R.id.translate_play_others; its click listener finishes the activity.
     */
    private ImageView resultPlayButtonPlaceholder;
    ImageView originalPlayButton;
    ImageView originalZoomButton;
    ImageView resultZoomButton;
    ImageView resultPlayButton;


    private FullTextDialog moreMenuDialog;
    private FloatingPanel floatingWindow;
    /**
     * Raw screen coordinates of the previous touch event seen by onDragTouch, so each move applies
     * only the delta since the last event.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Set on ACTION_DOWN and cleared by the first ACTION_MOVE; if it is still set at ACTION_UP,
     * the touch is treated as a tap.
     */
    private boolean dragging;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initContent() {
        super.initContent();

        // Kept as a field so anonymous listeners and playback callbacks can reach the activity.
        activity = this;
        anchorView = (View) findViewById(R.id.result_title);

        editButton = (ImageView) findViewById(R.id.edit);
        moreButton = (ImageView) findViewById(R.id.more);
        titleView = (TextView) findViewById(R.id.tv_title);
        TextSizeUtils.applyTextStyle(titleView, 75);
        resultPlayButtonPlaceholder = (ImageView) findViewById(R.id.translate_play_others);
        if (ViewUtils.isNightMode()) {
            resultPlayButtonPlaceholder.setImageResource(R.drawable.minelin_caption_top_left_back_dark);
        }
        // The cast requires this view to sit in a ConstraintLayout; tablets get an 8 dp start
        // margin and other devices 14 dp.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) resultPlayButtonPlaceholder.getLayoutParams();
        if (DisplayUtils.isTablet()) {
            layoutParams1.setMarginStart(DensityUtils.dp2px(8.0f));
        } else {
            layoutParams1.setMarginStart(DensityUtils.dp2px(14.0f));
        }

        resultPlayButtonPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent contrastIntent = getIntent();
        // May be null when the caller sets no extra; every check below tests TextUtils.isEmpty
        // first, so a null or empty value takes the "client" branch.
        entrance = contrastIntent.getStringExtra("entrance");
        //入口处来源
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            // In the global-translation case the service is started with typeName
            // "Levitation_ball"; onDestroy later sends it "exit" under the same entrance check.
            Intent intentGlobalService = new Intent(this, GlobalTranslateService.class);
            intentGlobalService.putExtra("typeName", "Levitation_ball");
            startService(intentGlobalService);
            TrackingUtils.trackPageView("contrast", "global_translation");

        } else {
            TrackingUtils.trackPageView("contrast", "client");

        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the joined texts, not the arrays; request code 1 is the one
                // onActivityResult accepts.
                Intent intent = new Intent();
                intent.putExtra("translate_orignal", originalText);
                intent.putExtra("translate_result", resultText);
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) { //添加来源
                    intent.putExtra("entrance", "overall_translation");
                    TrackingUtils.trackClick("contrast", "edit", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", "edit", "client");

                }
                intent.setClass(BilingualContrastActivity2.this, OriginalDetailActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        if (ViewUtils.isNightMode()) {
            editButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minelin_rename_back_dark));
        }
        TalkBackUtils.setTalkBackDescription(editButton, getString(R.string.edit), getString(R.string.no_operation), getString(R.string.edit));

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) { //添加来源
                    TrackingUtils.trackClick("contrast", "more", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", "more", "client");

                }
                showMoreMenu();
            }
        });
        // This button has both a click and a touch listener; the touch listener consumes every
        // event, so the click (finish) only runs through performClick in onDragTouch.
        ImageView resultCloseButton = (ImageView) findViewById(R.id.result_close);
        resultCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resultCloseButton.setOnTouchListener((v, event) -> onDragTouch(resultCloseButton, v, event));

        tabLayout = findViewById(R.id.tabLayout);
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) { //添加来源
            // For global translation the codes come from preferences (defaults "auto" and
            // "zh-CHS") and the names are derived from them; otherwise the names come from
            // preferences and the codes are derived. Either path sets all four language fields.
            fromLanguageCode = (String) PreferenceUtils.get(TranslateApplication.getContext(),
                    "global_from_lang_code", "auto");
            toLanguageCode = (String) PreferenceUtils.get(TranslateApplication.getContext(),
                    "global_to_lang_code", "zh-CHS");
            fromLanguage = LanguageUtils.getLanguageName(TranslateApplication.getContext(), fromLanguageCode);
            toLanguage = LanguageUtils.getLanguageName(TranslateApplication.getContext(), toLanguageCode);

        } else {
            fromLanguage = PreferenceUtils.getSourceLanguage(TranslateModelApplication.getInstance().getApplication());
            toLanguage = PreferenceUtils.getTargetLanguage(TranslateModelApplication.getInstance().getApplication());
            fromLanguageCode = LanguageCodeUtils.getCode(BilingualContrastActivity2.this, fromLanguage);
            toLanguageCode = LanguageCodeUtils.getCode(BilingualContrastActivity2.this, toLanguage);

        }
        // Must precede adapter creation and setupViews, which read originalLines, resultLines,
        // originalText and resultText.
        initializeData();
        viewPager = (ViewPager) findViewById(R.id.pager);
        LayoutInflater lf = getLayoutInflater();
        resultPage = lf.inflate(R.layout.pager_result, null);
        resultRecyclerView = (RecyclerView) resultPage.findViewById(R.id.recycler_view);
        RelativeLayout contentLayout = (RelativeLayout) resultPage.findViewById(2131296471);
        resultContentLayout = (RelativeLayout) resultPage.findViewById(R.id.result_layout);
        ImageView ttsFlag = resultPage.findViewById(R.id.buddha_flag);
        if (ViewUtils.isNightMode()) {
            ViewUtils.applyNightMode(ttsFlag, 0);
        }

        // Rows keep a fixed size, and change animations are turned off so the notifyDataSetChanged
        // in onActivityResult redraws rows without cross-fading.
        resultRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BilingualContrastActivity2.this);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) resultRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        resultAdapter = new ResultAdapter(activity, originalLines, resultLines, entrance);

        resultAdapter.setLanguages(fromLanguage, toLanguage);
        resultRecyclerView.setAdapter(resultAdapter);

        //加载原文布局
        originalPage = lf.inflate(R.layout.pager_original, viewPager, false);
        pages = new ArrayList<View>();
        pages.add(resultPage);
        pages.add(originalPage);

        // The view itself is the page key: instantiateItem attaches the stored view and returns
        // it, and isViewFromObject compares by identity. destroyItem only detaches it, so the same
        // view and its state come back when the page is shown again.
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pages.size();
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

        };

        tabTitles.add(getResources().getString(R.string.translation_result));
        tabTitles.add(getResources().getString(R.string.original_text));

        // The two tabs are fixed, and each title is added in page order so tab i selects page i.
        tabLayout.setScroll(false);

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTabText(tabTitles.get(i));
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new VTabLayoutInternal.k_2(tabLayout));
        tabLayout.setOnTabSelectedListener(new VTabLayoutInternal.l_2(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // State 2 is ViewPager.SCROLL_STATE_SETTLING, so both the local TTS and the online
            // engine stop as soon as a released swipe starts settling.
            @Override
            public void onPageScrollStateChanged(int i) {
                //翻页时停止朗读
                if (i == 2) {
                    TtsManager.getInstance().stop();
                    OnlinePlayEngine.getInstance(activity).stop();
                }
            }

            // Page 0 is reported as "sentence" and any other page as "full_text", tagged by
            // entrance.
            @Override
            public void onPageSelected(int i) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) { //添加来源
                    TrackingUtils.trackClick("contrast", i == 0 ? "sentence" : "full_text", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", i == 0 ? "sentence" : "full_text", "client");

                }
                LogUtils.debug(TAG, "onPageSelected" + i);
            }

        });

        // setupViews needs originalPage inflated and the texts loaded; adjustPageMargin needs
        // viewPager, so both come last.
        setupViews();
        adjustPageMargin();

    }

    /**
     * Used as the method reference FullTextDialog calls to check permission; it only delegates to
     * checkPermission.
     */
    private boolean ensurePermission() {
        return checkPermission();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        originalEdit = (EditText) originalPage.findViewById(R.id.translate_edit);
        // Shows the trimmed text with the cursor at its end. setInputType(TYPE_NULL) keeps the
        // keyboard away but also switches a TextView to single line, so setSingleLine(false) must
        // come after it to keep wrapping.
        originalEdit.setText(originalText.toString().trim());
        originalEdit.setSelection(originalEdit.getText().toString().trim().length());
        originalEdit.setInputType(InputType.TYPE_NULL);
        originalEdit.setSingleLine(false);
        resultEdit = originalPage.findViewById(R.id.result_edit);
        resultEdit.setText(resultText);
        // A touch counts as a tap when vertical travel between DOWN and UP is under 50 px. For
        // example, down at y=120 and up at y=150 gives 30 and opens the detail screen, while up at
        // y=200 gives 80 and is treated as a scroll. Returning false leaves scrolling to the
        // EditText.
        originalEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownY = (int) event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    touchUpY = (int) event.getY();
                    if (Math.abs(touchUpY - touchDownY) < 50) {
                        Intent intent = new Intent();
                        intent.putExtra("translate_orignal", originalText);
                        intent.putExtra("translate_result", resultText);
                        intent.setClass(activity, OriginalDetailActivity.class);
                        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) { //添加来源
                            intent.putExtra("entrance", "overall_translation");
                        }
                        startActivityForResult(intent, 1);
                    }
                }

                return false;
            }
        });
        //原文复制
        final ImageView resultCopyButton = originalPage.findViewById(R.id.result_copy);
        final ImageView originalCopyButton = originalPage.findViewById(R.id.original_copy);
        resultCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    TrackingUtils.trackClick("contrast", "copy", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", "copy", "client");

                }
                ToastUtils.show(TranslateApplication.getContext(), TranslateModelApplication.getInstance().getApplication().getString(R.string.copy_success));
                copyText(false, resultEdit.getText().toString());
                // Dims the button to 30% and restores it 300 ms later through fadeHandler.
                resultCopyButton.setAlpha(0.3f);
                fadeHandler.sendMessageDelayed(fadeHandler.obtainMessage(0, resultCopyButton), 300);
            }
        });
        originalCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    TrackingUtils.trackClick("contrast", "copy", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", "copy", "client");

                }
                ToastUtils.show(TranslateApplication.getContext(), TranslateModelApplication.getInstance().getApplication().getString(R.string.copy_success));
                // The true flag marks this copy as the original text (text_type "1") in the
                // analytics event.
                copyText(true, originalEdit.getText().toString());
                originalCopyButton.setAlpha(0.3f);
                fadeHandler.sendMessageDelayed(fadeHandler.obtainMessage(0, originalCopyButton), 300);
            }
        });

        originalPlayButton = originalPage.findViewById(R.id.translate_play);
        originalZoomButton = originalPage.findViewById(R.id.original_zoom);
        resultZoomButton = originalPage.findViewById(R.id.result_zoom);
        resultPlayButton = originalPage.findViewById(R.id.translate_play_ten);
        // All four buttons share this activity's onClick, which dispatches on the view id.
        originalPlayButton.setOnClickListener(this);
        originalZoomButton.setOnClickListener(this);
        resultZoomButton.setOnClickListener(this);
        resultPlayButton.setOnClickListener(this);


        // Sets spoken TalkBack descriptions for the six full-text buttons; both zoom buttons use
        // the same string.
        TalkBackUtils.applyTalkBack(originalPlayButton, TalkBackType.ACTION_CLICK,
                getString(R.string.origin_behind_play));
        TalkBackUtils.applyTalkBack(originalCopyButton, TalkBackType.ACTION_CLICK,
                getString(R.string.origin_behind_copy));
        TalkBackUtils.applyTalkBack(originalZoomButton, TalkBackType.ACTION_CLICK,
                getString(R.string.origin_full_screen));
        TalkBackUtils.applyTalkBack(resultPlayButton, TalkBackType.ACTION_CLICK,
                getString(R.string.vts_result_behind_play));
        TalkBackUtils.applyTalkBack(resultCopyButton, TalkBackType.ACTION_CLICK,
                getString(R.string.vts_result_behind_copy));
        TalkBackUtils.applyTalkBack(resultZoomButton, TalkBackType.ACTION_CLICK,
                getString(R.string.origin_full_screen));
    }

    /**
     * Replaces the clipboard content with a plain-text clip labelled "Label", then logs an
     * analytics event with source "4" and text_type "1" for original or "2" for translation. The
     * flag is a boxed Boolean, so a null argument would throw when unboxed; the shown callers pass
     * literals.
     */
    private void copyText(Boolean first, String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(data);
        Map<String, String> map = new HashMap<>();
        map.put("source", "4");
        if (first) {
            map.put("text_type", "1");
        } else {
            map.put("text_type", "2");
        }
        Analytics.getInstance(TranslateApplication.getContext()).onEvent("007|002|01|086", map);
    }

    /**
     * Applies only on tablets and is called from initContent and onConfigurationChanged so margins
     * follow layout changes. Window type 4 uses page_margin_h on both sides and type 5 uses
     * page_margin_v; any other type leaves the margins as they were. The cast requires a
     * LinearLayout parent.
     */
    private void adjustPageMargin() {
        if (DisplayUtils.isTablet()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            int windowType = DisplayUtils.getWindowType(this);
            switch (windowType) {
                case 4:
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.page_margin_h), 0,
                            getResources().getDimensionPixelSize(R.dimen.page_margin_h), 0);
                    break;
                case 5:
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.page_margin_v), 0,
                            getResources().getDimensionPixelSize(R.dimen.page_margin_v), 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends a newline after every element, including the last: {"a","b"} becomes "a\nb\n". A
     * null or empty array yields "", and a null element is appended as the text "null" by string
     * concatenation.
     */
    private String joinLines(String[] lines) {
        String text = "";
        if (lines != null && lines.length > 0) {
            for (String line : lines) {
                text = text + line;
                text = text + '\n';
            }
        }
        return text;
    }

    /**
     * Type 6 opens the settings screen and type 5 launches the permission request under
     * activityRequestCode (112); any other type does nothing. The error dialog's confirm button
     * calls this with its current type.
     */
    private void handlePermissionAction(int errorCode) {
        if (errorCode == 6) {
            activity.startActivity(ActionIntents.Companion.createSettingsIntent(activity, null));
        } else if (errorCode == 5) {
            activity.startActivityForResult(ActionIntents.Companion.createPermissionIntent(activity, null), activityRequestCode);
        }
    }

    /**
     * The extra keys "translate_orignal" and "translate_result" must match, spelling included,
     * what the sender and OriginalDetailActivity put.
     */
    private void initializeData() {
        if (getIntent() != null) {
            Intent intent = getIntent();

            //原文和译文处理
            originalLines = intent.getStringArrayExtra("translate_orignal");
            originalText = joinLines(originalLines);
            LogUtils.info(TAG, "initializeData=" + originalText);
            resultLines = intent.getStringArrayExtra("translate_result");
            resultText = joinLines(resultLines);
        }
    }

    /**
     * Lets the close button be dragged, or tapped. DOWN at raw (100,200) sets dragging. A MOVE to
     * (110,205) gives dx=10 and dy=5, shifts the margins by that much and clears dragging, so the
     * following UP does nothing. A DOWN followed directly by UP calls performClick, which finishes
     * the activity. Every event is consumed.
     */
    private boolean onDragTouch(ImageView closeButton, View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - dragStartX;
                int dy = y - dragStartY;

                // The new margins are the view's current position plus the delta, so it follows
                // the finger; the cast requires ConstraintLayout params.
                ViewGroup.MarginLayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
                layoutParams.leftMargin = closeButton.getLeft() + dx;
                layoutParams.topMargin = closeButton.getTop() + dy;
                closeButton.requestLayout();

                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    closeButton.performClick();
                }
                break;
            default:
                break;
        }
        // Updated after every event, DOWN included, so the first MOVE measures its delta from the
        // press point.
        dragStartX = x;
        dragStartY = y;
        return true;
    }

    /**
     * Speaks text in the given language code and animates iv as its button. A tap on a different
     * button stops the earlier playback and its animation before starting. A tap on the same
     * button while it plays or loads stops everything, restores the idle icon and returns without
     * replaying. A tap on the same button after playback ended starts it again.
     */
    private void playTts(Boolean original, String text, String code, ImageView iv) {
        // Halts any playing animation left over from an earlier run before deciding what this tap
        // means.
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
        // "1" marks the original text and "2" the translation; the value is passed twice in the
        // play call's trailing arguments.
        String src = original ? "1" : "2";
        if (currentSpeakView != null) {
            LogUtils.debug(TAG, "currentView is not null");
            if (currentSpeakView != iv) {
                LogUtils.debug(TAG, "currentView clear anima");
                currentSpeakView.clearAnimation();
                TtsManager.getInstance().stop();
                if (OnlinePlayEngine.getInstance(activity).isPlaying()) {
                    OnlinePlayEngine.getInstance(activity).stop();
                }
            } else {
                LogUtils.debug(TAG, "showLoadingView = " + loadingFlag);
                TtsManager.getInstance().stop();
                if (OnlinePlayEngine.getInstance(activity).isPlaying()) {
                    loadingFlag = false;
                    OnlinePlayEngine.getInstance(activity).stop();
                    iv.clearAnimation();
                    iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                    return;
                }
                if (loadingFlag) {
                    loadingFlag = false;
                    iv.clearAnimation();
                    iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                    OnlinePlayEngine.getInstance(activity).stop();
                    return;
                }
            }
        }
        // From here until a callback resets it, loadingFlag stays true, which is how a second tap
        // on the same button knows to stop rather than restart.
        currentSpeakView = iv;
        iv.clearAnimation();
        LoadingAnimationUtils.startLoading(currentSpeakView);
        LogUtils.debug(TAG, "startAnimation");
        loadingFlag = true;
        // onCompleted, onFailed, onError and onStop reset loadingFlag and the idle icon.
        // onNetworkError also resets them and shows the network dialog.
        OnlinePlayEngine.getInstance(activity).play(null, text, code, new PlaybackListener() {
            @Override
            public void onStart() {
                LogUtils.debug(TAG, "ITtsListener | onPlayBegin: ");
                iv.clearAnimation();
                // Swaps the loading animation for the playing drawable and keeps it in
                // loadingDrawable so pause, stop, completion and the next playTts call can halt
                // it.
                iv.setImageDrawable(AnimationDrawables.getPlayingDrawable(activity, 0));
                loadingDrawable = (androidx.vectordrawable.graphics.drawable.c_2) iv.getDrawable();
                loadingDrawable.start();
            }

            @Override
            public void onPause() {
                // Shows the idle icon and stops the animation but leaves loadingFlag as it was.
                iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }

                LogUtils.debug(TAG, "onPause");
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
                loadingFlag = false;
                LogUtils.debug(TAG, "onStop");
                if (!loadingFlag) {
                    iv.clearAnimation();
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                    iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                }
            }

            @Override
            public void onLoading() {
                LogUtils.debug(TAG, "onLoading");
            }

            @Override
            public void onCompleted(PlaybackResult info) {
                LogUtils.debug(TAG, "onPlayCompleted");
                loadingFlag = false;
                iv.clearAnimation();
                iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
            }

            @Override
            public void onFailed() {
                iv.clearAnimation();
                iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                LogUtils.debug(TAG, "onFailed");
                loadingFlag = false;
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }

                ToastUtils.show(TranslateApplication.getContext(), TranslateApplication.getContext().getResources().getString(R.string.play_failed));
            }

            @Override
            public void onError(int error, String msgCode, String hideMsgCode) {
                loadingFlag = false;
                iv.clearAnimation();
                iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                LogUtils.debug(TAG, "onError");
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
                // The error code goes to ToastUtils.showError, which picks the message.
                ToastUtils.showError(activity, error);

            }

            @Override
            public void onNetworkError() {
                loadingFlag = false;
                iv.clearAnimation();
                iv.setImageDrawable(getDrawable(R.drawable.minelin_play_ten_line_));
                LogUtils.debug(TAG, "onNetworkError");
                showNetworkError();
            }
        }, "4", src, "0", src, ttsEnabled);
    }

    /**
     * The one-element array lets the anonymous callback write a value the method can return. The
     * result is whatever the callback set before PermissionHelper.checkPermission returned, or
     * false, the array's default, if neither callback had run. A denial also opens the permission
     * dialog with type 5.
     */
    private Boolean checkPermission() {
        final boolean[] flag = new boolean[1];
        PermissionHelper.checkPermission(activity,
            new PermissionCallback() {
                @Override
                public void onDenied() {
                    showPermissionDialog(5);
                    flag[0] = false;
                }

                @Override
                public void onGranted() {
                    flag[0] = true;
                }
            });
        return flag[0];
    }

    /**
     * Keeps the dialog in networkDialog; type "3" is the same one onClick shows when the device is
     * offline.
     */
    private void showNetworkError() {
        networkDialog = ErrorDialogHelper.showDialog(BilingualContrastActivity2.this, "3");
    }

    /**
     * Does nothing while the dialog is already showing. The first call creates the dialog and its
     * two listeners; later calls reuse it with a new type. Because the confirm handler reads
     * getType at click time, the action always follows the type last shown.
     */
    private void showPermissionDialog(int errorCode) {
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(activity);
            errorDialog.showWithType(errorCode);
            errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
            errorDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePermissionAction(errorDialog.getType());
                    errorDialog.dismiss();
                }
            });
        } else {
            errorDialog.showWithType(errorCode);
        }
    }


    /**
     * Reports the enlarge click and an analytics event, then opens FullscreenPreviewActivity with
     * the given text.
     */
    private void openFullscreenPreview(String text) {
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            TrackingUtils.trackClick("contrast", "enlarge", "global_translation");

        } else {
            TrackingUtils.trackClick("contrast", "enlarge", "client");

        }
        Map<String, String> map = new HashMap<>();
        map.put("source", "4");
        map.put("text_type", "1");
        Analytics.getInstance(TranslateApplication.getContext()).onEvent("007|003|01|086", map);
        FullscreenPreviewActivity.start(this, text);
    }

    /**
     * Screen types 4 and 5 get a FullTextDialog, dismissing any showing one before creating a new
     * one. Other screens get a FloatingPanel whose view is added to the decor view and shown
     * against anchorView. Both paths log the same analytics event.
     */
    private void showMoreMenu() {
        if ((DisplayUtils.getScreenType(this) == 4)
            || (DisplayUtils.getScreenType(this) == 5)) {
            if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
                moreMenuDialog.dismiss();
            }
            moreMenuDialog = new FullTextDialog(this, "en", "14");
            moreMenuDialog.setPermissionChecker(this::ensurePermission);
            moreMenuDialog.show();
        } else {
            // A new panel is created on each call and floatingWindow points at the latest one,
            // which onBackPressed and onConfigurationChanged check.
            floatingWindow = new FloatingPanel();
            View panelView = floatingWindow.createView(this, "en", "14");
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(panelView);
            floatingWindow.setPanelShowing(true, anchorView);
            floatingWindow.setCallback(new FloatingPanel.FloatingPanelCallback() {
                @Override
                public boolean onCheckPermission() {
                    return checkPermission();
                }

                @Override
                public void dismiss() {
                    floatingWindow.setPanelShowing(false, anchorView);
                }
            });
        }

        Map<String, String> map = new HashMap<>();
        map.put("source", "14");
        Analytics.getInstance(TranslateApplication.getContext()).onEvent("086|20|1|10", map);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bilingual_contrast_2;
    }

    /**
     * Only request code 1 with result code 1 is handled, and that result must carry data. The
     * texts, adapter and full-text fields are rebuilt the same way initializeData and setupViews
     * first built them. Nothing is done if the activity is already finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity.isFinishing()) {
            return;
        }
        if (requestCode == 1 && resultCode == 1) {
            //原文和译文处理
            originalLines = data.getStringArrayExtra("translate_orignal");
            originalText = joinLines(originalLines);
            LogUtils.info(TAG, "initializeData=" + originalText);
            resultLines = data.getStringArrayExtra("translate_result");
            resultText = joinLines(resultLines);
            resultAdapter.setData(originalLines, resultLines);
            resultAdapter.notifyDataSetChanged();

            // The same order as in setupViews: setInputType(TYPE_NULL) before setSingleLine(false)
            // keeps the field wrapping.
            originalEdit.setText(originalText.toString().trim());
            originalEdit.setSelection(originalEdit.getText().toString().trim().length());
            originalEdit.setInputType(InputType.TYPE_NULL);
            originalEdit.setSingleLine(false);
            resultEdit.setText(resultText);
        }

    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed");
        if (floatingWindow != null && floatingWindow.isPanelShowing()) {
            floatingWindow.setPanelShowing(false, anchorView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.original_zoom: {
                // Dims the zoom button for 300 ms through fadeHandler before opening the preview.
                originalZoomButton.setAlpha(0.3f);
                fadeHandler.sendMessageDelayed(fadeHandler.obtainMessage(0, originalZoomButton), 300);
                openFullscreenPreview(originalEdit.getText().toString());
                break;
            }
            case R.id.translate_play: {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    TrackingUtils.trackClick("contrast", "phone", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", "phone", "client");

                }
                // Playback needs checkPermission to return true, then a connection; offline, the
                // network dialog is shown and playback is skipped.
                if (checkPermission()) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        networkDialog = ErrorDialogHelper.showDialog(BilingualContrastActivity2.this, "3");
                        return;
                    }
                    // Stops other playback and resets the translation button's icon so only the
                    // original button shows a playing state.
                    LanguageCodeUtils.stopPlayback();
                    resultPlayButton.setImageDrawable(activity.getDrawable(R.drawable.minelin_play_ten_line_));
                    try {
                        // When the source language is auto-detect, the name is taken from the
                        // "key_origin_lan" preference (default "zh-CHS"). The fromLanguage field
                        // itself is overwritten, so later taps use the resolved language too.
                        if (getString(R.string.auto_code).equals(fromLanguage)) {
                            String fromLang = PreferenceUtils.getString(TranslateModelApplication.getInstance()
                                .getApplication(), "key_origin_lan", "zh-CHS");
                            fromLanguage = LanguageUtils.getLanguageName(activity, fromLang);
                        }

                        LogUtils.info(TAG, "mFromLanguage = " + fromLanguage);
                        final String language = LanguageUtils.getLanguageCode(activity, fromLanguage);
                        // Only codes listed in targetLanguages are spoken; any other language gets
                        // a toast instead.
                        if (Constants.LanguageCodes.targetLanguages.contains(language)) {
                            playTts(true, originalEdit.getText().toString(), language, originalPlayButton);
                        } else {
                            //小语种
                            ToastUtils.show(TranslateApplication.getContext(), activity.getString(R.string.smallLanguageUnable));
                        }
                    } catch (Exception e) {
                        // Any exception while resolving the language or starting playback is only
                        // logged, and nothing plays.
                        LogUtils.debug(TAG, "e = " + e);
                    }
                }
                break;
            }
            case R.id.result_zoom: {
                resultZoomButton.setAlpha(0.3f);
                fadeHandler.sendMessageDelayed(fadeHandler.obtainMessage(0, resultZoomButton), 300);
                openFullscreenPreview(resultEdit.getText().toString());
                break;
            }
            case R.id.translate_play_ten: {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    TrackingUtils.trackClick("contrast", "phone", "global_translation");

                } else {
                    TrackingUtils.trackClick("contrast", "phone", "client");

                }
                if (checkPermission()) {
                    if (!NetworkUtils.isNetworkConnected()) {
                        networkDialog = ErrorDialogHelper.showDialog(BilingualContrastActivity2.this, "3");
                        return;
                    }
                    LanguageCodeUtils.stopPlayback();
                    // The mirror of the original-text branch: the original button's icon is reset
                    // so only this button shows a playing state.
                    originalPlayButton.setImageDrawable(activity.getDrawable(R.drawable.minelin_play_ten_line_));

                    try {
                        // Unlike the source language, the target language is used as stored, with
                        // no auto-detect substitution.
                        String strLanguage = LanguageUtils.getLanguageCode(activity, toLanguage);
                        playTts(false, resultEdit.getText().toString(), strLanguage, resultPlayButton);
                    } catch (Exception e) {
                        LogUtils.debug(TAG, "e = " + e);
                    }

                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        adjustPageMargin();
        if (floatingWindow != null && floatingWindow.isPanelShowing()) {
            floatingWindow.setPanelShowing(false, anchorView);
            showMoreMenu();
        }
        if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
            moreMenuDialog.dismiss();
            showMoreMenu();
        }
    }

    /**
     * Vertical touch positions shared by originalEdit's touch listener to tell a tap from a
     * scroll.
     */
    int touchDownY = 0;
    int touchUpY = 0;
    private String fromLanguage = null;
    private String fromLanguageCode;
    private String toLanguage = null;
    private String toLanguageCode;
    private ErrorDialog errorDialog = null;
    private AlertDialog networkDialog = null;
    private int pendingRequestCode = 11;
    /**
     * Request code used by handlePermissionAction when it launches the permission screen.
     */
    private int activityRequestCode = 112;
    /**
     * The running playback animation from onStart; playTts and the callbacks stop it when playback
     * changes state.
     */
    private androidx.vectordrawable.graphics.drawable.c_2 loadingDrawable = null;
    /**
     * The button of the most recent playTts call, compared with the tapped button to decide
     * between switching and stopping.
     */
    private ImageView currentSpeakView = null;
    /**
     * True from the start of playTts until a completion, stop, failure, error or network-error
     * callback; boxed, so it must never be set to null.
     */
    private Boolean loadingFlag = false;
    String entrance;//入口

    /**
     * Message 0 restores full opacity on the view it carries.
     * Other messages are ignored.
     */
    private Handler fadeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj instanceof View) {
                    ((View) msg.obj).setAlpha(1f);
                }
            }
            return false;
        }
    });
    /**
     * Set true in onSaveInstanceState and cleared in onStart. onDestroy skips the "exit" notice to
     * the global service when state was saved since the last start.
     */
    boolean savedState = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出时通知全局翻译服务
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation") && !savedState) {
            Intent intentGlobalService = new Intent(this, GlobalTranslateService.class);
            intentGlobalService.putExtra("typeName", "exit");
            startService(intentGlobalService);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        savedState = false;
    }

}
