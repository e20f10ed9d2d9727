/*
 * Shares a local image file through the system chooser. sharePicture first checks the context and
 * the path, then checks that the file exists, is a regular file and is readable. It inserts a copy
 * of the file into MediaStore images to get a content Uri. That Uri is sent in an ACTION_SEND
 * intent that grants read permission. Each failure is logged and ends the call; the function
 * returns nothing, so callers cannot tell whether the chooser opened.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.FileNotFoundException

object SharePicUtils {
    @JvmStatic
    fun sharePicture(context: Context?, imgPath: String) {
        LogUtil2.logDebug("SharePicUtils", "shareOnePicWithPermissionForSysShare 2")
        
        if (context == null) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent context is null")
            return
        }
        
        if (TextUtils.isEmpty(imgPath)) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent imgPath is null or empty")
            return
        }
        
        val file = File(imgPath)
        // Rejects both a missing path and a directory.
        if (!file.exists() || !file.isFile) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent file not exists or is not a file: $imgPath")
            return
        }
        
        // Check if file is readable
        if (!file.canRead()) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent file cannot be read: $imgPath")
            return
        }
        
        // Get content resolver with null check
        val contentResolver = context.contentResolver
        if (contentResolver == null) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent content resolver is null")
            return
        }
        
        var uri: Uri? = null
        // Every share adds a new MediaStore entry; for a file "a.jpg" the title is "IMGa.jpg"
        // followed by the current millisecond count, so repeated shares get distinct titles.
        try {
            // Inserts a copy of the image into the media store and returns its URL
            val insertedUrl = MediaStore.Images.Media.insertImage(
                contentResolver, 
                imgPath, 
                "IMG" + file.name + System.currentTimeMillis(), 
                null
            )
            // insertImage returns the new entry's Uri as a String, which is parsed back into a Uri
            // here.
            uri = Uri.parse(insertedUrl)
        } catch (e: FileNotFoundException) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent FileNotFoundException: " + e.message)
            return
        } catch (e: SecurityException) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent SecurityException (permission denied): " + e.message)
            return
        } catch (e: Exception) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent unexpected exception: " + e.message)
            return
        }
        
        if (uri == null) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent uri is null")
            return
        }
        
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FLAG_GRANT_READ_URI_PERMISSION covers Uris placed in the intent's ClipData, so
            // setting clipData lets the receiving app read the content Uri as well as the
            // EXTRA_STREAM extra.
            intent.clipData = ClipData.newRawUri("", uri)
            
            // Check if the intent can be resolved to an activity
            val packageManager = context.packageManager
            if (intent.resolveActivity(packageManager) == null) {
                LogUtil2.logError("SharePicUtils", "No activity found to handle share intent")
                return
            }
            
            // The chooser has an empty title. FLAG_ACTIVITY_NEW_TASK is needed because the context
            // may not be an Activity.
            val chooserIntent = Intent.createChooser(intent, "")
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            // Double-check chooser intent can be resolved
            if (chooserIntent.resolveActivity(packageManager) != null) {
                context.startActivity(chooserIntent)
            } else {
                LogUtil2.logError("SharePicUtils", "No activity found to handle chooser intent")
            }
        } catch (e: ActivityNotFoundException) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent ActivityNotFoundException: " + e.message)
        } catch (e: SecurityException) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent SecurityException: " + e.message)
        } catch (e: Exception) {
            LogUtil2.logError("SharePicUtils", "sharePictureIntent unexpected exception: " + e.message)
        }
    }
}
