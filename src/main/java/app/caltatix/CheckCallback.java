/*
 * Receives the outcome of a check, either a boolean result or an error code with a message.
 */
package app.caltatix;

public interface CheckCallback {

    void onResult(boolean result);


    void onFail(int errCode,String msg);
}
