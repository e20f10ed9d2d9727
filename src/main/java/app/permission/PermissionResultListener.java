package app.permission;

/**
 * Gets the outcome of one permission request.
 */
public interface PermissionResultListener {
    void onResult(PermissionsResult result);
}
