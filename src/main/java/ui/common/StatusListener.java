/*
 * Callback for named events carrying a message, and for integer status changes.
 */
package ui.common;

public interface StatusListener {

    void onEvent(String event, String message);

    void onStatusChanged(int status);
}
