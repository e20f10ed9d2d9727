/*
 * Names the JSON keys and values of a vision label result: label, confidence and a "yes"/"no"
 * document flag. It also lists category names written in Chinese, such as document, animal, plant,
 * flower, car and food, and has fields for a label text and a score.
 */
package com.vivo.aisdk.cv.bean;

public class VisionLabels {
    public static final String LABEL_KEY = "label";
    public static final String CONFIDENCE_KEY = "confidence";
    public static final String IS_DOCUMENT_KEY = "isDocument";
    public static final String YES_VALUE = "yes";
    public static final String NO_VALUE = "no";
    public static final String CATEGORY_DOCUMENT = "文档";
    public static final String CATEGORY_ANIMAL = "动物";
    public static final String CATEGORY_PLANT = "植物";
    public static final String CATEGORY_FLOWER = "花卉";
    public static final String CATEGORY_WINE_LABEL = "酒标";
    public static final String CATEGORY_OTHER = "其它";
    public static final String CATEGORY_SCENERY = "风景";
    public static final String CATEGORY_PORTRAIT = "人像";
    public static final String CATEGORY_CAR = "汽车";
    public static final String CATEGORY_COVER = "封面";
    public static final String CATEGORY_FOOD = "美食";
    public static final String CATEGORY_TRADEMARK = "商标";
    private String labelText;
    private double score;
}
