/*
 * Describes the voice (timbre) options for a location: each DomesticBean pairs display data
 * (timbre name, value, source, picture and speech URLs) with two fields of UI state, whether it is
 * clicked and the current card state. Unlike most beans in this package neither class implements
 * Serializable, and both carry @ModelKeep.
 */
package com.vivo.system.translators.model.bean;

import keep.ModelKeep;

import java.util.List;

@ModelKeep
public class TimbreBean {

    private String location;
    private List<DomesticBean> domestic;

    public String getLocation() {
        return location;
    }

    public List<DomesticBean> getDomestic() {
        return domestic;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDomestic(List<DomesticBean> domestic) {
        this.domestic = domestic;
    }

    @ModelKeep
    public static class DomesticBean {

        private String timbre;
        private String value;
        private int source;
        private String picUrl;
        private String speakUrl;

        /**
         * isClicked starts true and curCardState starts 0 on every new instance, so an object
         * built without any setter calls counts as clicked and in state 0.
         */
        private boolean isClicked = true;
        // 卡片当前状态
        private int curCardState = 0;

        public int getCurCardState() {
            return curCardState;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getSource() {
            return source;
        }

        public String getSpeakUrl() {
            return speakUrl;
        }

        public String getTimbre() {
            return timbre;
        }

        public String getValue() {
            return value;
        }

        public boolean isClicked() {
            return isClicked;
        }

        /**
         * The parameter is named clicked, so the bare isClicked assignment writes the field
         * without needing this.
         */
        public void setClicked(boolean clicked) {
            isClicked = clicked;
        }

        public void setCurCardState(int curCardState) {
            this.curCardState = curCardState;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setSpeakUrl(String speakUrl) {
            this.speakUrl = speakUrl;
        }

        public void setTimbre(String timbre) {
            this.timbre = timbre;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
