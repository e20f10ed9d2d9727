/*
 * Callbacks for level, range and multi-value changes, each passing int data.
 */
package app.translator.util;

public interface LevelListener {

    void onLevelChanged(int i, int i2);

    void onRangeChanged(int i, int i2, int i3);

    void onValuesChanged(int i, int[] iArr);
}
