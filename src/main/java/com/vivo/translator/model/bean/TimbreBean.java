/*
 * Describes a set of voice options: a location string and a list of DomesticBean entries. Each
 * entry has a value, picture URL, timbre, speak URL, int source, a clicked flag and a card-state
 * int. Both classes carry @ModelKeep and have only the default constructor, so their fields are
 * filled one by one through setters after creation.
 */
package com.vivo.translator.model.bean;

import keep.ModelKeep;

import java.util.List;

@ModelKeep
public class TimbreBean {

    private List<DomesticBean> domestic;

    private String location;

    /**
     * Returns the stored list itself; it is null until setDomestic is called.
     */
    public List<DomesticBean> getDomestic() {
        return domestic;
    }

    public String getLocation() {
        return location;
    }

    public void setDomestic(List<DomesticBean> domestic) {
        this.domestic = domestic;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    @ModelKeep
    public static class DomesticBean {
        private String value;
        private String picUrl;
        private String timbre;
        private String speakUrl;
        private int source;
        /**
         * Starts as true, so a new entry reports clicked until setClicked(false) is called.
         */
        private boolean isClicked = true;
        /**
         * Starts at 0 until setCurCardState changes it.
         */
        private int curCardState = 0;

        public boolean isClicked() {
            return isClicked;
        }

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
