/*
 * Backs up and restores the app's settings and translation histories through the chunked backup
 * framework, on one of two paths picked by the shared transMode flag. With transMode 1, backup
 * writes an EasyShareData JSON snapshot to a cache file and queues it in MultiFileHelper, together
 * with every file under the "realtime" external directory; onRead reads from MultiFileHelper and
 * onWrite writes to it, and restore reads the cache file back. Otherwise the snapshot travels as
 * JSON bytes held in MultiFileHelper and is parsed in onWriteFinish. getInfo sets transMode from
 * the device info that setInfo stored in private preferences.
 */
package com.vivo.easytransfer

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import app.AppTranslator
import app.util.LogUtil2
import app.util.PrefsUtil
import app.util.SpUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.vivo.easytransfer.chunk.DataBackupRestore
import com.vivo.easytransfer.chunk.ProgressCallBack
import com.vivo.easytransfer.entity.CompatResult
import com.vivo.easytransfer.entity.DeviceCompatInfo
import com.vivo.translator.model.bean.ChatBean
import com.vivo.translator.model.bean.RealTimeBean
import com.vivo.translator.model.bean.RealTimeDetailBean
import com.vivo.translator.model.bean.TranslateBean
import data.store.DataManager
import transfer.zip.MultiFileHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CountDownLatch

/**
 * Per-session state (mode, streams, read offset, JSON bytes) lives in the instance. transMode sits
 * in the companion object, so every instance shares it and it carries over from one session to the
 * next.
 */
