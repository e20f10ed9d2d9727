/*
 * A ConstraintLayout that lets the user pick a text-to-speech playback speed on a seek bar and try
 * it out by tapping an audition text with an inline speaker icon. The speed is read from shared
 * preferences when the view is created, changed in memory by the seek bar, and written back only
 * by saveSpeed. Tapping the audition text stops playback if it is playing; otherwise it notifies
 * the listener. startAudition plays text through TtsPlayer, and previewPageListener's callbacks
 * feed updateTtsState, which swaps the icon span inside the shared auditionText builder.
 */
package com.vivo.translator.view.custom;

import ui.DialogHelper;
import ui.ErrorToastHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.icu.text.NumberFormat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.vgearseekbar.VProgressSeekbar;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.translator.R;
import com.vivo.translator.utils.TTSPlayUtils;

import app.AppGlobals;
import common.AnimationHelper;
import common.LanguageHelper;
import graphics.DrawableTintHelper;
import model.TtsResult;
import player.TtsPlayer;
import shape.CornerHelper;
import tts.TtsPlayListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.AccessibilityUtils;
import util.Logger;
import util.NetworkUtils;
import util.ToastUtils;
import util.StatisticsReporter;
import util.ResourceUtils;
import util.PaintUtils;
import util.SpUtils;

public class PlaybackSpeedView extends ConstraintLayout {
    private static final String TAG = "PlaybackSpeedView";

    // 0: idle, 1: loading, 3: playing, 4: paused, 5: stopped, 7: error
    private int ttsState = 0;
    /**
     * Read once per instance from the stored preference, with a default of 1.0. The cast requires
     * the stored value to be a Float.
     */
    private float playbackSpeed = (Float) SpUtils.get(AppGlobals.context, "playback_speed", 1.0F);

    private TextView auditionTextView;
    private OnPlaybackSpeedListener listener;
    /**
     * Comes from the XML mode attribute with a default of 0. In this class only the value 2
     * changes anything: it picks the dark divider color.
     */
    private int mode;
    /**
     * Created on the first offline prompt and reused after that, so repeated network errors show
     * one dialog instead of stacking several.
     */
    private Dialog dialog;
    /**
     * The one builder the text view displays. setIconSpan and updateTtsState change its spans in
     * place, and they rely on the text ending with two spaces, the first of which carries the
     * icon.
     */
    private SpannableStringBuilder auditionText;
    private final int iconSize = PaintUtils.dp2px(18.0f);
    /**
     * Last seek bar progress, kept as a float but always assigned whole numbers.
     * onStopTrackingTouch converts it back to a speed.
     */
    float progressValue;
    private String source;

    public interface OnPlaybackSpeedListener {
        void onSpeedChanged();
    }

    public PlaybackSpeedView(Context context) {
        this(context, null);
    }

