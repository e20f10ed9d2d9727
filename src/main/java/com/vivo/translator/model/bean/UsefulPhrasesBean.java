/*
 * Holds the list of common phrases for one translation, together with the source and target
 * language and the original text. The fields are package-private, so classes in this package can
 * read them without the getters.
 */
package com.vivo.translator.model.bean;

import com.vivo.system.translators.model.bean.NewTranslateBean;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 常用短语bean。
 */
public class UsefulPhrasesBean extends BaseTextTranslateBean implements Serializable {
    /**
     * Stored by reference; setPhrsBeans replaces the whole list.
     */
    List<NewTranslateBean.PhrsBean> phrsBeans;
    String fromLan;  //原文语言
    String toLan;  //译文语言
    String originText;

    /**
     * No argument is checked, so a null list is stored as null.
     */
    public UsefulPhrasesBean(List<NewTranslateBean.PhrsBean> phrsBeans,
                             String fromLan,String toLan,String originText) {
        // Passes 5 to the base class, unlike the 0, 1 and 7 passed by the other subclasses shown.
        super(5);
        this.phrsBeans = phrsBeans;
        this.fromLan = fromLan;
        this.toLan = toLan;
        this.originText = originText;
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
        return "UsefulPhrasesBean{" +
                "phrsBeans=" + phrsBeans +
                ", fromLan='" + fromLan + '\'' +
                ", toLan='" + toLan + '\'' +
                ", originText='" + originText + '\'' +
                '}';
    }
}
