/*
 * Holds a list of phrase entries along with the source language, target language and original text
 * they belong to, as a serializable text-translate bean.
 */
package com.vivo.system.translators.model.bean;

import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class UsefulPhrasesBean extends BaseTextTranslateBean implements Serializable {
    /**
     * The list is stored and handed out as the same reference, so changes made through
     * getPhrsBeans are seen by every holder of this bean.
     */
    List<NewTranslateBean.PhrsBean> phrsBeans;
    String fromLan;
    String toLan;
    String originText;

    public UsefulPhrasesBean(List<NewTranslateBean.PhrsBean> phrsBeans, String fromLan, String toLan,
            String originText) {
        // Every instance passes the same fixed value 5 to the base constructor, whatever arguments
        // are given.
        super(5);
        this.phrsBeans = phrsBeans;
        this.originText = originText;
        this.fromLan = fromLan;
        this.toLan = toLan;
    }

    public String getFromLan() {
        return fromLan;
    }

    public String getOriginText() {
        return originText;
    }

    public List<NewTranslateBean.PhrsBean> getPhrsBeans() {
        return phrsBeans;
    }

    public String getToLan() {
        return toLan;
    }

    public void setFromLan(String fromLan) {
        this.fromLan = fromLan;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public void setPhrsBeans(List<NewTranslateBean.PhrsBean> phrsBeans) {
        this.phrsBeans = phrsBeans;
    }

    public void setToLan(String toLan) {
        this.toLan = toLan;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so each phrase entry appears as its
        // element type formats itself.
        return "UsefulPhrasesBean{" +
                "phrsBeans=" + phrsBeans +
                ", fromLan='" + fromLan + '\'' +
                ", toLan='" + toLan + '\'' +
                ", originText='" + originText + '\'' +
                '}';
    }
}
