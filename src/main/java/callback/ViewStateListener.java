package callback;

/**
 * Told when the navigation bar of the screen is shown or hidden (see common.ConfigFlags).
 */
public interface ViewStateListener {
    void onNavigationBarChanged(boolean isSettingShown);
}
