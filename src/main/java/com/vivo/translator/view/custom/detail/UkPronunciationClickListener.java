/*
 * Captures the UK playback values when the pronunciation row is bound. On each tap it hands them,
 * with the tapped view, to the static SourceView.playUkAudio. The listener keeps no state of its
 * own and changes nothing between taps.
 */
package com.vivo.translator.view.custom.detail;

import android.view.View;
import android.widget.ProgressBar;

import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;

import app.translate.TranslateListener;

/**
 * Tap on the UK pronunciation row of a SourceView: plays that entry's audio file.
 */
public class UkPronunciationClickListener implements View.OnClickListener {
    private final SourceView sourceView;
    private final String filename;
    private final NewTranslateBean.PhoneticBean phoneticBean;
    private final TextTranslateSourceBean sourceBean;
    private final ProgressBar progressBar;
    private final TranslateListener listener;

    /**
     * Stores every argument as given, nulls included. The references are fixed here, so a row
     * rebound to other data needs a new listener.
     */
    public UkPronunciationClickListener(SourceView sourceView, String filename, NewTranslateBean.PhoneticBean phoneticBean,
                                       TextTranslateSourceBean sourceBean, ProgressBar progressBar,
                                       TranslateListener listener) {
        this.sourceView = sourceView;
        this.filename = filename;
        this.phoneticBean = phoneticBean;
        this.sourceBean = sourceBean;
        this.progressBar = progressBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        SourceView.playUkAudio(sourceView, filename, phoneticBean, sourceBean, progressBar, listener, v);
    }
}
