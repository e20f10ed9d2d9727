package com.torviria.widget.lottie;

import android.graphics.Color;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Recolours the layers of a Lottie animation.
 */
public class VLottieColorUtils {

    /** Every colour of the layers under the key path becomes the colour. */
    public static void tintLottieDrawable(LottieDrawable drawable, KeyPath keyPath, Integer color) {
        if (drawable == null || keyPath == null || color == null) {
            return;
        }
        drawable.addValueCallback(keyPath, LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>(new SimpleColorFilter(color)));
    }

    /**
     * Under the key path, the colour "from" becomes "to"; other colours stay. Each may be given
     * as an int or as a colour string ("#RRGGBB").
     */
    public static void tintLottieDrawableCustomized(LottieDrawable drawable, KeyPath keyPath, Object from, Object to) {
        final Integer fromColor = toColor(from);
        final Integer toColor = toColor(to);
        if (drawable == null || keyPath == null || fromColor == null || toColor == null) {
            return;
        }
        drawable.addValueCallback(keyPath, LottieProperty.COLOR, new LottieValueCallback<Integer>() {
            @Override
            public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
                Integer start = frameInfo.getStartValue();
                if (start != null && (start | 0xFF000000) == (fromColor | 0xFF000000)) {
                    return toColor;
                }
                return start;
            }
        });
    }

    private static Integer toColor(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Color.parseColor((String) value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
