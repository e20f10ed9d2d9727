/*
 * Runs on-device text detection and recognition on bitmaps through an OCR engine class reached
 * only by reflection. initOCR picks the engine class and model files from the product type and the
 * hardware string. It copies the models from assets into the cache and sets supportLocalOCR from
 * the engine's init return code; initOcr copies that flag. wordsOCR and detectOCR call initOCR
 * lazily whenever initOcr is false, and reach the engine only when supportLocalOCR is true.
 * release frees the engine and clears initOcr, so the next OCR call initializes again. getLanList
 * copies the engine's languageMap into LiveTextConfig.supportLanguage.
 */
package com.vivo.livetextsdk.process

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.FfpmManager
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ReflectHelper
import com.vivo.livetextsdk.utils.ReflectUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONObject

object LocalOcrOperator {

    /**
     * initOcr decides whether an OCR call must run initOCR first. supportLocalOCR decides whether
     * the engine is called at all.
     */
    var initOcr = false
    var supportLocalOCR = false
    private const val INIT_SUCCESS = 0
    /**
     * Replaced by the general engine class on pad products. Every later reflective call uses
     * whichever name is current.
     */
    var ocrClassName = "com.example.vivo.VivoOCR"
    /**
     * Process-wide flag, so the model cache is wiped at most once per process. It also turns true
     * without a wipe if the first file looked up already exists.
     */
    private var deleteCacheDir = false

    private const val TAG = "LocalOcrOperator"

