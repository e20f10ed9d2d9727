package listener;

/**
 * Told whether the device holds still (the camera screen starts AR translation when it does).
 */
public interface StableStateListener {
    void onStable(boolean stable);
}
