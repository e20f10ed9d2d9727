package com.vivo.translator.common.event;

import com.vivo.translator.common.event.changedata.HistoryEvent;

/**
 * Receives the history events that {@link EventBus} delivers (a translation added to the history,
 * or one that replaced its row).
 */
public interface HistoryEventListener {
    void onHistoryEvent(HistoryEvent event);
}
