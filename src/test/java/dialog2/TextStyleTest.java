/*
 * Checks that TextStyle.Builder turns each regex match in its text into a ClickableSpan on the
 * TextView. Tapping a span must report the word and the TextStyle to the listener and mark the
 * word with a BackgroundColorSpan, and clearHighlight must remove that mark again.
 */
package dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextStyleTest {
    /**
     * Set by open(). close() skips the teardown when it is still null.
     */
    private ActivityController<Activity> controller;

    private Activity open() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        // The guard keeps teardown from failing when a test never opened an activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }


    @Test
    public void eachEnglishWordIsTappableAndATappedWordIsMarkedUntilCleared() {
        Activity activity = open();
        TextView textView = new TextView(activity);
        List<String> words = new ArrayList<>();
        TextStyle[] styles = new TextStyle[1];
        TextStyle style = new TextStyle.Builder(textView)
                .setColor(0xFF3A6FF7)
                .setTag("back")
                .setPattern("\\b[a-zA-Z-]+\\b")
                .setSpannable("a well-known 42 word")
                .setClickListener((word, view, left, top, right, bottom, s) -> {
                    words.add(word);
                    styles[0] = s;
                })
                .build();

        Spanned text = (Spanned) textView.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, spans.length);
        // The second span covers "well-known".
        spans[1].onClick(textView);
        assertEquals(List.of("well-known"), words);
        // The listener's last argument is the TextStyle built above.
        assertSame(style, styles[0]);
        Spanned marked = (Spanned) textView.getText();
        BackgroundColorSpan[] highlight = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        assertEquals(1, highlight.length);
        // The highlight starts at offset 2, just after "a ", where "well-known" begins.
        assertEquals(2, marked.getSpanStart(highlight[0]));

        // Clearing removes every BackgroundColorSpan from the text.
        style.clearHighlight();
        Spanned cleared = (Spanned) textView.getText();
        assertEquals(0, cleared.getSpans(0, cleared.length(), BackgroundColorSpan.class).length);
    }
}
