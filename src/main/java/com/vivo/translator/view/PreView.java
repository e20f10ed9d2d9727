/*
 * Shows one translated word in a scrollable text area with an optional speak button, and forwards
 * taps to a PreListener set by the host. The constructor inflates a phone or tablet layout based
 * on the screen mode. setPreTrans then fills the text and shows the play button only when the
 * target language supports voice, and reset clears both. A play tap passes the bean's word and
 * target language to AnimationDrawables.playVoice, along with the loading spinner and the button,
 * and hands the returned TranslateResult2 to the listener.
 */
package com.vivo.translator.view;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.camerascan.utils.ScanViewUtils;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.model.bean.TranslateResult2;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.utils.LogUtils;
import com.vivo.translator.view.custom.AnimationDrawables;

import o4.ConfigFlags;
import w4.DisplayUtils;
import w4.TextSizeUtils;
import w4.ViewUtils;

public class PreView extends ConstraintLayout {
    private String logTag = "PreViewLog";
    /**
     * Last bean passed to setPreTrans. Play taps are ignored while it is null.
     */
    private TranslateWordBean translateBean;
    private PreListener listener;
    private ImageView playButton;
    private TextView textView;

    public PreView(Context context) {
        this(context, null);
    }

    public PreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Screen mode 0 selects the phone layout and also turns on the text-size adjustment below;
        // any other value uses the tablet layout. The context must be an Activity for this cast to
        // succeed.
        int orientation = DisplayUtils.getScreenMode((Activity) getContext());
        View rootView;
        if (orientation == 0) {
            rootView = inflate(getContext(), R.layout.pre_view, this);
        } else {
            rootView = inflate(getContext(), R.layout.pre_view_tablet, this);
        }

        View nlpBackIcon = rootView.findViewById(R.id.iv_scan_result_back_icon);
        TalkBackUtils.applyTalkBack(nlpBackIcon, TalkBackUtils.TalkBackType.ACTION_CLICK, getContext().getString(R.string.nlp_back));

        textView = rootView.findViewById(R.id.tvTranResult);
        if (orientation == 0) {
            TextSizeUtils.adjustTextSize(textView, 70);
        }
        ScanViewUtils.applyViewStyle(findViewById(R.id.progress_bar), 0);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A one-element array lets the lambda keep the ACTION_DOWN y position between touch
        // events.
        final float[] buttonPressY = new float[1];
        // 手指移动超过阈值时消费抬起事件，避免滚动时触发点击
        textView.setOnTouchListener((view, motionEvent) -> {
            int actionMasked = motionEvent.getAction();
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                buttonPressY[0] = motionEvent.getY();
            }
            if (actionMasked == MotionEvent.ACTION_UP) {
                float buttonReleaseY = motionEvent.getY();
                int touchSlop = ViewConfiguration.get(getContext())
                        .getScaledTouchSlop();
                // The threshold is the smaller of 10 and the system touch slop. With a slop of 16,
                // a 12 px vertical move counts as a scroll, and returning true stops that release
                // from reaching the click listener.
                if (Math.abs(buttonReleaseY - buttonPressY[0]) > Math.min(10, touchSlop)) {
                    return true;
                }
            }
            return false;
        });

        textView.setOnClickListener(this::onTextClick);
        // Setup of the play controls is wrapped so that an exception only logs its message instead
        // of aborting construction. reset and setPreTrans skip playButton when it is null.
        try {
            ProgressBar ivPlayLoading = (ProgressBar) findViewById(R.id.iv_play_loading_view);
            playButton = findViewById(R.id.iv_play_button);
            ScanViewUtils.applyViewStyle(ivPlayLoading, 0);
            ViewUtils.initLoadingView(ivPlayLoading);
            playButton.setOnClickListener((v) -> onPlayClick(ivPlayLoading, v));
            TalkBackUtils.applyTalkBack(playButton, TalkBackUtils.TalkBackType.ACTION_CLICK,
                    ConfigFlags.appContext.getString(R.string.tag_btn_play));
            TalkBackUtils.applyTalkBack(textView, TalkBackUtils.TalkBackType.ACTION_LONG_CLICK, null);
        } catch (Exception e) {
            LogUtils.log(logTag, e.getMessage());

        }
    }

    private void onTextClick(View v) {
        listener.onTextClick();
    }

    /**
     * Does nothing until both a listener and a bean are set. It passes the spinner and the play
     * button to playVoice with the bean's word and target language code, then reports the returned
     * result.
     */
    private void onPlayClick(ProgressBar v, View clickV) {
        if (listener == null || translateBean == null) {
            return;
        }

        TranslateResult2 result = AnimationDrawables.playVoice(null, translateBean.getTranslateWord(),
                translateBean.getToLanCode(), v, playButton, 0);
        listener.onResult(result);
    }

    /**
     * Clears the text, scrolls back to the top so the next result starts at its first line, and
     * hides the play button until setPreTrans decides again.
     */
    public void reset() {
        textView.setText(null);
        textView.scrollTo(0, 0);
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    public void setIPre(PreListener listener) {
        this.listener = listener;
    }

    /**
     * A null bean is still stored, which disables play taps, but the current text and button are
     * left as they were.
     */
    public void setPreTrans(TranslateWordBean translateBean) {
        this.translateBean = translateBean;
        if (translateBean == null) {
            return;
        }
        textView.setText(translateBean.getTranslateWord());
        if (playButton != null) {
            playButton.setVisibility(AnimationDrawables.isVoiceSupported(translateBean.getToLanCode())
                    ? View.VISIBLE : View.GONE);
        }
    }

    public interface PreListener {
        void onResult(TranslateResult2 result);

        void onTextClick();
    }
}
