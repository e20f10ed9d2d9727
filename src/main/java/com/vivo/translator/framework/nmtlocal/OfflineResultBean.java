package com.vivo.translator.framework.nmtlocal;

import java.io.Serializable;

/**
 * The offline engine's translate answer: {"translate": {"from": "en", "to": "zh", "text": "..."}}.
 */
public class OfflineResultBean implements Serializable {

    private Translate translate;

    public Translate getTranslate() {
        return translate;
    }

    public static class Translate implements Serializable {
        private String from;
        private String to;
        private String text;

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getText() {
            return text;
        }
    }
}
