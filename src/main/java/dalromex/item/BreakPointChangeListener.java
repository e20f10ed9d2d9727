package dalromex.item;

/**
 * Told which grid rule applies after the width of a window or component crossed a break point.
 */
public interface BreakPointChangeListener {
    void onBreakPointChanged(GridRuleItem gridRuleItem);
}
