package util;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * Caps how far a label grows with the system font size: by at most maxPercent percent over its
 * size at the normal font scale (75 lets it grow to 1.75 times).
 */
public class TextSizeUtils {

    public static void setMaxTextScale(View view, int maxPercent) {
        TextView textView = view instanceof VButton ? ((VButton) view).getButtonTextView()
                : view instanceof TextView ? (TextView) view : null;
        if (textView == null) {
            return;
        }
        float fontScale = textView.getResources().getConfiguration().fontScale;
        float maxScale = 1f + maxPercent / 100f;
        if (fontScale > maxScale) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * maxScale);
        }
    }
}
