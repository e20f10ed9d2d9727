/*
 * Callback that reports a changed boolean value.
 */
package app.translator.util;

public interface BooleanListener {
    void onChanged(boolean value);
}
