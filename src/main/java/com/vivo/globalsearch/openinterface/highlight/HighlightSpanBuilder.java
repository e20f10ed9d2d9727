/*
 * Colors every case-insensitive occurrence of each search token in a piece of text by attaching
 * foreground color spans to a SpannableString. The text view in this package calls it on the
 * snippet it builds.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightSpanBuilder {

    static SpannableString buildHighlightSpan(int color,
                                              String text, ArrayList<String> highLightTokenList) {
        // Returns null, not an unstyled string, for null text or a null or empty token list, and
        // setText then receives null.
        if (text == null || highLightTokenList == null || highLightTokenList.size() == 0) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        // Matching runs on a lowercased copy, and the offsets it finds are reused as span offsets
        // on the original text.
        final String lowerCaseText = text.toLowerCase();
        SpannableString spannableStringLowerCase = new SpannableString(lowerCaseText);
        for (String token : highLightTokenList) {
            // Each token is quoted and compiled as a literal, not a regular expression.
            Pattern pattern = Pattern.compile(Pattern.quote(token), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            if (pattern == null) {
                continue;
            }
            Matcher matcher = pattern.matcher(spannableStringLowerCase);
            // Each occurrence gets its own span, and spans from different tokens may overlap; for
            // example, text "Hello hello" with token "HEL" gets spans 0–3 and 6–9.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
