/*
 * Puts a clickable span over each match of the pattern in the text, then hands the spanned text to
 * the view with LinkMovementMethod, which delivers taps to those spans. A tap moves the single
 * highlight span onto its word, measures the word's line box on the screen, and calls the
 * listener. The spans and the highlight all live on one SpannableStringBuilder. Every change to it
 * is followed by setText so that the view shows it. The constructor does all the work, so the
 * Builder setters must run before build().
 */
package dialog2;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes every word of a text view that matches a pattern tappable. A tapped word is highlighted
 * in the colour given (until clearStyle) and handed to the listener with its bounds on the screen
 * (left, top, right, bottom of its line box).
 */
public class TextStyle {

    public interface OnWordClickListener {
        void onWordClick(String word, TextView textView, int left, int top, int right, int bottom, TextStyle style);
    }

    private final TextView textView;
    private final int color;
    private final String tag;
    private final SpannableStringBuilder text;
    private BackgroundColorSpan highlight;

    private TextStyle(Builder builder) {
        this.textView = builder.textView;
        this.color = builder.color;
        this.tag = builder.tag;
        // Text that is already a SpannableStringBuilder is used as it is, so the spans are set on
        // the caller's own object; any other CharSequence is copied first.
        this.text = builder.text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) builder.text : new SpannableStringBuilder(builder.text);
        // The default pattern matches runs of word characters: "hi there" gives spans 0–2 and 3–8.
        Matcher matcher = Pattern.compile(builder.regex).matcher(text);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            // A pattern such as \w* also matches empty gaps; a zero-length span could never be
            // tapped, so those matches are skipped.
            if (start == end) {
                continue;
            }
            final OnWordClickListener listener = builder.listener;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The highlight is set before the listener runs, so the listener sees the word
                    // already marked and may call clearStyle itself.
                    highlight(start, end);
                    if (listener != null) {
                        int[] bounds = boundsOf(start, end);
                        listener.onWordClick(text.subSequence(start, end).toString(), textView,
                                bounds[0], bounds[1], bounds[2], bounds[3], TextStyle.this);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // the words keep the text's own look
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The transparent highlight colour hides the view's own press colour, so the
        // BackgroundColorSpan is the only mark a tap leaves.
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public String getTag() {
        return tag;
    }

    private void highlight(int start, int end) {
        // Clearing first keeps at most one highlight span on the text at any time.
        clearStyle();
        // Keeps the colour's red, green and blue at alpha 0x33 (51 of 255): Color.BLUE becomes
        // 0x330000FF.
        highlight = new BackgroundColorSpan(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)));
        text.setSpan(highlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** Takes the highlight off the tapped word. */
    public void clearStyle() {
        if (highlight != null) {
            text.removeSpan(highlight);
            highlight = null;
            textView.setText(text);
        }
    }

    /**
     * Same as clearStyle.
     */
    public void clearHighlight() {
        clearStyle();
    }

    private int[] boundsOf(int start, int end) {
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        Layout layout = textView.getLayout();
        // Before the view is laid out there are no line positions, so the whole view's screen
        // rectangle stands in.
        if (layout == null) {
            return new int[]{location[0], location[1], location[0] + textView.getWidth(),
                    location[1] + textView.getHeight()};
        }
        int line = layout.getLineForOffset(start);
        // Layout coordinates become screen coordinates: the view's screen position plus its total
        // padding (compound drawables included), minus its scroll.
        int x = location[0] + textView.getTotalPaddingLeft() - textView.getScrollX();
        int y = location[1] + textView.getTotalPaddingTop() - textView.getScrollY();
        float left = layout.getPrimaryHorizontal(start);
        // A word that wraps ends at the right edge of its first line. Min and max order the two
        // edges for right-to-left text, whose end offset lies left of its start. Top and bottom
        // are always those of the first line.
        float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
        return new int[]{x + (int) Math.min(left, right), y + layout.getLineTop(line),
                x + (int) Math.max(left, right), y + layout.getLineBottom(line)};
    }

    public static class Builder {
        private final TextView textView;
        private int color = Color.BLUE;
        private String tag;
        private String regex = "\\b\\w+\\b";
        private CharSequence text = "";
        private OnWordClickListener listener;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setHighlightColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Only forwards, like setPattern, setSpannable, setOnClick and setClickListener.
         */
        public Builder setColor(int color) {
            return setHighlightColor(color);
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRegex(String regex) {
            this.regex = regex;
            return this;
        }

        public Builder setPattern(String regex) {
            return setRegex(regex);
        }

        public Builder setText(CharSequence text) {
            // A null text becomes empty, so the matcher finds nothing and no spans are made.
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder setSpannable(CharSequence text) {
            return setText(text);
        }

        public Builder setOnWordClickListener(OnWordClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnClick(OnWordClickListener listener) {
            return setOnWordClickListener(listener);
        }

        public Builder setClickListener(OnWordClickListener listener) {
            return setOnWordClickListener(listener);
        }

        public TextStyle build() {
            return new TextStyle(this);
        }
    }
}
