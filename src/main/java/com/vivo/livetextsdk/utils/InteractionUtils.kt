/*
 * Launches other apps for recognized text and codes, and moves image files between this app, the
 * media store and the isolation page. The launch helpers build an Intent and add
 * FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity or LiveTextConfig.source_id is
 * "sidebar". They start it inside a try, then run CommonUtils.taskAnimationEnter, and a null
 * context falls back to LiveTextManager.instance.context. QR results flow from dealQrResult or
 * dealWeiXinQrResult through jump2VtouchDeal to livetextScanQrcodeToVtouch, which builds its
 * launch with getVisionIntent and reports each outcome to TraceManager. Hidden saves go through
 * insertMediaStore, getMediaId and singleFileSave in that order, and the two popup fields are
 * reset to null by their own dismiss listeners.
 */
package com.vivo.livetextsdk.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.process.DispatchCodeManager
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.widget.LanguageChoosePopWindow
import com.vivo.livetextsdk.widget.LanguageTranslateWindow
import com.vivo.livetextsdk.widget.ShareBradcastReceiver
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import vivo.util.VLog

/**
 * 与其他app交互
 */
object InteractionUtils {
    private const val TAG = "InteractionUtils"

    /**
     * Package names used as launch targets or for install checks. PACKAGE_NAME_ALI and
     * PACKAGE_NAME_ALIPAY hold the same value.
     */
    const val PACKAGE_NAME_MOBIKE = "com.mobike.mobikeapp";
    const val ASSISTANT_PACKAGE_NAME = "com.vivo.assistant";
    const val NOTES_PACKAGE_NAME = "com.android.notes";
    const val FAVORITE_PACKAGE_NAME = "com.vivo.favorite";
    const val PACKAGE_NAME_ALI = "com.eg.android.AlipayGphone";
    const val PACKAGE_NAME_WECHAT = "com.tencent.mm";
    const val PACKAGE_NAME_APP_STORE = "com.evmerel.appstore"
    const val PACKAGE_NAME_HYBRID = "com.vivo.hybrid"
    const val NORMAL_PACKAGES = 1

    /**
     * Passed as the "source" extra when translate hands text to the floating translator.
     */
    const val TRANSLATE_LIVETEXT = "13"

    val PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap"
    val PACKAGE_NAME_AMAP = "com.autonavi.minimap"
    val PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone"

