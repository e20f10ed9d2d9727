/*
 * Measures text widths for animated numbers and applies a per-digit effect to a span range.
 * measureWidth can count each digit as one representative glyph chosen by localizeDigits, so a
 * number's width depends on how many digits it has, not which ones. isDigit and isNumericSymbol
 * decide which characters take part.
 */
package textanim2;

import android.graphics.Paint;
import android.text.Spannable;

import com.torviria.widget.teltano.effect.d_2;

import effect.EffectConfig;
import effect.TextRange;

import java.util.HashMap;

import textutil.ScriptDetector;

public class TextWidthUtils {
    public static String defaultText = "-";
    /**
     * Keyed by the whole measured string, so it holds one entry per distinct string.
     */
    private static HashMap<String, String> digitCache = new HashMap<>();

    public static float measureWidth(Paint paint, String str, boolean z) {
        float measureText;
        if (z) {
            int i = 0;
            int i2 = 0;
            // With z set, only digits and the symbols - + . contribute, and any other character
            // adds nothing. With a digit glyph 10 wide, '-' 4 and '.' 3, "-12.5" gives 3 × 10 + 4
            // + 3 = 37.
            for (int i3 = 0; i3 < str.length(); i3++) {
                char charAt = str.charAt(i3);
                if (isDigit(charAt)) {
                    i++;
                } else if (isNumericSymbol(charAt)) {
                    i2 += (int) paint.measureText("" + charAt);
                }
            }
            // every digit is measured as one representative glyph so the width does not jump while digits change
            measureText = (i * paint.measureText(localizeDigits(str))) + i2;
            // A string with no digits or those symbols sums to 0, so the plain measured width is
            // used instead.
            if (measureText <= 0.0f) {
                measureText = paint.measureText(str);
            }
        } else {
            measureText = paint.measureText(str);
        }
        return measureText;
    }

    public static String localizeDigits(String str) {
        String str2 = digitCache.get(str);
        if (str2 != null) {
            return str2;
        }
        str2 = "8";
        if (!ScriptDetector.usesLatinDigits(str)) {
            // Strings in one of these other scripts get a digit glyph from that script; a string
            // matching neither check keeps the Latin default.
            if (ScriptDetector.usesArabicDigits(str)) {
                str2 = "\u0668";
            } else if (ScriptDetector.usesMyanmarDigits(str)) {
                str2 = "\u1049";
            }
        }
        digitCache.put(str, str2);
        return str2;
    }

    public static boolean isDigit(char c) {
        if (c <= '9' && c >= '0') {
            return true;
        }
        // Integer.valueOf also accepts decimal digits from other scripts, so those count as
        // digits, while a lone sign such as '-' throws and is rejected.
        try {
            Integer.valueOf("" + c);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean isNumericSymbol(char c) {
        return c == '-' || c == '+' || c == '.';
    }

    public static void applyDigitEffect(Spannable spannable, TextRange textRange, EffectConfig effectConfig) {
        // The range end is inclusive, hence the + 1. Each digit found gets its own one-character
        // range at start + i; with start 4 and text "a1", only position 5 is passed on.
        String charSequence = spannable.subSequence(textRange.getStart(), textRange.getEnd() + 1).toString();
        int c = textRange.getStart();
        for (int i = 0; i < charSequence.length(); i++) {
            if (isDigit(charSequence.charAt(i))) {
                new d_2(new TextRange(c + i, c + i), effectConfig).a(spannable);
            }
        }
    }
}
