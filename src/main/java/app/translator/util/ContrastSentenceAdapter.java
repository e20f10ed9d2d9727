/*
 * Shows pairs of source and translated sentences as RecyclerView rows. Each row has a play button
 * for either side and a copy button for the translation. Play clicks check the network, turn the
 * display language into a code and hand the text to playText. playText tracks one shared
 * now-playing icon and progress bar, so starting a new side stops and resets the previous one, and
 * tapping the still-speaking icon stops speech. A per-play LifecycleCallback from the online TTS
 * engine swaps the bar back to the icon when speech starts, restores the idle icon when playback
 * ends, and reports timing and error codes through reportTrace. bindIcons and resetPlayIcon choose
 * between Lottie animations, font symbols and static drawables based on
 * AppUtils2.isTranslatorApp() and animated-symbol support.
 */
package app.translator.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Animatable2;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.system.translators.R;
import com.vivo.system.translators.utils.TTSPlayUtils;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.language.LanguageUtils2;
import app.language.TranslateConfig;
import app.language.NetworkDialogHelper;
import app.theme.SymbolsUtils;
import app.tts.OnlinePlayEngine;
import feature.FontSymbolHelper;
import app.resources.DrawableLoader;
import ui.common.DialogHelper;
import ui.common.ToastUtil;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.LottieFrameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The raw RecyclerView.Adapter type is used, so onBindViewHolder casts every holder to
 * SentenceViewHolder, which onCreateViewHolder always creates.
 */
public class ContrastSentenceAdapter extends RecyclerView.Adapter {
    private static final String CONTRAST_SENTENCE_ADAPTER = "ContrastSentenceAdapter";
    /**
     * Parallel arrays indexed by adapter position; only the first min(length) entries are shown,
     * so 3 originals and 2 translations give 2 rows.
     */
    private String[] originalTexts;
    private String[] translatedTexts;
    private Activity activity;
    /**
     * Holds the latest network-error dialog shown from a play click; each new failure overwrites
     * it.
     */
    Dialog dialog;
    /**
     * Despite its name, it stores the language code passed to the latest playText call, not the
     * spoken text.
     */
    private String currentText;
    private boolean playing;
    /**
     * Together with playingIcon, marks the row side that is playing or last played; playText
     * restores this pair before starting another side, and resetPlayIcon hides the bar only while
     * its icon is still playingIcon.
     */
    private VProgressBar playingBar;
    private LottieAnimationView playingIcon;
    private boolean autoPlay = true;
    private Dialog pendingDialog = null;
    /**
     * Display names, not codes: the click handlers pass them to LanguageUtils2.getLanguageCode and
     * compare fromLanguage with the localized auto string. Both stay null until setLanguages is
     * called.
     */
    private String fromLanguage = null;
    private String toLanguage = null;
    /**
     * Set in onStart to the moment speech begins; onBindTo subtracts it from the current time to
     * get spendTime.
     */
    private long startTime;
    /**
     * Latency from the playText request to onStart; a request at 1000 ms that starts speaking at
     * 1350 ms gives 350.
     */
    private long playCost;
    private String scene;
    /**
     * Row position of the latest play, overwritten by every playText call.
     */
    private int currentPosition;
    /**
     * Animation callback supplied by the owner; it is registered on the symbol drawable each time
     * speech starts and removed by clearAnimationCallback.
     */
    private Animatable2.AnimationCallback callback;
    /**
     * Tint for play icons in the translator-app symbol paths; setTintColor replaces it, and each
     * bind replaces it with the compat primary color when the system theme is supported.
     */
    private int iconColor = AppGlobal.application.getResources().getColor(R.color.vivo_theme_custom_primary_color, null);
    /**
     * Picks the trace id in reportTrace: "9" and "11" are mapped, and any other value leaves
     * traceId as it was.
     */
    private String sourceType = "";
    /**
     * Playback duration in ms of the last completed play; an onError report sends whatever value
     * the last completion left, or 0 if none did.
     */
    private long spendTime = 0;
    /**
     * Read only when sourceType is "9"; the array constructor leaves it empty, which maps to trace
     * id "7".
     */
    private String callerPackage = "";
    /**
     * Starts null and is assigned only in reportTrace, so it keeps its last value across plays
     * when sourceType matches neither case.
     */
    private String traceId;

