/*
 * Mutable, serializable record of one conversation entry: the source text and its language, the
 * result text and its language, a date string, a long time value, and several int codes for type,
 * mode, loading, card, checked and visible states. It holds no logic. Every field is read and
 * written only through its plain getter and setter. Fields that are never set keep Java defaults:
 * null strings, zero ints and false.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;

public class ConversationBean implements Serializable {
    private String answerLan;
    /**
     * The int codes in this class have no range checks, so any int is stored exactly as given.
     */
    private int checkedState;
    private int curCardState;
    private int currentMode;
    private String date;
    private String dest;
    /**
     * Read through isPlaying() but written through setPlaying(), not through a setter named
     * setIsPlaying.
     */
    private boolean isPlaying;
    private int loadingType;
    private String source;
    private String sourceLan;
    /**
     * Kept apart from the date string; the two are set independently, and nothing keeps them in
     * step.
     */
    private long time;
    private int type;
    private int visibleState;

    public String getAnswerLan() {
        return this.answerLan;
    }

    public int getCheckedState() {
        return this.checkedState;
    }

    public int getCurCardState() {
        return this.curCardState;
    }

    public int getCurrentMode() {
        return this.currentMode;
    }

    public String getDate() {
        return this.date;
    }

    public String getDest() {
        return this.dest;
    }

    public int getLoadingType() {
        return this.loadingType;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceLan() {
        return this.sourceLan;
    }

    public long getTime() {
        return this.time;
    }

    public int getType() {
        return this.type;
    }

    public int getVisibleState() {
        return this.visibleState;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public void setAnswerLan(String answerLan) {
        this.answerLan = answerLan;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }

    public void setCurCardState(int curCardState) {
        this.curCardState = curCardState;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceLan(String sourceLan) {
        this.sourceLan = sourceLan;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisibleState(int visibleState) {
        this.visibleState = visibleState;
    }
}
