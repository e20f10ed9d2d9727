/*
 * Checks under Robolectric how RecyclerViewZalriNix turns a RecyclerView's scroll into title and
 * bottom bar blur percentages, reported through a ScrollPercentCallback. Each test lays out a
 * FrameLayout holding a list of 100 px rows (row count from the items field) and bars at fixed
 * positions, and idles the main looper so layout runs. It then calls onScrollChanged or
 * calculateNestedScroll before and after scrolling or growing the list. The callback writes into
 * top and bottom, which start at -1, so a callback that never fires fails the assertions.
 */
package zalrinix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewZalriNixTest {
    private ActivityController<Activity> controller;
    private float top = -1f;
    private float bottom = -1f;
    /**
     * Read by the adapter on every getItemCount, so a test sets it before building the list or
     * before notifyDataSetChanged; two rows by default.
     */
    private int items = 2;

    @After
    public void close() {
        // Every test here calls startActivity, so controller is set by the time this tears the
        // activity down.
        controller.pause().stop().destroy();
    }

    @Test
    public void theTitleBarOfAChatListBlursOnceTheListScrollsPastTheBar() {
        items = 50;
        Activity activity = startActivity();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = listOfRows(activity);
        View titleBar = new View(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 800));
        root.addView(titleBar, new FrameLayout.LayoutParams(480, 40));
        activity.setContentView(root);
        // Runs the pending layout pass so the list has placed its rows before any position is
        // read.
        ShadowLooper.idleMainLooper();
        ScrollPercentCallback callback = new ScrollPercentCallback() {
            @Override
            public void onScrollTopCalculated(float topPercent) {
                top = topPercent;
            }
        };
        RecyclerViewZalriNix blur = new RecyclerViewZalriNix();

        // Unscrolled, the list is expected to give no title blur; the 40 passed here matches the
        // title bar's height.
        blur.onScrollChanged(list, 40, 0, titleBar, null, callback);
        assertEquals(0f, top, 0f);

        // Scrolling 300 px moves three whole 100 px rows past the 40 px bar, which is expected to
        // give full blur.
        list.scrollBy(0, 300);
        ShadowLooper.idleMainLooper();
        blur.onScrollChanged(list, 40, 0, titleBar, null, callback);
        assertEquals(1f, top, 0f);
    }

    @Test
    public void theBottomBarBlursOnceTheListGrowsUnderIt() {
        Activity activity = startActivity();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = listOfRows(activity);
        View titleBar = new View(activity);
        View bottomBar = new View(activity);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(480, 100);
        // The bar spans 700 to 800, the last 100 px of the 800 px list.
        barParams.topMargin = 700;
        root.addView(list, new FrameLayout.LayoutParams(480, 800));
        root.addView(titleBar, new FrameLayout.LayoutParams(480, 40));
        root.addView(bottomBar, barParams);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        ScrollPercentCallback callback = new ScrollPercentCallback() {
            @Override
            public void onScrollBottomCalculated(float bottomPercent) {
                bottom = bottomPercent;
            }
        };
        RecyclerViewZalriNix blur = new RecyclerViewZalriNix();

        // With the default two rows the content ends at 200, far above the bar at 700, so no
        // bottom blur is expected.
        blur.calculateNestedScroll(list, 0, 0, titleBar, bottomBar, 0f, callback);
        assertEquals(0f, bottom, 0f);

        // the last of eight rows ends at 800, under the bar from 700
        items = 8;
        // Changing items alone does not reach the list; notifyDataSetChanged followed by a looper
        // idle makes it lay out the eight rows.
        list.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        blur.calculateNestedScroll(list, 0, 0, titleBar, bottomBar, 0f, callback);
        assertEquals(1f, bottom, 0f);
    }

    @Test
    public void theNestedCalculationBlursTheTitleBarOnceTheFirstRowScrollsUnderIt() {
        items = 50;
        Activity activity = startActivity();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = listOfRows(activity);
        View titleBar = new View(activity);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(480, 800);
        // Placing the list 100 px down keeps unscrolled content clear of the 40 px title bar.
        listParams.topMargin = 100;
        root.addView(list, listParams);
        root.addView(titleBar, new FrameLayout.LayoutParams(480, 40));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        ScrollPercentCallback callback = new ScrollPercentCallback() {
            @Override
            public void onScrollTopCalculated(float topPercent) {
                top = topPercent;
            }
        };
        RecyclerViewZalriNix blur = new RecyclerViewZalriNix();

        // the first row starts 60 px below the bar
        blur.calculateNestedScroll(list, 40, 0, titleBar, null, 0f, callback);
        assertEquals(0f, top, 0f);

        // After 300 px the content has moved up by more than the 60 px gap, so rows now lie under
        // the bar.
        list.scrollBy(0, 300);
        ShadowLooper.idleMainLooper();
        blur.calculateNestedScroll(list, 40, 0, titleBar, null, 0f, callback);
        assertEquals(1f, top, 0f);
    }

    /**
     * Keeps the controller so close can destroy the activity.
     */
    private Activity startActivity() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    /** A list of {@link #items} rows, 100 px high each. */
    private RecyclerView listOfRows(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // A fixed height of 100 px for every row means each row's edges follow from its
                // position times 100.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        return list;
    }
}