    /**
     * Copies the lists into arrays, so later changes to the lists do not reach the adapter;
     * context must be an Activity or the cast throws ClassCastException.
     */
    public ContrastSentenceAdapter(Context context, List<String> originalTexts, List<String> translatedTexts, String scene, Animatable2.AnimationCallback symbolAnimCallback,
                                   String sourceType, String callerPackage) {
        activity = (Activity) context;
        this.originalTexts = originalTexts.toArray(new String[0]);
        this.translatedTexts = translatedTexts.toArray(new String[0]);
        this.scene = scene;
        this.callback = symbolAnimCallback;
        this.sourceType = sourceType;
        this.callerPackage = callerPackage;
    }

    /**
     * Keeps the given arrays by reference, so a caller that changes them changes what rows show
     * after the next rebind.
     */
    public ContrastSentenceAdapter(Activity activity, String[] originalTexts, String[] translatedTexts, String scene, Animatable2.AnimationCallback symbolAnimCallback,
                                   String sourceType) {
        this.activity = activity;
        this.originalTexts = originalTexts;
        this.translatedTexts = translatedTexts;
        this.scene = scene;
        this.callback = symbolAnimCallback;
        this.sourceType = sourceType;
    }

    /**
     * Looks up a row's views once per inflation, so binds reuse them instead of calling
     * findViewById again.
     */
    class SentenceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout originalPlayLayout;
        private LinearLayout translationPlayLayout;
        private LottieAnimationView originalPlayIcon;
        private LottieAnimationView translationPlayIcon;
        private TextView originalText;
        private TextView translationText;
        private LinearLayout copyLayout;
        private TextView originalPlayText;
        private TextView translationPlayText;
        private VProgressBar originalBar;
        private VProgressBar translateBar;
        private ImageView copyIcon;
        private TextView translationCopy;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            originalPlayLayout = itemView.findViewById(R.id.ll_original_play);
            translationPlayLayout = itemView.findViewById(R.id.ll_translation_play);
            originalPlayIcon = itemView.findViewById(R.id.img_original_play);
            translationPlayIcon = itemView.findViewById(R.id.img_translation_play);
            translationText = itemView.findViewById(R.id.tv_translation_text);
            originalText = itemView.findViewById(R.id.tv_original_text);
            translationCopy = itemView.findViewById(R.id.img_translation_copy);
            copyLayout = itemView.findViewById(R.id.ll_copy);
            copyIcon = itemView.findViewById(R.id.iv_copy);
            originalPlayText = itemView.findViewById(R.id.tv_original_play);
            translationPlayText = itemView.findViewById(R.id.tv_translation_play);
            originalBar = itemView.findViewById(R.id.original_bar);
            translateBar = itemView.findViewById(R.id.translate_bar);
            // The accessibility labels combine the label text from the inflated layout with a
            // button role and an action description, so they are set once per holder rather than
            // per bind.
            TalkBackUtils2.setAccessibilityLabels(originalPlayLayout, originalPlayText.getText().toString(), itemView.getContext().getString(R.string.button),
                    itemView.getContext().getString(R.string.talkback_play));
            TalkBackUtils2.setAccessibilityLabels(translationPlayLayout, translationPlayText.getText().toString(), itemView.getContext().getString(R.string.button),
                    itemView.getContext().getString(R.string.talkback_play));
            TalkBackUtils2.setAccessibilityLabels(copyLayout, translationCopy.getText().toString(), itemView.getContext().getString(R.string.button),
                    itemView.getContext().getString(R.string.copy_translation));
            RoundCornerHolder.INSTANCE.setViewCornerRadius(itemView, AppGlobal.application.getResources().getDimension(R.dimen.g2_radius_item));
        }
    }

    /**
     * Detaches the owner's callback from whichever icon played last; before any play, playingIcon
     * is still null.
     */
    public void clearAnimationCallback() {
        SymbolsUtils.unregisterSymbolAnimCallback(playingIcon, callback);
    }

    /**
     * Storing the color alone would not repaint visible rows, so every row is rebound; a later
     * bind may still replace it with the system primary color.
     */
    public void setTintColor(int color) {
        iconColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null arrays mean no data yet and give an empty list instead of throwing.
        if (originalTexts == null || translatedTexts == null) {
            return 0;
        }
        return Math.min(originalTexts.length, translatedTexts.length);
    }

    public void setLanguages(String fromLanguage, String toLanguage) {
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
    }

    /**
     * Replaces both arrays without notifying RecyclerView, so the caller must trigger a refresh
     * for the rows to change.
     */
    public void setData(String[] originalString, String[] translatedString) {
        this.originalTexts = originalString;
        this.translatedTexts = translatedString;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new SentenceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sdk_item_sentence_contrast, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "SDK onBindViewHolder");
        SentenceViewHolder holder = (SentenceViewHolder) viewHolder;
        // Both texts are trimmed for display; the trimmed translation is also stored as a tag so
        // the copy click can read it from the clicked view.
        holder.originalText.setText(originalTexts[position].trim());
        holder.translationText.setText(translatedTexts[position].trim());
        holder.translationCopy.setTag(translatedTexts[position].trim());
        holder.copyLayout.setTag(translatedTexts[position].trim());
        // Keeps the play icons out of night-mode processing; bindIcons colors them itself.
        NightUtils.forbidNightMode(holder.originalPlayIcon, 0);
        NightUtils.forbidNightMode(holder.translationPlayIcon, 0);
        // When supported, the system theme color overrides any color from setTintColor before the
        // icons are bound.
        if (ConfigHolder.INSTANCE.isSystemThemeSupported()) {
            iconColor = ConfigHolder.INSTANCE.getCompatPrimaryColor();
        }
        bindIcons(holder);
        // The listener captures this bind's holder and position; the text it plays is read from
        // the TextView at click time.
        holder.originalPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene only changes the reported origin label; a null or empty scene counts
                // as client.
                if (!TextUtils.isEmpty(scene) && scene.equals("overall_translation")) {
                    ReportUtils.reportClick("contrast", "phone", "global_translation");
                } else {
                    ReportUtils.reportClick("contrast", "phone", "client");
                }
                ReportUtils.reportClick("local_result", "broadcast_text", null);
                if (com.vivo.translator.utils.NetworkUtils.isNetworkAvailable()) {
                    NetworkDialogHelper.showVolumeTip();
                    try {
                        LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "mFromLanguage aa= " + fromLanguage);
                        // For an auto-detected source, fromLanguage becomes the display name of
                        // the stored origin language (default "zh-CHS"), and the field keeps that
                        // value for later clicks.
                        if (activity.getString(R.string.translate_text_auto).equals(fromLanguage)) {
                            String originLanguage = LanguagePrefs.getLanguageDisplay(AppGlobal.application, "key_origin_lan", "zh-CHS");
                            fromLanguage = LanguageUtils2.getLanguageText(activity, originLanguage);
                        }
                        LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "mFromLanguage = " + fromLanguage);
                        String translateText = LanguageUtils2.getLanguageCode(activity, fromLanguage);
                        // Only languages in the target list can be spoken; any other language gets
                        // a toast and nothing plays.
                        if (TranslateConfig.LanguageLists.targetLanguages.contains(translateText)) {
                            // Before the original plays, the translation side goes back to its
                            // idle look (icon shown, bar hidden) in case it was the one playing.
                            holder.translationPlayIcon.setVisibility(View.VISIBLE);
                            holder.translateBar.setVisibility(View.INVISIBLE);
                            playText(holder.originalText.getText().toString(), holder.originalPlayIcon,
                                    translateText, position, holder.originalBar, "1");
                        } else {
                            ToastUtils2.showToast(activity.getString(R.string.no_support_lan));
                        }

                    } catch (Exception e) {
                        // Any failure in the language lookup or in starting playback is only
                        // logged; the user sees no message.
                        LogUtils2.debug(CONTRAST_SENTENCE_ADAPTER, "e = " + e);
                    }
                } else {
                    // Skips the dialog once the activity is finishing or destroyed, since it then
                    // has no window to attach to.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    dialog = DialogHelper.showNetworkErrorDialog(activity, "3");
                }
            }
        });
        holder.translationPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(scene) && scene.equals("overall_translation")) {
                    ReportUtils.reportClick("contrast", "phone", "global_translation");
                } else {
                    ReportUtils.reportClick("contrast", "phone", "client");
                }
                ReportUtils.reportClick("local_result", "broadcast_translation", null);
                if (com.vivo.translator.utils.NetworkUtils.isNetworkAvailable()) {
                    NetworkDialogHelper.showVolumeTip();
                    // Sets the static volume image first; playText then hides this icon behind the
                    // progress bar until speech starts.
                    holder.translationPlayIcon.setImageDrawable(DrawableLoader.loadDrawable(activity, R.drawable.ic_volume_blue_3));
                    try {
                        // toLanguage is converted as it is; unlike the original side, there is no
                        // auto substitution and no target-list check.
                        String translateText = LanguageUtils2.getLanguageCode(activity, toLanguage);
                        holder.originalPlayIcon.setVisibility(View.VISIBLE);
                        holder.originalBar.setVisibility(View.INVISIBLE);
                        playText(holder.translationText.getText().toString(), holder.translationPlayIcon, translateText, position, holder.translateBar, "2");
                    } catch (Exception e) {
                        LogUtils2.debug(CONTRAST_SENTENCE_ADAPTER, "e = " + e);
                    }
                } else {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    dialog = DialogHelper.showNetworkErrorDialog(activity, "3");
                }
            }
        });
        holder.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy reports use the same scene rule as the play buttons.
                if (!TextUtils.isEmpty(scene) && scene.equals("overall_translation")) {
                    ReportUtils.reportClick("contrast", "copy", "global_translation");
                } else {
                    ReportUtils.reportClick("contrast", "copy", "client");
                }
                ReportUtils.reportClick("local_result", "copy_translation", null);
                ToastUtils2.showToast(AppGlobal.application.getString(R.string.jovi_has_copy));
                // The tag holds the trimmed translation set during bind; FALSE marks the trace as
                // a translation copy.
                copyToClipboard(Boolean.FALSE, v.getTag().toString());
            }
        });
    }

    /**
     * Two switches pick the icon sources: the app check chooses the primary-color translator style
     * or the neutral styled-symbol look, and symbol support chooses font symbols over Lottie or
     * drawable resources.
     */
    private void bindIcons(SentenceViewHolder holder) {
        if (holder == null) return;
        if (AppUtils2.isTranslatorApp()) {
            holder.originalPlayIcon.setAnimation("xiaolaba.json");
            holder.translationPlayIcon.setAnimation("xiaolaba.json");
            if (!SymbolsUtils.isSymbolsSupported(activity)) {
                holder.copyIcon.setImageDrawable(DrawableLoader.loadDrawable(activity, R.drawable.ic_copy_translation));
            } else {
                SymbolsUtils.fitSymbolByType(holder.copyIcon, 1073313, SymbolType.VTOOLBAR_ICON_SLIDE,
                        ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_copy_translation);
            }
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                SymbolsUtils.setImageSymbol(holder.originalPlayIcon, 917862, iconColor, R.drawable.ic_volume_blue_3);
                SymbolsUtils.setImageSymbol(holder.translationPlayIcon, 917862, iconColor, R.drawable.ic_volume_blue_3);
            } else {
                // Without animated symbols, a Lottie value callback on every layer (KeyPath "**")
                // recolors each frame with the current primary color.
                holder.originalPlayIcon.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, frameInfo ->
                        createTintFilter(frameInfo));
                holder.translationPlayIcon.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, frameInfo -> createIconFilter(frameInfo));
            }
        } else {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                SymbolsUtils.setImageSymbolStyled(holder.originalPlayIcon, 1073268, activity.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_volume_black_3, "varColor");
                SymbolsUtils.setImageSymbolStyled(holder.translationPlayIcon, 1073268, activity.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_volume_black_3, "varColor");
            } else {
                holder.originalPlayIcon.setImageResource(R.drawable.selector_ic_volume_small_3);
                holder.translationPlayIcon.setImageResource(R.drawable.selector_ic_volume_small_3);
            }
            NightUtils.forbidNightMode(holder.translationCopy, 0);
            if (!SymbolsUtils.isSymbolsSupported(activity)) {
                holder.copyIcon.setImageDrawable(DrawableLoader.loadDrawable(activity, R.drawable.selector_ic_copy_small));
            } else {
                SymbolsUtils.fitSymbolByType(holder.copyIcon, 1075423, SymbolType.VTABLAYOUT_SUBTITLE_ICON,
                        activity.getColor(R.color.symbol_color_80_80), R.drawable.selector_ic_copy_small);
            }
            // In night mode the copy label text switches to the white variant; in day mode it
            // keeps the layout color.
            if (NightUtils.isNightMode()) {
                holder.translationCopy.setTextColor(activity.getColor(R.color.symbol_color_white_80));
            }
        }
    }

    /**
     * Ignores frameInfo and reads the primary color on every call, so Lottie frames follow theme
     * changes; SRC_ATOP tints only drawn pixels and keeps their alpha.
     */
    private static ColorFilter createIconFilter(LottieFrameInfo<ColorFilter> frameInfo) {
        int iconColor = ConfigHolder.INSTANCE.getCompatPrimaryColor();
        return new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Gives the same color and mode as createIconFilter; it is attached to the original-side icon.
     */
    private static ColorFilter createTintFilter(LottieFrameInfo<ColorFilter> frameInfo) {
        int iconColor = ConfigHolder.INSTANCE.getCompatPrimaryColor();
        return new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Puts the text on the system clipboard as plain text with a fixed label, then sends one trace
     * event; isOriginal only chooses text_type, and this adapter always passes FALSE.
     */
    private void copyToClipboard(Boolean isOriginal, String toString) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", toString));
        Map<String, String> traceData = new HashMap<>();
        traceData.put("source", "4");
        if (isOriginal) {
            traceData.put("text_type", "1");//原文
        } else {
            traceData.put("text_type", "2");//译文
        }
        DataAnalytics.getInstance().trackTraceEvent("007|002|01|086", traceData);
    }

    /**
     * Enforces one speaker at a time. Playing row 0's original and then tapping row 2's
     * translation resets row 0's icon and bar, stops TTS and starts the new text. Tapping row 2's
     * translation again while it speaks only stops it and returns.
     */
    private void playText(String contentString, LottieAnimationView symbolView, String textLanguage, int position, VProgressBar playingBar, String type) {
        // currentPosition and currentText are seeded here and then overwritten below on every
        // call.
        if (currentPosition == -1) {
            currentPosition = position;
        }
        if (currentText == null) {
            currentText = textLanguage;
        }
        if (playingIcon != null) {
            // View does not override equals, so this is an identity test; a recycled row reusing
            // the same icon view counts as the same icon.
            if (!playingIcon.equals(symbolView)) {
                // The previous side may be on another row; its bar is hidden and its icon shown
                // again in case onStart never ran.
                this.playingBar.setVisibility(View.INVISIBLE);
                playingIcon.setVisibility(View.VISIBLE);
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(playingIcon.getDrawable());
                    if (AppUtils2.isTranslatorApp()) {
                        SymbolsUtils.setImageSymbol(playingIcon, 917862, iconColor, R.drawable.ic_volume_blue_3);
                    } else {
                        SymbolsUtils.setImageSymbolStyled(playingIcon, 1073268, activity.getColor(R.color.symbol_color_80_80),
                                R.drawable.ic_volume_black_3, "varColor");
                    }
                } else {
                    playingIcon.cancelAnimation();
                    playingIcon.setProgress(0);
                    playingIcon.clearAnimation();
                    playingIcon.setImageResource(R.drawable.ic_volume_blue_3);
                }
                TTSPlayUtils.stopTts();
            } else if (TTSPlayUtils.isTtsActive()) {
                TTSPlayUtils.stopTts();
                return;
            }
        }

        // From here the new side is the tracked one for the next call and for resetPlayIcon.
        playingIcon = symbolView;
        this.playingBar = playingBar;
        if (!SymbolsUtils.isSupportAnimationSymbols()) {
            symbolView.clearAnimation();
        } else {
            if (AppUtils2.isTranslatorApp()) {
                SymbolsUtils.setImageSymbol(playingIcon, 917862, iconColor, R.drawable.ic_volume_blue_3);
            } else {
                SymbolsUtils.setImageSymbolStyled(playingIcon, 1073268, activity.getColor(R.color.symbol_color_80_80), R.drawable.ic_volume_black_3,
                        "varColor");
            }
        }
        // The icon stays hidden and the progress bar stays shown until onStart swaps them back. If
        // speech never starts, a terminal callback that calls resetPlayIcon shows the icon again
        // and hides the bar.
        symbolView.setVisibility(View.GONE);
        currentText = textLanguage;
        currentPosition = position;
        playingBar.setVisibility(View.VISIBLE);
        playing = true;
        LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "playDishesName");
        // Captured per call, so playCost measures this request and not a later one.
        long tranStart = SystemClock.elapsedRealtime();
        // Each play gets its own callback bound to this symbolView, contentString and type, so
        // late events from an older play reset only their own icon.
        LifecycleCallback callback = new LifecycleCallback() {
            @Override
            public void onError(int errorCode, String errorMsg, String traceId) {
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onError");
                playing = false;
                resetPlayIcon(symbolView);
                ToastUtil.showNetworkErrorToast(activity, errorCode);
                reportTrace(contentString, errorCode, 0);
            }

            @Override
            public void onBind() {
                LogUtils2.debug(CONTRAST_SENTENCE_ADAPTER, "onLoading");
            }

            @Override
            public void onUnbind() {
                // Playback failure clears playing, restores the icon and shows a generic error
                // toast, with no trace report.
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onFailed");
                playing = false;
                resetPlayIcon(symbolView);
                ToastUtils2.showToast(activity.getResources().getString(R.string.tts_play_error_tips));
            }

            @Override
            public void onFinish() {
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onPlayComplete");
                playing = false;
                resetPlayIcon(symbolView);
            }

            @Override
            public void onRefresh() {
                // Only clears the playing flag; the icon and bar keep their current state.
                playing = false;
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onNetworkError");
            }

            @Override
            public void onBindTo(AudioItem result) {
                // Success path: the time since onStart becomes spendTime, and the trace is sent
                // with code 200 and the startup latency.
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onComplete");
                playing = false;
                resetPlayIcon(symbolView);
                spendTime = SystemClock.elapsedRealtime() - startTime;
                reportTrace(contentString, 200, playCost);
            }

            @Override
            public void onReset() {
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onPause");
                // Restores the icon without clearing playing.
                resetPlayIcon(symbolView);
            }

            @Override
            public void onPause() {
                LogUtils2.debug(CONTRAST_SENTENCE_ADAPTER, "onResume");
            }

            @Override
            public void onStart() {
                // Speech started: records the start time and latency, swaps the bar for the icon,
                // and starts the playing animation in the style bindIcons used.
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onStart");
                startTime = SystemClock.elapsedRealtime();
                playCost = startTime - tranStart;
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "tts play cost time:" + playCost);
                playingBar.setVisibility(View.INVISIBLE);
                symbolView.setVisibility(View.VISIBLE);
                if (AppUtils2.isTranslatorApp()) {
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        // The owner's callback is registered on the drawable before the symbol
                        // animation starts, so it sees the whole run.
                        SymbolsUtils.registerSymbolAnimCallback(symbolView.getDrawable(), ContrastSentenceAdapter.this.callback);
                        FontSymbolHelper.getInstance().startAnimation(symbolView.getDrawable());
                    } else {
                        symbolView.setAnimation("xiaolaba.json");
                        // The Lottie fallback retints every layer on each frame with the current
                        // primary color, as bindIcons does.
                        symbolView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
                            @Override
                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                int color = ConfigHolder.INSTANCE.getCompatPrimaryColor();
                                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            }
                        });
                        symbolView.playAnimation();
                    }
                } else {
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        SymbolsUtils.registerSymbolAnimCallback(symbolView.getDrawable(), ContrastSentenceAdapter.this.callback);
                        FontSymbolHelper.getInstance().startAnimation(symbolView.getDrawable());
                    } else {
                        // Night and day use different animated volume drawables; the result is
                        // cast to AnimatedVectorDrawableCompat and started.
                        if (NightUtils.isNightMode()) {
                            symbolView.setImageDrawable(VolumeDrawableUtil.getVolumeDrawable(activity, 5));
                        } else {
                            symbolView.setImageDrawable(VolumeDrawableUtil.getVolumeDrawable(activity, 4));
                        }
                        ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) symbolView.getDrawable()).start();
                    }
                }
            }

            @Override
            public void onStop() {
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "onStop");
                playing = false;
                resetPlayIcon(symbolView);
            }

            // Maps sourceType to traceId: "9" gives "9" when callerPackage equals the package
            // string checked here and "7" otherwise, and "11" gives "11". The text length is 0 for
            // null or empty text.
            private void reportTrace(String contentString, int errorCode, long ttscost) {
                int length = TextUtils.isEmpty(contentString) ? 0 : contentString.length();
                // sourceType is dereferenced here, so it must be non-null.
                if (sourceType.equals("9")) {
                    if ("com.vivo.translator".equals(callerPackage)) {
                        traceId = "9";
                    } else {
                        traceId = "7";
                    }
                } else if (sourceType.equals("11")) {
                    traceId = "11";
                }
                LogUtils2.info(CONTRAST_SENTENCE_ADAPTER, "uploadBroadcastTrace: " + traceId + ", " + textLanguage
                        + ", " + sourceType + ", " + AppUtils2.getPackageName());
                // exportFlag is "2" in free-form window mode and "1" otherwise.
                String exportFlag = "1";
                if (FreeFormUtils.isFreeFormMode(activity)) {
                    exportFlag = "2";
                }
                // type ("1" for original, "2" for translation) and textLanguage come from the
                // enclosing playText call.
                TraceReport.reportBroadcast(traceId, type, textLanguage, String.valueOf(spendTime), errorCode, 1, String.valueOf(length),
                        String.valueOf(ttscost), exportFlag);
            }
        };
        // The engine receives fixed flag strings on every call from this adapter; the callback
        // carries all per-play state.
        OnlinePlayEngine.getInstance().playText(null, contentString, textLanguage, callback,
                "6", "2",
                "0", "2");
    }

    /**
     * Returns one side to its idle look; the terminal callbacks use it.
     */
    private void resetPlayIcon(LottieAnimationView symbolView) {
        if (symbolView == null) return;
        symbolView.setVisibility(View.VISIBLE);
        // The bar is hidden only while this icon is still the tracked one, so a stale callback
        // from an earlier play cannot hide the bar of the play now loading.
        if (symbolView == playingIcon && playingBar != null) {
            playingBar.setVisibility(View.INVISIBLE);
        }
        // The idle image matches the bindIcons style: the translator style uses the blue or
        // primary-color icon, the other style the neutral symbol or selector resource.
        if (AppUtils2.isTranslatorApp()) {
            if (!SymbolsUtils.isSupportAnimationSymbols()) {
                symbolView.cancelAnimation();
                symbolView.setProgress(0);
                symbolView.clearAnimation();
                symbolView.setImageResource(R.drawable.ic_volume_small_3);
            } else {
                FontSymbolHelper.getInstance().stopAnimation(symbolView.getDrawable());
                SymbolsUtils.setImageSymbol(symbolView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(),
                        R.drawable.ic_volume_blue_3);
            }
        } else {
            if (!SymbolsUtils.isSupportAnimationSymbols()) {
                symbolView.clearAnimation();
                // The instanceof check guards the cast, since the icon may still hold a symbol or
                // selector drawable rather than the animated vector set in onStart.
                if (symbolView.getDrawable() != null && (symbolView.getDrawable() instanceof androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat)) {
                    ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) symbolView.getDrawable()).stop();
                }
                symbolView.setImageResource(R.drawable.selector_ic_volume_small_3);
            } else {
                FontSymbolHelper.getInstance().stopAnimation(symbolView.getDrawable());
                SymbolsUtils.setImageSymbolStyled(symbolView, 1073268, activity.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_volume_black_3, "varColor");
            }
        }
    }
}
