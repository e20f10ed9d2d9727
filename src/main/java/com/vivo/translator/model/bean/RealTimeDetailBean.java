/*
 * Holds one entry of a real-time translation session: its own id and a parentId, source and
 * translated text, start and end times, date, type, languages, a state and a selection flag. It
 * has no logic of its own; every accessor reads or writes a single field, and toString prints all
 * twelve fields.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;

public class RealTimeDetailBean implements Serializable {

    private String parentId;
    private String id;
    private String originText;
    private String translateText;
    /**
     * A boxed Long, like endTime and date, so each is null until set, and unboxing one into a long
     * before then throws NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    private Long date;
    private int type;
    private String fromLanCode;
    private String toLanCode;
    /**
     * Starts false, while type and state start at 0 as plain ints.
     */
    private boolean checkedState = false;
    /**
     * A plain int with no constants or checks in this class; it starts at 0.
     */
    private int state;

    public Long getDate() {
        return date;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getFromLanCode() {
        return fromLanCode;
    }

    public String getId() {
        return id;
    }

    public String getOriginText() {
        return originText;
    }

    public String getParentId() {
        return parentId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public String getTranslateText() {
        return translateText;
    }

    public int getType() {
        return type;
    }

    public boolean isCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFromLanCode(String fromLanCode) {
        this.fromLanCode = fromLanCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToLanCode(String toLanCode) {
        this.toLanCode = toLanCode;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RealTimeDetailBean{" +
                "parentId='" + parentId + '\'' +
                ", id='" + id + '\'' +
                ", originText='" + originText + '\'' +
                ", translateText='" + translateText + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", date=" + date +
                ", type=" + type +
                ", fromLanCode='" + fromLanCode + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", state=" + state +
                ", checkedState=" + checkedState +
                '}';
    }
}
