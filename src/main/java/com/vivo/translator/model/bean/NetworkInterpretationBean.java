/*
 * Carries web-sourced interpretations of a text as one kind of BaseTextTranslateBean: a list of
 * web entries together with the original text and its two languages. Unlike the dictionary and
 * example beans, every field here also has a setter, so any of them can be replaced after
 * construction.
 */
package com.vivo.translator.model.bean;

import com.vivo.system.translators.model.bean.NewTranslateBean;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class NetworkInterpretationBean extends BaseTextTranslateBean implements Serializable {

    /**
     * web :
     * {"endpos":7,"explains":["(美)《新闻周刊》","新闻周刊杂志(=newsweek)","可望成就正当性（=fruit of one）"],
     * "key":"Newsweek","startpos":0}
     */

    private String fromLan;
    private List<NewTranslateBean.WebBean> webBeans;
    private String toLan;
    private String originText;

    /**
     * Takes the list first and the two languages before originText; 4 is the value this result
     * kind passes to BaseTextTranslateBean.
     */
    public NetworkInterpretationBean(List<NewTranslateBean.WebBean> webBeans, String fromLan,String toLan,String originText) {
        super(4);
        // The list is kept by reference, so changes the caller makes to it, or a later setWebBeans
        // call, alter what getWebBeans returns.
        this.webBeans = webBeans;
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

    public String getToLan() {
        return toLan;
    }

    public List<NewTranslateBean.WebBean> getWebBeans() {
        return webBeans;
    }

    public void setFromLan(String fromLan) {
        this.fromLan = fromLan;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public void setToLan(String toLan) {
        this.toLan = toLan;
    }

    public void setWebBeans(List<NewTranslateBean.WebBean> webBeans) {
        this.webBeans = webBeans;
    }

    @Override
    public String toString() {
        return "NetworkInterpretationBean{" +
                "webBeans=" + webBeans +
                ", toLan='" + toLan + '\'' +
                ", fromLan='" + fromLan + '\'' +
                ", originText='" + originText + '\'' +
                '}';
    }
}