    /**
     * Returns the path of a copy of the asset under cache/ocr_model. An existing copy longer than
     * 10 bytes is reused. Otherwise the asset is written to a .tmp file and renamed, so a
     * half-written copy never sits under the final name. Returns null on IOException or a failed
     * rename, and that null goes straight to InitOCR as a model path.
     */
    private fun copyAssetGetFilePath(context: Context, fileName: String): String? {
        try {
            val cacheDir = File(context.cacheDir.absolutePath + File.separator + "ocr_model")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            val outFile = File(cacheDir, fileName)
            if (!outFile.exists()) {
                // If the first file looked up in this process is missing, the whole model cache is
                // cleared once so stale model files do not pile up.
                if (!deleteCacheDir) {
                    // deleteFile removes only regular files, so cacheDir itself stays in place for
                    // the copy below.
                    deleteFile(cacheDir)
                    deleteCacheDir = true
                }
            } else {
                deleteCacheDir = true
                // A file of 10 bytes or less is treated as incomplete and copied again from
                // assets.
                if (outFile.length() > 10) {
                    return outFile.path
                }
            }
            val tmpFile = File(cacheDir, "$fileName.tmp")
            context.assets.open(fileName).use { istream ->
                FileOutputStream(tmpFile).use { out ->
                    var read = 0
                    val buffer = ByteArray(1024)
                    // Copies 1024 bytes at a time until read returns -1. The use blocks close both
                    // streams even if the copy throws.
                    while (istream.read(buffer).also { read = it } != -1) {
                        out.write(buffer, 0, read)
                    }
                    out.flush()
                }
            }
            if (!tmpFile.renameTo(outFile)) {
                return null
            }
            return outFile.path
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Recurses through directories deleting regular files only; directories are left in place.
     */
    private fun deleteFile(file: File) {
        if (file.isDirectory) {
            val files = file.listFiles()
            for (sonFile in files) {
                deleteFile(sonFile)
            }
        } else if (file.exists()) {
            file.delete()
        }
    }

    private fun isHWVendorQualcomm(): Boolean {
        // Regex.matches must match the whole string. "qcom" matches, while "qcom2" does not;
        // "mt6789" and "mt" match, while "mt6789a" does not.
        return Regex("qcom").matches(Build.HARDWARE)
    }

    private fun isHardWareVendorMediaTek(): Boolean {
        return Regex("mt[0-9]*").matches(Build.HARDWARE)
    }

    /**
     * Initializes on demand, then runs combined detection and recognition. Any exception,
     * including a failed cast of the output to JSONObject, is reported to FfpmManager, and null is
     * returned. Null is also returned when local OCR is unsupported.
     */
    fun wordsOCR(bitmap: Bitmap): JSONObject? {
        Log.debug(TAG, "wordsOCR")
        if (!initOcr) {
            Log.d(TAG, "wordsOCR NOT init")
            initOCR(LiveTextManager.instance.context)
        }
        var result: JSONObject? = null
        if (supportLocalOCR) {
            try {
                val output =
                    ReflectUtils.callStaticObjectMethod(
                        ReflectUtils.getClass(ocrClassName),
                        "RunDetectRecognOCR",
                        arrayOf<Class<*>>(Bitmap::class.java), bitmap)
                result = output as JSONObject
            } catch (e: Exception) {

                FfpmManager.instance.reportFfpmData(
                    "10120_3", "10120_3_1",
                    3, 1, "wordsOCR e = $e"
                )
            }
        } else {
            Log.d(TAG, "wordsOCR init fail")
        }
        return result
    }

    /**
     * 调用本地 OCR 进行文字检测
     * @param bitmap Bitmap
     * @return JSONObject?
     */
    fun detectOCR(bitmap: Bitmap): JSONObject? {
        Log.debug(TAG, "detectOCR")
        if (!initOcr) {
            Log.d(TAG, "detectOCR NOT init")
            initOCR(LiveTextManager.instance.context)
        }
        var result: JSONObject? = null
        // Unlike wordsOCR, there is no try here, so exceptions from the reflective call reach the
        // caller. A result that is not a JSONObject becomes null through the safe cast.
        if (supportLocalOCR) {
            val output =
                ReflectUtils.callStaticObjectMethod(
                    ReflectUtils.getClass(ocrClassName),
                    "RunDetectOCR",
                    arrayOf<Class<*>>(Bitmap::class.java), bitmap)
            result = output as? JSONObject
        } else {
            Log.d(TAG, "detectOCR init fail")
        }
        return result
    }

    fun getLanList() {
        try {
            val clz = Class.forName(ocrClassName)
            val lanMap = ReflectUtils.getStaticObjectField(clz, "languageMap")
            // Unchecked cast. Entries overwrite same-key values in supportLanguage. Any failure,
            // including a missing class, is only logged.
            val languageMap = lanMap as Map<String, String>
            for (i in languageMap.entries) {
                LiveTextConfig.supportLanguage[i.key] = i.value
            }
        } catch (t: Throwable) {
            Log.d(TAG, "getLanList = $t")
        }
    }

    fun initOCR(context: Context) {
        // Any other power source clears both flags. Each OCR call then sees initOcr false, calls
        // initOCR, returns here, and gives back null.
        if (LiveTextConfig.config.powerSource != LiveTextConfig.POWER_SOURCE_LOCAL_OCR){
            supportLocalOCR = false
            initOcr = false
            return
        }
        try {
            // Pad products use the general engine with a six-argument InitOCR. It receives two
            // model paths, a GPU cache file under cacheDir, the backend string "opencl" and two
            // integers passed as they are.
            if (ProductUtils.isPadProduct()) {
                ocrClassName = "com.vivo.aiocr.general.VivoOCRGeneral"
                val output = ReflectUtils.callStaticObjectMethod(
                    ReflectUtils.getClass("com.vivo.aiocr.general.VivoOCRGeneral"),
                    "InitOCR",
                    arrayOf<Class<*>>(
                        String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                    ),
                    copyAssetGetFilePath(context, "det_model_230506.vaimlite"),
                    copyAssetGetFilePath(context, "rec_model_fp16_230506.vaimlite"),
                    context.cacheDir.absolutePath + File.separator + "ocr_gpucache.bin", "opencl", 3, 1)

                // Init succeeds only when the engine returns an Int equal to INIT_SUCCESS (0).
                supportLocalOCR = output is Int &&  INIT_SUCCESS== output
            } else {
                // A missing engine class throws ClassNotFoundException here, and both flags end
                // false. A missing native library throws UnsatisfiedLinkError, which the Throwable
                // branch catches.
                Class.forName(ocrClassName)
                System.loadLibrary("ocr")
                System.loadLibrary("vcap_core")
                // This platform property picks the detection model in the qcom branch; only
                // "SM8475" and "SM8550" are accepted.
                val info = ReflectHelper.SystemProperties.get("ro.vivo.product.platform", "unknown")
                Log.d(TAG, "initOCR info = $info")

                when {
                    isHWVendorQualcomm() -> {
                        Log.d(TAG, "init Qualcomm")
                        var modelName = "det_model_qnn_8475_230506.bin"
                        when {
                            info.equals("SM8475") ->
                                modelName = "det_model_qnn_8475_230506.bin"

                            info.equals("SM8550") ->
                                modelName = "det_model_qnn_8550_230506.bin"

                            else -> {
                                // Any other platform leaves initOCR without touching the flags.
                                // They keep their earlier values, false on the first call, so
                                // every later OCR call runs initOCR again.
                                return
                            }
                        }
                        Log.d(TAG, "initOCR modelName = $modelName")

                        val output = ReflectUtils.callStaticObjectMethod(
                            ReflectUtils.getClass(ocrClassName),
                            "InitOCR",
                            arrayOf<Class<*>>(
                                String::class.java, String::class.java,
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                            ),
                            copyAssetGetFilePath(context, modelName),
                            copyAssetGetFilePath(context, "rec_model_fp16_230506.vaimlite"),
                            0, 1, 0, 2, 2, 1)
                        supportLocalOCR = output is Int && INIT_SUCCESS == output
                    }

                    // If the hardware matches neither pattern, supportLocalOCR keeps its earlier
                    // value, and the next line copies it into initOcr.
                    isHardWareVendorMediaTek() -> {
                        Log.d(TAG, "init MTK")
                        val output = ReflectUtils.callStaticObjectMethod(
                            ReflectUtils.getClass(ocrClassName),
                            "InitOCR",
                            arrayOf<Class<*>>(
                                String::class.java, String::class.java,
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                            ),
                            copyAssetGetFilePath(context, "det_model_mtk_dx2_230506.dla"),
                            copyAssetGetFilePath(context, "rec_model_fp16_230506.vaimlite"),
                            1, 1, 20, 3, 2, 1)
                        supportLocalOCR = output is Int &&
                                INIT_SUCCESS == output
                    }
                }
            }
            // initOcr is true only after a successful init, so a failed init is retried on the
            // next OCR call.
            initOcr = supportLocalOCR
            Log.d(TAG, "init supportLocalOCR=$supportLocalOCR")
        } catch (e: Exception) {
            supportLocalOCR = false
            initOcr = false
            Log.d(TAG, "init fail=$e")
        } catch (t: Throwable) {
            // Catches Errors such as UnsatisfiedLinkError from loadLibrary, which the Exception
            // branch does not.
            supportLocalOCR = false
            initOcr = false
            Log.d(TAG, "init fail=$t")
        }
    }

    fun release() {
        // Frees the engine only if it was supported. supportLocalOCR stays true while initOcr goes
        // false, so the next OCR call runs initOCR again before using the engine.
        if (supportLocalOCR) {
            ReflectUtils.callStaticObjectMethodEx(
                ReflectUtils.getClass(ocrClassName),
                "ReleaseOCR"
            )
            initOcr = false
            Log.d(TAG, "release ReleaseOCR")
        }
    }
}
