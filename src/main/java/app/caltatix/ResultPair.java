package app.caltatix;

import android.util.Pair;

/**
 * A pre-check's outcome: first is the result code (0 = passed), second its message.
 * Written from PreCheckManager and BriefManager, its callers.
 */
public class ResultPair<F, S> extends Pair<F, S> {

    public ResultPair(F first, S second) {
        super(first, second);
    }
}
