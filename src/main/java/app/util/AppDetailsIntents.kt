package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils

// This code is used to build an Intent for navigating to the app details page in the settings.
// It handles cases where the provided Intent is null or has an invalid action.
object AppDetailsIntents {

    // This function is used to build an Intent for accessing the app details page.
    // It takes in an Intent object (intent) and the context of the application.
    // If the intent is null, a new Intent object is created with the default action for app details settings.
    // If the intent already has an action set and it matches the default action, the action is left as is.
    // Otherwise, the action of the intent is set to the default action for app details settings.
    // The URI of the intent is set to the package name of the application.
    // Finally, the modified intent is returned.
    fun buildAppDetailsIntent(context: Context, intent: Intent?): Intent {
        // Reuses the caller's intent, so its extras and flags are kept and the passed object
        // itself is modified.
        var intentTmp: Intent? = intent
        if (intentTmp == null) {
            intentTmp = Intent()
        }
        val action = intentTmp.action
        if (TextUtils.isEmpty(action) || !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(
                action
            )
        ) {
            // A missing or different action is replaced, so the result always targets the app
            // details screen.
            intentTmp.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }
        // Overwrites any data the caller set. The result is "package:" followed by this app's
        // package name.
        intentTmp.data = Uri.fromParts("package", context.packageName, null)
        return intentTmp
    }

}
