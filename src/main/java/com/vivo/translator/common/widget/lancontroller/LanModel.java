/*
 * Every language the selectors can offer. Each entry pairs a section string, which LanOptions uses
 * to group and sort list entries, with the language code used for matching and storage.
 */
package com.vivo.translator.common.widget.lancontroller;

/**
 * Langugage Enum Options
 */
enum LanModel {

    AUTO("0","auto"),
    zh_CHS("0","zh-CHS"),
    en("0","en"),
    ja("0","ja"),
    ko("0","ko"),

    fr("F","fr"),

    es("X","es"),

    ru("E","ru"),

    th("T","th"),

    id("Y","id"),
    hi("Y","hi"),
    vi("Y","vi"),
    de("D","de"),
    ar("A","ar"),
    it("Y","it"),
    pt("P","pt"),
    yue("Y","yue"),

    /*缅甸语、蒙古语、老挝语、乌尔都语、高棉语*/
    my("M", "my"),
    mn("M", "mn"),
    lo("L", "lo"),
    ur("W", "ur"),
    km("G", "km"),

    zh_CHT("Z", "zh-CHT")
    ;

    public final String lanCode;
    public final String section;

    LanModel(String section,String code) {
        this.section = section;
        this.lanCode = code;
    }
}
