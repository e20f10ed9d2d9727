/*
 * Callback reporting either a failure with code and message, or an integer status.
 */
package app.base;

public interface ResultCallback {
    void onFailure(String errorCode, String errorMsg);

    void onStatus(int status);
}
