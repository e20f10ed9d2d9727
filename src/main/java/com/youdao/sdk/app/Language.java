package com.youdao.sdk.app;

/**
 * The languages of the picture (OCR) translation, each with the code its requests carry.
 */
public enum Language {
    AUTO("auto"),
    CHINESE("zh-CHS"),
    TraditionalChinese("zh-CHT"),
    ENGLISH("en"),
    KOREAN("ko"),
    JAPANESE("ja"),
    RUSSIAN("ru"),
    FRENCH("fr"),
    SPANISH("es"),
    THAI("th"),
    INDONESIAN("id"),
    INDO("hi"),
    VIETNAMESE("vi"),
    GERMAN("de"),
    ARABIC("ar"),
    ITALIAN("it"),
    PORTUGUESE("pt");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The language with this code, or null for an unknown code. */
    public static Language getLanguageByCode(String code) {
        for (Language language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return null;
    }
}
