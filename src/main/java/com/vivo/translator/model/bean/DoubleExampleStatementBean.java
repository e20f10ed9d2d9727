/*
 * Carries a list of bilingual example sentences for a looked-up text, with its source and target
 * languages, as one kind of BaseTextTranslateBean. Everything is set in the constructor and only
 * read afterwards.
 */
package com.vivo.translator.model.bean;

import com.vivo.system.translators.model.bean.NewTranslateBean;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class DoubleExampleStatementBean extends BaseTextTranslateBean implements Serializable {

    private List<NewTranslateBean.BlngSentsBean> examples;//例句列表
    private String sourceText;//查询源文
    private String toLan;//目标语言
    private String fromLan;//原语言

    /**
     * Mind the parameter order: fromLan comes before toLan here, while the fields are declared the
     * other way round.
     */
    public DoubleExampleStatementBean(List<NewTranslateBean.BlngSentsBean> examples, String sourceText, String fromLan, String toLan) {
        // 3 is the value this result kind passes to BaseTextTranslateBean.
        super(3);
        this.examples = examples;
        this.sourceText = sourceText;
        this.fromLan = fromLan;
        this.toLan = toLan;
    }

    public List<NewTranslateBean.BlngSentsBean> getExamples() {
        return examples;
    }

    public String getFromLan() {
        return fromLan;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getToLan() {
        return toLan;
    }

    @Override
    public String toString() {
        return "DoubleExampleStatementBean{" +
                "examples=" + examples +
                ", sourceText='" + sourceText + '\'' +
                ", toLan='" + toLan + '\'' +
                ", fromLan='" + fromLan + '\'' +
                '}';
    }
}
