/*
 * Sums the byte sizes of one shared-preferences file, one database file and every regular file
 * under the external realtime directory, which collectFiles gathers recursively.
 */
@file:JvmName("CacheSizeCalculator")

package app.util

import android.content.Context
import java.io.File

fun getCacheSize(context: Context): Long {
    val sharedPrefsDir = File(context.dataDir, "shared_prefs")

    val preferencesFile = File(sharedPrefsDir.absolutePath, "com.vivo.aiagent_preferences.xml")

    val dbFile = context.getDatabasePath("AITranslate.db")

    val externalExternUtilsDir = context.getExternalFilesDir("realtime")

    var totalSize = 0L
    // File.length() returns 0 for a missing file, so absent files add nothing.
    totalSize += preferencesFile.length() + dbFile.length()

    val fileList = mutableListOf<File>()
    collectFiles(externalExternUtilsDir, fileList)
    fileList.forEach { totalSize += it.length() }

    return totalSize
}


/**
 * 递归收集目录下的文件
 * @param directory 要遍历的目录
 * @param filesList 用于存储收集到的文件，由外部提供
 */
fun collectFiles(directory: File?, filesList: MutableList<File>) {
    // A null directory covers getExternalFilesDir returning null when external storage is
    // unavailable, so the sum then includes only the two files.
    if (directory == null || !directory.exists() || !directory.isDirectory) {
        return
    }

    // 获取当前目录下的所有文件和子目录
    val files = directory.list()
    files.forEach {
        val file: File = File(directory, it)
        if (file.isDirectory) {
            collectFiles(file, filesList)
        } else {
            filesList.add(file)
        }
    }
}
