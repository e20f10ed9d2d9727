package app.translate;

/**
 * Told whether a new chat item made it into a conversation list: success once the adapter has
 * added and bound it, failure when there was nothing to add.
 */
public interface AddDataCallback {
    void onInsertSuccess();

    void onInsertFailed();
}
