/*
 * Callback that receives a character sequence together with a StateListener to report back to.
 */
package app.callback;

public interface TextCallback {
    void onText(CharSequence charSequence, StateListener listener);
}
