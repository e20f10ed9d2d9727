/*
 * Finds kinds of tokens in text with precompiled regular expressions. The is* checks need the
 * whole non-empty string to match one pattern. Each find* method instead returns every
 * non-overlapping match as a SplitBean holding the matched text, its start, its exclusive end and
 * a TYPE_ constant. splitByController does the reverse and returns the pieces lying between runs
 * of control characters, tagged type 0. The class keeps no state, and null input gives false, null
 * or an empty list.
 */
package com.vivo.aisdk.support;

import android.text.TextUtils;

import com.vivo.aisdk.model.SplitBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the vision module: finds emails, urls, numbers, punctuation and letters in a
 * recognised text so that they stay whole when it is cut into words.
 */
public class StringUtils {
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_URL = 2;
    public static final int TYPE_NUMBER = 3;
    public static final int TYPE_PUNCTUATION = 4;
    public static final int TYPE_LETTER = 5;
    public static final int TYPE_CONTROL = 6;

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern URL = Pattern.compile("(?i)\\b(?:https?://|www\\.)[^\\s]+");
    /**
     * Separators are allowed only between digits, so "12:30" and "1,000" each come out as one
     * match, while a trailing "5." gives just "5".
     */
    private static final Pattern NUMBER = Pattern.compile("[0-9]+(?:[.,:/-][0-9]+)*");
    private static final Pattern PUNCTUATION = Pattern.compile("[\\p{P}\\p{S}]+");
    /**
     * An apostrophe or hyphen inside a word keeps it whole, as in "don't" or "e-mail"; letters
     * outside A to Z end the match.
     */
    private static final Pattern LETTER = Pattern.compile("[A-Za-z]+(?:['-][A-Za-z]+)*");
    private static final Pattern CONTROL = Pattern.compile("[\\p{Cc}\\p{Zl}\\p{Zp}]+");
    private static final Pattern INVISIBLE = Pattern.compile("[\\p{Cf}\\u200b\\ufeff]");

    public static int parse2Int(String value, int defaultValue) {
        return Utils.parse2Int(value, defaultValue);
    }

    public static boolean isEmptyJSON(String json) {
        if (json == null) {
            return true;
        }
        String trimmed = json.trim();
        return trimmed.isEmpty() || "{}".equals(trimmed) || "[]".equals(trimmed) || "null".equals(trimmed);
    }

    public static String removeInvisibleChar(String text) {
        return text == null ? null : INVISIBLE.matcher(text).replaceAll("");
    }

    public static boolean isControlCharacter(String text) {
        return !TextUtils.isEmpty(text) && CONTROL.matcher(text).matches();
    }

    public static boolean isPunctuation(String text) {
        return !TextUtils.isEmpty(text) && PUNCTUATION.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && URL.matcher(text).matches();
    }

    /**
     * One emoji (one code point of the symbol-other class, or a surrogate pair).
     */
    public static boolean isSingleEmoji(String text) {
        // Counting code points makes a surrogate pair count as one character, so a single
        // supplementary character passes this check, while "ab" fails it.
        if (TextUtils.isEmpty(text) || text.codePointCount(0, text.length()) != 1) {
            return false;
        }
        int cp = text.codePointAt(0);
        // Any supplementary code point is accepted whatever its Unicode category, and a character
        // of the other-symbol category is accepted even in the basic plane.
        return Character.getType(cp) == Character.OTHER_SYMBOL || Character.isSupplementaryCodePoint(cp);
    }

    /**
     * Cuts the text at control characters (line breaks...): the pieces between them, type 0.
     */
    public static List<SplitBean> splitByController(String text) {
        List<SplitBean> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        Matcher m = CONTROL.matcher(text);
        int last = 0;
        while (m.find()) {
            // A run of control characters is one match because the pattern ends in +, so only a
            // run at the very start leaves no piece before it. For example, "ab\ncd" gives
            // ("ab",0,2) and then ("cd",3,5).
            if (m.start() > last) {
                out.add(new SplitBean(text.substring(last, m.start()), last, m.start(), 0));
            }
            last = m.end();
        }
        // Adds the text after the last control run; a text with no control characters comes back
        // whole as one piece.
        if (last < text.length()) {
            out.add(new SplitBean(text.substring(last), last, text.length(), 0));
        }
        return out;
    }

    public static List<SplitBean> findEmail(String text) {
        return find(EMAIL, text, TYPE_EMAIL);
    }

    public static List<SplitBean> findUrl(String text) {
        return find(URL, text, TYPE_URL);
    }

    public static List<SplitBean> findNumber(String text) {
        return find(NUMBER, text, TYPE_NUMBER);
    }

    public static List<SplitBean> findPunctuation(String text) {
        return find(PUNCTUATION, text, TYPE_PUNCTUATION);
    }

    public static List<SplitBean> findLetter(String text) {
        return find(LETTER, text, TYPE_LETTER);
    }

    /**
     * Each find call starts after the previous match's end, so the results never overlap and come
     * in text order.
     */
    private static List<SplitBean> find(Pattern pattern, String text, int type) {
        List<SplitBean> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            out.add(new SplitBean(m.group(), m.start(), m.end(), type));
        }
        return out;
    }
}
