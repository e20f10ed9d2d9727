/*
 * Reaches hidden platform APIs by reflection through ReflectUtils: resource ids from internal R
 * classes, system properties, a Window method and the gesture bar height. Every entry point
 * catches any exception, logs it and falls back to a fixed value. Callers therefore see 0, -1 or a
 * default instead of a failure.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import com.vivo.livetextsdk.manager.LiveTextManager

object ReflectHelper {
    private const val TAG = "ReflectHelper"
    object AndroidRes{
        private const val CLASS_NAME = "com.android.internal.R"
        /**
         * Reads fieldName from a newly created instance of className. Any failure, including a
         * value that is not an Int, is logged and yields 0.
         */
        private fun getField(className: String, fieldName: String): Int {
            var value = 0
            try {
                val instance = ReflectUtils.newInstance(className)
                value  = ReflectUtils.getObjectField(instance,fieldName) as Int
            } catch (e: Exception) {
                Log.e(TAG,"[getField]",e)
            }
            return value
        }

        @JvmStatic
        fun getInternalAttrResId(resName: String): Int {
            // The escaped dollar sign forms the binary name of the nested class, giving
            // com.android.internal.R$attr.
            val attrClassName = "$CLASS_NAME\$attr"
            return getField(attrClassName, resName)
        }

        @JvmStatic
        fun getInternalDimens(dimenName: String?): Int {
            // Unlike getField, this reads a static field without creating an instance. It returns
            // -1 on failure and accepts only an Int value rather than casting.
            var resValue = -1
            try {
                val dimenClassName = "$CLASS_NAME\$dimen"
                val dimenClass = ReflectUtils.getClass(dimenClassName)
                val dimenValue = ReflectUtils.getStaticObjectField(dimenClass,dimenName)
                if (dimenValue is Int) resValue = dimenValue
            } catch (e: Exception) {
                Log.v(TAG,"AndroidDimen getInternalDimens ex:" + e.message)
            }
            return resValue
        }

        @JvmStatic
        fun getInternalDrawableId(resName: String): Int {
            // Reads from the vendor internal R drawable class instead of CLASS_NAME.
            // getVivoDrawableColorId uses the same class, so both return the same id for a given
            // name.
            val drawableClassName = "com.vivo.internal.R\$drawable"
            return getField(drawableClassName, resName)
        }


        @JvmStatic
        fun getInternalIdResId(resName: String): Int {
            val idClassName = "$CLASS_NAME\$id"
            return getField(idClassName, resName)
        }

        @JvmStatic
        fun getInternalIntegerResId(resName: String): Int {
            val integerClassName = "$CLASS_NAME\$integer"
            return getField(integerClassName, resName)
        }

        @JvmStatic
        fun getInternalLayoutResId(resName: String): Int {
            val layoutClassName = "$CLASS_NAME\$layout"
            return getField(layoutClassName, resName)
        }

        @JvmStatic
        fun getInternalStyleResId(resName: String): Int {
            val styleClassName = "$CLASS_NAME\$style"
            return getField(styleClassName, resName)
        }

        @JvmStatic
        fun getVivoColorId(resName: String): Int {
            // Uses the vendor internal color class, not CLASS_NAME.
            val colorClassName = "com.vivo.internal.R\$color"
            return getField(colorClassName, resName)
        }

        @JvmStatic
        fun getVivoDrawableColorId(resName: String): Int {
            val colorClassName = "com.vivo.internal.R\$drawable"
            return getField(colorClassName, resName)
        }

        @JvmStatic
        fun getVivoResId(resName: String): Int {
            val idClassName = "com.vivo.internal.R\$id"
            return getField(idClassName, resName)
        }
    }
    object SystemProperties{
        private const val CLASS_NAME = "android.os.SystemProperties"
        @JvmStatic
        @JvmOverloads
        fun get(key: String, defaultValue: String = ""): String {
            var result: String
            try {
                result = ReflectUtils.callStaticObjectMethod(
                    ReflectUtils.getClass(CLASS_NAME),
                    "get",
                    arrayOf(String::class.java, String::class.java),
                    key, defaultValue
                ) as String
            } catch (e: Exception) {
                result = defaultValue
                Log.v(TAG,"SystemProperties get ex:" + e.message)
            }
            return result
        }

        fun set(key: String, value: String) {
            // Calls the static set(String, String), and any exception is logged at verbose level
            // and otherwise ignored.
            try {
                ReflectUtils.callStaticObjectMethod(
                    ReflectUtils.getClass(CLASS_NAME),
                    "set",
                    arrayOf(String::class.java, String::class.java),
                    key,value
                ) as String
            } catch (e: Exception) {
                Log.v(TAG,"SystemProperties set ex:" + e.message)
            }
        }
    }

    object Window{
        private const val CLASS_NAME = "android.view.Window"

        @JvmStatic
        fun setHomeIndicatorState(window: android.view.Window?,state: Int){
            // javaPrimitiveType makes the lookup match an int parameter rather than Integer. Any
            // exception is logged and ignored.
            try {
                ReflectUtils.callObjectMethod(window,"setHomeIndicatorState",
                    arrayOf(Int::class.javaPrimitiveType!!),state)
            }catch (e: Exception){
                Log.v(TAG,"Window setHomeIndicatorState ex:" + e.message)
            }
        }
    }

    object FtDeviceInfo{
        private const val CLASS_NAME = "android.util.FtDeviceInfo"

        @JvmStatic
        fun getGestureBarHeight():Int{
            var gestureBarHeight = 0
            try {
                // Passes the context held by LiveTextManager.instance. Any failure, including a
                // result that is not an Int, leaves the height at 0.
                gestureBarHeight = ReflectUtils.callStaticObjectMethod(
                    ReflectUtils.getClass(CLASS_NAME),
                    "getGestureBarHeight",
                    arrayOf(Context::class.java),
                    LiveTextManager.instance.context
                ) as Int
            } catch (e: Exception) {
                Log.v(TAG,"FtDeviceInfo getGestureBarHeight ex: " + e.message)
            }
            return gestureBarHeight
        }
    }
}
