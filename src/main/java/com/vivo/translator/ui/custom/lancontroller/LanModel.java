/*
 * Fixed list of language entries, each pairing a section string with a language code string.
 * Sections repeat ("0", "Y" and "M" each appear more than once), so a section alone does not pick
 * out one constant, while every lanCode is distinct.
 */
package com.vivo.translator.ui.custom.lancontroller;

public enum LanModel {

    AUTO("0", "auto"),

    zh_CHS("0", "zh-CHS"),

    cn("0", "cn"),

    en("0", "en"),
    ja("0", "ja"),
    ko("0", "ko"),
    fr("F", "fr"),
    es("X", "es"),
    ru("E", "ru"),
    th("T", "th"),

    id("Y", "id"),
    hi("Y", "hi"),
    vi("Y", "vi"),

    de("D", "de"),

    ar("A", "ar"),

    it("Y", "it"),

    pt("P", "pt"),

    yue("Y", "yue"),

    my("M", "my"),

    mn("M", "mn"),

    lo("L", "lo"),

    ur("W", "ur"),

    km("G", "km"),

    zh_CHT("Z", "zh-CHT");

    public final String section;
    /**
     * Matches the constant name, except that AUTO maps to "auto" and the two Chinese variants use
     * a hyphen where the name has an underscore.
     */
    public final String lanCode;

    LanModel(String section, String lanCode) {
        this.section = section;
        this.lanCode = lanCode;
    }
}
