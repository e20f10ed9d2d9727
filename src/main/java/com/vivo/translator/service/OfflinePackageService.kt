package com.vivo.translator.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.translate.BaseService
import app.util.LogUtil2
import app.util.SpUtils
import app.util2.OfflinePackageUtils
import com.vivo.translator.common.databean.DownloadInfo
import org.json.JSONArray
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads, installs and deletes the offline translation packages (nmt_zh_en, nmt_zh_ja,
 * nmt_zh_ko). The package server's address is the app setting [KEY_SERVER]; it serves the list at
 * `list` (a JSON array of {"algorithmResName", "fileSize"}) and each package at its name, with
 * Range for a resumed download. An installed package lies in files/offline/NAME.
 *
 * Steps of a [DownloadInfo]: 0 not downloaded, 1 downloading, 2 paused, 3 installed,
 * 4 download failed, 5 cancelled.
 */
class OfflinePackageService : BaseService() {

    private val tag = "OfflinePackageService"
    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val infoList = ArrayList<DownloadInfo>()
    private var downloadListener: DownloadListener? = null
    private var statusListener: StatusListener? = null
    private val binder = OfflineBinder()
    private var listLoaded = false

    /** Receives the whole list (checkStatus -1) or the index of one changed entry. */
    interface DownloadListener {
        fun onListChanged(checkStatus: Int, updatList: ArrayList<DownloadInfo>)
    }

    /** The older list screen's listener: index -1 for the whole list, else one entry. */
    interface StatusListener {
        fun onDataUpdated(index: Int, list: ArrayList<DownloadInfo>)
    }

    /** Told whether a delete succeeded, with 0 or an error code. */
    interface DeleteListener {
        fun onDeleteResult(isSuccess: Boolean, errorCode: Int)
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil2.logDebug(tag, "onCreate")
        executor.execute { loadList() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Offline packages", NotificationManager.IMPORTANCE_MIN))
            val notification = Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Offline packages")
                .build()
            startForeground(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
            LogUtil2.logError(tag, "startForeground error:" + e.message)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        super.onDestroy()
        synchronized(infoList) {
            for (info in infoList) {
                if (info.step == STEP_DOWNLOADING) info.isPause = true
            }
        }
        executor.shutdown()
    }

    private fun serverUrl(): String =
        SpUtils.getPreference(this, KEY_SERVER, "") as String

    private fun packageDir(name: String) = File(File(filesDir, "offline"), name)

    private fun partFile(name: String) = File(File(filesDir, "offline"), "$name.part")

    /**
     * Reads the list from the server; installed and partly downloaded packages keep their state.
     * With the server unreachable the list holds the installed packages (so they can be deleted)
     * and is not marked loaded, so the next listener reads it again.
     */
    private fun loadList() {
        val list = ArrayList<DownloadInfo>()
        var loaded = true
        try {
            val conn = URL(serverUrl() + "list").openConnection() as HttpURLConnection
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            val array = JSONArray(body)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val info = DownloadInfo()
                info.algorithmResName = item.getString("algorithmResName")
                info.fileSize = item.optLong("fileSize")
                when {
                    packageDir(info.algorithmResName).exists() -> {
                        info.step = STEP_SUCCESS
                        info.curProgress = info.fileSize
                    }
                    partFile(info.algorithmResName).exists() -> {
                        info.step = STEP_PAUSED
                        info.isPause = true
                        info.curProgress = partFile(info.algorithmResName).length()
                    }
                    else -> info.step = STEP_NONE
                }
                list.add(info)
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "loadList error:" + e.message)
            loaded = false
            list.clear()
            File(filesDir, "offline").listFiles { file -> file.isDirectory }?.forEach { dir ->
                val info = DownloadInfo()
                info.algorithmResName = dir.name
                info.fileSize = File(dir, "model.bin").length()
                info.curProgress = info.fileSize
                info.step = STEP_SUCCESS
                list.add(info)
            }
        }
        synchronized(infoList) {
            infoList.clear()
            infoList.addAll(list)
            listLoaded = loaded
        }
        notifyChanged(-1)
    }

    private fun notifyChanged(index: Int) {
        val copy = synchronized(infoList) { ArrayList(infoList) }
        mainHandler.post {
            downloadListener?.onListChanged(index, copy)
            statusListener?.onDataUpdated(index, copy)
        }
    }

    private fun find(name: String?): DownloadInfo? = synchronized(infoList) {
        infoList.firstOrNull { it.algorithmResName == name }
    }

    private fun indexOf(info: DownloadInfo): Int = synchronized(infoList) { infoList.indexOf(info) }

