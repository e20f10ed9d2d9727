package permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionsHelper;

/**
 * Runtime permission checks of the voice page: which of a set of permissions the app still lacks.
 */
public class PermissionUtils {

    public static boolean isGranted(Context context, String permission) {
        return PermissionsHelper.getInstance().hasPermission(context, permission);
    }

    /** The permissions of the array that are not granted, in their order (empty when all are). */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
