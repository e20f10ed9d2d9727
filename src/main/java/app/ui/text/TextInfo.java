/*
 * Groups a TextView with a text, an int array of bounds and a TextStyle callback, and only stores
 * the constructor's values and returns them through getters.
 */
package app.ui.text;

import android.widget.TextView;

import dialog2.TextStyle;

public class TextInfo {
    private TextView textView;
    private String text;
    private int[] bounds;
    private TextStyle callback;

    public TextInfo(TextView textView, String text, int[] bounds,TextStyle callback) {
        this.textView=textView;
        this.text=text;
        this.bounds=bounds;
        this.callback=callback;
    }

    /**
     * Returns the array passed in, not a copy, so callers share it.
     */
    public int[] getBounds() {
        return bounds;
    }

    public TextStyle getCallback() {
        return callback;
    }

    public String getText() {
        return text;
    }

    public TextView getTextView() {
        return textView;
    }

}
