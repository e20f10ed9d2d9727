/*
 * Carries bilingual example sentences for one source text together with its source and target
 * languages; fields are set once in the constructor and exposed through getters only.
 */
package com.vivo.system.translators.model.bean;

import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class DoubleExampleStatementBean extends BaseTextTranslateBean implements Serializable {

    private List<NewTranslateBean.BlngSentsBean> examples;
    private String sourceText;
    private String toLan;
    private String fromLan;

    /**
     * Parameter order puts fromLan before toLan, while toString prints toLan first; both are plain
     * Strings, so swapped arguments compile without any warning.
     */
    public DoubleExampleStatementBean(List<NewTranslateBean.BlngSentsBean> examples, String sourceText, String fromLan, String toLan) {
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
