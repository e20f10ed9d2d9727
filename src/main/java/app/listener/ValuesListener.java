/*
 * Callback that receives changed red, green and blue values as three ints.
 */
package app.listener;

public interface ValuesListener {
    void onValuesChanged(int red, int green, int blue);
}
