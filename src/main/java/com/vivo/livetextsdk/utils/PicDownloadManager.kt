/*
 * Downloads an image from a web URL through Glide, copies it as a timestamped JPEG into a hidden
 * folder under the public Downloads directory, and registers that copy with the media store
 * through InteractionUtils. submit suspends until a Glide callback or the media store callback
 * resumes it with the copy's path or null. Results are kept in two maps keyed by web URL, or by
 * source Uri string for insertImageUri. clear empties the maps and deleteFiles empties the folder.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.suspendCancellableCoroutine

class PicDownloadManager : CoroutineScope by MainScope() {
    companion object {
        var TAG = "PicDownloadManager"
         /**
          * Shared instance, created when the companion is first used.
          */
         var instance = PicDownloadManager()
    }

    /**
     * Maps a web URL to the path of Glide's downloaded file, or to null after a failed load.
     */
    var picHashMap: HashMap<String, String?> = HashMap()

     /**
      * Maps a web URL or a source Uri string to the Uri returned by the media store insert.
      */
     val cachehashMap: MutableMap<String,Uri> = HashMap()

    suspend fun submit(weburl: String, context: Context): String? = suspendCancellableCoroutine {
        val picDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/.TempDragFile/com.vivo.vtouch"
        val dragPic = File(picDir)
        if (!dragPic.exists()) {
            val isMkdirs = dragPic.mkdirs()
         Log.d(TAG,"submit isMkdirs = $isMkdirs")
        }
        // The name comes from the current time to the second, so two downloads in the same second
        // share a title and depend on the suffix loop below.
        val time = System.currentTimeMillis()
        val title = "IMG_" + SimpleDateFormat(
            "yyyyMMdd_HHmmss", Locale.US
        ).format(time)
        var fileName = "$title.jpeg"
        var file = File("$picDir/$fileName")
        Log.d(TAG,"weburl = $weburl file = ${file.absolutePath}")
        // Glide's load timeout is 2000 ms, and a failed load resumes the caller with null.
        Glide.with(context).downloadOnly().load(GlideUrl(weburl)).timeout(2000)
            .into(object : CustomTarget<File?>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                     Log.d(TAG, "submit onLoadFailed")
                    picHashMap[weburl] = null
                    it.resume(null)
                }

                override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
                    try {
                        var i = 0
                        // Append a counter until the file name is free
                        while (file.exists()) {
                            fileName = title + i + ".jpeg"
                            file = File("$picDir/$fileName")
                            i++
                        }
                        // copyTo without overwrite throws if the target exists, which the loop
                        // above avoids. If IMG_X.jpeg is taken, IMG_X0.jpeg and then IMG_X1.jpeg
                        // are tried.
                        val destination = resource.copyTo(file, false)
                        if (destination.exists()) {
                            picHashMap[weburl] = resource.absolutePath
                        }
                        val fileUrlPath = file.absolutePath
                        Log.d(TAG, "insertImageUrl fileUrlPath= $fileUrlPath weburl = $weburl")
                        // On success the caller resumes only from this callback: with the copy's
                        // path when a Uri comes back, and with null otherwise.
                        InteractionUtils.insertMediaStore(fileUrlPath, context) { uri ->
                            if (uri != null) {
                                cachehashMap[weburl] = uri
                                it.resume(fileUrlPath)
                            } else {
                                it.resume(null)
                            }
                        }

                        Log.d(TAG, "submit onResourceReady")
                    } catch (e: Exception) {
                        Log.d(TAG, "onResourceReady e:$e")
                        it.resume(null)
                    }
                }
            })

    }


    fun deleteFiles(context: Context) {

        val picDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/.TempDragFile/com.vivo.vtouch"
        val dragPic = File(picDir)
        val files: Array<File>? = dragPic.listFiles()
        if (files != null) {
            for (file in files) {
                file.delete()
            }
        }
    }


    fun clear() {
        picHashMap.clear()
        cachehashMap.clear()
    }

     fun insertImageUri(uriSource: Uri, context: Context) {
        Log.d(TAG, "insertImageUri uriSource= $uriSource")
        // Unlike in submit, this overload returns the Uri directly, and only a non-null result is
        // cached.
        val uri = InteractionUtils.insertMediaStore(uriSource, context)
        if (uri != null) {
            val uriString = uriSource.toString()
            cachehashMap[uriString] = uri
            Log.d(TAG, "insertImageUri uri= $uri")
        }
    }

    fun copyFile(file: File, path: String) {
        // Throws if a file already exists at path, because overwrite is false.
        file.copyTo(File(path), overwrite = false)
    }

}
