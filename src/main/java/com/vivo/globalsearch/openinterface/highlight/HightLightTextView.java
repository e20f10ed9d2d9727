/*
 * Extends TextView so that each layout pass cuts a snippet of the body text around the first
 * keyword match, sized to the view's pixel width, with ellipses on the sides where text was
 * trimmed. It then colors the tokens given through setTokenList and sets the result as the text
 * before the normal layout runs. The snippet is rebuilt in onLayout because it needs the current
 * paint and getWidth.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import search.Logger;

public class HightLightTextView extends TextView {

    /**
     * Single-character ellipsis, U+2026, added to a trimmed side of the snippet.
     */
    static String ellipsis = "\u2026";
    private final String snippetTag = "OpenSearch.TextViewSnippet";
    private boolean highlightEnabled = false;
    private Pattern keywordPattern;
    private String keyword;
    private String bodyText;
    /**
     * setTokenList replaces this reference outright, so later changes to the caller's list show up
     * in the next layout.
     */
    private ArrayList<String> tokenList = new ArrayList<>();
    /**
     * Null means the default highlight color chosen in onLayout is used.
     */
    private String colorHex = null;

    public HightLightTextView(Context context) {
        super(context);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HightLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (highlightEnabled) {
            int start = 0;
            if (this.bodyText != null) {
                String lowerBodyText = this.bodyText.toLowerCase(Locale.getDefault());
                String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
                int k = lowerKeyword.length();
                int bodyLength = lowerBodyText.length();
                // start stays 0 when there is no pattern or no match, so the snippet then grows
                // from the beginning of the body.
                if (keywordPattern != null) {
                    Matcher matcherKeyword = keywordPattern.matcher(this.bodyText);
                    if (matcherKeyword.find(0)) {
                        start = matcherKeyword.start();
                    }
                }
                Paint paint = getPaint();
                // Despite the names, both values here are pixel widths: the keyword's rendered
                // width and the view's width.
                float keywordMaxLines = paint.measureText(keyword);
                float textMaxLines = getWidth();
                String highLightText = null;
                if (keywordMaxLines > textMaxLines) {
                    //2. Keyword文字比本TextView长，直接截取出最长文字
                    if (keyword.length() >= this.bodyText.length()) {
                        highLightText = this.bodyText;
                    } else {
                        highLightText = this.bodyText.substring(start, start + k);
                    }
                } else {
                    // 3. Keyword文字比本TextView短，前后文开始平分多余的宽度
                    float ellipsisWidth = 2 * paint.measureText(ellipsis);
                    float expandedWidth = textMaxLines - ellipsisWidth;
                    int loop = -1;
                    int tempBegin = -1;
                    int tempEnd = -1;

                    // Each pass widens the window by one character on each side, e.g. start 5, k
                    // 2, bodyLength 10: loop 0 is [5,7), loop 1 is [4,8), loop 2 is [3,9).
                    while (true) {
                        loop++;

                        int begin = Math.max(0, start - loop);
                        int end = Math.min(bodyLength, start + k + loop);
                        // Once begin is clamped at 0 and end at bodyLength, the window cannot
                        // grow, so the loop ends with the whole body.
                        if (begin == tempBegin && end == tempEnd) {
                            break;
                        }
                        tempBegin = begin;
                        tempEnd = end;
                        String temp = this.bodyText.substring(begin, end);
                        float tempMaxLines = paint.measureText(temp);
                        // The first too-wide window stops the loop and the last window that fit is
                        // kept; only when even the bare match is too wide is that match used.
                        if (tempMaxLines > expandedWidth) {
                            if (loop == 0) {
                                // 从一开始就大于扩充文本宽度，直接找一个最短的子串为开始
                                highLightText = String.format(
                                        "%s%s%s",
                                        begin == 0 ? "" : ellipsis,
                                        temp,
                                        end == bodyLength ? "" : ellipsis
                                );
                            }
                            break;
                        }
                        highLightText = String.format(
                                "%s%s%s",
                                begin == 0 ? "" : ellipsis,
                                temp,
                                end == bodyLength ? "" : ellipsis
                        );
                        Logger.info(snippetTag, "-----start = " + begin +
                                " sEllipsis = " + ellipsis +
                                " candidate =" + temp +
                                " end = " + end +
                                " bodyLength = " + bodyLength);
                    }
                }
                String hexColor = colorHex;
                if (hexColor == null) {
                    hexColor = "#3FB8FF";
                }
                // Color.parseColor throws IllegalArgumentException if colorHex is not a valid
                // color string.
                int textColor = Color.parseColor(hexColor);
                SpannableString spannableString
                        = HighlightSpanBuilder.buildHighlightSpan(textColor, highLightText, tokenList);
                // The text is replaced before super.onLayout so the base layout uses the new
                // snippet.
                setText(spannableString);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setTokenList(ArrayList<String> tokenList) {
        this.tokenList = tokenList;
    }
}
