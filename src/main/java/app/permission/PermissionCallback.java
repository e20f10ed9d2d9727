/*
 * Permission request outcomes; only onGranted and onShowRationale have no empty default.
 */
package app.permission;

public interface PermissionCallback {
    void onGranted();
    void onShowRationale();
    default void onRequesting() {}
    default void onLimitedAccess() {}
    default void onDenied() {}
}
