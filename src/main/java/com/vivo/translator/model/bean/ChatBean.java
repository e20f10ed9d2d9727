/*
 * Holds one chat message for display: the source text and its answer, which side it sits on, the
 * answer's loading and error state, its languages, and playback, selection, mode and card values.
 * Fields are filled by the constructors or setters and read back by getters. Besides toString,
 * only equals, hashCode and clone do more than touch one field: equals and hashCode look only at
 * source and dest, and clone copies every field.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;

public class ChatBean implements Cloneable, Serializable {

    /**
     * Starts as an empty string rather than null, as do dest, sourceLan and answerLan, so equals
     * can call source.equals on a bean made with the no-argument constructor.
     */
    private String source = "";//源文
    private String dest = "";//答案
    private int type = 0;//表示显示在哪边(0，表示左边 1，表示右边)
    private int visibleState = 1;//表示答案的加载状态  （0：已加载  1：加载中）
    //loadingType : -1 加载前状态， 0 加载状态，1 网络超时状态，2 请求超时异常状态，3 网络请求异常状态（目前统一为服务器异常），4 服务类型不支持，5 语言不支持
    private int loadingType = -1;
    //聊天源文语种
    private String sourceLan = "";
    //聊天目标语种
    private String answerLan = "";

    private boolean isPlaying = false;//是否在播放
    private int currentMode = 0;//当前模式   单应答模式还是错误卡片模式etc
    private int checkedState = 0;//是否选中

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Has no initializer, so it stays null until setDate is called; toString leaves it out, and
     * time as well.
     */
    private String date;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private long time;

    public int getCurCardState() {
        return curCardState;
    }

    public void setCurCardState(int curCardState) {
        this.curCardState = curCardState;
    }

    private int curCardState = 0;

    @Override
    public String toString() {
        return "ChatBean{" +
                "source='" + source + '\'' +
                ", dest='" + dest + '\'' +
                ", type=" + type +
                ", visibleState=" + visibleState +
                ", loadingType=" + loadingType +
                ", sourceLan='" + sourceLan + '\'' +
                ", answerLan='" + answerLan + '\'' +
                ", isPlaying=" + isPlaying +
                ", currentMode=" + currentMode +
                ", checkedState=" + checkedState +
                ", curCardState=" + curCardState +
                '}';
    }

    public int getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public void setVisibleState(int visibleState) {
        this.visibleState = visibleState;
    }

    public String getSource() {
        return source;
    }

    public String getDest() {
        return dest;
    }

    public int getType() {
        return type;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public int getVisibleState() {
        return visibleState;
    }

    public String getSourceLan() {
        return sourceLan;
    }

    public void setSourceLan(String sourceLan) {
        this.sourceLan = sourceLan;
    }

    public String getAnswerLan() {
        return answerLan;
    }

    public void setAnswerLan(String answerLan) {
        this.answerLan = answerLan;
    }

    /**
     * Leaves every field at its initializer: empty strings, type 0, visibleState 1, loadingType
     * -1, and all flags and states at false or 0.
     */
    public ChatBean() {
    }

    /**
     * Sets only the texts, side and languages; visibleState stays 1 and loadingType stays -1, so
     * the answer starts in the loading, before-loading state described on those fields.
     */
    public ChatBean(String source, String dest, int type, String sourceLan, String answerLan) {
        this.source = source;
        this.dest = dest;
        this.type = type;
        this.sourceLan = sourceLan;
        this.answerLan = answerLan;
    }

    public ChatBean(String source, String dest, int type, int visibleState,
                    int loadingType, String sourceLan, String answerLan) {
        this.source = source;
        this.dest = dest;
        this.type = type;
        this.loadingType = loadingType;
        this.visibleState = visibleState;
        this.sourceLan = sourceLan;
        this.answerLan = answerLan;
    }

    /**
     * Object.clone copies the object field by field, and every field here is a String, int, long
     * or boolean. Implementing Cloneable is what keeps super.clone from throwing
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object target) {
        if (this == target) {
            return true;
        }
        if (target == null) {
            return false;
        }
        // Requires exactly the same class, so an instance of a subclass never equals a plain
        // ChatBean.
        if (target.getClass() != getClass()) {
            return false;
        }
        ChatBean bean = (ChatBean) target;
        // Only source and dest decide equality, so two messages with the same text but a different
        // side, state or language pair count as equal.
        return this.source.equals(bean.source) && this.dest.equals(bean.dest);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans get equal hashes, and a
        // null field counts as 0. For example, source "a" (hash 97) and dest "b" (hash 98) give 31
        // * 97 + 98 = 3105.
        int result = source != null ? source.hashCode() : 0;
        result = 31 * result + (dest != null ? dest.hashCode() : 0);
        return result;
    }
}
