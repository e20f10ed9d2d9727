/*
 * Opens an image picker from an activity, but only on SDK levels above VANILLA_ICE_CREAM.
 * launchPhotoPicker stops early if the SDK is too low or the activity is finishing, then builds an
 * ACTION_PICK_IMAGES intent for image types. It pins the intent to a fixed photopicker component
 * only when the brand matches and a DeviceConfig flag is true; otherwise the system resolves the
 * intent. Both checks call platform classes looked up by name through reflection.
 */
package app.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import app.util.LogUtil2
import java.lang.reflect.Method

class PhotoPickerUtils {

    companion object {
        private const val TAG = "PhotoPickerUtils"

        /**
         * Matched against the lowercased brand property, so entries here must stay lowercase.
         */
        private val supportedBrands = listOf("vivo", "iqoo", "jovi")

        /**
         * 获取系统属性配置，判断系统图片选择器是否能使用
         */
        private fun isPickerEnabled(): Boolean {
            // Any exception from the lookup, the call or the cast, including a null result
            // reaching !!, is caught and treated as disabled.
            return try {
                LogUtil2.logInfo(TAG, "getPickerEnableState : --->")
                val sysProp = "android.provider.DeviceConfig"
                val sysPropKey = "enable_modern_picker"
                val valueClass = Class.forName(sysProp)
                val getLongMethod: Method = valueClass.getMethod(
                    "getBoolean",
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType
                )
                // Static method, so the receiver is null; the flag is read from the mediaprovider
                // namespace with false as its default.
                val result = getLongMethod.invoke(
                    null, "mediaprovider", sysPropKey, false
                )
                LogUtil2.logInfo(TAG, "getPickerEnableState: result = $result")
                return (result as Boolean?)!!
            } catch (e: Exception) {
                LogUtil2.logError(TAG, "getPickerEnableState: error = $e")
                false
            }
        }

        private fun isSupportedBrand() : Boolean{
            LogUtil2.logInfo(TAG, "isSupportedBrand : --->")
            // Exceptions from the reflective lookup or the cast are not caught here and reach the
            // caller.
            return run {
                val sysProp = "android.os.SystemProperties"
                val sysPropKey = "ro.product.brand"
                val valueClass = Class.forName(sysProp)
                val getLongMethod: Method = valueClass.getMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )
                // An unset property yields unknown, which matches no supported brand.
                val result: String = getLongMethod.invoke(
                    null, sysPropKey, "unknown"
                ) as String
                val contains = result.lowercase() in supportedBrands
                LogUtil2.logInfo(TAG, "isSupportedBrand contains = $contains")
                contains
            }
        }

        /**
         * 判断当前手机是否是Android16及以上
         * @return [Boolean] true表示是Android16及以上
         */
        @SuppressLint("AnnotateVersionCheck")
        fun isAndroid16OrLater(): Boolean {
            // A strict greater-than against API 35 admits only API 36 and above.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM
        }

        /**
         * 跳转图片选择器
         * @param activity [android.app.Activity]
         */
        fun launchPhotoPicker(activity: Activity) {
            val tag = TAG;
            if (!isAndroid16OrLater()) {
                LogUtil2.logError(tag, "rom less than android 15")
                return
            }
            if (activity.isFinishing) {
                LogUtil2.logError(tag, "activity isFinishing")
                return
            }
            val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
            val isSupportedBrand = isSupportedBrand()
            // Because && short-circuits, the DeviceConfig lookup runs only for a matching brand.
            if (isSupportedBrand && isPickerEnabled()) {
                intent.setComponent(
                    ComponentName(
                        "com.android.photopicker",
                        "com.android.photopicker.MainActivity"
                    )
                )
            }
            intent.setType("image/*")
            // The picked image returns through onActivityResult with request code 1024, which
            // callers must match.
            activity.startActivityForResult(intent, 1024)
        }

    }
}