    /**
     * 打开应用商店
     *
     * @param context
     * @param packageName 应用包名
     */
    fun gotoAppStore(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.setPackage(PACKAGE_NAME_APP_STORE)

            // The map goes in as a Serializable HashMap extra under "param". id is "0", auto
            // download is "false", and th_version is the fixed string "4300" built from the int.
            val param = HashMap<String, String>()
            param["id"] = "0"
            param["is_auto_down"] = "false"
            param["th_name"] = context.packageName
            param["th_version"] = Integer.toString(4300)
            intent.putExtra("param", param)
            // The store is launched only when some activity resolves the intent, so an absent
            // store app ends silently instead of throwing.
            if (isIntentAvailable(context, intent)) {
                val is4Single = LiveTextConfig.source_id == "sidebar"
                // A non-Activity context needs NEW_TASK. In sidebar mode it is also added unless
                // isLivetextPic() holds, and in that case an Activity context launches into its
                // own task.
                if (context !is Activity || (is4Single && !isLivetextPic())) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
                // as? gives null for a non-Activity context, which is what taskAnimationEnter then
                // receives.
                CommonUtils.taskAnimationEnter(context as? Activity)
            }
        } catch (e: Exception) {
            Log.e(TAG, "gotoAppStore.exception = $e")
            Log.printStackTrace()
        }
    }

    /**
     * 是否能处理intent
     *
     * @param context
     * @param intent
     * @return
     */
    fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        // resolveActivity returns null when no installed activity matches, so this is true when at
        // least one target exists for startActivity.
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * 是否为安装指定包名
     *
     * @param context
     * @param packageName
     * @return true—表示安装，false—表示未安装。
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        // A minimum of -1 is passed on, so in effect this checks only that the package is present.
        return isAppInstalled(context, packageName, -1)
    }

    /**
     * 是否为安装指定包名
     *
     * @param context
     * @param packageName
     * @param minAppVerCode 希望目标应用最小版本号
     * @return true—表示安装，false—表示未安装。
     */
    fun isAppInstalled(context: Context, packageName: String, minAppVerCode: Int): Boolean {
        Log.d(TAG, "isAppInstalled: packageName: $packageName  minAppVerCode:$minAppVerCode")
        var packageInfo: PackageInfo? = null
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that case
            // gives false. So does an installed versionCode below the minimum: versionCode 5 with
            // minAppVerCode 6 returns false, while 6 returns true. Only NameNotFoundException is
            // caught here.
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            if (packageInfo != null && packageInfo.versionCode >= minAppVerCode) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "isAppInstalled: NameNotFoundException  $packageName" + e.message)
        }
        return false
    }

    fun isPkgHide(pkgName: String?, userId: Int): Boolean {
        try {
            Log.d(TAG, "isPkHide pkgName = $pkgName userId =$userId")
            // UserHandle.XSPACE_USER_ID is read by reflection, and a userId equal to it counts as
            // hidden at once.
            val ucls = ReflectUtils.getClass("android.os.UserHandle")
            if (ReflectUtils.getStaticObjectField(ucls, "XSPACE_USER_ID") == userId) {
                return true
            }
            // Any other user besides 0 and 999 is reported as not hidden without asking the
            // package manager.
            if (userId != 0 && userId != 999) return false
            val pm = LiveTextManager.instance.context.packageManager
            // The hidden-state query is looked up on the runtime package manager class and made
            // accessible before invoking it with the package name and user.
            val methodA = pm.javaClass.getDeclaredMethod(
                "getVHiddenApplicaiton",
                String::class.java,
                Int::class.javaPrimitiveType
            )
            methodA.isAccessible = true
            val result = methodA.invoke(pm, pkgName, userId)
            // Any result other than 1 is treated as hidden. A missing field or method, or a
            // non-Int result, throws and ends in false.
            return (result as Int) != 1
        } catch (e: java.lang.Exception) {
            VLog.e(TAG, "getVHiddenApplicaiton error ", e)
        }
        return false
    }

    /**
     * 打开应用
     *
     * @param context
     * @param url
     * @return true表示成功，false失败
     */
    fun openApp(context: Context?, url: String): Boolean {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // CLEAR_TASK takes effect only together with NEW_TASK. It clears the task the target would
        // start in before the activity opens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(url)
        // A null context falls back to the manager's context, and the NEW_TASK flag set above
        // makes that launch legal from a non-Activity context.
        val ctx = context ?: LiveTextManager.instance.context
        try {
            ctx.startActivity(intent)
            CommonUtils.taskAnimationEnter(ctx as? Activity)
            // true means startActivity returned. Any exception, such as ActivityNotFoundException
            // for an unknown scheme, is logged and yields false.
            return true
        } catch (e: Exception) {
            Log.e(TAG, "openApp ex:$e")
        }
        return false
    }

    /**
     * 应用跳转
     *
     * @param intent
     * @return true表示成功，false失败
     */
    fun openApp(context: Context?, intent: Intent): Boolean {
        try {
            val is4Single = LiveTextConfig.source_id == "sidebar"
            // flags is assigned, not or-ed. When this branch runs, flags already on the intent are
            // replaced by NEW_TASK alone, while an Activity context outside sidebar mode keeps the
            // caller's flags. A null context is never an Activity, so the fallback context always
            // gets NEW_TASK.
            if (context !is Activity || is4Single) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val act = context ?: LiveTextManager.instance.context
            act.startActivity(intent)
            CommonUtils.taskAnimationEnter(act as? Activity)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "openApp ex:$e")
        }
        return false
    }

    /**
     * 保存图片
     */
    fun savePhotoToSDCard(
        intputStream: InputStream, path: String,
        photoName: String, context: Context,
        isSystemStore: Boolean, msg: String
    ): File? {
        // Stays null when external storage is not mounted, when isSystemStore is false, or when
        // writing throws.
        var resultFile: File? = null
        // 判断是否有SD卡
        if (checkSDCardAvailable()) {
            var fileOutputStream: FileOutputStream? = null
            try {
                val dir = File(path)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val photoFile = File(path, photoName)
                fileOutputStream = FileOutputStream(photoFile)
                // Copies in 1024-byte chunks until read returns -1. The input stream is not closed
                // here, so the caller keeps ownership of it.
                val buffer = ByteArray(1024)
                var byteCount: Int
                while ((intputStream.read(buffer).also { byteCount = it }) != -1) {
                    fileOutputStream.write(buffer, 0, byteCount)
                }
                // On this path the written file is returned; it is handed on to the isolation page
                // from the scan callback, and only when the scan produced a Uri.
                if (isSystemStore) {
                    resultFile = photoFile
                    val uri = photoFile.absolutePath
                    // context must be an Activity on this path, because the scan callback casts it
                    // to start singleFileSave. The cast runs later, outside this try.
                    insertMediaStore(uri, context) {
                        if (it != null) {
                            val mediaId = getMediaId(it, context)
                            singleFileSave(mediaId, context as Activity)
                        }
                    }
                } else {
                    // On the other path the legacy scan broadcast indexes the file, and the msg
                    // toast is posted to the main thread.
                    val uri = Uri.fromFile(photoFile)
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                    context.sendBroadcast(intent)
                    //show toast
                    VWorkerManager.executeOnMain {
                        ToastManager.showToast(context, msg, Toast.LENGTH_SHORT)
                    }
                }
            } catch (e: Exception) {
                // A write failure is logged at verbose level, and the method then returns whatever
                // resultFile holds.
                Log.v(TAG, "savePhotoToSDCard ex:" + e.message)
            } finally {
                // The output stream is closed on every path, including after an exception.
                IOUtils.closeStream(fileOutputStream)
            }
        }
        return resultFile
    }

    /**
     * 复制文件到指定路径
     */
    fun copyFile(
        file: File,
        path: String,
        context: Context, isHide: Boolean
    ): File {
        val targetFile = File(path)
        var resultFile: File? = null

        // overwrite=false makes copyTo throw FileAlreadyExistsException when the target exists,
        // and nothing here catches it. Missing parent directories are created by copyTo.
        file.copyTo(targetFile, false)

        // isHide routes the copy through the scanner and on to the isolation page by media id.
        // context must then be an Activity for the cast in the callback.
        if (isHide) {
            val filePath = targetFile.absolutePath
            insertMediaStore(filePath, context) {
                if (it != null) {
                    val mediaId = getMediaId(it, context)
                    resultFile = targetFile
                    singleFileSave(mediaId, context as Activity)
                }
            }
        } else {
            val uri = Uri.fromFile(targetFile)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            context.sendBroadcast(intent)
            //show toast
            VWorkerManager.executeOnMain {
                ToastUtils.showToast(context.getString(if (!isHide) R.string.livetext_save_cutout_pic_toast else R.string.livetext_save_hide_cutout_ic_toast))
            }
        }
        // The target is returned at once. On the hide path the scan and the page launch happen
        // later, in the callback.
        return targetFile;
    }

    /**
     * 保存图片
     */
    fun sendScanFileBroadCast(context: Context, photoFile: File, isHide: Boolean) {
        // Same broadcast and toast as the non-hide branch of copyFile. isHide only picks which
        // toast string is shown.
        val uri = Uri.fromFile(photoFile)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(intent)
        //show toast
        VWorkerManager.executeOnMain {
            ToastUtils.showToast(context.getString(if (!isHide) R.string.livetext_save_cutout_pic_toast else R.string.livetext_save_hide_cutout_ic_toast))
        }
    }

    /**
     * Delegates to CommonUtils.copyImage with the Uri both as a string and as a Uri. Failures are
     * logged, and the return value is null on every path.
     */
    fun copy(insertUri: Uri, context: Context, fileName: String?): Uri? {
        try {
            CommonUtils.copyImage(insertUri.toString(), insertUri, context, fileName)
        } catch (e: Exception) {
            Log.e(TAG, "insertMediaStore ：e = $e")
        }
        return null
    }

    /**
     * 检测SD卡是否可用
     */
    fun checkSDCardAvailable(): Boolean {
        // Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Mutable values: the package getVisionIntent targets, and the meta-data key isVisionSupport
     * reads from that package.
     */
    var VTOUCH_PACKAGE_NAME = "com.vivo.vtouch"
    var NEW_APPLICATION_META_DATA_VISION = "vivo.vtouch.launcher.support.vision"

    /**
     * Query keys that getVisionIntent writes into the launcher URI.
     */
    var SOURCE_ID_KEY = "id"
    var BUSINESS_KEY = "business"
    var DEFAULT_MODE_KEY = "default_mode"
    var MODE_LIST_KEY = "mode_list"
    var PICTURE_PATH_KEY = "picture_path"

    /**
     * 判断Vtouch是否支持视觉
     * meta-data版本值不低于22时支持视觉
     * @return true支持 false不支持
     */
    private fun isVisionSupport(): Boolean {
        try {
            // A missing package throws NameNotFoundException, and a package with no meta-data
            // leaves metaData null. Both end in the catch and return false. getInt gives 0 for an
            // absent key, so only a declared value of 22 or more passes.
            val packageInfo = LiveTextManager.instance.context.packageManager
                .getApplicationInfo(VTOUCH_PACKAGE_NAME, PackageManager.GET_META_DATA)
            val needVersion = packageInfo.metaData.getInt(NEW_APPLICATION_META_DATA_VISION)
            if (needVersion >= 22) {
                return true
            }
        } catch (e: Exception) {
            Log.d(TAG, "isVisionSupport e = $e")
        }
        return false
    }

    /**
     * 检测当前intent，能否正常跳转包名
     *
     * @param intent 待检测的intent
     */
    private fun checkActivityResolve(intent: Intent): Boolean {
        try {
            // MATCH_ALL asks the package manager not to filter results, so this check can accept
            // more targets than isIntentAvailable.
            val info = LiveTextManager.instance.context.packageManager
                .resolveActivity(intent, PackageManager.MATCH_ALL)
            return info != null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun checkFileUriExposure() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    private fun getVisionIntent(
        sourceId: String?,
        business: String?,
        defaultMode: String?,
        modeList: List<String>?,
        picturePath: String?,
        code: Int,
        from: Int,
        rawType: Int,
        type: Int,
        decodedCode: String,
        resultIntent: Intent?,
        data: String?,
        deviceInfo: String?,
        packageName: String?
    ): Intent {
        // The id pair is always appended. business, default_mode, data, picture_path and
        // iotDeviceInfo are appended only when non-empty, and packageName only when non-null.
        val builder = Uri.parse("vtouch://vivo.vtouch.com/launcher").buildUpon()
            .appendQueryParameter(SOURCE_ID_KEY, sourceId)
        if (!TextUtils.isEmpty(business)) {
            builder.appendQueryParameter(BUSINESS_KEY, business)
        }
        if (!TextUtils.isEmpty(defaultMode)) {
            builder.appendQueryParameter(DEFAULT_MODE_KEY, defaultMode)
        }
        // Each mode becomes its own repeated pair. For example, [a, b] yields
        // mode_list=a&mode_list=b.
        if (modeList != null && modeList.isNotEmpty()) {
            for (mode in modeList) {
                builder.appendQueryParameter(MODE_LIST_KEY, mode)
            }
        }

        // code, from, rawType and later type are always present as decimal strings. For example,
        // code 200 is sent as "200".
        builder.appendQueryParameter("code", code.toString())
        builder.appendQueryParameter("from", from.toString())
        builder.appendQueryParameter("rawType", rawType.toString())

        if (packageName != null) {
            builder.appendQueryParameter("packageName", packageName)
        }
        builder.appendQueryParameter("type", type.toString())
        builder.appendQueryParameter("decodedCode", decodedCode)
        if (!TextUtils.isEmpty(data)) {
            // 捕获到的信息可能为URI编码，需要对参数进行编码
            builder.appendQueryParameter("data", data)
        }
        if (!TextUtils.isEmpty(picturePath)) {
            builder.appendQueryParameter(PICTURE_PATH_KEY, picturePath)
        }

        if (!TextUtils.isEmpty(deviceInfo)) {
            Log.e(TAG, "deviceInfo=$deviceInfo")
            builder.appendQueryParameter("iotDeviceInfo", deviceInfo)
        }
        val intent = Intent()
        // The resolved intent travels as a Parcelable extra, separate from the URI query.
        if (resultIntent != null) {
            intent.putExtra("resultIntent", resultIntent)
        }
        // The action, data and package together pin the launch to the vtouch launcher.
        // checkActivityResolve tests exactly this intent.
        intent.action = "vivo.intent.action.vtouch.launcher"
        intent.data = builder.build()
        intent.setPackage(VTOUCH_PACKAGE_NAME)
        return intent
    }

    /**
     * 扫码结果跳转Vtouch
     */
    fun livetextScanQrcodeToVtouch(
        context: Context,
        code: Int,
        from: Int,
        rawType: Int,
        type: Int,
        decodedCode: String,
        resultIntent: Intent?,
        data: String?,
        deviceInfo: String?,
        taskId: Int? = null,
        packageName: String? = null
    ) {
        Log.d(TAG, "livetextScanQrcodeToVtouch source_id = " + LiveTextConfig.source_id + " code = " + code)
        // Fixed business "in_screen" and default mode "scan_code_livetext", with no mode list and
        // no picture path.
        val visionIntent = getVisionIntent(
            LiveTextConfig.source_id, "in_screen", "scan_code_livetext", null, null,
            code, from, rawType, type, decodedCode, resultIntent, data, deviceInfo, packageName
        )
        // Both gates must pass: the vtouch meta-data version and a resolvable activity. Otherwise
        // the only effect is the failure report at the end.
        if (isVisionSupport() && checkActivityResolve(visionIntent)) {
            try {
                // A non-Activity context needs NEW_TASK. An Activity context instead passes an
                // options Bundle that carries launchTaskId only when taskId is non-null; otherwise
                // the Bundle is empty.
                if (context !is Activity) {
                    visionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(visionIntent)
                } else {
                    Log.d(TAG, "livetextScanQrcodeToVtouch taskid = $taskId")
                    val options = Bundle()
                    if (taskId != null) {
                        options.putInt("android.activity.launchTaskId", taskId)
                    }
                    context.startActivity(visionIntent, options)
                }
                // Report arguments: true with "2" once startActivity returns, false with "3" on an
                // exception or when a gate fails.
                TraceManager.instance.getQrcodeClickReportImpl().report(true, type.toString(), "2")
            } catch (e: Exception) {
                Log.d(TAG, "livetextScanQrcodeToVtouch e = $e")
                TraceManager.instance.getQrcodeClickReportImpl().report(false, type.toString(), "3")
            }
            return
        }
        TraceManager.instance.getQrcodeClickReportImpl().report(false, type.toString(), "3")
    }

    private fun jump2VtouchDeal(
        context: Context?,
        code: Int,
        from: Int,
        rawType: Int,
        type: Int,
        decodedCode: String,
        resultIntent: Intent?,
        data: String?,
        deviceInfo: String? = null,
        taskId: Int? = null,
        packageName: String? = null
    ) {
        // Without a context nothing can be launched, so the attempt is reported as a failure with
        // "3".
        if (context != null) {
            livetextScanQrcodeToVtouch(
                context, code, from, rawType, type, decodedCode, resultIntent, data,
                deviceInfo, taskId, packageName
            )
        } else {
            Log.d(TAG, "context is null")
            TraceManager.instance.getQrcodeClickReportImpl().report(false, type.toString(), "3")
        }
    }

    /**
     * 处理扫码结果
     */
    fun dealQrResult(
        context: Context?,
        bitmap: Bitmap?,
        data: Bundle,
        decodedCode: String,
        corner: FloatArray,
        taskId: Int? = null
    ) {
        data.getString("requestId")
        // getInt returns 0 for a missing key, so a Bundle without "code" falls into the non-200
        // branch and goes to vtouch.
        val code = data.getInt("code")
        val rawType = data.getInt("rawType")
        val type = data.getInt("type")
        val from = data.getInt("from")
        // as? keeps intent null when the parcelable is absent or not an Intent.
        val intent = data.getParcelable<Parcelable>("intent") as? Intent
        val resultData = data.getString("data")
        val packageName = data.getString("packageName")
        Log.d(TAG, "dealQrResult code = $code")
        // With code 200 the branch depends on type. Any other code goes straight to vtouch
        // together with the package name.
        if (code == 200) {
            // The two wechat types crop the code region and save it before the jump. With a null
            // bitmap, neither a jump nor a report happens.
            if (type == DispatchCodeManager.Constants.TYPE_WECHAT || type == DispatchCodeManager.Constants.TYPE_WECHAT_APPLET) {
                if (bitmap != null) {
                    try {
                        // corner needs at least 8 entries of normalized coordinates. The origin is
                        // corner[0], corner[1], and the size comes from abs distances to corner[2]
                        // and corner[7]. Example: for a 1000x800 bitmap with 0.2, 0.25, 0.6 and
                        // 0.75 the crop is x=200, y=200, width 400, height 400. A rectangle
                        // leaving the bitmap makes createBitmap throw, which lands in the catch.
                        IOUtils.savePicture(
                            Bitmap.createBitmap(
                                bitmap,
                                (corner[0] * bitmap.width).toInt(),
                                (corner[1] * bitmap.height).toInt(),
                                (Math.abs(corner[2] - corner[0]) * bitmap.width).toInt(),
                                (Math.abs(corner[7] - corner[1]) * bitmap.height).toInt()
                            ), true, IOUtils.permanentPictureName
                        )
                        jump2VtouchDeal(
                            context, code, from, rawType, type, decodedCode, intent, resultData,
                            taskId = taskId
                        )
                    } catch (e: Exception) {
                        Log.d(TAG, "dealQrResult=$e")
                        TraceManager.instance.getQrcodeClickReportImpl().report(false, type.toString(), "3")
                    }
                }
            } else if (type == DispatchCodeManager.Constants.TYPE_IOT) {
                // IoT codes carry the iotDeviceInfo string into the vision URI. No package name is
                // passed here.
                jump2VtouchDeal(
                    context, code, from, rawType, type, decodedCode, intent, resultData,
                    data.getString("iotDeviceInfo"), taskId
                )
            } else if (intent == null || !openApp(context, intent)) {
                TraceManager.instance.getQrcodeClickReportImpl().report(false, type.toString(), "3")
            } else {
                TraceManager.instance.getQrcodeClickReportImpl().report(true, type.toString(), "2")
            }
        } else {
            Log.d(TAG, "dealQrResult jump2VtouchDeal = $code packageName = $packageName")
            jump2VtouchDeal(
                context, code, from, rawType, type, decodedCode, intent, resultData,
                taskId = taskId, packageName = packageName
            )
        }
    }

    /**
     * 处理微信小程序码结果
     */
    fun dealWeiXinQrResult(context: Context?, bitmap: Bitmap?, codeLiveTextResult: CodeLiveTextResult) {
        try {
            // A null bitmap skips all work, and the run block reports a failure for type 8014.
            bitmap?.let {
                Log.d(TAG, "weixinDispatch:corner=" + Arrays.toString(codeLiveTextResult.corner))
                // The intent targets the LauncherUI activity of PACKAGE_NAME_WECHAT. It is not
                // launched here; it goes to vtouch as resultIntent.
                val intent = Intent()
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                intent.component = ComponentName(PACKAGE_NAME_WECHAT, "com.tencent.mm.ui.LauncherUI")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.setPackage(PACKAGE_NAME_WECHAT)
                if (context != null) {
                    // A minimum of 0 accepts any installed build. When installed, the crop is
                    // saved and code 200 is passed. When not installed, code 202 is passed and
                    // nothing is saved. The crop math matches dealQrResult.
                    if (isAppInstalled(context, PACKAGE_NAME_WECHAT, 0)) {
                        val corner = codeLiveTextResult.corner
                        IOUtils.savePicture(
                            Bitmap.createBitmap(
                                it,
                                (corner[0] * it.width).toInt(),
                                (corner[1] * it.height).toInt(),
                                (Math.abs(corner[2] - corner[0]) * it.width).toInt(),
                                (Math.abs(corner[7] - corner[1]) * it.height).toInt()
                            ), true, IOUtils.permanentPictureName
                        )
                        livetextScanQrcodeToVtouch(
                            context, 200, 2, 1, 8014, "wechat_applet", intent, null, null
                        )
                    } else {
                        livetextScanQrcodeToVtouch(
                            context, 202, 2, 1, 8014, "wechat_applet", intent, null, null
                        )
                    }
                } else {
                    // A null context neither launches nor reports here.
                    Log.d(TAG, "context is null")
                }
            } ?: run {
                Log.d(TAG, "weixinDispatch bitmap is null")
                TraceManager.instance.getQrcodeClickReportImpl().report(false, "8014", "3")
            }
        } catch (e: Exception) {
            Log.d(TAG, "weixinDispatch=$e")
            TraceManager.instance.getQrcodeClickReportImpl().report(false, "8014", "3")
        }
    }

    /**
     * Dismissing also fires the listeners that null these fields, so both are empty afterwards.
     * From then on openChoosePopWindow does nothing until a translate window is opened again.
     */
    fun dismissTranslate() {
        if (translatePopupWindow != null) {
            translatePopupWindow?.dismiss()
            translatePopupWindow = null
        }

        if (chosePopWindow != null) {
            chosePopWindow?.dismiss()
            chosePopWindow = null
        }
    }

    fun openHybird(context: Context?, url: String): Boolean {
        // An empty url returns false without building an intent.
        if (!TextUtils.isEmpty(url)) {
            val urlUri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, urlUri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                // Pinning PACKAGE_NAME_HYBRID makes the launch throw ActivityNotFoundException
                // when that app is absent, and the catch turns it into false.
                intent.setPackage(PACKAGE_NAME_HYBRID)
                val act = context ?: LiveTextManager.instance.context
                act.startActivity(intent)
                CommonUtils.taskAnimationEnter(act as? Activity)
            } catch (e: Exception) {
                Log.e(TAG, "openHybird: failed, url is $url" + e.message)
                return false
            }
            return true
        } else {
            Log.e(TAG, " url is empty")
            return false
        }
    }

    /**
     * Created lazily by openChoosePopWindow, and reset to null by its own dismiss listener and by
     * dismissTranslate.
     */
    var chosePopWindow: LanguageChoosePopWindow? = null

    fun openChoosePopWindow(
        rotation: Int,
        context: Context,
        root: View, viewPosition: IntArray
    ) {
        val translateWindow = translatePopupWindow
        // Works only while a translate window is held. The chosen languages are delivered to that
        // window through its LanguageSelectListener.
        if (translateWindow != null) {
            // Right-side placement needs ScreenUtils.isShowPopWindowNavNotPad to hold and the
            // manager not to be in free-form mode.
            val isShowToTheRightSide =
                (ScreenUtils.isShowPopWindowNavNotPad(rotation, context, root))
                        && !LiveTextManager.instance.isInFreeFormMode
            // An existing instance is reused, keeping the origin and target strings it was created
            // with.
            if (chosePopWindow == null) {
                chosePopWindow = LanguageChoosePopWindow(
                    context, false,
                    translateWindow.getOriginTextviewString(),
                    translateWindow.getTargetTextviewString(), isShowToTheRightSide, viewPosition
                )
            }
            chosePopWindow?.setOnSelectListener(translateWindow.LanguageSelectListener())
            chosePopWindow?.showAtLocation(root, Gravity.TOP, 0, 0)
            // The listener nulls the field, so the next call after a dismiss builds a fresh window
            // with current strings.
            chosePopWindow?.setOnDismissListener {
                chosePopWindow = null
            }
        }
    }

    /**
     * Held between calls so that openChoosePopWindow and dismissTranslate can reach the translate
     * window. Its dismiss listener sets it back to null.
     */
    var translatePopupWindow: LanguageTranslateWindow? = null

    fun openCustumTranslateDialog(root: View, text: String) {
        val context = LiveTextManager.instance.context
        // Rotation and on-screen position are read once, and the language chooser opened from this
        // window reuses them.
        val rotation = ScreenUtils.getScreenConfigRotation()
        val viewPosition = IntArray(2)
        root.getLocationOnScreen(viewPosition)
        val isShowToTheRightSide =
            (ScreenUtils.isShowPopWindowNavNotPad(rotation, context, root))
                    && !LiveTextManager.instance.isInFreeFormMode
        // A window still held is reused. Its text, root view, size and animation are set again
        // before it is shown.
        if (translatePopupWindow == null) {
            translatePopupWindow =
                LanguageTranslateWindow(
                    context, isShowToTheRightSide, viewPosition
                )
        }
        translatePopupWindow?.setOrigin(text)
        translatePopupWindow?.setRootView(root)
        translatePopupWindow?.initWidthAndHeight(rotation)
        translatePopupWindow?.animationStyle = R.style.popwindow_end_bottom_animation_style
        translatePopupWindow?.showAtLocation(root, Gravity.TOP, 0, 0)
        // The chooser callback captures this call's rotation, context, root and position.
        translatePopupWindow?.setShowChooseWindow {
            openChoosePopWindow(
                rotation, context, root, viewPosition
            )
        }
        translatePopupWindow?.setOnDismissListener {
            translatePopupWindow = null
        }
    }

    /**
     * 翻译
     *
     * @param root 根视图
     * @param text 待翻译的原始信息
     */
    fun translate(root: View, text: String) {
        try {
            // First choice is the base translator package. When it is installed, the text goes
            // there as EXTRA_PROCESS_TEXT with the caller's package name, and the method returns.
            if (isAppInstalled(
                    LiveTextManager.instance.context,
                    "com.vivo.translator.base"
                )
            ) {
                val intent = Intent("com.vivo.translation.action.TRANSLATE")
                Log.d(TAG, "com.vivo.translator.base")
                val ipt = Intent()
                ipt.putExtra(Intent.EXTRA_PROCESS_TEXT, text)
                ipt.putExtra("app_name", root.context.packageName)
                ipt.setPackage("com.vivo.translator.base")
                ipt.action = "android.intent.action.TRANSLATE"
                if (root.context !is Activity || LiveTextConfig.source_id == "sidebar") {
                    Log.d(TAG, "NEW_TASK")
                    ipt.flags = ipt.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                root.context.startActivity(ipt)
                return
            }
            // Otherwise the float-translate flag is read from the meta-data of the first installed
            // of two translator packages. When neither is installed, appInfo stays null and the
            // flag is false.
            val translatorInstalled: Boolean =
                isAppInstalled(LiveTextManager.instance.context, "com.vivo.translator")
            var appInfo: ApplicationInfo? = null
            if (translatorInstalled) {
                appInfo = root.context.packageManager.getApplicationInfo(
                    "com.vivo.translator", PackageManager.GET_META_DATA
                )
            } else {
                val aitranslatorInstalled: Boolean =
                    isAppInstalled(LiveTextManager.instance.context, "com.vivo.aitranslate")
                if (aitranslatorInstalled) {
                    appInfo = root.context.packageManager.getApplicationInfo(
                        "com.vivo.aitranslate", PackageManager.GET_META_DATA
                    )
                }
            }
            val metaData = appInfo?.metaData
            val translateSupport: Boolean =
                metaData?.getBoolean("com.vivo.support.FLOAT_TRANSLATE") ?: false

            // When the flag is set, the float translate URI is opened with the text, trace id,
            // source and caller package as extras. No package is set, so intent matching picks the
            // target.
            if (translateSupport) {
                val intent = Intent()
                // 传递跟踪id
                intent.data = Uri.parse("aitranslate://float/translate")
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, text)
                intent.putExtra("trace_id", TraceManager.instance.pointInfo.traceId)
                intent.putExtra("source", TRANSLATE_LIVETEXT)
                intent.putExtra("app_name", root.context.packageName)
                val is4Single = LiveTextConfig.source_id == "sidebar"
                if (root.context !is Activity || is4Single) {
                    Log.d(TAG, "NEW_TASK")
                    intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                root.context.startActivity(intent)
                // The alpha enter animation runs only in sidebar mode and only from an Activity
                // context.
                if (is4Single && root.context is Activity) CommonUtils.taskAlphaAnimationEnter(root.context as Activity)
                TraceManager.instance.getLiveTextButtonClickImpl().recResult = true
                TraceManager.instance.getLiveTextButtonClickImpl().report(
                    "translate",
                    true
                )
            } else {
                // Without float support, the in-app translate popup is used instead.
                openCustumTranslateDialog(root, text)
            }
        } catch (e: Exception) {
            // Any failure also falls back to the in-app popup, for example a launch that resolves
            // to no activity or a getApplicationInfo error.
            openCustumTranslateDialog(root, text)
            Log.d(TAG, "translate = $e")
        }
    }

    // callback use for kotlin
    fun insertMediaStore(
        filepath: String,
        context: Context,
        callback: (Uri?) -> Unit
    ) {
        try {
            File(filepath)

            // No MIME types are given, so the scanner infers them. The callback receives the
            // scanned Uri or null, and callers use null to skip fetching the media id.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(filepath),
                null
            ) { scannedPath, uri ->
                if (uri != null) {
                    Log.d(TAG, "scanFile success：$scannedPath, Uri: $uri")
                } else {
                    Log.d(TAG, "scanFile failed：$scannedPath")
                }
                callback.invoke(uri)
            }
        } catch (e: Exception) {
            // Only synchronous failures from scanFile land here, and then the callback is never
            // invoked.
            Log.e(TAG, "insertMediaStore ：e = $e")
        }
    }

    fun insertMediaStore(
        sourcefile: Uri,
        context: Context
    ): Uri? {
        val values = ContentValues()
        val externalFilesPath: String?
        externalFilesPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                + "/.TempDragFile/com.vivo.vtouch")
        val relativePath: String
        relativePath = Environment.DIRECTORY_DOWNLOADS + "/.TempDragFile/com.vivo.vtouch" + "/"
        val dateFormat: DateFormat =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        val date =
            Date(System.currentTimeMillis())
        // The name is IMG_ plus a stamp with one-second resolution.
        var fileName =
            getHideName("IMG_" + dateFormat.format(date) + ".jpg")
        var uri: Uri? = null
        var fileOutputStream: FileOutputStream? = null

        try {
            val dir: File = File(externalFilesPath)
            if (!dir.exists()) {
                val isMkdirs: Boolean = dir.mkdirs()
                Log.d(TAG, "insertMediaStore isMkdirs = $isMkdirs")
            }
            var photoFile: File? = File(externalFilesPath, fileName)
            var count = 0
            // On a clash a counter goes after the stamp: IMG_<stamp>.jpg, then IMG_<stamp>0.jpg,
            // IMG_<stamp>1.jpg, and so on until a free name is found. The stamp itself is not
            // recomputed.
            while (photoFile!!.exists()) {
                fileName =
                    getHideName("IMG_" + dateFormat.format(date) + count + ".jpg")
                photoFile = File(externalFilesPath, fileName)
                count++
            }
            Log.d(
                TAG, "insertMediaStore photoFile = " + photoFile!!.absolutePath
                        + " relativepath = " + relativePath + "filename = " + fileName
            )
            fileOutputStream = FileOutputStream(photoFile)
            // openInputStream may return null. Then the loop is skipped and an empty file is still
            // registered.
            val stream = context.contentResolver.openInputStream(sourcefile)
            val buffer = ByteArray(1024)
            var byteCount: Int
            // use closes the input stream once copying ends or throws.
            stream?.use {
                while ((stream.read(buffer).also { byteCount = it }) != -1) {
                    fileOutputStream.write(buffer, 0, byteCount)
                }
            }

            values.put(MediaStore.Files.FileColumns.DATA, photoFile.absolutePath)
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName)
            // The file is registered through the media provider's scan_file call, and the new Uri
            // is read from EXTRA_STREAM in the returned Bundle. A null Bundle yields null.
            uri = context.contentResolver.call(
                "media",
                "scan_file",
                photoFile.absolutePath,
                null
            )?.getParcelable(Intent.EXTRA_STREAM)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "insertMediaStore ：e = $e")
            // Any exception returns null. The finally block still flushes and closes the output
            // stream, and errors while closing are only logged.
            return null
        } finally {
            try {
                fileOutputStream?.flush()
                fileOutputStream?.close()
            } catch (ex: java.lang.Exception) {
                Log.e(TAG, "insertMediaStore ：\$ex")
            }
        }

        return uri
    }

    /**
     * 跳转到单文件保存
     */
    fun singleFileSave(mediaId: Long, act: Activity) {
        Log.d(TAG, "singleFileSave mediaId = $mediaId")
        val intent = Intent()
        // Opens the verify page in the xspace package for one media id, wrapped in a one-element
        // long array. Request code 100 routes the outcome to act's onActivityResult.
        intent.action = "com.vivo.xspace.action.VERIFY_PAGE"
        intent.setPackage("com.vivo.xspace")
        intent.putExtra("from_source", "12")
        intent.putExtra("single_file_isolate", true)
        intent.putExtra("single_file_isolate_state", 1)
        intent.putExtra("mediaId_list", longArrayOf(mediaId))
        act.startActivityForResult(intent, 100)
    }

    fun getMediaId(uri: Uri, context: Context): Long {
        Log.d(TAG, "getMediaId uri = $uri")
        var mediaId = 0L
        try {
            val projection =
                arrayOf(MediaStore.MediaColumns._ID)
            // Returns 0 when the query gives no cursor or no rows, or when it throws. Callers pass
            // that 0 on to singleFileSave unchanged.
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.let {
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 for a column the cursor lacks. getLong then
                    // throws, and the catch leaves the result at 0.
                    mediaId = cursor.getLong(cursor.getColumnIndex(projection[0]))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "getMediaId e=$e")
        }
        return mediaId
    }

    fun getMediaDataNew(uri: Uri, context: Context): Long {
        Log.d(TAG, "getMediaId uri = $uri")
        var mediaId = 0L
        try {
            val projection =
                arrayOf("_data_new")
            // Same flow as getMediaId, but the _data_new column is read as a long. Every failure
            // gives 0.
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.let {
                if (cursor.moveToFirst()) {
                    mediaId = cursor.getLong(cursor.getColumnIndex(projection[0]))
                }
                cursor.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "getMediaId e=$e")
        }
        return mediaId
    }

    fun shareImage(
        context: Context,
        path: String,
        title: String
    ) {
        val imageFile = File(path)
        // A missing path or a directory ends here with only a log.
        if (!imageFile.exists() || !imageFile.isFile) {
            Log.e(TAG, "shareImage.invalid file path = $path")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        intent.type = "image/*"
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths or the authority is not declared. This call is outside the try.
        val imageUri =
            FileProvider.getUriForFile(context, "com.vivo.vtouch.fileprovider", imageFile)
        Log.d(TAG, imageUri.toString())
        // The read grant lets the chosen app open the content Uri without its own storage access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        Log.d(TAG, "shareImage: start share, path is $path")
        try {
            // Only the chooser launch is guarded. A failure there is logged at debug level.
            context.startActivity(Intent.createChooser(intent, title))
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "shareImage: " + e.message)
        }
    }

    /**
     * 标题的分享
     */
    @SuppressLint("InlinedApi")
    fun shareOnePicWithPermissionForSysShare(
        uri: Uri?,
        chooserTitle: String?,
        context: Context
    ) {
        Log.d(TAG, "shareOnePicWithPermissionForSysShare uri = $uri")
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = "image/*"
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // 适配系统授权
        shareIntent.clipData = ClipData.newRawUri("", uri)

        // 适配分屏模式分享
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val sharedIntent = Intent(context, ShareBradcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means every share reuses one PendingIntent aimed
        // at ShareBradcastReceiver, with its extras replaced each time.
        val ait = PendingIntent.getBroadcast(
            context, 0, sharedIntent,
            flag or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val chooser = Intent.createChooser(
            shareIntent,
            chooserTitle,
            ait.intentSender
        )
        // Unlike shareText, no NEW_TASK is added and no exception is caught, so the caller's
        // context and error handling decide the outcome.
        context.startActivity(chooser)
    }

    /**
     * 发送分享包含文本内容
     */
    fun shareText(
        context: Context, text: String
    ) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT

            // 适配分屏模式分享
            val sharedIntent = Intent(context, ShareBradcastReceiver::class.java)
            val ait = PendingIntent.getBroadcast(
                context, 0, sharedIntent,
                flags or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // A null title lets the system show its default chooser title. The receiver is
            // notified through the IntentSender when a target is picked.
            val ipt = Intent.createChooser(shareIntent, null, ait.intentSender)
            val is4Single = LiveTextConfig.source_id == "sidebar"
            if (context !is Activity || is4Single) {
                Log.d(TAG, "NEW_TASK")
                ipt.flags = ipt.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(ipt)
            if (is4Single && context is Activity) CommonUtils.taskAlphaAnimationEnter(context)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "shareMsg: " + e.message)
        }
    }

    /**
     * 发邮件 国内版本
     *
     * @param mail    邮件信息
     * @param context 上下文
     */
    fun clickMailDomestic(mail: String, context: Context) {
        val data = Intent(Intent.ACTION_SEND)
        // The recipient array has one entry. The message/rfc822 type plus the package pin the
        // launch to one mail client.
        data.putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
        data.type = "message/rfc822"
        data.setPackage("com.vivo.email")
        Intent.createChooser(data, "Choose Email Client")
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The result of openApp is ignored, so a missing client ends with only its log.
        openApp(context, data)
    }

    /**
     * 发邮件 外销版本
     *
     * @param mail    邮件信息
     * @param context 上下文
     */
    fun clickMailExport(mail: String, context: Context) {
        val recipients = arrayOf(mail)
        // The mailto Uri also carries the first recipient, and ACTION_SENDTO limits targets to
        // apps that handle that scheme.
        val uri = Uri.parse("mailto:" + recipients[0])
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(Intent.EXTRA_EMAIL, recipients)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        openApp(context, intent)
    }

    /**
     * 发短信
     *
     * @param context
     * @param phoneNumber 短信接收号码
     */
    fun sendMsg(context: Context, phoneNumber: String) {
        try {
            // The number is inserted raw into the smsto Uri. openApp already catches launch
            // failures and returns false.
            openApp(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber")))
        } catch (e: Exception) {
            Log.e(TAG, "sendMsg: " + e.message)
        }
    }

    /**
     * 调用电话
     *
     * @param phoneNum 要拨打的电话号码
     */
    @JvmStatic
    fun callTelephone(context: Context, phoneNum: String) {
        // DIAL only opens the dialer with the number filled in; placing the call is left to the
        // user.
        val tellIntent = Intent("android.intent.action.DIAL", Uri.parse("tel:$phoneNum"))
        tellIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            openApp(context, tellIntent)
            // 打开后播放动画
            val act = LiveTextManager.instance.context
            // The manager's context is used here, not the argument. as? gives null when it is not
            // an Activity.
            CommonUtils.taskAnimationEnter(act as? Activity)
        } catch (e: Exception) {
            Log.e(TAG, "callTelephone: failed, tel is $phoneNum" + e.message)
        }
    }

    /**
     * 跳转搜索引擎
     *
     * @param context the context
     */
    fun searchByWeb(context: Context, value: String) {
        try {
            // CommonUtils.isExport picks the search route.
            val ipt = if (!CommonUtils.isExport()) {
                searchByWebDomestic(context, value)
            } else {
                searchByWebExport(context, value)
            }
            // A false result means no activity could be launched, so the no-browser toast is
            // shown.
            if (!ipt) {
                ToastUtils.showToast(context.getString(R.string.livetext_browser_nouses))
            }
            // The enter animation runs whether or not the launch succeeded.
            CommonUtils.taskAnimationEnter(context as? Activity)
        } catch (exception: Exception) {
            // 弹出toast
            ToastUtils.showToast(context.getString(R.string.livetext_browser_nouses))
            Log.e(TAG, "searchByWeb.exception = " + exception.message)
        }
    }

    /**
     * 国内分离版搜索
     *
     * @param context the context
     * @return true: 跳转成功
     */
    fun searchByWebDomestic(context: Context, value: String): Boolean {
        // ACTION_WEB_SEARCH carries the text in the "query" extra.
        val ipt = Intent(Intent.ACTION_WEB_SEARCH)
        ipt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // 将待搜索的内容传入
        ipt.putExtra("query", value)
        // from_browser is set only when source_id is "browser".
        if (LiveTextConfig.source_id == "browser") {
            // 浏览器直接跳转
            ipt.putExtra("from_browser", true)
        }
        return openApp(context, ipt)
    }

    /**
     * google搜索功能
     *
     * @param context
     */
    fun searchByWebExport(context: Context, value: String): Boolean {
        // Uri.Builder encodes the value, so a b becomes q=a%20b in the query.
        val builder = Uri.Builder()
            .scheme("http")
            .authority("www.google.com")
            .path("/search")
            .appendQueryParameter("q", value)
        val intent = Intent(Intent.ACTION_VIEW, builder.build())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return openApp(context, intent)
    }

    /**
     * 打开地址或新网页
     *
     * @param url
     * @return true表示成功，false失败
     */
    fun openTheWebPage(context: Context?, url: String, packageName: String = ""): Boolean {
        if (!TextUtils.isEmpty(url)) {
            val uri = if (url.contains("://")) Uri.parse(url) else Uri.parse("https://$url")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                // A non-empty packageName pins the launch to that app. An uninstalled package then
                // throws and returns false.
                if (!TextUtils.isEmpty(packageName)) {
                    Log.d(TAG, "packageName is $packageName")
                    intent.setPackage(packageName)
                }
                val act = context ?: LiveTextManager.instance.context
                act.startActivity(intent)
                CommonUtils.taskAnimationEnter(act as? Activity)
            } catch (e: Exception) {
                Log.e(TAG, "openTheWebPage: failed, url is $url" + e.message)
                return false
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Distinct bit values, so they can be combined: 1 or 2 gives 3, meaning both map flags are
     * set.
     */
    val FLAG_NO_MAP_INSTALLED = 0
    val FLAG_BAIDU_MAP_INSTALLED = 1
    val FLAG_AMAP_INSTALLED = 2
    val FLAG_GOOGLE_MAP_INSTALLED = 4

    /**
     * 打包加密参数
     *
     * @param rawEncryptParam 原始加密参数
     * @return 打包后的加密参数
     */
    fun packageEncryptParam(rawEncryptParam: String): String {
        // The raw value is inserted without quoting, so it must already be a JSON value. For
        // example, a raw "x" including its quotes gives {"encrypt_param":"x"}.
        return "{\"encrypt_param\":" + rawEncryptParam + "}"
    }

    /**
     * 是否为OriginOS 4以上且Android 14及以上
     *
     * @return
     */
    fun isLivetextPic(): Boolean {
        // Both must hold: SystemUtils.isAboveOriginOs4() and SDK level UPSIDE_DOWN_CAKE or higher.
        val osVersion = SystemUtils.isAboveOriginOs4()
        return osVersion && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }

    fun getHideName(fileName: String): String {
        // Returns the name unchanged. Hiding comes only from the dot-prefixed directory that
        // callers write to.
        return fileName
    }

    fun getDefaultHomeIsVirtualSystemLauncher(context: Context): Boolean {
        try {
            // MATCH_DEFAULT_ONLY limits the lookup to activities that carry CATEGORY_DEFAULT,
            // which is the current default home.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addCategory(Intent.CATEGORY_HOME)
            val resolveInfo =
                context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // When no home resolves, !! throws. The catch logs it and the method returns false.
            Log.d(
                TAG,
                "packageName = " + resolveInfo!!.activityInfo.packageName + "activityInfo name =  " + resolveInfo.activityInfo.name
            )
            // True only when both the package and the activity class name match. A matching
            // package with another class gives false.
            return if ("com.vivo.privacylauncher" == resolveInfo.activityInfo.packageName
            ) "com.vivo.privacylauncher.VirtualSystemLauncher" == resolveInfo.activityInfo.name else false

        } catch (e: java.lang.Exception) {
            Log.e(TAG, "getDefaultHomeIsVirtualSystemLauncher error:" + e)
        }
        return false
    }

    /**
     * 获取精灵文件目录
     */
    fun getFileInHideFile(): File {
        // 过程中图片create存放地址
        val externalFilesPath: String = (Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        ).toString() + "/.TempDragFile/com.vivo.vtouch")
        // Same dot-prefixed Downloads folder that insertMediaStore writes to, created when
        // missing.
        val imgDir = File(externalFilesPath)
        if (!imgDir.exists()) {
            val isMkdirs = imgDir.mkdirs()
            Log.d(PicDownloadManager.TAG, "submit isMkdirs = $isMkdirs")
        }

        val timeStamp = System.currentTimeMillis()
        val sdf: DateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        val dateString = sdf.format(timeStamp).toString()
        val fileName = "IMG_$dateString"
        // Only the File object is built; nothing is created on disk. Calls within the same second
        // get the same path, since no counter is added as in insertMediaStore.
        return File("$externalFilesPath/$fileName" + ".png")
    }

}
