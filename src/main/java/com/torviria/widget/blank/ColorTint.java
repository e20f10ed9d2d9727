/*
 * Holds one Lottie key path and the list of color pairs that LottieBlankHelper applies to that
 * path.
 */
package com.torviria.widget.blank;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应着色数组的数据结构
 */
public class ColorTint {

    private String[] keyPath;

    private List<Pair> colorPairs = new ArrayList<>();

    public String[] getKeyPath() {
        return keyPath;
    }

    public List<Pair> getColorPairs() {
        return colorPairs;
    }
}
