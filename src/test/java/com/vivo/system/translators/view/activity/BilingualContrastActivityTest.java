/*
 * Tests the bilingual contrast screen. It is started with two parallel string arrays: recognised
 * lines under translate_orignal and their translations under translate_result, paired by index.
 * The first page is a list with one row per pair. The second page joins each array into one block
 * of text.
 */
package com.vivo.system.translators.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vivo.system.translators.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo screen's bilingual contrast: the recognised lines and their translations are shown
 * pair by pair on the first page and as two whole texts on the second.
 */
@RunWith(RobolectricTestRunner.class)
public class BilingualContrastActivityTest {

    @Test
    public void linesArePairedAndTheFullTextPageShowsBothTexts() {
        // The leading space in " apple" shows up on the full-text page as trimmed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BilingualContrastActivity.class)
                .putExtra("translate_orignal", new String[]{" apple", "good morning"})
                .putExtra("translate_result", new String[]{"苹果", "好早上"});
        BilingualContrastActivity activity = Robolectric.buildActivity(BilingualContrastActivity.class, intent).setup().get();
        // Idling lets the RecyclerView lay out its rows, so findViewHolderForAdapterPosition
        // returns a holder.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second pair, which shows that rows follow the array order.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("good morning", ((TextView) row.itemView.findViewById(R.id.tv_original_text)).getText().toString());
        assertEquals("好早上", ((TextView) row.itemView.findViewById(R.id.tv_translation_text)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Idling after the page switch lets the second page's views fill before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The originals are joined with newlines and have no trailing newline. The translations
        // below each end with a newline, the last one included.
        assertEquals("apple\ngood morning", ((TextView) activity.findViewById(R.id.translate_origin)).getText().toString());
        assertEquals("苹果\n好早上\n", ((TextView) activity.findViewById(R.id.translate_result)).getText().toString());
    }
}
