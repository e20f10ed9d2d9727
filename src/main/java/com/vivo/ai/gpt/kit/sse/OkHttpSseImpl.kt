package com.vivo.ai.gpt.kit.sse

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils

/**
 * The SSE engine: init takes the account params (appId and appKey are needed to sign the
 * stream's requests) into KitConfig.
 */
class OkHttpSseImpl : IOkHttpSseStream {
    @Volatile
    private var mIsInit = false

    override fun init(params: HashMap<String, String>, listener: InitListener?) {
        if (params["appId"].isNullOrEmpty() || params["appKey"].isNullOrEmpty()) {
            KitLogUtils.e("OkHttpSseImpl", "init without appId or appKey")
            listener?.onError(-500, "appId or appKey is empty")
            return
        }
        KitConfig.updateInitParams(params)
        mIsInit = true
        listener?.onSuccess()
    }

    override fun isInit(): Boolean = mIsInit

    override fun resetConfig(map: HashMap<String, String>) {
        KitConfig.updateInitParams(map)
    }

    override fun unInit() {
        mIsInit = false
    }
}
