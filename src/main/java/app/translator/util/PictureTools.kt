/*
 * Saves a bitmap as a photo file, stamps it with EXIF date, time, device model and maker, and asks
 * the media scanner to index it. A mutable ARGB_8888 copy is what gets written, and that copy is
 * recycled afterwards; the caller's bitmap is not recycled here. The device model comes from
 * system properties read by reflection, with a fixed fallback string.
 */
package app.translator.util

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import app.common.AppGlobal
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.HashMap
import java.util.TimeZone

object PictureTools {
    private val TAG = "PictureTools"

    /**
     * Broadcasts a scan request for the file URI so the system media store picks up the new
     * picture.
     */
    private fun scanMediaFile(savePath: String) {
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(savePath))
        scannerIntent.setData(contentUri)
        AppGlobal.application.sendBroadcast(scannerIntent)
    }

    object SystemPropertyReader {
        @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        private operator fun invoke(
            clazz: Class<*>,
            methodName: String,
            paramTypes: Array<Class<*>>,
            vararg params: Any?
        ): Any {
            val method = clazz.getDeclaredMethod(methodName, *paramTypes)
            method.setAccessible(true)
            // A null receiver is passed because the target is a static method.
            val value = method.invoke(null, *params)
            return value
        }

        fun getSystemProperty(key: String, defaultValue: String): String {
            try {
                // SystemProperties is a hidden platform class, so it is reached by reflection. Any
                // failure returns defaultValue.
                val clazz = Class.forName("android.os.SystemProperties")
                return invoke(
                    clazz, "get", arrayOf<Class<*>>(
                        String::class.java,
                        String::class.java
                    ), key, defaultValue
                ).toString()
            } catch (e: Exception) {
                LogUtils2.verbose(TAG, "SystemProperties get ex:" + e.message)
            }
            return defaultValue
        }
    }

    private fun getDeviceName(): String {
        var deviceName: String = SystemPropertyReader.getSystemProperty("ro.vivo.internet.name", "unknown")
        // If the first property reads "unknown", because it is missing or really set to that,
        // ro.product.model is tried next. If that lookup also fails, the result is "unknown".
        if ("unknown" == deviceName) {
            deviceName = SystemPropertyReader.getSystemProperty("ro.product.model", "unknown")
        }
        return deviceName
    }

    fun savePicture(bitmap: android.graphics.Bitmap?): Boolean {
        if( bitmap == null || bitmap.isRecycled){
            return false
        }
        val copiedBitmap =bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val fileName = ImageFileUtils.createImageFileName()
        val savePath =
            ImageUtils2.saveBitmapToSdcard(
                copiedBitmap,
                ImageFileUtils.getPhotoDirectory(),
                fileName
            )
        if (!copiedBitmap.isRecycled) {
            BitmapUtils.recycleBitmap(copiedBitmap)
        }
        // The EXIF and scan steps rebuild the path from the photo directory and file name, and
        // they run whether or not saving succeeded. Only savePath decides the return value.
        val file = File(ImageFileUtils.getPhotoDirectory(), fileName)
        val attributes = HashMap<String, String>()
        val timeStampMillis = System.currentTimeMillis()
        val timeZone: TimeZone = TimeZone.getDefault()
        ExifWriter.setDateTimeAttributes(timeStampMillis, timeZone, attributes)
        ExifWriter.setModelAttribute(getDeviceName(), attributes)
        ExifWriter.setMakeAttribute("examplecorp", attributes)
        ExifWriter.saveExifAttributes(file.absolutePath, attributes)
        scanMediaFile(file.absolutePath)
        return !TextUtils.isEmpty(savePath)
    }
}
