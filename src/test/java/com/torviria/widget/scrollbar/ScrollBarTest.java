/*
 * Tests a ScrollBar attached to a RecyclerView through its builder. The thumb is not shown until
 * the bar is enabled, moves down when the list scrolls down, and is hidden again when the bar is
 * disabled. The list has 50 rows of 100 px in a 1000 px viewport, giving 5000 px of content and
 * 4000 px of scroll range.
 */
package com.torviria.widget.scrollbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollBarTest {

    @Test
    public void theThumbShowsOnlyForAScrollingListAndMovesDownWithIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // Zero padding keeps the thumb's position dependent only on the list's size and scroll
        // offset.
        ScrollBar bar = new ScrollBar.Builder(list).setPadding(0, 0, 0, 0).build();
        // Measuring and laying out by hand at 400 x 1000 gives the list its rows and a known
        // scroll range.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);

        // The bar is built but not yet enabled, so it is not shown even though the list can
        // scroll.
        assertFalse(bar.isShown());
        bar.setScrollBarEnabled(true);
        assertTrue(bar.isShown());
        // The top is copied through a new RectF before scrolling, so the later comparison uses the
        // earlier value.
        float top = new RectF(bar.getThumbBounds()).top;
        // Scrolling 2000 px, half of the 4000 px range, must move the thumb's top down.
        list.scrollBy(0, 2000);
        assertTrue(bar.getThumbBounds().top > top);
        bar.setScrollBarEnabled(false);
        assertFalse(bar.isShown());
    }
}
