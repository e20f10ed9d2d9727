/*
 * Wraps web meanings, each a key with a list of values, for an original text with its source and
 * target languages. Unlike the dictionary and example beans, every field also has a setter, so an
 * instance can be refilled after construction.
 */
package com.vivo.system.translators.model.bean;

import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

public class NetworkInterpretationBean extends BaseTextTranslateBean implements Serializable {

    /**
     * Each WebBean pairs a key string with a list of value strings; the list may be null or empty,
     * as nothing here checks it.
     */
    private List<NewTranslateBean.WebBean> webBeans;
    private String fromLan;
    private String toLan;
    private String originText;

    public NetworkInterpretationBean(List<NewTranslateBean.WebBean> webBeans, String fromLan, String toLan, String originText) {
        // Passes 4 to the base constructor, the value fixed for this result type among the sibling
        // beans.
        super(4);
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
