package listener;

import com.vivo.translator.common.event.changedata.LanguageEvent;

/**
 * A screen that the event bus tells of a new language pair and of each user action (which
 * restarts its idle count-down).
 */
public interface ActivityEventListener {
    void onLanguageChanged(LanguageEvent event);

    void resetCountDown();
}
