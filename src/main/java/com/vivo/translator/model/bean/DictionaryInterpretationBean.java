/*
 * Carries a dictionary-style lookup result as one kind of BaseTextTranslateBean: the list of
 * definitions plus the target language, example-sentence categories, word forms, derived words and
 * encyclopedia entries. Everything is given once in the constructor and then only read through
 * getters.
 */
package com.vivo.translator.model.bean;

import com.vivo.system.translators.model.bean.NewTranslateBean;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class DictionaryInterpretationBean extends BaseTextTranslateBean implements Serializable {

    private List<NewTranslateBean.UsualBean> dictionaryList;//释义

    public List<String> getExamType() {
        return examType;
    }

    public List<NewTranslateBean.UsualBean> getDictionaryList() {
        return dictionaryList;
    }

    public String getToLan() {
        return toLan;
    }

    public List<NewTranslateBean.WFSBean> getWfs() {
        return wfs;
    }

    public List<String> getRelWord() {
        return relWord;
    }

    public List<NewTranslateBean.WebBean> getWeb() {
        return web;
    }

    private String toLan;//目标语言
    private List<String> examType;//例句分类
    private List<NewTranslateBean.WFSBean> wfs;//形态变化
    private List<String> relWord;//派生词
    private List<NewTranslateBean.WebBean> web;//百科

    public DictionaryInterpretationBean(List<NewTranslateBean.UsualBean> dictionaryList, String toLan, List<String> examType, List<NewTranslateBean.WFSBean> wfs, List<String> relWord, List<NewTranslateBean.WebBean> web) {
        // Passes 2 to the BaseTextTranslateBean constructor; the sibling result beans in this
        // package pass 3, 4 and 6, so the number differs from one result kind to the next.
        super(2);
        // The lists are stored as given, not copied, so any later change the caller makes to them
        // shows through the getters.
        this.dictionaryList = dictionaryList;
        this.toLan = toLan;
        this.examType = examType;
        this.wfs = wfs;
        this.relWord = relWord;
        this.web = web;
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
