/*
 * Fills dictionary rows from JSON that Gson parses into UsualBean. It checks that the part of
 * speech shows in italics in the title, that the values are joined with a comma and space, that a
 * missing part of speech hides the title, and that an empty target language leaves the row
 * unchanged. Each case uses a new row, so no state carries over between them.
 */
package com.vivo.translator.view.custom.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dictionary row of the typed-text detail page, filled from the server's dictionary entry. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryItemViewTest {

    @Test
    public void meaningRowShowsPartOfSpeechAndMeaningsAndHidesAnEmptyPartOfSpeech() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();

        DictionaryItemView row = new DictionaryItemView(activity);
        // The values "apple" and "apple tree" must come out as "apple, apple tree" in the centre
        // content view.
        row.refreshUsual("usual", "zh-CHS",
                gson.fromJson("{\"pos\":\"n.\",\"values\":[\"apple\",\"apple tree\"]}", NewTranslateBean.UsualBean.class));
        TextView title = row.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("n.", title.getText().toString());
        // Masking with ITALIC checks only the italic bit, so a bold-italic typeface would also
        // pass.
        assertEquals(Typeface.ITALIC, title.getTypeface().getStyle() & Typeface.ITALIC);
        assertEquals("apple, apple tree",
                ((TextView) row.findViewById(R.id.vidicts_line_view_center_content)).getText().toString());

        DictionaryItemView noPos = new DictionaryItemView(activity);
        // With no "pos" key in the JSON, Gson leaves that field null, and the title must be
        // hidden.
        noPos.refreshUsual("usual", "zh-CHS",
                gson.fromJson("{\"values\":[\"hello\"]}", NewTranslateBean.UsualBean.class));
        assertEquals(View.GONE, noPos.findViewById(R.id.title).getVisibility());

        // without a target language the row is left as it was
        DictionaryItemView untouched = new DictionaryItemView(activity);
        // The target language is empty here, so the title keeps its initial empty text even though
        // the JSON has "v.".
        untouched.refreshUsual("usual", "",
                gson.fromJson("{\"pos\":\"v.\",\"values\":[\"run\"]}", NewTranslateBean.UsualBean.class));
        assertEquals("", ((TextView) untouched.findViewById(R.id.title)).getText().toString());
    }
}
