/*
 * Wraps Android runtime-permission checks and requests for Bluetooth connect, image or storage
 * reading and audio recording behind one lazily created singleton. Each request method calls back
 * at once when access is already there, or for Bluetooth when the S check fails. Otherwise it
 * reads the rationale state and hands the permissions to requestPermissions, which subscribes to
 * an RxJava request and turns its boolean or error into a PermissionsResult. A per-permission
 * handler then reads that result with a fresh rationale check to pick onGranted, onShowRationale,
 * onDenied or, for images, onLimitedAccess. It also reads image-access support from another
 * package's content provider and manifest metadata.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.LogUtil2;
import app.util.SpUtils;
import app.util.VersionUtils;
import io.reactivex.functions.Consumer;

import java.util.Arrays;

public final class PermissionsHelper {
    /**
     * Written only inside getInstance's synchronized block; volatile makes the fully built
     * instance visible to threads that read it without the lock.
     */
    private static volatile PermissionsHelper instance;

    /**
     * Puts a comma after every entry, so {"a","b"} yields "a,b," with a trailing comma; null or
     * empty input yields null. The string becomes PermissionsResult.name.
     */
    private String joinPermissions(String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return null;
        }

        StringBuilder joined = new StringBuilder();
        for (String permission : permissions) {
            joined.append(permission).append(",");
        }

        return joined.toString();
    }

    private RxPermissionsRequester newRxPermissions(Activity activity) {
        return new RxPermissionsRequester(activity);
    }

    /**
     * Double-checked locking: the unlocked null test skips synchronization once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static PermissionsHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionsHelper.class) {
                if (instance == null) {
                    instance = new PermissionsHelper();
                }
            }
        }
        return instance;
    }

    private PermissionsHelper() {
    }

    public void requestBluetoothConnect(final Activity activity, PermissionCallback callback) {
        // When the S check fails, no runtime request is made at all and the caller is told the
        // permission is granted.
        if (!VersionUtils.isAtLeastS())  {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // This branch runs only when the permission is not held.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onRequesting();
            }
            // Read before the dialog appears because the handler compares it with a reading taken
            // after the user answers; true here means no rationale was showing beforehand.
            final boolean isDenied = isPermissionDeniedAndDontRemind(activity, "android.permission.BLUETOOTH_CONNECT");
            LogUtil2.logInfo("PermissionsHelper", "btConnectByRequestPermission request : " + isDenied);
            // The lambda captures the pre-request flag; handleBluetoothConnect runs on the
            // requester's result or on its error.
            requestPermissions(activity, result -> handleBluetoothConnect(activity, callback, isDenied, result), Manifest.permission.BLUETOOTH_CONNECT);
            return;
        }
        if (callback != null) {
            callback.onGranted();
        }

    }

    /**
     * When the T check fails, read and write external storage are requested together. On T and
     * later only READ_MEDIA_IMAGES is requested, and holding just the user-selected visual
     * permission ends in onLimitedAccess without a dialog.
     */
    public void requestMediaImages(Activity activity, PermissionCallback callback) {
        int perState;
        if (!VersionUtils.isAtLeastT()) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onRequesting();
                }
                final boolean isDenied = isPermissionDeniedAndDontRemind(activity, "android.permission.READ_EXTERNAL_STORAGE");
                LogUtil2.logInfo("PermissionsHelper", "doMediaImagesRequestPermission  isAlreadyPermissionDeniedAndDontRemind" + isDenied);
                // Both storage permissions share one request, so the handler sees one combined
                // boolean and rechecks only READ_EXTERNAL_STORAGE for rationale.
                requestPermissions(activity, result -> handleReadStorage(callback, activity, isDenied, result), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                return;
            }
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                perState = ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
                LogUtil2.logInfo("PermissionsHelper", "get perState: " + perState);
                // Limited access is accepted as is: no request is made, so the user is not asked
                // again for full access.
                if (perState == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onLimitedAccess();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onRequesting();
                }
                final boolean isDenied = isPermissionDeniedAndDontRemind(activity, "android.permission.READ_MEDIA_IMAGES");
                LogUtil2.logInfo("PermissionsHelper", "doMediaImagesRequestPermission  isAlreadyPermissionDeniedAndDontRemind" + isDenied);
                    requestPermissions(activity, result -> handleMediaImages(callback, activity, isDenied, result), "android.permission.READ_MEDIA_IMAGES");
                return;
            }
            if (callback != null) {
                callback.onGranted();
            }
        }

    }

    /**
     * Delegates with isShowRationale false, so a grant from the dialog reaches onGranted.
     */
    public void requestRecordAudio(Activity activity, PermissionCallback callback) {
        requestRecordAudioWithRationale(activity, false, callback);
    }

    public boolean hasPermission(Context context, String permission) {
        // Requires both a granted state and a non-empty name; the name test runs after the
        // platform check.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(permission);
    }

    /**
     * Unlike the other request methods, onRequesting is never called here. When isShowRationale is
     * true, a grant obtained from the dialog produces no callback at all, while a permission
     * already held still calls onGranted.
     */
    public void requestRecordAudioWithRationale(Activity activity, boolean isShowRationale, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            final boolean isDenied = isPermissionDeniedAndDontRemind(activity, Manifest.permission.RECORD_AUDIO);
            requestPermissions(activity, result -> handleRecordAudio(callback, isShowRationale, activity, isDenied, result), Manifest.permission.RECORD_AUDIO);

        } else if (callback != null) {
            callback.onGranted();
        }
    }

    /**
     * A null activity or null or empty permissions never reaches the requester; the listener gets
     * an error result synchronously instead. Errors from the stream also become error results.
     */
    public void requestPermissions(final Activity activity, final PermissionResultListener listener, final String... permissions) {
        if (activity != null && permissions != null && permissions.length > 0) {
            newRxPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    LogUtil2.logInfo("PermissionsHelper", "getRxPermissions onPermissionsListener:" + listener + ",aBoolean:" + aBoolean);
                    if (listener != null) {
                        // name is the comma-joined list, for example
                        // "android.permission.RECORD_AUDIO,"; granted is the requester's single
                        // boolean for the whole batch.
                        listener.onResult(new PermissionsResult(joinPermissions(permissions), aBoolean.booleanValue()));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LogUtil2.logInfo("PermissionsHelper", "getRxPermissions onPermissionsListener:" + listener + ",throwable:" + throwable.toString());
                    if (listener != null) {
                        // An error result has granted false, so the handlers send a failed request
                        // into the rationale or denied branch.
                        listener.onResult(errorResult(throwable.getMessage()));
                    }
                }
            });
            return;
        }

        // The description of the bad input doubles as the error message.
        final String request = "Activity =" + activity + ",permissions = " + (permissions == null ? "null" : Arrays.toString(permissions));
        LogUtil2.logInfo("PermissionsHelper", "checkSelfPermission request:" + request);
        if (listener != null) {
            LogUtil2.logInfo("PermissionsHelper", "checkSelfPermission request---:" + listener);
            listener.onResult(errorResult(request));
        }
    }

    /**
     * Sends this package name and the clone flag in a Bundle to another package's provider method
     * and returns the provider's Bundle, or null when no answer is obtained.
     */
    public Bundle queryImgAccessState(Context context, String packageName, boolean isCloneApplication) {
        Bundle result = null;
        ContentProviderClient client = null;
        Bundle params = new Bundle();
        LogUtil2.logInfo("PermissionsHelper", "get pkgName : " + context.getPackageName());
        params.putString("pkgName", packageName);
        params.putBoolean("isClone", isCloneApplication);
        try {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.imgaccess");
            ContentResolver resolver = context.getContentResolver();
            // acquireUnstableContentProviderClient returns null when no provider matches; the next
            // call then throws, and the catch turns that into a null result.
            client = resolver.acquireUnstableContentProviderClient(uri);
            result = client.call("method_get_app_img_access_state", null, params);
        } catch (Exception exception) {
            // With no client there is nothing to close, so return at once; with a client, control
            // falls through to the close below and returns the still-null result.
            if (client == null) {
                return result;
            }
        } catch (Throwable th) {
            // Throwables that are not Exceptions still close the client before being rethrown.
            if (client != null) {
                client.close();
            }
            throw th;
        }
        if (client != null) {
            client.close();
        }
        return result;
    }

    // On Android 13+ limited (user-selected) access also counts as access.
    public boolean hasMediaAccess( Activity activity) {
        // Starts true and becomes false only when neither permission is held.
        boolean result = true;
        if (VersionUtils.isAtLeastT()) {
            int userSelectedPermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
            int imagePermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES");
            if (userSelectedPermission != PackageManager.PERMISSION_GRANTED && imagePermission != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
            return result;
        }
        // When the T check fails, only READ_EXTERNAL_STORAGE is checked.
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads an integer flag from another package's manifest metadata; 1 or more means supported. A
     * missing package, null metaData or any other exception yields false, and a missing key reads
     * as 0, also false.
     */
    public boolean readMediaFileAccessState(Context context) {
        boolean supported = false;
        try {
            String pkg = "com.vivo.permissionmanager";

                // GET_META_DATA is needed for appInfo.metaData to be filled.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                int value = appInfo.metaData.getInt("vivo.support.get.mediafile.access.state");
                LogUtil2.logInfo("PermissionsHelper", "get value is : " + value);
                if (value >= 1) {
                    supported = true;
                }
            return supported;
        } catch (Exception e) {
            LogUtil2.logError("PermissionsHelper", "get exception is : " + e.getMessage());
            return false;
        }
    }


    // True when the system would not show a rationale for the permission.
    public boolean isPermissionDeniedAndDontRemind(Activity context, String perm) {
        // shouldShowRequestPermissionRationale is false both before a permission was ever
        // requested and after the user asked not to be asked again, so callers pair a reading
        // taken before the request with one taken after it.
        boolean isAlreadyPermissionDenied = ActivityCompat.shouldShowRequestPermissionRationale(context, perm);
        LogUtil2.logDebug("PermissionsHelper", "isPermissionDeniedAndDontRemind:" + isAlreadyPermissionDenied);
        return !isAlreadyPermissionDenied;
    }

    private PermissionsResult errorResult(String errorMessage) {
        return new PermissionsResult(errorMessage);
    }



    /**
     * Runs from the requester subscription started by requestBluetoothConnect.
     */
    private void handleBluetoothConnect(Activity activity,
                                        PermissionCallback callback,
                                        boolean isAlreadyPermissionDenied,
                                        PermissionsResult result) {
        // The preference is written before the result is examined, so it is set on denial and on
        // error results too.
        SpUtils.putPreference(activity, "Manifest.permission.BLUETOOTH_CONNECT", true);
        if (result.granted) {
            if (callback != null) callback.onGranted();
        } else {
            // No rationale before the request (flag true) and none after gives onShowRationale; a
            // rationale on either side gives onDenied.
            if (isPermissionDeniedAndDontRemind(activity, Manifest.permission.BLUETOOTH_CONNECT) && isAlreadyPermissionDenied) {
                if (callback != null) callback.onShowRationale();
            } else {
                if (callback != null) callback.onDenied();
            }
        }
    }

    private void handleRecordAudio(PermissionCallback callback,
                                   boolean isShowRationale,
                                   Activity activity,
                                   boolean isAlreadyPermissionDenied,
                                   PermissionsResult result) {
        if (callback != null) {
            if (result.granted) {
                // With isShowRationale true a grant is swallowed and no callback method runs.
                if (!isShowRationale){
                    callback.onGranted();
                }
            } else if (isPermissionDeniedAndDontRemind( activity, Manifest.permission.RECORD_AUDIO) && isAlreadyPermissionDenied) {
                callback.onShowRationale();
            } else {
                callback.onDenied();
            }
        }
    }

    private void handleMediaImages(PermissionCallback callback, Activity activity, boolean isAlreadyPermissionDenied, PermissionsResult result) {
        if (callback != null) {
            if (result.granted) {
                callback.onGranted();
            } else if (isPermissionDeniedAndDontRemind(activity, "android.permission.READ_MEDIA_IMAGES")) {
                if (isAlreadyPermissionDenied) {
                    callback.onShowRationale();
                } else {
                    callback.onDenied();
                }
            } else if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED) {
                callback.onLimitedAccess();
            } else {
                callback.onDenied();
            }
        }
    }

    private void handleReadStorage(PermissionCallback callback, Activity activity, boolean isAlreadyPermissionDenied, PermissionsResult result) {
        if (callback != null) {
            if (result.granted) {
                callback.onGranted();
            } else if (isPermissionDeniedAndDontRemind(activity, "android.permission.READ_EXTERNAL_STORAGE") && isAlreadyPermissionDenied) {
                callback.onShowRationale();
            } else {
                callback.onDenied();
            }
        }
    }
}
