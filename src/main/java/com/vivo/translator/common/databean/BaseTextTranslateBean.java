/*
 * Serializable base item for text-translation entries that carries only an int item type, meant to
 * be compared against the constants 0 to 7 declared here. These cover source text, translated
 * word, dictionary, bilingual examples, web meanings, phrases, offline, and the error page. The
 * constructor and setter store any int unchecked.
 */
package com.vivo.translator.common.databean;

import java.io.Serializable;

public class BaseTextTranslateBean implements Serializable {
    private int itemType;

    // 翻译源文本
    public static final int TRANSLATE_SOURCE_TYPE = 0;
    // 翻译结果
    public static final int TRANSLATED_WORD_TYPE = 1;
    // 词典解释
    public static final int DICTIONARY_INTERPRETATION_TYPE = 2;
    // 双语例句
    public static final int DOUBLE_EXAMPLE_STATEMENT_TYPE = 3;
    // 网络解释
    public static final int NETWORK_INTERPRETATION_TYPE = 4;
    // 常用短语
    public static final int USEFUL_PHRASES = 5;
    // 离线翻译
    public static final int OFFLINE_TRANSLATE_TYPE = 6;
    //错误页面提示
    public static final int TRANSLATE_ERROR_TYPE = 7;

    public BaseTextTranslateBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "BaseTextTranslateBean{" + "itemType=" + itemType + '}';
    }
}
