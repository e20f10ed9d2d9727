/*
 * Carries what one playable text entry needs: the text, speaker URL, tts id, target language code,
 * an int play state, a style and an online flag, plus the progress bar and sound icon tied to it.
 * The two views are held through WeakReference, so a kept bean does not stop them from being
 * garbage-collected, and their getters then return null. After construction only the play state
 * can change, through setCurTextTtsState.
 */
package com.vivo.translator.model.bean;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import app.util.LogUtil2;

/**
 * 用于记录能够直接播放的语种信息，按钮视图，播放状态数据
 */
public class TextChatBean {

    private String ttsText;
    private int ttsState;
    private WeakReference<ProgressBar> loadingView;
    private WeakReference<ImageView> soundView;
    private String speakerUrl;
    private String ttsId;
    private String toLanCode;
    /**
     * Set only by the ten-argument constructor; it stays null when the nine-argument one is used.
     */
    private String extra;
    private int style;
    /**
     * Defaults to 1, but both constructors overwrite it with their argument.
     */
    private int isOnline = 1;

    public TextChatBean(String ttsText, String speakerUrl, String ttsId, String toLanCode,
                        int state, ProgressBar loadingView, ImageView soundView, int style, int isOnline) {
        this.ttsText = ttsText;
        this.speakerUrl = speakerUrl;
        this.ttsId = ttsId;
        this.toLanCode = toLanCode;
        this.ttsState = state;
        this.loadingView = new WeakReference<>(loadingView);
        this.soundView = new WeakReference<>(soundView);
        this.style = style;
        this.isOnline = isOnline;
        // Logs the text, URL and language code on each construction; the views, state and id are
        // not logged.
        LogUtil2.logInfo("TextChatBean", "construct ttsText: "+ ttsText + "  speakerUrl: " + speakerUrl
                + "  toLanCode: "+ toLanCode);
    }

    public String getTtsText() {
        return ttsText;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public ProgressBar getLoadingView() {
        // Returns the referenced view, or null if null was passed in or the view has been
        // collected, so callers must check for null.
        if (loadingView.get() != null) {
            return loadingView.get();
        }
        return null;
    }

    public ImageView getSoundView() {
        if (soundView.get() != null) {
            return soundView.get();
        }
        return null;
    }

    public String getSpeakerUrl() {
        return speakerUrl;
    }

    public int getStyle() {
        return style;
    }

    public int getCurTextTtsState() {
        return ttsState;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public String getTtsId() {
        return ttsId;
    }

    /**
     * This is the only setter; the text, ids and views stay fixed once built.
     */
    public void setCurTextTtsState(int ttsState) {
        this.ttsState = ttsState;
    }

    @Override
    public String toString() {
        return "TextChatBean{" +
                "ttsText='" + ttsText + '\'' +
                ", speakerUrl='" + speakerUrl + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", curTextTtsState=" + ttsState +
                ", loadingView=" + loadingView +
                ", soundView=" + soundView +
                ", style=" + style +
                ", ttsId='" + ttsId + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Same as the nine-argument constructor, but it also stores extra.
     */
    public TextChatBean(String ttsText, String speakerUrl, String ttsId, String toLanCode,
                        int state, ProgressBar loadingView, ImageView soundView, int style,
                        int isOnline, String extra) {
        this.ttsText = ttsText;
        this.speakerUrl = speakerUrl;
        this.ttsId = ttsId;
        this.toLanCode = toLanCode;
        this.ttsState = state;
        this.loadingView = new WeakReference<>(loadingView);
        this.soundView = new WeakReference<>(soundView);
        this.style = style;
        this.isOnline = isOnline;
        this.extra = extra;
        LogUtil2.logInfo("TextChatBean", "construct ttsText: "+ ttsText + "  speakerUrl: " + speakerUrl
                + "  toLanCode: "+ toLanCode);
    }
}
