package app.dispatch;

/**
 * The one callback the CallbackDispatcher holds; told when the dispatcher is notified.
 */
public interface DispatchCallback {
    void onCallback();
}
