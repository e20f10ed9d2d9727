/*
 * Callback set through which a translation flow hands results to its screen: text, sentence and
 * history results, word entries and their images, text and highlighting for views, and the start
 * and end of loading. Cancel, reset, finish, error and onWordResult have empty default bodies, so
 * implementers override only those they need.
 */
package app.translate;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TranslateWordBean;

import java.util.List;

/**
 * 翻译回调
 */
public interface TranslateListener {

    /**
     * 获取实时翻译结果
     * @param result 翻译结果
     */
    void showTextResult(BaseTextTranslateBean result);

    /**
     * 获取语音翻译结果
     * @param result 翻译结果
     */
    void showSentenceResult(BaseTextTranslateBean result);

    /**
     * 获取历史结果
     */
    void showHistoryResult(BaseTextTranslateBean result);

    /**
     * Passes the message together with the utterance id it belongs to.
     */
    void showTranslation(final String msg,final String utteranceId);

    // 主词条
    void showWordList(List<TextChatBean> resultList,final String searchWord, String src ,String trg);
    // 主词条图片
    void showWordPicture(ImageView imageView,TranslateWordBean bean);

    default void onWordResult(TextChatBean resultBean,  String src, String trg, String searchWord) {

    }

    /**
     * Unlike showWordPicture, this takes the chat bean plus the utterance id and the source and
     * target languages.
     */
    void showWordImage(ImageView imageView, TextChatBean bean, String utteranceId, String src , String trg);

    // 设置文本高亮
    void setHighlightText(TextView textView,SpannableStringBuilder builder);

    // 设置文本
    void showTextIntoView(TextView textView, String result);

    //加载中
    void onLoading();
    //加载结束
    void hideLoading();

    //取消
    default void onCancel(){};

    // 重置
    default void onReset(){}

    /**
     * 翻译流程完成
     */
    default void onFinish() {}

    default void onError(String msg) {};
}
