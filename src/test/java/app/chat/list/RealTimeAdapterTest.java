/*
 * Checks how the live-session adapter shows and updates sentences. sentence builds a row of kind
 * 0, the view type sentence rows report, with a source, a result and an over flag. layout gives
 * the list a fixed 720 by 1280 size so that view holders exist. The tests cover the larger text of
 * the current sentence, a language tip of kind 5 that is added only once, and updateLastInfo
 * moving the sentence before such a tip and rebinding both rows.
 */
package app.chat.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.MyRealTimeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The live session's rows: the sentence being spoken stands out, a finished one is replaced in place. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeAdapterTest {
    private static MyRealTimeInfo sentence(String src, String result, boolean over) {
        MyRealTimeInfo info = new MyRealTimeInfo(0);
        info.setIntermediateSrc(src);
        info.setIntermediateResult(result);
        // The over flag is stored as the string "1" or "0", not as a boolean.
        info.setIsOver(over ? "1" : "0");
        return info;
    }

    private static void layout(RecyclerView list) {
        // Without an explicit measure and layout the RecyclerView has no size and creates no
        // holders, so findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    @Test
    public void theNewestSentenceIsHighlightedAndAFinishedOneReplacesTheLastBeforeALanguageTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RealTimeAdapter adapter = new RealTimeAdapter(activity);
        list.setAdapter(adapter);
        // A kind-1 row goes first, so the sentences take positions 1 and 2.
        adapter.appendInfo(new MyRealTimeInfo(1));
        adapter.appendInfo(sentence("hello", "bonjour", true));
        adapter.appendInfo(sentence("good", "bon", false));
        layout(list);

        TextView earlierResult = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.result_text_view);
        TextView currentResult = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.result_text_view);
        TextView currentSrc = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_view);
        // Sizes are compared in pixels scaled from sp: the earlier finished result shows at 14,
        // the current result at 18 and the current source at 16.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(14f * density, earlierResult.getTextSize(), 0.01f);
        assertEquals(18f * density, currentResult.getTextSize(), 0.01f);
        assertEquals(16f * density, currentSrc.getTextSize(), 0.01f);

        // a language switch tip is added once; the next finished sentence replaces the one before the tip
        adapter.insertLanData(new MyRealTimeInfo(5));
        // The second tip adds nothing: the count stays 4, made of the leading row, two sentences
        // and one tip.
        adapter.insertLanData(new MyRealTimeInfo(5));
        assertEquals(4, adapter.getItemCount());
        // Trace: before the call the rows are [kind 1, hello, good, tip]; afterwards they are
        // [kind 1, hello, tip, good morning]. The unfinished sentence before the tip is replaced,
        // the tip moves up to 2, the updated sentence follows it, and the count stays 4.
        adapter.updateLastInfo(sentence("good morning", "bonjour", true), list);
        assertEquals(4, adapter.getItemCount());
        assertEquals(5, adapter.getRealTimeInfoList().get(2).getType());
        assertEquals("good morning", adapter.getRealTimeInfoList().get(3).getIntermediateSrc());
    }

    @Test
    public void aLanguageTipIsReportedAsARowAddedAfterTheLastSentence() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RealTimeAdapter adapter = new RealTimeAdapter(activity);
        list.setAdapter(adapter);
        adapter.appendInfo(new MyRealTimeInfo(1));
        adapter.appendInfo(sentence("hello", "bonjour", true));
        layout(list);
        List<String> reported = new ArrayList<>();
        // The observer is registered after the first layout, so it only records what the tip
        // causes.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reported.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                reported.add("changed " + positionStart + "+" + itemCount);
            }
        });

        adapter.insertLanData(new MyRealTimeInfo(5));
        layout(list);

        // Exactly one insert at position 2 and no change events: the tip is added after the
        // sentence at 1, and no existing row is redrawn.
        assertEquals("[inserted 2+1]", reported.toString());
        // After layout the tip's row exists as the third child, and its holder was made with view
        // type 5, not as a sentence row.
        assertEquals(3, list.getChildCount());
        assertEquals(5, adapter.getItemViewType(2));
        assertEquals(5, list.getChildViewHolder(list.getChildAt(2)).getItemViewType());
    }

    @Test
    public void aSentenceUpdatedBeforeALanguageTipRedrawsTheTipAndTheSentenceInTheirNewRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the same scenario with an unfinished and then a finished update, so both cases of
        // updateLastInfo are checked.
        for (boolean over : new boolean[]{false, true}) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            // rows are read as they stand, not mid change animation
            list.setItemAnimator(null);
            RealTimeAdapter adapter = new RealTimeAdapter(activity);
            list.setAdapter(adapter);
            adapter.appendInfo(new MyRealTimeInfo(1));
            adapter.appendInfo(sentence("hello", "bonjour", false));
            adapter.insertLanData(new MyRealTimeInfo(5));
            layout(list);

            // Trace: the rows start as [kind 1, hello (unfinished), tip] and must end as [kind 1,
            // tip, hello there]. Reading the holders after a fresh layout shows both rows were
            // redrawn in their new places with the right view types and the new source text.
            adapter.updateLastInfo(sentence("hello there", "bonjour à tous", over), list);
            layout(list);

            assertEquals(5, list.findViewHolderForAdapterPosition(1).getItemViewType());
            assertEquals(0, list.findViewHolderForAdapterPosition(2).getItemViewType());
            TextView src = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_view);
            assertEquals("hello there", src.getText().toString());
        }
    }
}