class BackupRestoreMultiFiles : DataBackupRestore() {
    /**
     * Set by onInit. getInfo and setInfo read it, so calling either one before onInit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * The DataBackupRestore mode from the last onInit. In file mode, onClose uses it to pick which
     * stream to close.
     */
    private var mode = 0
    private var inputStream: InputStream? = null
    /**
     * The receiving buffer in non-file mode. onInit creates it for MODE_SET_DATA, onWrite appends
     * each chunk, and onWriteFinish parses the whole content as JSON.
     */
    private var outputStream: OutputStream? = null
    /**
     * Read offset into data for non-file onRead. onInit resets it to 0 for MODE_GET_DATA, so each
     * sending pass starts at the first byte.
     */
    private var position = 0
    /**
     * The latest snapshot JSON bytes. backupToStr sets it, and onRead replaces it with
     * MultiFileHelper's copy on every call.
     */
    private var data: ByteArray? = null
    /**
     * The four values are separate bits. getInfo matches the first three by equality but treats
     * 0x8000 as a flag combined with one of the device-info bits. setInfo accepts only the two
     * device-info values.
     */
    val TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD = 0x1000
    val TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW = 0x2000
    val TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE = 0x4000
    val TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT = 0x8000
    /**
     * In file mode, MultiFileHelper is reset first, and only then is the stream matching onInit's
     * mode closed. An IOException thrown in these steps is logged, skips the steps after it and is
     * not rethrown.
     */
    override fun onClose() {
        LogUtil2.logInfo(TAG, "onclose $transMode")
        if (transMode == 1) {
            try {
                MultiFileHelper.getInstance().reset()
                MultiFileHelper.resetInstance()
                if (mode == DataBackupRestore.MODE_DATA_BACKUP) {
                    inputStream?.close()
                    inputStream = null
                } else if (mode == DataBackupRestore.MODE_DATA_RESTORE) {
                    outputStream?.close()
                    outputStream = null
                }
            } catch (e: IOException) {
                LogUtil2.logError(TAG, "error in onClose. " + e.message)
            }
        } else {
            // Outside file mode, only outputStream is closed and the reference is kept. Closing a
            // ByteArrayOutputStream has no effect, so its bytes stay readable.
            outputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    LogUtil2.logError(TAG, "outputStream.close() error: " + e.message)
                }

            }
        }
    }

    /**
     * Stores mode and context, then prepares state for that mode. Returns false for a mode not
     * listed below or when MODE_SET_DATA setup throws IOException, and true otherwise.
     */
    override fun onInit(context: Context, mode: Int): Boolean {
        LogUtil2.logInfo(TAG, "当前传输mode $transMode     onInit() called with: mode = [$mode]")
        this.mode = mode
        this.context = context
        when (mode) {
            // These modes need no preparation here. The info modes only use context, and restore
            // works from the cache file or from the share data that onWriteFinish stored.
            DataBackupRestore.MODE_GET_INFO, DataBackupRestore.MODE_SET_INFO, DataBackupRestore.MODE_DATA_RESTORE -> {
            }
            // Clears paths queued by an earlier backup, so onBackup builds its file list from
            // empty.
            DataBackupRestore.MODE_DATA_BACKUP -> MultiFileHelper.getInstance().getFilePaths().clear()
            // Receiving side. File mode asks MultiFileHelper for a pipe that onWrite then feeds.
            // Non-file mode starts a fresh ByteArrayOutputStream, so bytes from a previous
            // transfer are not parsed again.
            DataBackupRestore.MODE_SET_DATA -> try {
                if (transMode == 1) {
                    MultiFileHelper.getInstance().createPipe()
                } else {
                    outputStream = ByteArrayOutputStream()
                }
            } catch (e: IOException) {
                LogUtil2.logError(TAG, "error in MODE_SET_DATA. " + e.message)
                return false
            }

            // Sending side. File mode readies MultiFileHelper's buffers for readFiles, and
            // non-file mode rewinds position so onRead begins at byte 0.
            DataBackupRestore.MODE_GET_DATA -> if (transMode == 1) {
                MultiFileHelper.getInstance().initBuffers()
            } else {
                position = 0
            }
            else -> return false
        }
        return true
    }

    /**
     * In non-file mode, hands out the bytes from getData in chunks of at most bytes.size, tracked
     * by position. For example, 10000 bytes with a 4096-byte buffer return 4096, 4096, 1808, then
     * -1. In file mode, an exception from readFiles fails the read instead of ending the data.
     */
    override fun onRead(bytes: ByteArray): Int {
        var available = -1
        if (transMode == 1) {
            try {
                available = MultiFileHelper.getInstance().readFiles(bytes)
            } catch (e: Exception) {
                LogUtil2.logError(TAG, "error in onRead. " + e.message)
                throw IllegalStateException("error in onRead", e)
            }

        } else {
            // The bytes are fetched again on every call. A setData made after reading began is
            // therefore picked up by the next chunk, while position keeps its value.
            data = MultiFileHelper.getInstance().getData()
            LogUtil2.logDebug(TAG, "onRead" + data?.size)
            // A null snapshot counts as length 0, so the first call returns -1 and no bytes are
            // sent.
            if (position >= (data?.size ?: 0)) {
                return -1
            }
            val length = bytes.size.coerceAtMost((data?.size ?: 0) - position)
            try {
                // position moves only after a successful copy. If the copy throws, -1 is returned
                // and the offset stays where it was.
                System.arraycopy(data!!, position, bytes, 0, length)
                position += length
            } catch (e: Exception) {
                LogUtil2.logError(TAG, "onRead error: " + e.message)
                // Here a copy failure ends the data the same way a normal end does, unlike file
                // mode, which throws.
                return -1
            }
            available = length
            LogUtil2.logDebug(TAG, "onRead: length = " + available)
        }
        return available

    }

    /**
     * Only file mode has per-read state to settle, so the code is passed to MultiFileHelper there
     * and ignored otherwise.
     */
    override fun onReadFinish(code: Int) {
        LogUtil2.logInfo(TAG, "onReadFinish()   mode---:$transMode  called with: code = [$code]")
        if (transMode == 1) {
            MultiFileHelper.getInstance().onReadProgress(code)
        }
    }

    /**
     * Wraps either restore path in onStart(0) and onFinish(0) and always returns true. That
     * includes the cases where the cache file is missing, the JSON fails to parse or no share data
     * arrived.
     */
    override fun onRestore(callBack: ProgressCallBack): Boolean {
        LogUtil2.logInfo(TAG, "onRestore()  mode:--- $transMode")
        callBack.onStart(0)
        if (transMode == 1) {
            restoreFromFile(callBack)
        } else {
            restoreFromStr()
        }
        // Marks the restore as done after either path returns, whether or not it wrote anything.
        SpUtils.putPreference(
            AppTranslator.application,
            "back_up_easy",
            true
        )
        callBack.onFinish(0)

        return true
    }

    /**
     * In file mode, the snapshot file is written and queued first, so its path comes before the
     * realtime directory's files in MultiFileHelper's list. Both branches return true.
     */
    override fun onBackup(progressCallBack: ProgressCallBack): Boolean {
        LogUtil2.logInfo(TAG, "onBackup() called with: progressCallBack")
        if (transMode == 1) {
            progressCallBack.onStart(0)
            backupToFile()
            // getExternalFilesDir returns null when shared storage is unavailable, and then only
            // the snapshot file is queued.
            val historyFile =
                AppTranslator.application.getExternalFilesDir("realtime")
            if (null != historyFile) {
                addFiles(historyFile, progressCallBack)
            }
            progressCallBack.onFinish(0)
        } else {
            progressCallBack.onStart(0)
            backupToStr(progressCallBack)
            progressCallBack.onFinish(0)
        }

        return true
    }

    /**
     * Errors here are logged and not rethrown, so a failed chunk does not stop the transfer. In
     * non-file mode, the !! throws a NullPointerException if onInit never ran with MODE_SET_DATA,
     * and the catch turns that into a log line too.
     */
    override fun onWrite(bytes: ByteArray, offset: Int, length: Int) {
        LogUtil2.logDebug(
            TAG,
            "onWrite()  mode---:" + transMode + "  called with: bytes = [" + bytes + "], off = [" + offset + "], len = [" + length + "]"
        )
        if (transMode == 1) {
            try {
                MultiFileHelper.getInstance().writeData(bytes, offset, length)
            } catch (e: IOException) {
                LogUtil2.logError(TAG, "error in onWrite. " + e.message)
            }

        } else {
            try {
                outputStream!!.write(bytes, offset, length)
            } catch (e: Exception) {
                LogUtil2.logError(TAG, "onWrite error: " + e.message)
            }
        }
    }

    /**
     * File mode lets MultiFileHelper finish its writing with the code. Otherwise the collected
     * bytes are decoded to a string with the platform default charset, parsed as EasyShareData and
     * stored through setShareData, where restoreFromStr picks them up. On a parse error the error
     * is logged and setShareData is not called.
     */
    override fun onWriteFinish(code: Int) {
        LogUtil2.logInfo(TAG, "onWriteFinish() called with: code = [$code]")
        if (transMode == 1) {
            MultiFileHelper.getInstance().finishWrite(code)
        } else {
            try {
                // A null outputStream still yields the text "null" here through Kotlin's nullable
                // toString, and Gson parses that to a null object.
                val rev = outputStream.toString()
                val gson = Gson()
                val easyShareData = gson.fromJson(rev, EasyShareData::class.java)
                MultiFileHelper.getInstance().setShareData(easyShareData)
                LogUtil2.logDebug(TAG, "rev:$rev")
            } catch (e: Exception) {
                LogUtil2.logError(TAG, "onWriteFinish error: " + e.message)
            }

        }
    }

    /**
     * Answers the framework's compat queries. 0x4000 returns an enabled CompatResult, and 0x1000
     * and 0x2000 each return a new DeviceCompatInfo as JSON. A type with the 0x8000 bit also sets
     * transMode from stored device info, and any other type goes to the base class.
     */
    override fun getInfo(type: Int): String? {
        LogUtil2.logInfo(TAG, "getinfo --------$type")
        if (type == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE) {
            val result = CompatResult()
            result.support = CompatResult.SUPPORT_ENABLED
            return result.toJson()
        } else if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
            return DeviceCompatInfo().toJson()
        } else if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            return DeviceCompatInfo().toJson()
        } else if (type and TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT) {
            if (type and TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
                val prefs =
                    context.getSharedPreferences(
                        TAG,
                        Context.MODE_PRIVATE
                    )
                // Reads the value setInfo stored for type 0x2000. A missing key gives "" through
                // the default.
                val newDeviceInfo = prefs.getString("newDeviceInfo", "")
                LogUtil2.logDebug(TAG, "新设备信息 $newDeviceInfo")
                if (!TextUtils.isEmpty(newDeviceInfo)) {
                    // Written to the companion field, so file mode is selected for every instance
                    // until the next compat query changes it.
                    transMode = 1
                    val editor =
                        context.getSharedPreferences(
                            TAG,
                            Context.MODE_PRIVATE
                        ).edit()
                    // Clearing the key means stored info is used once. A second query with no
                    // setInfo call in between finds it empty and sets transMode to 0.
                    editor.putString("newDeviceInfo", "")
                    editor.apply()
                    val result = CompatResult()
                    result.support = CompatResult.SUPPORT_ENABLED
                    result.code = CompatResult.CODE_ENABLED
                    result.data = CompatResult.DATA_CONTAINS
                    result.permissions = arrayOf()
                    return result.toJson()
                } else {
                    LogUtil2.logDebug(TAG, "没有新设备信息")
                    // Without the peer's info, the in-memory JSON path is chosen, yet the same
                    // enabled result is returned as in the branch above.
                    transMode = 0
                    val result = CompatResult()
                    result.support = CompatResult.SUPPORT_ENABLED
                    result.code = CompatResult.CODE_ENABLED
                    result.data = CompatResult.DATA_CONTAINS
                    result.permissions = arrayOf()
                    return result.toJson()
                }
            } else if (type and TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
                val prefs =
                    context.getSharedPreferences(
                        TAG,
                        Context.MODE_PRIVATE
                    )
                // Reads the value setInfo stored for type 0x1000, then follows the same steps as
                // the branch above, using the "oldDeviceInfo" key.
                val newDeviceInfo = prefs.getString("oldDeviceInfo", "")
                LogUtil2.logDebug(TAG, "旧设备信息 $newDeviceInfo")
                if (!TextUtils.isEmpty(newDeviceInfo)) {
                    transMode = 1
                    val editor =
                        context.getSharedPreferences(
                            TAG,
                            Context.MODE_PRIVATE
                        ).edit()
                    editor.putString("oldDeviceInfo", "")
                    editor.apply()
                    val result = CompatResult()
                    result.support = CompatResult.SUPPORT_ENABLED
                    result.code = CompatResult.CODE_ENABLED
                    result.data = CompatResult.DATA_CONTAINS
                    result.permissions = arrayOf()
                    return result.toJson()
                } else {
                    LogUtil2.logDebug(TAG, "没有旧设备信息")
                    transMode = 0
                    val result = CompatResult()
                    result.support = CompatResult.SUPPORT_ENABLED
                    result.code = CompatResult.CODE_ENABLED
                    result.data = CompatResult.DATA_CONTAINS
                    result.permissions = arrayOf()
                    return result.toJson()
                }
            }
        }
        // Also reached for 0x8000 when neither device-info bit is set.
        return super.getInfo(type)
    }

    /**
     * Fills an EasyShareData from preferences, each read with a default for a missing key: 1.0f
     * playback speed, 32 paint width, "auto" source language. It then waits on five history
     * loaders, writes the JSON to the cache file and queues the file's path. The `as` casts throw
     * ClassCastException if a key holds a value of another type.
     */
    private fun backupToFile() {
        val easyShareData = EasyShareData()
        easyShareData.isPerMisson_READ_MEDIA_AUDIO =
            SpUtils.getPreference(
                AppTranslator.application,
                "android.permission.READ_MEDIA_AUDIO", false
            ) as Boolean
        easyShareData.isKey_auto_play =
            SpUtils.getPreference(AppTranslator.application,
                "key_auto_play", false) as Boolean
        easyShareData.playback_speed =
            SpUtils.getPreference(AppTranslator.application,
                "playback_speed", 1.0f) as Float
        easyShareData.key_broadcast_config_sound =
            SpUtils.getPreference(AppTranslator.application,
                "key_broadcast_config_sound", 0) as Int
        easyShareData.key_broadcast_config_value =
            SpUtils.getPreference(AppTranslator.application,
                "key_broadcast_config_value", "") as String
        easyShareData.isPerMisson_READ_MEDIA_IMAGES =
            SpUtils.getPreference(AppTranslator.application,
                "android.permission.READ_MEDIA_IMAGES", false) as Boolean
        easyShareData.isBUBBLE_GUIDE_PLAYSETTING =
            SpUtils.getPreference(AppTranslator.application,
                "BUBBLE_GUIDE_PLAYSETTING", false) as Boolean
        easyShareData.isKEY_BILINGUAL_CONTRAS_GUIDE =
            SpUtils.getPreference(AppTranslator.application,
                "BILINGUAL_CONTRAS_GUIDE", false) as Boolean
        easyShareData.isKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION =
            SpUtils.getPreference(
                AppTranslator.application,
                "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION", false
            ) as Boolean
        easyShareData.text_left_language =
            SpUtils.getPreference(AppTranslator.application,
                "text_left_language", "") as String
        easyShareData.text_right_language =
            SpUtils.getPreference(AppTranslator.application,
                "text_right_language", "") as String
        easyShareData.conv_left_language =
            SpUtils.getPreference(AppTranslator.application,
                "conv_left_language", "") as String
        easyShareData.conv_right_language =
            SpUtils.getPreference(AppTranslator.application,
                "conv_right_language", "") as String
        easyShareData.realtime_left_language =
            SpUtils.getPreference(
                AppTranslator.application,
                "real_time_left_language", ""
            ) as String
        easyShareData.realtime_right_language =
            SpUtils.getPreference(
                AppTranslator.application,
                "real_time_right_language", ""
            ) as String
        easyShareData.key_part_translation_guide =
            SpUtils.getPreference(AppTranslator.application,
                "PART_TRANSLATION_GUIDE", true) as Boolean
        // This flag comes from PrefsUtil rather than SpUtils, and both restore paths write it back
        // through PrefsUtil.putBoolean2.
        easyShareData.jovi_dish_first_use = PrefsUtil.getBoolean2(
            "jovi_dish_first_use", false)
        easyShareData.key_bubble_guide_global_ai =
            SpUtils.getPreference(AppTranslator.application,
                "bubble_guide_global_AI", false) as Boolean
        easyShareData.key_bubble_guide_global_translation =
            SpUtils.getPreference(
                AppTranslator.application,
                "bubble_guide_global_translation", false
            ) as Boolean
        easyShareData.key_bubble_guide_realtime =
            SpUtils.getPreference(AppTranslator.application,
                "real_time_translate", false) as Boolean
        easyShareData.key_paint_width =
            SpUtils.getPreference(AppTranslator.application,
                "PAINT_WIDTH_NEW", 32) as Int
        easyShareData.key_global_from_lang_code =
            SpUtils.getPreference(AppTranslator.application,
                "global_from_lang_code", "auto") as String
        easyShareData.key_global_to_lang_code =
            SpUtils.getPreference(AppTranslator.application,
                "global_to_lang_code", "zh-CHS") as String
        // These two flags are set only here. backupToStr leaves them out, and only restoreFromFile
        // writes them back.
        easyShareData.setKey_bubble_realtime_first(
            SpUtils.getPreference(
                AppTranslator.application,
                "realtime_guide", false
            ) as Boolean
        )
        easyShareData.setKey_bubble_realtime_history(
            SpUtils.getPreference(
                AppTranslator.application,
                "real_time_history", false
            ) as Boolean
        )
        // wait until all five history loads have reported back
        val countDownLatch = CountDownLatch(5)
        DataManager.getInstance()
            .loadAllChatsCallback(object : DataManager.LoadCallback {
                // Failures count down too, so one failed load cannot keep the latch above zero.
                // The list field then keeps its default.
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                // The as? test only checks that data is a List, since element types are erased at
                // runtime. Anything else leaves the field unset but still counts down.
                override fun <T> onDataLoaded(data: T) {
                    (data as? List<ChatBean>)?.let { list ->
                        easyShareData.conversationHistorys = list
                    }

                    countDownLatch.countDown()
                }
            })
        DataManager.getInstance()
            .loadAllTranslates(object : DataManager.LoadCallback {
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    (data as? List<TranslateBean>)?.let { list ->
                        easyShareData.translateHistorys = list

                    }
                    countDownLatch.countDown()
                }
            })
        DataManager.getInstance()
            .loadChatLists(object : DataManager.LoadCallback {
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    (data as? List<ChatBean>)?.let { list ->
                        easyShareData.voiceHistorys = list

                    }
                    countDownLatch.countDown()
                }
            })
        DataManager.getInstance()
            .loadRealTimes(object : DataManager.LoadCallback {
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    (data as? List<RealTimeBean>)?.let { list ->
                        easyShareData.realTimeHistory = list
                    }

                    countDownLatch.countDown()
                }
            })
        DataManager.getInstance()
            .loadRealTimeDetails(object : DataManager.LoadCallback {
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    (data as? List<RealTimeDetailBean>)?.let { list ->
                        easyShareData.realTimeDetailHistory = list
                    }

                    countDownLatch.countDown()
                }
            })
        try {
            // An interrupt ends the wait early, and the snapshot is then written with whichever
            // lists have arrived.
            countDownLatch.await()
        } catch (e: InterruptedException) {
        }

        val file = File(AppTranslator.application.externalCacheDir,
            TEMPFILENAME)
        // FileWriter truncates any snapshot left from an earlier backup. The path is queued while
        // the writer is still open, and the JSON is flushed to the file when use closes the writer
        // at the end of the block.
        FileWriter(file).use { fileWriter ->
            fileWriter.write("")
            fileWriter.flush()
            fileWriter.write(Gson().toJson(easyShareData))
            MultiFileHelper.getInstance().addFile(file.absolutePath)
        }
    }

    /**
     * In-memory variant of backupToFile. Off the main thread it waits for its three loaders, and it leaves out the
     * real-time histories and the realtime guide flags. The JSON bytes go through setData, and
     * onRead hands them out from there.
     */
    private fun backupToStr(callBack: ProgressCallBack) {
        val easyShareData = EasyShareData()
        easyShareData.isPerMisson_READ_MEDIA_AUDIO =
            SpUtils.getPreference(AppTranslator.application,
                "android.permission.READ_MEDIA_AUDIO", false) as Boolean
        easyShareData.isKey_auto_play =
            SpUtils.getPreference(AppTranslator.application,
                "key_auto_play", false) as Boolean
        easyShareData.playback_speed =
            SpUtils.getPreference(AppTranslator.application,
                "playback_speed", 1.0f) as Float
        easyShareData.key_broadcast_config_sound =
            SpUtils.getPreference(
                AppTranslator.application,
                "key_broadcast_config_sound", 0
            ) as Int
        easyShareData.key_broadcast_config_value =
            SpUtils.getPreference(
                AppTranslator.application,
                "key_broadcast_config_value", ""
            ) as String
        easyShareData.isPerMisson_READ_MEDIA_IMAGES =
            SpUtils.getPreference(AppTranslator.application,
                "android.permission.READ_MEDIA_IMAGES", false) as Boolean
        easyShareData.isBUBBLE_GUIDE_PLAYSETTING =
            SpUtils.getPreference(
                AppTranslator.application,
                "BUBBLE_GUIDE_PLAYSETTING", false
            ) as Boolean
        easyShareData.isKEY_BILINGUAL_CONTRAS_GUIDE =
            SpUtils.getPreference(
                AppTranslator.application,
                "BILINGUAL_CONTRAS_GUIDE", false
            ) as Boolean
        easyShareData.isKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION =
            SpUtils.getPreference(
                AppTranslator.application,
                "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION", false
            ) as Boolean
        easyShareData.text_left_language =
            SpUtils.getPreference(AppTranslator.application,
                "text_left_language", "") as String
        easyShareData.text_right_language =
            SpUtils.getPreference(AppTranslator.application,
                "text_right_language", "") as String
        easyShareData.conv_left_language =
            SpUtils.getPreference(AppTranslator.application,
                "conv_left_language", "") as String
        easyShareData.conv_right_language =
            SpUtils.getPreference(AppTranslator.application,
                "conv_right_language", "") as String
        easyShareData.realtime_left_language =
            SpUtils.getPreference(
                AppTranslator.application,
                "real_time_left_language", ""
            ) as String
        easyShareData.realtime_right_language =
            SpUtils.getPreference(
                AppTranslator.application,
                "real_time_right_language", ""
            ) as String
        easyShareData.key_part_translation_guide =
            SpUtils.getPreference(AppTranslator.application,
                "PART_TRANSLATION_GUIDE", true) as Boolean
        easyShareData.jovi_dish_first_use = PrefsUtil.getBoolean2(
            "jovi_dish_first_use", false)
        easyShareData.key_bubble_guide_global_ai =
            SpUtils.getPreference(AppTranslator.application,
                "bubble_guide_global_AI", false) as Boolean
        easyShareData.key_bubble_guide_global_translation =
            SpUtils.getPreference(
                AppTranslator.application,
                "bubble_guide_global_translation", false
            ) as Boolean
        easyShareData.key_paint_width =
            SpUtils.getPreference(AppTranslator.application,
                "PAINT_WIDTH_NEW", 32) as Int
        easyShareData.key_global_from_lang_code =
            SpUtils.getPreference(AppTranslator.application,
                "global_from_lang_code", "auto") as String
        easyShareData.key_global_to_lang_code =
            SpUtils.getPreference(AppTranslator.application,
                "global_to_lang_code", "zh-CHS") as String

        // A one-element array lets the anonymous callbacks share and bump one counter. total is a
        // fixed denominator of 100 for every progress report here.
        val progressData = IntArray(1)
        val total = 100
        // wait until all three history loads have reported back
        val countDownLatch = CountDownLatch(3)

        DataManager.getInstance()
            .loadAllChatsCallback(object : DataManager.LoadCallback {

                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    LogUtil2.logInfo(TAG, "getAllConversationList onDataLoaded")
                    (data as? List<ChatBean>)?.let {
                        // An empty list sets nothing, reports no progress and does not refresh the
                        // stored JSON. Only the countdown runs.
                        if (it.isNotEmpty()) {
                            easyShareData.conversationHistorys = it
                            // The post-increment reports the count from before this list: the
                            // first non-empty list reports 0 of 100, the next 1, then 2.
                            callBack.onProgressCount(total.toLong(), progressData[0]++.toLong())
                            // Re-serializes the whole snapshot so far and replaces
                            // MultiFileHelper's data. When the final step below runs without
                            // waiting, lists that load later still reach the data that onRead
                            // serves.
                            val json = GsonBuilder().create().toJson(easyShareData).toByteArray()
                            MultiFileHelper.getInstance().setData(json)
                        }
                    }
                    countDownLatch.countDown()
                }
            })
        DataManager.getInstance()
            .loadAllTranslates(object : DataManager.LoadCallback {
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    LogUtil2.logInfo(TAG, "getAllHistoryList onDataLoaded")
                    (data as? List<TranslateBean>)?.let {
                        if (it.isNotEmpty()) {
                            easyShareData.translateHistorys = it
                            callBack.onProgressCount(total.toLong(), progressData[0]++.toLong())
                            val json = GsonBuilder().create().toJson(easyShareData).toByteArray()
                            MultiFileHelper.getInstance().setData(json)
                        }
                    }
                    countDownLatch.countDown()
                }

                // Progress updates from the translate loader bump the same counter, so the values
                // the other callbacks report depend on how many updates came first.
                override fun onProgressUpdate(progress: Int) {
                    callBack.onProgressCount(total.toLong(), progressData[0]++.toLong())
                }
            })
        DataManager.getInstance()
            .loadChatLists(object : DataManager.LoadCallback {
                override fun onDataLoadFail() {
                    countDownLatch.countDown()
                }

                override fun <T> onDataLoaded(data: T) {
                    LogUtil2.logInfo(TAG, "getAllVoiceTransList onDataLoaded")
                    (data as? List<ChatBean>)?.let {
                        if (it.isNotEmpty()) {
                            easyShareData.voiceHistorys = it
                            callBack.onProgressCount(total.toLong(), progressData[0]++.toLong())
                            val json = GsonBuilder().create().toJson(easyShareData).toByteArray()
                            MultiFileHelper.getInstance().setData(json)
                        }
                    }
                    countDownLatch.countDown()
                }
            })

        // Runs once all three loaders have called back, so the data set here holds every list
        // that loaded. The loaders call back on the main thread, so a call made there cannot
        // wait for them and goes on at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
            }
        }
        // Reports a fixed 3 of 100 at this point, whatever value the counter reached.
        callBack.onProgressCount(total.toLong(), 3)
        val json = GsonBuilder().create().toJson(easyShareData).toByteArray()
        // The field and MultiFileHelper get the same array, which onRead later fetches back.
        data = json
        MultiFileHelper.getInstance().setData(data)
    }

    /**
     * Walks a directory tree depth first and queues every regular file in MultiFileHelper.
     * Progress is counted per directory: total is the number of entries in that directory,
     * subdirectories included, while count only rises for files. For 3 files and 1 subdirectory it
     * reports 1/4, 2/4 and 3/4, and the subdirectory reports against its own total. A path that is
     * not a directory is queued without a progress report.
     */
    private fun addFiles(file: File, callBack: ProgressCallBack) {
        if (file.isDirectory) {
            val allFiles = file.listFiles()
            var count = 0
            for (allFile in allFiles) {
                if (allFile.isDirectory) {
                    addFiles(allFile, callBack)
                } else {
                    MultiFileHelper.getInstance().addFile(allFile.absolutePath)
                    callBack.onProgressCount(allFiles.size.toLong(), (++count).toLong())
                }
            }
        } else {
            MultiFileHelper.getInstance().addFile(file.absolutePath)
        }
    }


    /**
     * Reads the snapshot stored under TEMPFILENAME and writes its preferences back. It then starts
     * all five history inserts at once and waits for them, reporting step 1 of 2 after the
     * preferences and 2 of 2 after the inserts.
     */
    private fun restoreFromFile(callBack: ProgressCallBack) {
        val file = File(AppTranslator.application.externalCacheDir,
            TEMPFILENAME)
        if (file.exists()) {
            // The buffer is sized to the file's length and filled by one read call, and use closes
            // the stream.
            val buffer = ByteArray(file.length().toInt())
            FileInputStream(file).use { inputStream ->
                inputStream.read(buffer)
            }
            var easyShareData: EasyShareData? = null
            // Only a JsonSyntaxException is caught. It leaves easyShareData null, and then nothing
            // is restored.
            try {
                easyShareData =
                    Gson().fromJson(String(buffer), EasyShareData::class.java)
            } catch (jse: JsonSyntaxException) {
                LogUtil2.logError(TAG, "反序列化失败  " + jse.message)
            }

            if (easyShareData != null) {
                LogUtil2.logDebug(TAG, "反序列化后对象:  $easyShareData")
                SpUtils.putPreference(AppTranslator.application,
                    "playback_speed",
                    easyShareData.playback_speed)
                SpUtils.putPreference(AppTranslator.application,
                    "android.permission.READ_MEDIA_AUDIO",
                    easyShareData.isPerMisson_READ_MEDIA_AUDIO())
                SpUtils.putPreference(AppTranslator.application,
                    "key_auto_play",
                    easyShareData.isKey_auto_play())
                SpUtils.putPreference(AppTranslator.application,
                    "key_broadcast_config_sound",
                    easyShareData.key_broadcast_config_sound)
                SpUtils.putPreference(AppTranslator.application,
                    "android.permission.READ_MEDIA_IMAGES",
                    easyShareData.isPerMisson_READ_MEDIA_IMAGES())
                SpUtils.putPreference(AppTranslator.application,
                    "BUBBLE_GUIDE_PLAYSETTING",
                    easyShareData.isBUBBLE_GUIDE_PLAYSETTING())
                SpUtils.putPreference(AppTranslator.application,
                    "BILINGUAL_CONTRAS_GUIDE",
                    easyShareData.isKEY_BILINGUAL_CONTRAS_GUIDE())
                SpUtils.putPreference(AppTranslator.application,
                    "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION",
                    easyShareData.isKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION())
                // Language choices are written only when non-blank, so a sender's empty default
                // does not replace a language already set here. The other values below are written
                // as received.
                if (!easyShareData.text_left_language.isNullOrBlank()) {
                    SpUtils.putPreference(
                        AppTranslator.application,
                        "text_left_language",
                        easyShareData.text_left_language
                    )
                }
                if (!easyShareData.text_right_language.isNullOrBlank()) {
                    SpUtils.putPreference(
                        AppTranslator.application,
                        "text_right_language",
                        easyShareData.text_right_language
                    )
                }
                if (!easyShareData.conv_left_language.isNullOrBlank()) {
                    SpUtils.putPreference(
                        AppTranslator.application,
                        "conv_left_language",
                        easyShareData.conv_left_language
                    )
                }
                if (!easyShareData.conv_right_language.isNullOrBlank()) {
                    SpUtils.putPreference(
                        AppTranslator.application,
                        "conv_right_language",
                        easyShareData.conv_right_language
                    )
                }
                if (!easyShareData.realtime_left_language.isNullOrBlank()) {
                    SpUtils.putPreference(
                        AppTranslator.application,
                        "real_time_left_language",
                        easyShareData.realtime_left_language
                    )
                }
                if (!easyShareData.realtime_right_language.isNullOrBlank()) {
                    SpUtils.putPreference(
                        AppTranslator.application,
                        "real_time_right_language",
                        easyShareData.realtime_right_language
                    )
                }
                SpUtils.putPreference(AppTranslator.application,
                    "key_broadcast_config_value",
                    easyShareData.key_broadcast_config_value)
                SpUtils.putPreference(AppTranslator.application,
                    "PART_TRANSLATION_GUIDE",
                    easyShareData.key_part_translation_guide)
                PrefsUtil.putBoolean2("jovi_dish_first_use",
                    easyShareData.jovi_dish_first_use
                )
                SpUtils.putPreference(AppTranslator.application,
                    "bubble_guide_global_AI",
                    easyShareData.key_bubble_guide_global_ai)
                SpUtils.putPreference(
                    AppTranslator.application, "bubble_guide_global_translation",
                    easyShareData.key_bubble_guide_global_translation
                )
                SpUtils.putPreference(
                    AppTranslator.application,
                    "real_time_translate",
                    easyShareData.key_bubble_guide_realtime
                )
                SpUtils.putPreference(AppTranslator.application,
                    "PAINT_WIDTH_NEW", easyShareData.key_paint_width)
                SpUtils.putPreference(
                    AppTranslator.application,
                    "global_from_lang_code",
                    easyShareData.key_global_from_lang_code
                )
                SpUtils.putPreference(
                    AppTranslator.application,
                    "global_to_lang_code",
                    easyShareData.key_global_to_lang_code
                )
                SpUtils.putPreference(AppTranslator.application,
                    "realtime_guide",
                    easyShareData.isKey_bubble_realtime_first())
                SpUtils.putPreference(AppTranslator.application,
                    "real_time_history",
                    easyShareData.isKey_bubble_realtime_history())
                // Null or empty lists become empty ArrayLists and are still passed to their insert
                // call, so every one of the five callbacks can count the latch down.
                val conversationList = ArrayList<ChatBean>()
                if (null != easyShareData.conversationHistorys
                    && easyShareData.conversationHistorys.isNotEmpty()
                ) {
                    conversationList.addAll(easyShareData.conversationHistorys)
                }
                callBack.onProgressSize(2, 1)
                LogUtil2.logDebug(TAG, "restoreFromFile sp restore end ")

                LogUtil2.logDebug(TAG, "restoreFromFile conversationlist restore end ")
                val voiceList = ArrayList<ChatBean>()
                if (null != easyShareData.voiceHistorys
                    && easyShareData.voiceHistorys.isNotEmpty()
                ) {
                    voiceList.addAll(easyShareData.voiceHistorys)
                }
                LogUtil2.logDebug(TAG, "restoreFromFile voicelist restore end ")
                val translist = ArrayList<TranslateBean>()
                if (null != easyShareData.translateHistorys
                    && easyShareData.translateHistorys.isNotEmpty()
                ) {
                    translist.addAll(easyShareData.translateHistorys)
                    // Reverses the received order before the insert: for [a, b, c] the insert gets
                    // [c, b, a]. restoreFromStr does the same through addTransHistorys.
                    translist.reverse()
                }
                LogUtil2.logDebug(TAG, "restoreFromFile translist restore end ")
                val realTimeList = ArrayList<RealTimeBean>()
                if (null != easyShareData.realTimeHistory
                    && easyShareData.realTimeHistory.isNotEmpty()
                ) {
                    realTimeList.addAll(easyShareData.realTimeHistory)
                }
                LogUtil2.logDebug(TAG, "restoreFromFile realTimeList restore end ")
                val realTimeDetailList = ArrayList<RealTimeDetailBean>()
                if (null != easyShareData.realTimeDetailHistory
                    && easyShareData.realTimeDetailHistory.isNotEmpty()
                ) {
                    realTimeDetailList.addAll(easyShareData.realTimeDetailHistory)
                }
                LogUtil2.logDebug(TAG, "restoreFromFile realTimeDeatilList restore end ")
                // One count per insert call. Both the success callback and the failure callback
                // count down.
                val countDownLatch = CountDownLatch(5)
                DataManager.getInstance().insertTranslates(translist,
                    object : DataManager.InsertCallback {
                        override fun onDataAddFail() {
                            countDownLatch.countDown()
                        }

                        override fun <T> onDataAdded(data: T) {
                            countDownLatch.countDown()
                        }
                    })
                DataManager.getInstance().insertChats(conversationList,
                    object : DataManager.InsertCallback {
                        override fun onDataAddFail() {
                            countDownLatch.countDown()
                        }

                        override fun <T> onDataAdded(data: T) {
                            countDownLatch.countDown()
                        }
                    })
                DataManager.getInstance().insertChatList(voiceList,
                    object : DataManager.InsertCallback {
                        override fun onDataAddFail() {
                            countDownLatch.countDown()
                        }

                        override fun <T> onDataAdded(data: T) {
                            countDownLatch.countDown()
                        }
                    })
                DataManager.getInstance().insertRealTimes(realTimeList,
                    object : DataManager.InsertCallback {
                        override fun onDataAddFail() {
                            countDownLatch.countDown()
                        }

                        override fun <T> onDataAdded(data: T) {
                            countDownLatch.countDown()
                        }
                    })
                DataManager.getInstance().insertRealTimeDetails(realTimeDetailList,
                    false,
                    object : DataManager.InsertCallback {
                        override fun onDataAddFail() {
                            countDownLatch.countDown()
                        }

                        override fun <T> onDataAdded(data: T) {
                            countDownLatch.countDown()
                        }
                    })
                // The final progress step is reported only when await returns normally. An
                // interrupt skips it.
                try {
                    countDownLatch.await()
                    callBack.onProgressSize(2, 2)
                } catch (e: Exception) {
                }
            }
        } else {
            LogUtil2.logError(TAG, "restoreFromFile file not exist")
        }
    }

    /**
     * Applies the share data that onWriteFinish parsed, and writes nothing when that data is null.
     * It writes the same preferences as restoreFromFile except the two realtime guide flags and
     * "real_time_translate", and restores no real-time histories. It starts its three inserts
     * without waiting, so onRestore can report finish before they complete.
     */
    private fun restoreFromStr() {
        val easyShareData = MultiFileHelper.getInstance().getShareData()
        if (null != easyShareData) {
            LogUtil2.logInfo(TAG, "restoreFromStr  easyShareData not null")
            SpUtils.putPreference(
                AppTranslator.application,
                "playback_speed",
                easyShareData.playback_speed
            )
            SpUtils.putPreference(AppTranslator.application,
                "android.permission.READ_MEDIA_AUDIO",
                easyShareData.isPerMisson_READ_MEDIA_AUDIO())
            SpUtils.putPreference(AppTranslator.application,
                "key_auto_play", easyShareData.isKey_auto_play())
            SpUtils.putPreference(AppTranslator.application,
                "key_broadcast_config_sound",
                easyShareData.key_broadcast_config_sound)
            SpUtils.putPreference(AppTranslator.application,
                "android.permission.READ_MEDIA_IMAGES",
                easyShareData.isPerMisson_READ_MEDIA_IMAGES())
            SpUtils.putPreference(AppTranslator.application,
                "BUBBLE_GUIDE_PLAYSETTING",
                easyShareData.isBUBBLE_GUIDE_PLAYSETTING())
            SpUtils.putPreference(AppTranslator.application,
                "BILINGUAL_CONTRAS_GUIDE",
                easyShareData.isKEY_BILINGUAL_CONTRAS_GUIDE())
            SpUtils.putPreference(AppTranslator.application,
                "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION",
                easyShareData.isKEY_BUBBLE_GUIDE_PLAYSETTING_CONVERSATION())
            if (!easyShareData.text_left_language.isNullOrBlank()) {
                SpUtils.putPreference(
                    AppTranslator.application,
                    "text_left_language",
                    easyShareData.text_left_language
                )
            }
            if (!easyShareData.text_right_language.isNullOrBlank()) {
                SpUtils.putPreference(
                    AppTranslator.application,
                    "text_right_language",
                    easyShareData.text_right_language
                )
            }
            if (!easyShareData.conv_left_language.isNullOrBlank()) {
                SpUtils.putPreference(
                    AppTranslator.application,
                    "conv_left_language",
                    easyShareData.conv_left_language
                )
            }
            if (!easyShareData.conv_right_language.isNullOrBlank()) {
                SpUtils.putPreference(
                    AppTranslator.application,
                    "conv_right_language",
                    easyShareData.conv_right_language
                )
            }
            if (!easyShareData.realtime_left_language.isNullOrBlank()) {
                SpUtils.putPreference(
                    AppTranslator.application,
                    "real_time_left_language",
                    easyShareData.realtime_left_language
                )
            }
            if (!easyShareData.realtime_right_language.isNullOrBlank()) {
                SpUtils.putPreference(
                    AppTranslator.application,
                    "real_time_right_language",
                    easyShareData.realtime_right_language
                )
            }
            SpUtils.putPreference(AppTranslator.application,
                "key_broadcast_config_value",
                easyShareData.key_broadcast_config_value)
            SpUtils.putPreference(AppTranslator.application,
                "PART_TRANSLATION_GUIDE", easyShareData.key_part_translation_guide)
            PrefsUtil.putBoolean2("jovi_dish_first_use",
                easyShareData.jovi_dish_first_use
            )
            SpUtils.putPreference(
                AppTranslator.application,
                "bubble_guide_global_AI",
                easyShareData.key_bubble_guide_global_ai
            )
            SpUtils.putPreference(
                AppTranslator.application,
                "bubble_guide_global_translation",
                easyShareData.key_bubble_guide_global_translation
            )
            SpUtils.putPreference(
                AppTranslator.application,
                "PAINT_WIDTH_NEW",
                easyShareData.key_paint_width
            )
            SpUtils.putPreference(
                AppTranslator.application,
                "global_from_lang_code",
                easyShareData.key_global_from_lang_code
            )
            SpUtils.putPreference(
                AppTranslator.application,
                "global_to_lang_code",
                easyShareData.key_global_to_lang_code
            )
            val conversationList = ArrayList<ChatBean>()
            LogUtil2.logInfo(TAG, "restoreFromStr() sp restore end ")
            if (null != easyShareData.conversationHistorys
                && easyShareData.conversationHistorys.isNotEmpty()
            ) {
                conversationList.addAll(easyShareData.conversationHistorys)
            }
            LogUtil2.logInfo(TAG, "restoreFromStr() conversationlist restore end ")
            val voiceList = ArrayList<ChatBean>()
            if (null != easyShareData.voiceHistorys
                && easyShareData.voiceHistorys.isNotEmpty()
            ) {
                voiceList.addAll(easyShareData.voiceHistorys)
            }
            LogUtil2.logInfo(TAG, "restoreFromStr() voicelist restore end ")
            // Each translate entry is rebuilt from seven copied fields, and every other field
            // keeps TranslateBean's default. A null entry becomes a bean with isAutoOn false and
            // null texts and languages.
            val translistTemp = easyShareData.translateHistorys
            val translist = ArrayList<TranslateBean>()
            if (translistTemp != null) {
                for (i in translistTemp.indices) {
                    var translateBean: TranslateBean =
                        TranslateBean()
                    translateBean.isAutoOn = translistTemp[i]?.isAutoOn ?: false
                    translateBean.fromLan = translistTemp[i]?.fromLan
                    translateBean.toLan = translistTemp[i]?.toLan
                    translateBean.fromLanCode = translistTemp[i]?.fromLanCode
                    translateBean.toLanCode = translistTemp[i]?.toLanCode
                    translateBean.originText = translistTemp[i]?.originText
                    translateBean.translateText = translistTemp[i]?.translateText
                    translist.add(translateBean)
                }
            }
            LogUtil2.logInfo(TAG, "restoreFromStr() translist restore end ")

            // Inserts run in the order translates, voice, conversations, and none of the calls
            // waits for the one before.
            addTransHistorys(translist)
            addVoiceHistorys(voiceList)
            addConversHistorys(conversationList)
        }
    }

    /**
     * Both callbacks are empty, so the outcome of the insert is not reported anywhere.
     */
    private fun addConversHistorys(list: List<ChatBean>) {
        DataManager.getInstance().insertChats(list, object : DataManager.InsertCallback {
            override fun onDataAddFail() {

            }

            override fun <T> onDataAdded(data: T) {

            }

        })
    }

    private fun addVoiceHistorys(list: List<ChatBean>) {
        DataManager.getInstance().insertChatList(list, object : DataManager.InsertCallback {
            override fun onDataAddFail() {

            }

            override fun <T> onDataAdded(data: T) {

            }

        })
    }

    /**
     * reversed() returns a new list, so the caller's list keeps its order. As in restoreFromFile,
     * the insert receives the reverse of the received order.
     */
    private fun addTransHistorys(list: List<TranslateBean>) {
        DataManager.getInstance().insertTranslates(list.reversed(),
            object : DataManager.InsertCallback {
                override fun onDataAddFail() {

                }

                override fun <T> onDataAdded(data: T) {

                }

            })
    }

    /**
     * Stores the peer's device info for getInfo in preferences named after TAG: type 0x1000 goes
     * to "oldDeviceInfo" and 0x2000 to "newDeviceInfo". Any other type returns false and stores
     * nothing. apply writes to disk in the background, but getInfo sees the in-memory value at
     * once. A null value removes the key, and getInfo then reads it as "".
     */
    override fun setInfo(type: Int, values: String?): Boolean {
        LogUtil2.logInfo(TAG, "setInfo----  $type       $values")
        if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
            val editor =
                context.getSharedPreferences(
                    TAG,
                    Context.MODE_PRIVATE
                ).edit()
            editor.putString("oldDeviceInfo", values)
            editor.apply()
            return true
        } else if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            val editor =
                context.getSharedPreferences(
                    TAG,
                    Context.MODE_PRIVATE
                ).edit()
            editor.putString("newDeviceInfo", values)
            editor.apply()
            return true
        }
        return false
    }

    companion object {
        /**
         * Also the name of the preferences file that getInfo and setInfo share.
         */
        private const val TAG = "BackupRestoreMultiFiles"
        /**
         * Cache file name used by both backupToFile and restoreFromFile, inside the app's external
         * cache directory.
         */
        const val TEMPFILENAME = "tempcache_40000"
        /**
         * 1 selects the file path. getInfo sets it to 0 or 1 and onClose leaves it unchanged, so
         * the last compat query decides the mode for later sessions.
         */
        var transMode = 1
    }
}
