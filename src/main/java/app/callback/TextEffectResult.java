package app.callback;

/**
 * Handed to a StateListener while a text effect runs: stops the running animation. resolve
 * returns 1 when it stopped one and -1 when nothing was running; cancel does the same.
 */
public interface TextEffectResult {
    int resolve();

    default int cancel() {
        return resolve();
    }
}
