package com.vivo.translator.common.event.changedata;

import com.vivo.translator.model.bean.TranslateBean;

/**
 * A translation saved to the history: replaced is the row it updated, or null when it was added
 * as a new row.
 */
public class HistoryEvent {

    public final TranslateBean replaced;
    public final TranslateBean bean;

    public HistoryEvent(TranslateBean replaced, TranslateBean bean) {
        this.replaced = replaced;
        this.bean = bean;
    }
}
