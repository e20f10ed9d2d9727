/*
 * Bundles the result of one word lookup: a source and a target language string, a DetectBean and a
 * list of BaseTextTranslateBean entries. All four are fixed by the constructor. Only the
 * DetectBean and the list have getters, so the two language strings appear only in toString.
 */
package com.vivo.translator.model.bean;

import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;

import java.util.List;

/**
 * @Description: 单词详情数据类。
 */
public class SingleWordDetailBean {

    private List<BaseTextTranslateBean> responseTextBeans;
    private String originLanguage;
    private String toLanguage;
    private DetectBean detectBean;

    public SingleWordDetailBean(String originLanguage, String toLanguage, DetectBean detectBean,
                                List<BaseTextTranslateBean> responseTextBeans) {
        this.originLanguage = originLanguage;
        this.toLanguage = toLanguage;
        this.detectBean = detectBean;
        // The list reference is stored as passed, so later changes the caller makes to that list
        // show up here too.
        this.responseTextBeans = responseTextBeans;
    }

    public DetectBean getDetectBean() {
        return detectBean;
    }

    public List<BaseTextTranslateBean> getResponseTextBeans() {
        return responseTextBeans;
    }

    @Override
    public String toString() {
        return "SingleWordDetailBean{" +
                "responseTextBeans=" + responseTextBeans +
                ", originLanguage='" + originLanguage + '\'' +
                ", toLanguage='" + toLanguage + '\'' +
                ", detectBean=" + detectBean +
                '}';
    }
}
