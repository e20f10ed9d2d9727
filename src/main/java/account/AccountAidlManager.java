package account;

/**
 * Registers listeners for the account app's change notifications, delivered as JSON strings.
 */
public interface AccountAidlManager {
    void registerListener(StringResultListener listener);

    void unregisterListener(StringResultListener listener);
}
