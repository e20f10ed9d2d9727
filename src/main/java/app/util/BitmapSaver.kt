/*
 * Saves a bitmap as an image file, then writes EXIF date, time, model and make tags into that file
 * and asks the media scanner to index it. saveBitmap copies the source into a mutable ARGB_8888
 * bitmap and passes it to ImageUtils2 with a file name and directory from FileNameUtil. It
 * recycles the copy afterwards. The model tag comes from system properties, which are read by
 * reflection on the hidden android.os.SystemProperties class. Any reflection exception falls back
 * to the default value. Success is judged only by whether the save call returned a non-empty
 * string.
 */
package app.util

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import app.AppTranslator
import java.io.File
import java.util.HashMap
import java.util.TimeZone

/**
 * 保存 Bitmap 图片并写入 EXIF 信息
 */
object BitmapSaver {
    // 获取日志的TAG
    @JvmStatic
    val tag: String = "PictureTools"

    /**
     * Uses the first property and falls back to ro.product.model when it reads "unknown", so the
     * result is "unknown" only when both are unset.
     */
    private fun getDeviceName(): String {
        var deviceName = SystemProperties2.getProperty("ro.vivo.internet.name", "unknown")
        if ("unknown" == deviceName) {
            deviceName = SystemProperties2.getProperty("ro.product.model", "unknown")
        }
        return deviceName
    }

    /**
     * The broadcast carries a file Uri, so the new image appears in media queries without waiting
     * for a full rescan.
     */
    private fun scanMediaFile(path: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(File(path))
        AppTranslator.application.sendBroadcast(intent)
    }

    /**
     * Null or recycled input returns false before anything is written to disk.
     */
    fun saveBitmap(srcBmp: Bitmap?): Boolean {
        if (srcBmp == null || srcBmp.isRecycled) {
            return false
        }

        // Saving works on a copy, so the caller's bitmap is never recycled here.
        val copyBmp = srcBmp.copy(Bitmap.Config.ARGB_8888, true)
        val imageName = FileNameUtil.createImageFileName()
        val saveDir = FileNameUtil.getImageSaveDir()
        val ret = ImageUtils2.savePhotoToSdCard(copyBmp, saveDir, imageName)

        if (!copyBmp.isRecycled) {
            BitmapHandleUtil.recycleBitmap(copyBmp)
        }
        // The EXIF target is rebuilt from the same directory and name that were handed to the save
        // call.
        val photoFile = File(FileNameUtil.getImageSaveDir(), imageName)
        val exifMap = HashMap<String?, String?>()

        ExifWriter.putDateTimes(
            System.currentTimeMillis(),
            TimeZone.getDefault(),
            exifMap
        )
        ExifWriter.putModel(getDeviceName(), exifMap)
        ExifWriter.putMake("Acme", exifMap)

        val path = photoFile.absolutePath
        ExifWriter.writeExif(path, exifMap)
        scanMediaFile(photoFile.absolutePath)

        return !TextUtils.isEmpty(ret)
    }

    object SystemProperties2 {

        /**
         * Passing null as the receiver to invoke only works for static methods, and setAccessible
         * allows hidden ones to be called.
         */
        private fun invokeStatic(
            targetClass: Class<*>,
            methodName: String,
            paramsTypeArray: Array<Class<*>>,
            vararg paramsArray: Any?
        ): Any {
            val method = targetClass.getDeclaredMethod(methodName, *paramsTypeArray)
            method.setAccessible(true)
            return method.invoke(null, *paramsArray)
        }

        /**
         * Returns defaultValue unchanged when the class lookup or the call throws; otherwise the
         * result of get is converted with toString.
         */
        fun getProperty(key: String, defaultValue: String): String {
            var retProperty: String? = defaultValue
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                retProperty = invokeStatic(
                    clazz,
                    "get",
                    arrayOf(String::class.java, String::class.java),
                    key,
                    defaultValue
                ).toString()
            } catch (e: Exception) {
                LogUtil2.logVerbose(tag, "SystemProperties get ex:" + e.message)
            }
            return retProperty!!
        }
    }
}
