/*
 * Callback contract for speech recognition: a result with a code and message, final, partial and
 * update beans, an optional start, and an end.
 */
package app.listener2;

import com.vivo.translator.model.bean.MyAsrInfoBean;

public interface AsrListener {
    void onAsrResult(MyAsrInfoBean myAsrInfoBean, int code, String message);

    void onAsrFinal(MyAsrInfoBean myAsrInfoBean);

    void onAsrPartial(MyAsrInfoBean myAsrInfoBean);

    /**
     * Empty default, so implementers need not handle the start event.
     */
    default void onAsrStart() {
    }

    void onAsrUpdate(MyAsrInfoBean myAsrInfoBean);

    void onEnd();
}
