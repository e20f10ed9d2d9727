package ar;

/**
 * The host of an AR translation session (the camera screen): it is asked for a frame while the
 * session runs, and to hide its screenshot thumbnail when a session starts.
 */
public interface ArStateListener {
    void onCaptureRequested();

    void onThumbHidden();
}
