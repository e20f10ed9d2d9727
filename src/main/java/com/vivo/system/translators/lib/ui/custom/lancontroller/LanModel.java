/*
 * Lists the selectable translation languages, each with two one-letter grouping keys and a
 * language code string.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

public enum LanModel {
    AUTO("0", "0", "auto"),
    zh_CHS("0", "0", "zh-CHS"),
    cn("0", "0", "cn"),
    en("0", "0", "en"),
    ja("0", "0", "ja"),
    ko("0", "0", "ko"),


    fr("F", "F", "fr"),
    es("X", "S", "es"),
    ru("E", "R", "ru"),

    th("T", "T", "th"),
    id("Y", "I", "id"),
    hi("Y", "H", "hi"),
    vi("Y", "V", "vi"),
    de("D", "G", "de"),
    ar("A", "A", "ar"),
    it("Y", "I", "it"),
    pt("P", "P", "pt"),
    yue("Y", "C", "yue"),
    my("M", "B", "my"),
    mn("M", "M", "mn"),
    lo("L", "L", "lo"),
    ur("W", "U", "ur"),
    km("G", "K", "km"),
    zh_CHT("Z", "T", "zh-CHT");


    /**
     * Not unique: several constants share a key, for example Y for id, hi, vi, it and yue, and 0
     * for the first six.
     */
    public final String section;
    public final String enSection;
    /**
     * The hyphenated forms are used for zh-CHS and zh-CHT, and auto for AUTO.
     */
    public final String lanCode;

    LanModel(String section, String enSection, String lanCode) {
        this.section = section;
        this.enSection = enSection;
        this.lanCode = lanCode;
    }
}
