package com.vivo.translator.view.custom.detail;

import android.view.View;
import android.widget.TextView;

import app.translate.TranslateListener;

/**
 * Tap on the "language detected" hint of a SourceView: switches to the detected language with the
 * values captured when the hint was bound.
 */
public class LangDetectClickListener implements View.OnClickListener {
    private final SourceView sourceView;
    private final TranslateListener listener;
    private final String detectLanCode;
    private final String sourceWord;
    private final TextView detectText;

    public LangDetectClickListener(SourceView sourceView, TranslateListener listener, String detectLanCode,
                                   String sourceWord, TextView detectText) {
        this.sourceView = sourceView;
        this.listener = listener;
        this.detectLanCode = detectLanCode;
        this.sourceWord = sourceWord;
        this.detectText = detectText;
    }

    @Override
    public void onClick(View v) {
        SourceView.switchLanguage(sourceView, listener, detectLanCode, sourceWord, detectText, v);
    }
}
