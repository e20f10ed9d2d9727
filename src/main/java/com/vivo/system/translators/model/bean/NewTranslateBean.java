/*
 * Models one complete translation response: source and target languages, the translated text, and
 * optional dictionary data such as phonetics, definitions, word forms, bilingual examples,
 * phrases, web meanings and pronunciation, each typed by a nested class. The nested types are the
 * ones the sibling beans' constructors take, for example BlngSentsBean lists in
 * DoubleExampleStatementBean and WebBean lists in NetworkInterpretationBean. Only from, to and
 * translation have setters; no method in the class assigns any other field, so the rest are
 * read-only through getters. Every nested class implements Serializable, like the outer class.
 */
package com.vivo.system.translators.model.bean;

import java.io.Serializable;
import java.util.List;

public class NewTranslateBean implements Serializable {

    /**
     * 原文语言类型
     */
    private String from;
    /**
     * 目标文本语言类型
     */
    private String to;

    /**
     * 翻译结果
     */
    private String translation;

    /**
     * tspeakUrl and the other uncommented fields default to null (false for langDetectClick) and
     * are returned by their getters unchanged.
     */
    private String tspeakUrl;

    /**
     * relWord and examType are plain string lists, the same shape DictionaryInterpretationBean's
     * constructor accepts for its relWord and examType.
     */
    private List<String> relWord;

    /**
     * 音标相关
     */
    private List<PhoneticBean> phonetic;

    /**
     * 英语释义
     */
    private List<UsualBean> usual;

    private List<String> examType;

    /**
     * 英语变形
     */
    private List<WFSBean> wfs;


    /**
     * 词典翻译数据项
     */
    private TransBasicBean transBasic;

    /**
     * 双语例句
     */
    private List<BlngSentsBean> blngSents;

    /**
     * 短语翻译
     */
    private List<PhrsBean> phrs;

    /**
     * 网络翻译
     */
    private List<WebBean> web;

    /**
     * Returned raw by getDataSource, whereas TranslateWordBean.getDataSource maps the codes "0",
     * "1" and "2" to string resources.
     */
    private String dataSource;

    private String ttsId;

    /**
     * Within this class the flag is only read, through isLangDetectClick; TextTranslateSourceBean
     * keeps a settable flag of the same name.
     */
    private boolean langDetectClick;

    public String getDataSource() {
        return dataSource;
    }

    public List<BlngSentsBean> getBlngSents() {
        return blngSents;
    }

    public List<String> getExamType() {
        return examType;
    }

    public String getFrom() {
        return from;
    }

    public List<PhoneticBean> getPhonetic() {
        return phonetic;
    }

    public List<PhrsBean> getPhrs() {
        return phrs;
    }

    public List<String> getRelWord() {
        return relWord;
    }

    /**
     * Declared among the getters; holds the source and target pronunciations as one
     * TextTranslatePronun and is null until assigned, as no setter exists.
     */
    private TextTranslatePronun textTranslatePronun;

    public TextTranslatePronun getTextTranslatePronun() {
        return textTranslatePronun;
    }

    public String getTo() {
        return to;
    }

