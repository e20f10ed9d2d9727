/*
 * Holds the dictionary part of a translation result: definition entries, word forms, related
 * words, exam tags and web meanings, each typed with a nested class of NewTranslateBean, plus the
 * target language. All values arrive through the single constructor and are only read afterwards,
 * since the class has no setters.
 */
package com.vivo.system.translators.model.bean;

import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class DictionaryInterpretationBean extends BaseTextTranslateBean implements Serializable {
    /**
     * The lists are stored by reference as passed, so a caller that keeps and later changes a list
     * also changes what the getters return.
     */
    private List<NewTranslateBean.UsualBean> dictionaryList;
    private String toLan;
    private List<String> examType;
    private List<NewTranslateBean.WFSBean> wfs;
    private List<String> relWord;
    private List<NewTranslateBean.WebBean> web;

    public DictionaryInterpretationBean(List<NewTranslateBean.UsualBean> dictionaryList, String toLan, List<String> examType, List<NewTranslateBean.WFSBean> wfs, List<String> relWord, List<NewTranslateBean.WebBean> web) {
        // Passes the fixed value 2 to the base constructor; the sibling beans pass 0, 1, 3, 4 and
        // 6, so each result type carries its own value.
        super(2);
        this.dictionaryList = dictionaryList;
        this.toLan = toLan;
        this.examType = examType;
        this.wfs = wfs;
        this.relWord = relWord;
        this.web = web;
    }

    public List<NewTranslateBean.UsualBean> getDictionaryList() {
        return dictionaryList;
    }

    public List<String> getExamType() {
        return examType;
    }

    public List<String> getRelWord() {
        return relWord;
    }

    public String getToLan() {
        return toLan;
    }

    public List<NewTranslateBean.WebBean> getWeb() {
        return web;
    }

    public List<NewTranslateBean.WFSBean> getWfs() {
        return wfs;
    }

    @Override
    public String toString() {
        return "DictionaryInterpretationBean{" +
                "dictionaryList=" + dictionaryList +
                ", toLan='" + toLan + '\'' +
                ", examType=" + examType +
                ", wfs=" + wfs +
                ", relWord=" + relWord +
                ", web=" + web +
                '}';
    }
}
