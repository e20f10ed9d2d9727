package app.translate;

import com.vivo.translator.model.bean.SuggestBean;

import java.util.List;

public interface SuggestListener {
    /**
     * Delivers the suggestion list together with the text it belongs to.
     */
    void onSuggestions(String text, List<SuggestBean> list);
}
