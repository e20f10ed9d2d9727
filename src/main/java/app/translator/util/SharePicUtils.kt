/*
 * Shares one image file through the system share sheet. After checking the context, path, file and
 * content resolver, it either inserts the image into the media store and shares the resulting
 * content URI, or, for one specific host package, shares a FileProvider URI directly. Every
 * failure is logged and ends the call quietly, with nothing reported back to the caller.
 */
package app.translator.util

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import app.util.DeviceUtils2
import java.io.File

object SharePicUtils {

    @JvmStatic
    fun sharePicture(context: Context?, imgPath: String) {
        var uri: Uri? = null
        LogUtils2.info("SharePicUtils", "shareOnePicWithPermissionForSysShare--->")

        // 检查context是否有效
        if (context == null) {
            LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent context is null")
            return
        }

        // 检查imgPath是否有效
        if (TextUtils.isEmpty(imgPath)) {
            LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent imgPath is null or empty")
            return
        }
        val fileTmp = File(imgPath)
        // 检查文件是否存在
        if (!fileTmp.exists() || !fileTmp.isFile()) {
            LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent file not exists or is not a file: $imgPath")
            return
        }

            if (!fileTmp.canRead()){
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent file cannot be read: $imgPath")
                return
            }

            val contentResolver: ContentResolver? = context.contentResolver
            if (contentResolver == null) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent content resolver is null")
                return
            }

            try {
                LogUtils2.info("SharePicUtils", "packageName: ${context.packageName}")
                // The package-name comparison alone chooses the branch; any other package goes
                // through the media store.
                val isPicWater = "com.vivo.vtouch" == context.packageName
                // insertImage copies the file into the image store under a title made of IMG, the
                // file name and the current millis. A null result fails the non-null String
                // declaration and lands in the generic Exception handler below.
                if (!isPicWater) {
                    // 先插入媒体库，再分享得到的内容地址
                    val urlTmp: String = MediaStore.Images.Media.insertImage(contentResolver, imgPath, "IMG" + fileTmp.name + System.currentTimeMillis(), null)
                    uri = Uri.parse(urlTmp)
                } else {
                    // 通过FileProvider直接分享文件
                    val intent = Intent(Intent.ACTION_SEND)
                    // This local uri shadows the outer one, so the outer uri stays null, and after
                    // this chooser starts the null check below ends the method. The authority is
                    // the package name plus .fileprovider, which must match a declared
                    // FileProvider.
                    val uri: Uri = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(imgPath))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.setType(DeviceUtils2.getMimeType(imgPath))

                    // 使用系统默认的分享弹窗
                    val shareIntent = Intent.createChooser(intent, "Share")
                    try {
                        context.startActivity(shareIntent);
                    } catch (e: Exception) {
                        LogUtils2.error("SharePicUtils", "Exception: " + e.message, e);
                    }
                }
            } catch (e: java.io.FileNotFoundException) {
                // insertImage throws FileNotFoundException when it cannot open the file.
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent FileNotFoundException: ${e.message}")
                return
            } catch (e: SecurityException) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent SecurityException (permission denied): ${e.message}")
                return
            } catch (e: Exception) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent unexpected exception: ${e.message}")
                return
            }

            // 检查uri是否有效
            if (uri == null) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent uri is null")
                return
            }

            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Putting the uri in ClipData lets FLAG_GRANT_READ_URI_PERMISSION cover it for
                // whichever app the user picks.
                shareIntent.setClipData(ClipData.newRawUri("", uri))

                val pm = context.packageManager
                // Both the share intent and the chooser are checked with resolveActivity. On a
                // device with no matching handler, the method logs and returns instead of
                // throwing.
                if (shareIntent.resolveActivity(pm) == null) {
                    LogUtils2.errorMessage("SharePicUtils", "No activity found to handle share intent")
                    return
                }

                val chooserIntent = Intent.createChooser(shareIntent, "")
                // NEW_TASK is set because context may not be an Activity, and starting an activity
                // from such a context requires this flag.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // 验证chooser intent是否可以解析
                if (chooserIntent.resolveActivity(pm) == null) {
                    LogUtils2.errorMessage("SharePicUtils", "No activity found to handle chooser intent")
                    return
                }

                context.startActivity(chooserIntent)
            } catch (e: android.content.ActivityNotFoundException) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent ActivityNotFoundException: ${e.message}")
                return
            } catch (e: SecurityException) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent SecurityException: ${e.message}")
                return
            } catch (e: Exception) {
                LogUtils2.errorMessage("SharePicUtils", "sharePictureIntent unexpected exception: ${e.message}")
                return
            }

    }
}
