/*
 * Entry point of the SDK, reached through the shared companion instance. initSdk stores the
 * Application, may install a LiveTextConfig, and sets debug logging from a system setting. It then
 * initialises AiSdkManager and TraceManager. The manager hands out presenters and answers support
 * checks that combine SupportUtils system capability with device type and window mode. context
 * throws until initSdk has run, so every support check needs that call first.
 */
package com.vivo.livetextsdk.manager

import android.app.Application
import android.content.Context
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.presenter.PhotoPresenter
import com.vivo.livetextsdk.presenter.ProcessPresenter
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.DeleteFileUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.SupportUtils
import com.vivo.livetextsdk.widget.DebugConfig

class LiveTextManager {

    private var application: Context? = null
    var debugConfig = DebugConfig()

    var isInFreeFormMode = false


    private fun initObj(application: Application) {
        // Debug logging turns on only when the setting reads exactly "1".
        Log.isPropOpenDebug = SupportUtils.getSettingVivoLivetextDebug().equals("1")
        // initSdk assigns application before calling this, so this.application is already set
        // here.
        AiSdkManager.instance.init(this.application, application)
        TraceManager.instance.init()
    }

    fun initSdk(app: Application) {
        Log.d(TAG, "initSdk VERSION_CODE=4300")
        application = app
        initObj(app)
    }

    fun initSdk(app: Application, config: LiveTextConfig) {
        Log.d(TAG, "initSdk VERSION_CODE=4300")
        application = app
        LiveTextConfig.config = config
        initObj(app)
        // Only this overload clears out-of-date cache files, and it does so on a worker thread.
        VWorkerManager.execute { DeleteFileUtils.deleteCacheFileOutTime() }
    }

    fun getPhotoPresenter(): IPhotoPresenter {
        // Returns a new PhotoPresenter on every call, unlike the shared ProcessPresenter.
        return PhotoPresenter()
    }

    fun getProcessPresenter(): IProcessPresenter {
        return ProcessPresenter.getInstance()
    }

    /**
     * Pads and foldables are supported whenever the system supports live text. Phones also need
     * the TRANSLATOR, INPUT_BOX, TYPE_WRITING or SIDE_BAR source, or else full window mode. For
     * example, a phone with source ALBUM in split screen gets false.
     */
    fun isSupport(): Boolean {
        var isSupport = false
        val isPad = ProductUtils.isPadProduct() || ProductUtils.isFoldableProduct()
        if (isSupportFromSystem()) {
            isSupport = if (isPad) {
                true
            } else {
                (LiveTextConfig.TRANSLATOR == LiveTextConfig.source_id
                        || LiveTextConfig.INPUT_BOX == LiveTextConfig.source_id
                        || LiveTextConfig.TYPE_WRITING == LiveTextConfig.source_id
                        || LiveTextConfig.SIDE_BAR == LiveTextConfig.source_id || (!isPad && isSupportWindowMode(
                    context
                )))
            }
        }
        return isSupport
    }

    fun isSupportCutoutFromSystem(): Boolean {
        return SupportUtils.isSupportCutout(context)
    }

    //系统支持抠图,且为平板、折叠屏或非分屏、非自由窗口模式
    fun isSupportCutoutPic(): Boolean {
        val isPad = ProductUtils.isPadProduct()
        val isFoldable = ProductUtils.isFoldableProduct()
        // A phone in split screen gets false even with system cutout support, while a pad or
        // foldable ignores window mode.
        return SupportUtils.isSupportCutout(context) && (isSupportWindowMode(context) || isPad || isFoldable)
    }

    fun isSupportFromSystem(): Boolean {
        return SupportUtils.isSupportLiveText(context)
    }

    fun isSupportWindowMode(context: Context): Boolean {
        // Full window mode requires both that the caller-set freeform flag is off and that the
        // system reports no multi-window mode.
        return !isInFreeFormMode && !SupportUtils.isInMultiWindowMode(context)
    }

    val context: Context
        get() = application!!

    companion object {
        var instance = LiveTextManager()

        private const val TAG = "LiveTextManager"
    }
}
