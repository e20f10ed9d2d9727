package com.vivo.translator.model.bean;

import java.io.Serializable;

/**
 * The online language detection's answer: {"language": "en"}.
 */
public class DetectLanguageResultBean implements Serializable {

    private String language;//检测到的语种

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
