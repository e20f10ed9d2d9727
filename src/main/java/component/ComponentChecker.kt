package component

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether another app declares a component and has it enabled.
 */
object ComponentChecker {
    fun isEnabled(context: Context, packageName: String, className: String): Boolean {
        val pm = context.packageManager
        val name = ComponentName(packageName, className)
        return try {
            when (pm.getComponentEnabledSetting(name)) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> isDeclaredEnabled(pm, name)
                else -> false
            }
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** The manifest's enabled flag of the component, of whichever kind it is; false when undeclared. */
    private fun isDeclaredEnabled(pm: PackageManager, name: ComponentName): Boolean {
        val flags = PackageManager.MATCH_DISABLED_COMPONENTS
        val lookups = listOf<() -> Boolean>(
            { pm.getActivityInfo(name, flags).enabled },
            { pm.getServiceInfo(name, flags).enabled },
            { pm.getReceiverInfo(name, flags).enabled },
            { pm.getProviderInfo(name, flags).enabled }
        )
        for (lookup in lookups) {
            try {
                return lookup()
            } catch (e: PackageManager.NameNotFoundException) {
                // not this kind of component
            }
        }
        return false
    }
}
