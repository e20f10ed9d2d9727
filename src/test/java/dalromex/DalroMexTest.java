/*
 * Builds a DalroMex from an adapter name, column counts, a margin and a gutter, and checks the
 * five grid rules it produces. It then checks that applying one rule reaches a listener only once
 * even though that listener was added twice. Last, it checks that a delegate given a null default
 * holds no DalroMex.
 */
package dalromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dalromex.item.GridRuleItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DalroMexTest {

    @Test
    public void theBuilderGivesOneRulePerWidthBandAndAppliedRulesReachEveryListenerOnce() {
        DalroMex dalroMex = new DalroMex.DalroMexBuilder()
                .withAdapter("indent")
                .setColumnLayout(2, 3, 4)
                .withMarginAndGap(40f, 12)
                .build();
        List<GridRuleItem> ops = dalroMex.getGridOps();
        assertEquals(5, ops.size());
        // The rule values run 1, 2, 4, 8, 16, one per width band, in list order.
        assertEquals(List.of(1, 2, 4, 8, 16), List.of(ops.get(0).getValue(), ops.get(1).getValue(),
                ops.get(2).getValue(), ops.get(3).getValue(), ops.get(4).getValue()));
        // The third rule has 3 columns, taken from setColumnLayout(2, 3, 4).
        assertEquals(3, ops.get(2).getLayout().getColumn());
        // withMarginAndGap(40f, 12) gives margin 40 and gutter 12, read here on the fourth rule.
        assertEquals(40, ops.get(3).getLayout().getMargin());
        assertEquals(12, ops.get(3).getLayout().getGutter());
        assertEquals("indent", ops.get(0).getLayout().getAdapter());

        List<GridRuleItem> seen = new ArrayList<>();
        dalromex.item.BreakPointChangeListener listener = seen::add;
        dalroMex.addRuleItem(listener);
        // The second add of the same listener must not lead to a second delivery.
        dalroMex.addRuleItem(listener);
        dalroMex.applyGridOp(ops.get(1));
        assertEquals(1, seen.size());
        // The listener receives the very rule object that was applied.
        assertSame(ops.get(1), seen.get(0));

        // a delegate without a grid container keeps no rule
        ResponsiveGridDelegate delegate = new ResponsiveGridDelegate() {
        };
        // The anonymous delegate overrides nothing, and a null default leaves getDalroMex
        // returning null.
        delegate.setDefaultDalroMex(null);
        assertNull(delegate.getDalroMex());
    }
}