    /**
     * Returns transBasic; the getter name ends in Bean, unlike TranslateWordBean.getTransBasic,
     * which returns the same type.
     */
    public TransBasicBean getTransBasicBean() {
        return transBasic;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTspeakUrl() {
        return tspeakUrl;
    }

    public String getTtsId() {
        return ttsId;
    }

    public List<UsualBean> getUsual() {
        return usual;
    }

    /**
     * Lists are returned as stored, so changes made through a returned list show up in this
     * object.
     */
    public List<WebBean> getWeb() {
        return web;
    }

    public List<WFSBean> getWfs() {
        return wfs;
    }

    public boolean isLangDetectClick() {
        return langDetectClick;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * Pairs the pronunciation of the source text (srcPronun) with that of the translation
     * (trgPronun); both use the TrgPronun type, so one structure serves either side.
     */
    public static class TextTranslatePronun implements Serializable {
        private TrgPronun srcPronun;
        private TrgPronun trgPronun;

        public TrgPronun getSrcPronun() {
            return srcPronun;
        }

        public TrgPronun getTrgPronun() {
            return trgPronun;
        }

        public void setSrcPronun(TrgPronun srcPronun) {
            this.srcPronun = srcPronun;
        }

        public void setTrgPronun(TrgPronun trgPronun) {
            this.trgPronun = trgPronun;
        }

        @Override
        public String toString() {
            return "TextTranslatePronun{" +
                    "srcPronun='" + srcPronun + '\'' +
                    ", trgPronun=" + trgPronun +
                    '}';
        }
    }

    /**
     *音标传输专用实体类
     */
    public static class TrgPronun implements Serializable{
        /**
         * segmentation, text and wordList are set independently; nothing here derives one from
         * another or checks that they agree.
         */
        private List<String> segmentation;
        private String text;
        private List<WordList> wordList;

        public List<String> getSegmentation() {
            return segmentation;
        }

        public String getText() {
            return text;
        }

        public List<WordList> getWordList() {
            return wordList;
        }

        public void setSegmentation(List<String> segmentation) {
            this.segmentation = segmentation;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWordList(List<WordList> wordList) {
            this.wordList = wordList;
        }

        @Override
        public String toString() {
            return "TrgPronun{" +
                    "segmentation=" + segmentation +
                    ", text='" + text + '\'' +
                    ", wordList=" + wordList +
                    '}';
        }
    }

    /**
     * 所有翻译的音标专用实体类
     */
    public class WordList implements Serializable{
        /**
         * WordList is an inner class, not static, so each instance holds a reference to an
         * enclosing NewTranslateBean and cannot be created without one; hiragana has a getter but,
         * unlike word, no setter.
         */
        private String hiragana;
        private String word;

        public String getHiragana() {
            return hiragana;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        @Override
        public String toString() {
            return "WordList{" +
                    "hiragana='" + hiragana + '\'' +
                    ", word='" + word + '\'' +
                    '}';
        }
    }

    /**
     * Pronunciation data for one word: reading strings, tone, phonetic text, US and UK phonetic
     * and speech strings, TTS ids and a segmentation list.
     */
    public static class TransBasicBean implements Serializable{
        private String romaji;
        private String hiragana;
        private String katakana;
        private String tone;
        private String phonetic;    // 发音
        private String usPhonetic;
        private String ukPhonetic;
        private String usSpeech;
        private String ukSpeech;
        private String ukTtsId;
        private String usTtsId;
        private List<Segmentation> segmentation;

        /**
         * Sets nine String fields in the order shown; usPhonetic, ukPhonetic, usSpeech and
         * ukSpeech are adjacent Strings, so swapped arguments compile silently. ukTtsId, usTtsId
         * and segmentation are not parameters and no method here assigns them, so they are null
         * after construction.
         */
        public TransBasicBean(String romaji, String hiragana, String katakana, String tone, String phonetic, String usPhonetic, String ukPhonetic, String usSpeech, String ukSpeech){
            this.romaji = romaji;
            this.hiragana = hiragana;
            this.katakana = katakana;
            this.tone = tone;
            this.phonetic = phonetic;
            this.usPhonetic = usPhonetic;
            this.ukPhonetic = ukPhonetic;
            this.usSpeech = usSpeech;
            this.ukSpeech = ukSpeech;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public List<Segmentation> getSegmentation() {
            return segmentation;
        }
        public String getUkPhonetic() {
            return ukPhonetic;
        }

        public String getUkSpeech() {
            return ukSpeech;
        }

        public String getUkTtsId() {
            return ukTtsId;
        }

        public String getUsPhonetic() {
            return usPhonetic;
        }

        public String getUsSpeech() {
            return usSpeech;
        }

        public String getUsTtsId() {
            return usTtsId;
        }

        /**
         * ukTtsId and usTtsId are not part of this text, so log output does not show them.
         */
        @Override
        public String toString() {
            return "TransBasicBean{" +
                    "romaji='" + romaji + '\'' +
                    ", hiragana='" + hiragana + '\'' +
                    ", katakana='" + katakana + '\'' +
                    ", tone='" + tone + '\'' +
                    ", phonetic='" + phonetic + '\'' +
                    ", usPhonetic='" + usPhonetic + '\'' +
                    ", ukPhonetic='" + ukPhonetic + '\'' +
                    ", usSpeech='" + usSpeech + '\'' +
                    ", ukSpeech='" + ukSpeech + '\'' +
                    ", segmentation=" + segmentation +
                    '}';
        }
    }



    /**
     * One segment with its word, hiragana and style strings; TransBasicBean and BlngSentsBean both
     * hold lists of this type, and all three fields have setters.
     */
    public static class Segmentation implements Serializable {
        private String hiragana;
        private String word;
        private String style;

        public String getHiragana() {
            return hiragana;
        }

        public String getStyle() {
            return style;
        }

        public String getWord() {
            return word;
        }
        public void setHiragana(String hiragana) {
            this.hiragana = hiragana;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setWord(String word) {
            this.word = word;
        }

        @Override
        public String toString() {
            return "Segmentation{" +
                    "hiragana='" + hiragana + '\'' +
                    ", word='" + word + '\'' +
                    ", style='" + style + '\'' +
                    '}';
        }
    }

    /**
     * A key string with a list of values; DictionaryInterpretationBean and
     * NetworkInterpretationBean both carry lists of this type, and nothing checks the value list
     * for null or empty.
     */
    public static class WebBean implements Serializable{
        private String key;
        private List<String> value;

        public String getKey() {
            return key;
        }

        public List<String> getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "WebBean{" +
                    "key='" + key + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    /**
     * A phrase text with its list of translations in tran; both fields have setters.
     */
    public static class PhrsBean implements Serializable{
        private String text;
        private List<String> tran;

        public String getText() {
            return text;
        }

        public List<String> getTran() {
            return tran;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTran(List<String> tran) {
            this.tran = tran;
        }

        @Override
        public String toString() {
            return "PhrsBean{" +
                    "text='" + text + '\'' +
                    ", tran=" + tran +
                    '}';
        }
    }

    /**
     * A name and value string pair; DictionaryInterpretationBean carries a list of these.
     */
    public static class WFSBean implements Serializable{
        private String name;

        private String value;


        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "WFSBean{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * One bilingual example: the sentence, its translation, speech URLs, a TTS id and a
     * segmentation list. The class has no setters, so its fields cannot be changed through its
     * methods.
     */
    public static class BlngSentsBean implements Serializable{

        private String sentence;
        private String sentenceTranslation;
        private String sourceSpeakUrl;
        private String transSpeakUrl;
        private String ttsId;
        private List<Segmentation> segmentation;

        public List<Segmentation> getSegmentation() {
            return segmentation;
        }

        public String getSentence() {
            return sentence;
        }

        public String getSentenceTranslation() {
            return sentenceTranslation;
        }

        public String getTransSpeakUrl() {
            return transSpeakUrl;
        }

        public String getTtsId() {
            return ttsId;
        }

        @Override
        public String toString() {
            return "BlngSentsBean{" +
                    "sentence='" + sentence + '\'' +
                    ", sentenceTranslation='" + sentenceTranslation + '\'' +
                    ", sourceSpeakUrl='" + sourceSpeakUrl + '\'' +
                    ", transSpeakUrl='" + transSpeakUrl + '\'' +
                    '}';
        }
    }

    /**
     * A pos string with its list of values; only values can be replaced through a setter.
     */
    public static class UsualBean implements Serializable{
        private String pos;
        private List<String> values;

        public String getPos() {
            return pos;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return "UsualBean{" +
                    "pos='" + pos + '\'' +
                    ", values=" + values +
                    '}';
        }
    }

    /**
     * One phonetic entry: filename, text, type and TTS id. Only text and type have setters;
     * TextTranslateSourceBean carries lists of this type.
     */
    public static class PhoneticBean implements Serializable{

        private String filename;
        private String text;
        private String type;
        private String ttsId;

        public String getFilename() {
            return filename;
        }

        public String getText() {
            return text;
        }

        public String getTtsId() {
            return ttsId;
        }

        public String getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "PhoneticBean{" +
                    "filename='" + filename + '\'' +
                    ", text='" + text + '\'' +
                    ", type='" + type + '\'' +
                    ", ttsId='" + ttsId + '\'' +
                    '}';
        }
    }

}