    /** Downloads (or resumes) a package into its .part file, then installs it. */
    private fun download(info: DownloadInfo) {
        val name = info.algorithmResName
        val part = partFile(name)
        part.parentFile?.mkdirs()
        try {
            val conn = URL(serverUrl() + name).openConnection() as HttpURLConnection
            val offset = if (part.exists()) part.length() else 0L
            if (offset > 0) conn.setRequestProperty("Range", "bytes=$offset-")
            val append = offset > 0 && conn.responseCode == 206
            if (conn.responseCode != 200 && conn.responseCode != 206) {
                throw IllegalStateException("http " + conn.responseCode)
            }
            info.curProgress = if (append) offset else 0L
            conn.inputStream.use { input ->
                FileOutputStream(part, append).use { out ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (info.isPause || info.isCancel) break
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        info.curProgress += read
                        notifyChanged(indexOf(info))
                    }
                }
            }
            conn.disconnect()
            when {
                info.isCancel -> {
                    part.delete()
                    info.curProgress = 0
                    info.step = STEP_CANCEL
                }
                info.isPause -> info.step = STEP_PAUSED
                else -> {
                    install(name, part)
                    OfflinePackageUtils.refreshOfflinePackages()
                    info.step = STEP_SUCCESS
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "download error:" + e.message)
            info.code = -1
            info.msg = e.message
            info.step = STEP_FAIL
        }
        notifyChanged(indexOf(info))
    }

    /** Installs a downloaded package: its bytes become files/offline/NAME/model.bin. */
    private fun install(name: String, part: File) {
        val dir = packageDir(name)
        dir.mkdirs()
        if (!part.renameTo(File(dir, "model.bin"))) {
            throw IllegalStateException("install failed")
        }
    }

    inner class OfflineBinder : Binder() {

        fun registerListener(listener: DownloadListener?) {
            downloadListener = listener
            if (listLoaded) notifyChanged(-1) else executor.execute { if (!listLoaded) loadList() }
        }

        fun unregisterListener() {
            downloadListener = null
        }

        fun setStatusListener(listener: StatusListener?) {
            statusListener = listener
            if (listLoaded) notifyChanged(-1) else executor.execute { if (!listLoaded) loadList() }
        }

        fun removeStatusListener() {
            statusListener = null
        }

        fun startDownloadBean(bean: DownloadInfo) {
            val info = find(bean.algorithmResName) ?: return
            if (info.step == STEP_DOWNLOADING) return
            info.isPause = false
            info.isCancel = false
            info.step = STEP_DOWNLOADING
            notifyChanged(indexOf(info))
            executor.execute { download(info) }
        }

        fun pauseDownloadById(algorithmResName: String?) {
            val info = find(algorithmResName) ?: return
            info.isPause = true
            if (info.step != STEP_DOWNLOADING) {
                info.step = STEP_PAUSED
                notifyChanged(indexOf(info))
            }
        }

        fun resumeDownloadById(algorithmResName: String?) {
            val info = find(algorithmResName) ?: return
            startDownloadBean(info)
        }

        fun cancelDownloadBean(bean: DownloadInfo) {
            val info = find(bean.algorithmResName) ?: return
            info.isCancel = true
            if (info.step != STEP_DOWNLOADING) {
                partFile(info.algorithmResName).delete()
                info.curProgress = 0
                info.step = STEP_CANCEL
                notifyChanged(indexOf(info))
            }
        }

        fun deleteAlgorithmBean(bean: DownloadInfo, listener: DeleteListener?) {
            val info = find(bean.algorithmResName)
            if (info == null || info.step != STEP_SUCCESS) {
                listener?.onDeleteResult(false, 1)
                return
            }
            if (packageDir(info.algorithmResName).deleteRecursively()) {
                OfflinePackageUtils.refreshOfflinePackages()
                info.step = STEP_NONE
                info.curProgress = 0
                notifyChanged(indexOf(info))
                listener?.onDeleteResult(true, 0)
            } else {
                listener?.onDeleteResult(false, 2)
            }
        }

        /** Whether a package is installed, e.g. for the offline translation client. */
        fun isInstalled(algorithmResName: String): Boolean = packageDir(algorithmResName).exists()

        // The older list screen's names for the same actions.
        fun startDownload(bean: DownloadInfo) = startDownloadBean(bean)

        fun pauseDownload(algorithmResName: String?) = pauseDownloadById(algorithmResName)

        fun continueDownload(algorithmResName: String?) = resumeDownloadById(algorithmResName)

        fun cancelDownload(bean: DownloadInfo) = cancelDownloadBean(bean)
    }

    companion object {
        /** The setting that holds the package server's base URL (ending in '/'). */
        const val KEY_SERVER = "offline_package_server"
        private const val CHANNEL_ID = "OfflinePackageServiceChannelID"
        private const val NOTIFICATION_ID = 5
        const val STEP_NONE = 0
        const val STEP_DOWNLOADING = 1
        const val STEP_PAUSED = 2
        const val STEP_SUCCESS = 3
        const val STEP_FAIL = 4
        const val STEP_CANCEL = 5
    }
}
