/*
 * Pairs an image id with a list of prediction strings and names their JSON keys.
 */
package com.vivo.aisdk.cv.bean;

import java.util.List;

public class ImagePredicts {

    private String imgId;
    private List<String> predicts;

    public static final String IMG_ID_KEY = "imgId";
    public static final String PREDICTS_KEY = "predicts";

}
