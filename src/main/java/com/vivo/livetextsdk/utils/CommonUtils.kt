/*
 * Shared helpers for the text SDK: point and corner geometry, tap debouncing, opening a target
 * link in a configurable order, clipboard copying, package label lookup and version comparison.
 * The click time and the cached export flag live in object fields, so every caller in the process
 * shares them. openUrlByOrder first checks the order string with orderIsValid, then walks its
 * targets, using isFastAppPlatformInstalled and install checks before passing the link to
 * InteractionUtils. copyMessage takes its clip extras from getBackAPK and consults isExport only
 * when the source is not the translator.
 */
package com.vivo.livetextsdk.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.FfpmManager
import java.util.Locale
import kotlin.math.sqrt

object CommonUtils {

    private const val TAG = "CommonUtils"

    private var WECHAT_VERSION_NAME: String = ""

    /**
     * 获取本次点击时间与上次点击时间，时间间隔过短则认为是快速点击
     */
    private var mLastClickTime: Long = 0		// 上次点击时间
    /**
     * Holds the cached property result; it is meaningful only after mIsInitExported has been set
     * to true.
     */
    private var mIsExported: Boolean = false
    private var mIsInitExported: Boolean = false

    /**
     * 计算两点之间的距离
     */
    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        // Plain Euclidean distance; for (0,0) and (3,4) it returns 5.
        return sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
    }

    /**
     * 获取视觉矩形框的各顶点坐标
     */
    @JvmStatic
    fun getMoreHeight(array: FloatArray): FloatArray {
        // The array holds four corners as x,y pairs and must have at least 8 entries. Delta is one
        // fifth of the vertical span from array[1] to array[7]; for y values 100 and 150 it is 10.
        // Each corner then moves out by delta on both axes: the first left and up, the second
        // right and up, the third right and down, the fourth left and down.
        val delta: Float = (array[7] - array[1]) * 1.0.toFloat() / 5

        return floatArrayOf(
            array[0] - delta, array[1] - delta,
            array[2] + delta, array[3] - delta,
            array[4] + delta, array[5] + delta,
            array[6] - delta, array[7] + delta
        )
    }

    /**
     * 获取当前屏幕的刷新率
     */
    @JvmStatic
    fun getScreenRefreshRate(): Float {
        // Reads the display through the SDK-wide context held by LiveTextManager, not through a
        // caller's context.
        val windowManager = LiveTextManager.instance.context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay.refreshRate
    }

    @JvmStatic
    val isDoubleClick: Boolean
        /**
         * 获取是否为两次点击间隔时长小于阈值
         */
        get() {
            // abs also treats a clock that moved backward as a short gap. A rejected call does not
            // update mLastClickTime, so the window counts from the last accepted click: calls at
            // 0, 600 and 1100 ms return false, true, false.
            if (Math.abs(System.currentTimeMillis() - mLastClickTime) < 1000) {
                return true
            }

            // 记录本次点击时间
            mLastClickTime = System.currentTimeMillis()
            return false
        }

    /**
     * 按照顺序打开链接
     */
    @JvmStatic
    fun openUrlByOrder(
        h5url: String, appUrl: String, packageName: String,
        versionCode: Int, fastAppUrl: String, order: String, context: Context?, isClick: Boolean = true
    ) {
        var order = order
        // An empty or unrecognised order falls back to the default, so a bad value still tries
        // every kind of target.
        if (TextUtils.isEmpty(order) || !orderIsValid(order)) {
            Log.e(TAG, "openUrlByOrder: order empty, use default order: fast:app:h5")
            order = "fast:app:h5"
        }

        Log.i(TAG, "openUrlByOrder.order = $order")

        // Targets are tried in the order given. The loop stops after the first target whose
        // condition holds is opened.
        for (type in order.split(":".toRegex()).dropLastWhile { it.isEmpty() }) {
            when (type) {
                "fast" -> {
                    // A fast-app link is used only when the fast-app platform package is
                    // installed.
                    if ((!TextUtils.isEmpty(fastAppUrl)) && isFastAppPlatformInstalled) {
                        InteractionUtils.openHybird(context, fastAppUrl)
                        return
                    }
                }
                "app" -> {
                    // When isClick is false the install check is skipped, and a non-empty appUrl
                    // is opened as it is. If no target qualifies, the method returns without
                    // opening anything.
                    if ((!TextUtils.isEmpty(appUrl))
                        && (!isClick || InteractionUtils.isAppInstalled(
                            LiveTextManager.instance.context,
                            packageName, versionCode
                        ))
                    ) {
                        InteractionUtils.openApp(context, appUrl)
                        return
                    }
                }
                "h5" -> {
                    if (!TextUtils.isEmpty(h5url)) {
                        InteractionUtils.openTheWebPage(context, h5url)
                        return
                    }
                }
            }
        }
    }

    /**
     * 判断order字段是否合规
     * @param order 指令
     * @return bool
     */
    private fun orderIsValid(order: String?): Boolean {
        // The order is valid only when it has at least one part and every part is h5, app or fast.
        // "app:h5" and "h5:" pass; "app:web", "a::h5" and ":" fail, the last because dropping
        // trailing empty parts leaves an empty list.
        if (TextUtils.isEmpty(order)) {
            return false
        }

        var valid = false
        for (str in order!!.split(":".toRegex()).dropLastWhile { it.isEmpty()
        }) {
            if (!(TextUtils.equals(str, "h5")
                        || (TextUtils.equals(str, "app"))
                        || (TextUtils.equals(str, "fast")))
            ) {
                valid = false
                break
            }
            valid = true
        }

        Log.d(TAG, "orderIsValid: $valid")
        return valid
    }

    /**
     * 复制图片
     */
    fun copyImage(label: String?, uri: Uri?, context: Context, type: String? = "jpg") {
        Log.d(TAG, "copyImage uri = $uri")

        // The nullable cast lets a missing clipboard service skip setPrimaryClip without an
        // exception.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val item = ClipData.Item(uri)
        // The MIME type is built from type, so the default gives "image/jpg".
        val clip = ClipData(label, arrayOf<String>("image/$type"), item)
        // Read, write and persistable access to the uri is granted to the system package and to
        // one other package, so they can read the image from the clip.
        context.grantUriPermission("android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        context.grantUriPermission("com.vivo.widget.ui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * 复制文本
     * @param context context
     * @param msg 文本
     */
    fun copyMessage(context: Context, msg: String?) {
        try {
            // Any exception in this block, including a failed cast, is reported through
            // FfpmManager and no toast is shown.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", msg)

            // The extras tag the clip with this SDK as its source and with the package that
            // getBackAPK picks.
            val bundle = PersistableBundle()
            bundle.putString("vivo.content.extra.source", "livetext")
            bundle.putString("vivo.content.extra.background_pkg", getBackAPK(context))
            clipData.description.extras = bundle
            clipboard.setPrimaryClip(clipData)
            // Because && short-circuits, the slow property read in isExport runs only when the
            // source is not the translator.
            if ("translator" != LiveTextConfig.source_id && !isExport()) {
                ToastManager.showToast(context, context.getString(R.string.livetext_has_copy), Toast.LENGTH_SHORT)
            }
        } catch (e: Exception) {
            FfpmManager.instance.reportFfpmData("10120_5", "10120_5_1", 3, 1, "e = $e")
        }
    }

    /**
     * 用packageName获取应用名称
     * @param context context
     * @param packageName 包名
     * @return 应用名称
     */
    fun getApplicationLabelByPackageName(context: Context, packageName: String): String {
        // An empty name, or a package that cannot be found, gives an empty label.
        if (TextUtils.isEmpty(packageName)) {
            return ""
        }

        val packageManager = context.packageManager
        var result = ""
        try {
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val applicationLabel = packageManager.getApplicationLabel(applicationInfo)
            result = applicationLabel.toString()
        } catch (exception: PackageManager.NameNotFoundException) {
        }
        Log.d(TAG, "getApplicationLabelByPackageName: $packageName,$result")
        return result
    }

    /**
     * 获取拷贝内容粘贴的app
     */
    fun getBackAPK(context: Context): String {
        // Unknown source ids, and a sidebar source with no backgroundComponent, fall through to
        // the default package.
        when (LiveTextConfig.source_id) {
            "browser" -> return "com.vivo.browser"
            "translator" -> return "com.vivo.translator"
            "picture" -> return "com.vivo.gallery"
            "sidebar" -> {
                LiveTextConfig.backgroundComponent?.let {  return it.packageName.toString() }
            }
        }
        return "com.vivo.vtouch"
    }

    fun isExport(): Boolean {
        /**
         * 反射获取SystemProperties 属性 不建议频繁调用 consumer多耗时操作，本flag获取操作，要放前面 && 后面
         * @return mIsExported
         */
            // The system property is read once per process and then cached. If the property is
            // absent, "no" is used, so the result is not-export.
            if (!mIsInitExported) {
                val readablePackages = ReflectUtils.getStaticValue(
                    "android.os.SystemProperties"
                    , "get", "ro.vivo.product.overseas", "no"
                )

                // Only the exact value "yes" marks the build as export.
                mIsExported = ("yes" == readablePackages as String)
                mIsInitExported = true
            }
            return mIsExported
        }

    val isFastAppPlatformInstalled: Boolean
        /**
         * 判断快应用平台是否安装
         * @return 快应用平台安装结果
         */
        get() = InteractionUtils.isAppInstalled(LiveTextManager.instance.context, "com.vivo.hybrid")

    /**
     * 判断当前系统是否为rtl阿语布局
     */
    fun isRtl(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /**
     * 判断是否需要添加详情按钮
     */
    fun shouldAddDetailButton(
        h5url: String, appUrl: String, packageName: String,
        versionCode: Int, fastAppUrl: String
    ): Boolean {
        // && binds tighter than ||, so this is true if h5url is set, or appUrl is set and the app
        // is installed at versionCode, or fastAppUrl is set and the platform is installed. Unlike
        // openUrlByOrder, the app branch always checks installation.
        return ((!TextUtils.isEmpty(h5url))
                || ((!TextUtils.isEmpty(appUrl))
                && InteractionUtils
            .isAppInstalled(LiveTextManager.instance.context, packageName, versionCode)
                || ((!TextUtils.isEmpty(fastAppUrl)) && isFastAppPlatformInstalled))
                )
    }


    /**
     * 手势返回应用内部动画，设置一个透明效果
     */
    fun taskAlphaAnimationEnter(context: Activity?) {
        // A null activity is ignored. overridePendingTransition applies only when it is called
        // just after startActivity or finish.
        if (context != null) {
            context.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
            Log.d(TAG, "task alpha animation enter")
        }
    }

    /**
     * 查找系统跨应用动画资源
     */
    fun taskAnimationEnter(context: Activity?) {
        if (context != null) {
            // getIdentifier returns 0 when the framework has no animation with that name.
            val taskOpenEnter = context.resources.getIdentifier("task_open_enter", "anim", "android")
            val taskOpenExit = context.resources.getIdentifier("task_open_exit", "anim", "android")
            Log.d(TAG, "task animation enter")
        }
    }

    /**
     * True when version1 is the same as or newer than version2, comparing the dot-separated parts
     * as numbers ("2.0.0.5" against "2.0.0.10" is older); a part that is not a number counts as 0.
     */
    fun versionChecked(version1: String, version2: String): Boolean {
        val a = version1.split(".")
        val b = version2.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) {
                return x > y
            }
        }
        // All parts are equal here. Missing parts count as 0, so "1.0" against "1" gives true,
        // while "1.2" against "1.10" returned false above because 2 < 10.
        return true
    }
}