    public PlaybackSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before initView because initView checks mode to choose the
        // divider color.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlaybackSpeedView, defStyleAttr, 0);
        mode = ta.getInteger(R.styleable.PlaybackSpeedView_mode, 0);
        ta.recycle();
        initView();
        // Stops any TTS playback already running whenever a new instance is built, so the view
        // always starts idle.
        TTSPlayUtils.stop();
    }

    /**
     * The result has three parts: a prefix in black, then a clickable label, then two spaces. The
     * click span covers the label and both spaces. The image span sits on the first space only.
     * For example, a 5-char prefix and a 2-char label give length 9, a click span over 5..9, and
     * an icon at 7..8.
     */
    private SpannableStringBuilder getAuditionText(){
        ClickableSpan auditionSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAuditionClick();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourceUtils.getColor(R.color.language_text_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        String auditionFrontText = ResourceUtils.getString(R.string.download_resource_progressbar_prefix_text);
        String auditionLabelText = ResourceUtils.getString(2131820627);

        final String auditionBackText = "  ";

        SpannableStringBuilder auditionSpannableStringBuilder = new SpannableStringBuilder();
        auditionSpannableStringBuilder.append(auditionFrontText);
        auditionSpannableStringBuilder.append(auditionLabelText);
        auditionSpannableStringBuilder.append(auditionBackText);

        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.black));
        auditionSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, auditionFrontText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        auditionSpannableStringBuilder.setSpan(auditionSpan, auditionFrontText.length(), auditionSpannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable drawableAudition = ContextCompat.getDrawable(getContext(), R.drawable.ic_translate_result_ap_sound_id);
        drawableAudition.setBounds(0, 0, iconSize, iconSize);
        CenteredImageSpan auditionImageSpan = new CenteredImageSpan(drawableAudition);
        auditionSpannableStringBuilder.setSpan(auditionImageSpan, auditionSpannableStringBuilder.length() - 2, auditionSpannableStringBuilder.length() - 1, 2);
        return auditionSpannableStringBuilder;
    }

    /**
     * While playing (state 3), a tap stops playback and marks the state paused (4). Otherwise the
     * tap only notifies the listener. The statistics event is sent only when a listener is set,
     * and source stays null unless setSource was called.
     */
    private void onAuditionClick() {
        if (ttsState == 3) {
            TTSPlayUtils.stop();
            updateTtsState(4);
        } else {
            if (listener != null) {
                listener.onSpeedChanged();
                Map<String, String> map = new HashMap<>();
                map.put("source", source);
                map.put("type","audition");
                map.put("speed", String.valueOf(playbackSpeed));
                StatisticsReporter.getInstance().report("086|21|1|10",map);
            }
        }
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_playback_speed, this);

        View divideLine = findViewById(R.id.playback_speed_divide_line);
        // Rounds the divider line's corners. Its color is set just below, depending on mode.
        CornerHelper.INSTANCE.setRoundCorner(divideLine, getResources().getDimensionPixelSize(R.dimen.dp_4));


        if (mode == 2) {
            divideLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.playback_speed_divide_line_color_dark));
        } else {
            divideLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.playback_speed_divide_line_color));
        }


        VListHeading heading = findViewById(R.id.playback_speed_name);
        heading.setContentDescription(AppGlobals.context.getString(R.string.description_playback_speed));

        auditionTextView = findViewById(R.id.audition_text);
        // A transparent highlight hides the background flash when the clickable span is pressed.
        // LinkMovementMethod is needed, or ClickableSpan would never get click events.
        auditionTextView.setHighlightColor(0);
        auditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        auditionText = getAuditionText();
        auditionTextView.setText(auditionText);


        VProgressSeekbarCompat seekBar = findViewById(R.id.playback_speed_seek_bar);
        seekBar.enableProgressStyle(true);
        seekBar.setFollowSystemColor(true);
        seekBar.setMinelinStyle(true);
        seekBar.setAllowRefreshColorWhenAttach(false);
        // Maps speed to seek bar progress in steps of 0.01 starting at 0.5. For example, 1.0 gives
        // 50 and 2.0 gives 150. The value is rounded to the nearest step before the int cast.
        double process = Math.round((playbackSpeed - 0.5f) / 0.01);
        Logger.debug(TAG, "init progress:" + process);
        progressValue = (int) process;
        // The progress is pushed into the inner bar only if it is a SeekBar or a VProgressSeekbar.
        // For any other bar type the saved speed is not shown at start.
        ProgressBar pBar = seekBar.getProgressBar();
        if (pBar instanceof SeekBar) {
            ((SeekBar) pBar).setProgress((int) process);
        } else if (pBar instanceof VProgressSeekbar) {
            pBar.setProgress((int) process);
        }
        seekBar.setOnSeekBarChangeListener(new VProgressSeekbarCompat.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(VProgressSeekbarCompat compat) {
                Logger.debug(TAG, "onStartTrackingTouch ");
            }

            @Override
            public void onProgressChanged(VProgressSeekbarCompat compat, int progress, boolean fromUser) {
                // Every progress change stops playback, even one that does not come from the user.
                // Audio at the old speed never plays on while the bar moves.
                TTSPlayUtils.stop();
                progressValue = progress;
            }

            @Override
            public void onStopTrackingTouch(VProgressSeekbarCompat compat) {
                Logger.debug(TAG, "onStopTrackingTouch ");
                // This is the inverse of the mapping in initView. For example, progress 50 gives
                // 1.0 and progress 0 gives 0.5. It uses the last value recorded by
                // onProgressChanged, or the initial progress, not the bar's current progress.
                playbackSpeed = (float) (progressValue * 0.01 + 0.5);
                Logger.debug(TAG, "level " + playbackSpeed);
                // Only stops playback and does not change ttsState. The icon can show the playing
                // animation until the player's onStop callback arrives.
                if (ttsState == 3) {
                    TTSPlayUtils.stop();
                }
                Logger.debug(TAG, "onStopTrackingTouch :" + listener);
                if (listener != null) {
                    listener.onSpeedChanged();
                }
            }
        });
        seekBar.setFollowSystemCallback(false);
        // TalkBack reads the progress as a percentage of speed followed by the heading's
        // description label.
        seekBar.setSeekbarTalkbackCallback(progress -> getPercentText(progress));

        // Checked only once, at inflation. With accessibility on, the whole text view acts as a
        // button that runs the same audition handler. With it off, only the clickable span
        // responds.
        if (AccessibilityUtils.isAccessibilityEnabled()) {
            AccessibilityUtils.setAccessibilityInfo(auditionTextView, 1003, Button.class.getName());
            auditionTextView.setOnClickListener(view -> onAuditionViewClick(view));
        } else {
            auditionTextView.setOnClickListener(null);
        }
    }

    private static String getPercentText(int mProgress) {
        String percentText = AppGlobals.context.getString(R.string.description_playback_speed);
        // Converts progress to the speed it stands for, rounded to two decimals for percent
        // formatting. For example, progress 50 gives 1.0, which reads as "100%" in most locales.
        double rate = Math.round((mProgress * 0.01 + 0.5) * 100) / 100.0;
        NumberFormat people = NumberFormat.getPercentInstance(Locale.getDefault());

        // The percent comes before the label with no separator.
        return people.format(rate) + percentText;
    }

    private void onAuditionViewClick(View view) {
        onAuditionClick();
    }


    /**
     * Besides stopping audio, resets the icon to the static speaker through state 0.
     */
    public void stopPlayback() {
        TTSPlayUtils.stop();
        updateTtsState(0);
    }

    public void setOnPlaybackSpeedListener(OnPlaybackSpeedListener listener) {
        this.listener = listener;
    }

    public void setSource(String source){
        this.source = source;
    }

    /**
     * Removes every CenteredImageSpan and stops any animated drawable among them, so an old
     * playing animation does not keep running off-screen. It then puts the new span on the
     * second-to-last character, the same spot getAuditionText uses.
     */
    private void setIconSpan(CenteredImageSpan span) {
        for (CenteredImageSpan old : auditionText.getSpans(0, auditionText.length(), CenteredImageSpan.class)) {
            if (old.getDrawable() instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) old.getDrawable()).stop();
            }
            auditionText.removeSpan(old);
        }
        auditionText.setSpan(span, auditionText.length() - 2, auditionText.length() - 1, 2);
    }

    /**
     * Swaps in a tinted static speaker icon without checking ttsState. Called during playback, it
     * replaces the playing animation until the next state change. Does nothing before the text
     * view exists.
     */
    public void updateIcon(int textColor) {
        if (auditionTextView != null) {
            Drawable drawableAudition = ContextCompat.getDrawable(getContext(), R.drawable.ic_translate_result_ap_sound_id);
            drawableAudition.setBounds(0, 0, iconSize, iconSize);
            drawableAudition = DrawableTintHelper.wrap(drawableAudition);
            DrawableTintHelper.setTint(drawableAudition, textColor);
            CenteredImageSpan auditionImageSpan = new CenteredImageSpan(drawableAudition);
            setIconSpan(auditionImageSpan);
            auditionTextView.setText(auditionText);
        }
    }

    /**
     * Updates both the in-memory global and the stored preference. A speed chosen on the seek bar
     * is lost when the view is rebuilt unless this runs first.
     */
    public void saveSpeed() {
        AppGlobals.playbackSpeed = playbackSpeed;
        SpUtils.put(AppGlobals.context, "playback_speed", playbackSpeed);
    }

    /**
     * Shows or hides the audition text based only on isTextOnPlay.
     */
    public void setTextVisible(boolean isTextOnPlay, String auditionResult) {
        auditionTextView.setVisibility(isTextOnPlay ? VISIBLE : GONE);
    }

    /**
     * With no network, only the offline dialog is shown and ttsState stays unchanged. Otherwise
     * the state becomes playing before the player is called, so the animated icon appears at once.
     * The speed is also saved first, so the global and the stored speed match the seek bar when
     * playback starts.
     */
    public void startAudition(String auditionText) {
        if (!NetworkUtils.isNetworkConnected()) {
            showPreviewDialog();
            return;
        }
        updateTtsState(3);
        saveSpeed();

        // Detects the language of the text before the play call. The detected code is the language
        // argument passed to the player.
        Logger.debug(TAG, "AuditionText:" + LanguageHelper.detectLanguage(auditionText));
        TtsPlayer.getInstance().play(null,LanguageHelper.detectLanguage(auditionText),auditionText,previewPageListener,source,
                "2","1","1");
    }

    /**
     * Turns player callbacks into ttsState values: start gives 3, stop gives 5, the two complete
     * callbacks give 0, and the error paths give 7. It also sends accessibility events on the
     * audition view. onLoading sends an event but leaves ttsState unchanged, so the loading icon
     * (state 1) is never set from here.
     */
    private final TtsPlayListener previewPageListener = new TtsPlayListener() {
        @Override
        public void onNetworkError() {
            Logger.info(TAG,"previewPageListener onNetworkError ");
            // The dialog appears only if NetworkUtils still reports no connection. Otherwise only
            // the error state is set.
            showPreviewDialog();
            updateTtsState(7);
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }

        @Override
        public void onComplete(TtsResult resultBean) {
            updateTtsState(0);
            Logger.info(TAG,"previewPageListener onComplete ");
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }

        @Override
        public void onLoading() {
            Logger.info(TAG,"previewPageListener onLoading ");
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }

        @Override
        public void onError(int errCode, String toLanCode, String result) {
            Logger.info(TAG,"previewPageListener onError ");
            // Error code 1000001 gets the offline-TTS-not-supported toast. Every other code goes
            // to ErrorToastHelper.
            if (errCode == 1000001) {
                Logger.info(TAG, "onError toLanCode: " + toLanCode);
                ToastUtils.show(AppGlobals.context.getResources()
                        .getString(R.string.toast_not_support_offline_tts_warning));
            } else {

                ErrorToastHelper.showErrorToast(getContext(), errCode);
            }
            updateTtsState(7);
            Map<String, String> map = new HashMap<>();
            map.put("source", source);
            map.put("errmsg","tts play error");
            StatisticsReporter.getInstance().report("003|001|02|086", map);

            Logger.debug(TAG,"tts play onError code: " + errCode + " result: " + result);
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }

        @Override
        public void onFailed() {
            Logger.info(TAG,"previewPageListener onFailed ");
            ToastUtils.show(AppGlobals.context.getResources().getString(R.string.toast_resource_get_failed_tips));
            updateTtsState(7);
            Map<String, String> map = new HashMap<>();
            // Unlike onError, this reports the literal "1" as source, not the source field.
            map.put("source", "1");
            map.put("errmsg","tts play error");
            StatisticsReporter.getInstance().report("003|001|02|086", map);
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }

        @Override
        public void onPlayComplete() {
            updateTtsState(0);
            Logger.info(TAG,"previewPageListener onPlayComplete ");
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }

        // Pause and resume only log; neither changes ttsState or the icon.
        @Override
        public void onPause() {
            Logger.info(TAG,"previewPageListener onPause ");


        }

        @Override
        public void onResume() {
            Logger.info(TAG,"previewPageListener onResume ");

        }

        @Override
        public void onStart() {
            Logger.info(TAG,"previewPageListener onStart ");
            updateTtsState(3);
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }

        @Override
        public void onStop() {
            Logger.info(TAG,"previewPageListener onStop ");
            updateTtsState(5);
            auditionTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    };

    /**
     * Returns early when the hosting Activity is finishing or destroyed, since showing a dialog on
     * a dead window throws in Android. The network is checked again here, so a connection that
     * came back shows nothing.
     */
    private void showPreviewDialog() {
        if(getContext() instanceof Activity){
            Activity activity = (Activity) getContext();
            if(activity.isFinishing() || activity.isDestroyed()){
                return ;
            }
        }

        if (!NetworkUtils.isNetworkConnected()) {

            if (dialog == null) {
                dialog = DialogHelper.createNetworkDialog(getContext(),"1");
            }

            // isShowing keeps a reused dialog from being shown twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }

        }
    }

    /**
     * Draws the icon centered on the vertical middle of the text line, not resting on the baseline
     * the way the default ImageSpan aligns it.
     */
    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Averages the glyph top (y + ascent) and bottom (y + descent), then subtracts half
            // the drawable's height. For example, y=40, ascent=-30, descent=8 and a bounds bottom
            // of 48 give (80-22)/2 - 24 = 5. The icon's middle then lands at 29, the middle of the
            // glyphs.
            int translationY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent)/2 - b.getBounds().bottom / 2;
            // save and restore keep the translation from leaking into the text drawn after the
            // span.
            canvas.save();
            canvas.translate(x, translationY);
            b.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * The new state is stored before the icon work. Any exception in the icon work is logged and
     * swallowed, so ttsState can change while the icon does not. States 0, 4, 5 and 7 show the
     * static speaker, 1 shows the loading icon, and 3 shows the playing animation. Any other value
     * only stores the state.
     */
    public void updateTtsState(int ttsState) {
       try {
           Logger.debug(TAG, "updateCurrTtsChartBean   ttsState  " + ttsState);
           this.ttsState = ttsState;
           if (ttsState == 0 ||
                   ttsState == 5 ||
                   ttsState == 4 ||
                   ttsState == 7) {
               Drawable drawableAudition = ContextCompat.getDrawable(getContext(), R.drawable.ic_translate_result_ap_sound_id);
               drawableAudition.setBounds(0, 0, iconSize, iconSize);
               CenteredImageSpan auditionImageSpan = new CenteredImageSpan(drawableAudition);
               setIconSpan(auditionImageSpan);
               // setText is called again so the view picks up the changed spans in the builder.
               auditionTextView.setText(auditionText);
           } else if(ttsState == 1){
               Drawable drawablePrepare = ContextCompat.getDrawable(getContext(), R.drawable.ic_translate_result_ap_sound_loading_id);

               drawablePrepare.setBounds(0, 0, iconSize, iconSize);
               CenteredImageSpan auditionImageSpan = new CenteredImageSpan(drawablePrepare);

               setIconSpan(auditionImageSpan);
               auditionTextView.setText(auditionText);
           } else if (ttsState == 3) {
               AnimatedVectorDrawableCompat drawableAnimatedVector = AnimationHelper.createPlayingDrawable(getContext(), 0);
               // The animation starts before the span is attached. setIconSpan stops it later when
               // another state replaces the icon.
               drawableAnimatedVector.start();
               drawableAnimatedVector.setBounds(0, 0, iconSize, iconSize);
               CenteredImageSpan auditionImageSpan = new CenteredImageSpan(drawableAnimatedVector);
               setIconSpan(auditionImageSpan);
               auditionTextView.setText(auditionText);
               ((AccessibilityManager) auditionTextView.getContext().getSystemService("accessibility")).interrupt();


           }
       } catch (Exception e1) {
           Logger.error(TAG, "updateCurrTtsChartBean exception:" + e1);
       }
    }

}
