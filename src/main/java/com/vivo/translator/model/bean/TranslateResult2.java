package com.vivo.translator.model.bean;

/** What a read-aloud request gave: the text and language asked for and whether it plays. */
public class TranslateResult2 {
    private final String text;
    private final String language;
    private final boolean playing;

    public TranslateResult2(String text, String language, boolean playing) {
        this.text = text;
        this.language = language;
        this.playing = playing;
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isPlaying() {
        return playing;
    }
}
