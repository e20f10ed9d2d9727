/*
 * Wraps the VBoost SDK in a singleton whose calls do anything only when
 * SystemUtils.isAboveOriginOs3() is true and the source id is "sidebar". init starts the SDK with
 * the LiveTextManager context and, when the callback reports code 0, registers report permission
 * for Constants.OCR_NER_PROMOTION. reportEvent then forwards events, and destroy releases the SDK.
 */
package com.vivo.livetextsdk.manager

import android.app.Application
import android.os.Bundle
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.vboostsdk.VBoostSDKManager

class BoostEventManager private constructor() {

    companion object {
        private const val TAG = "BoostEventManager"
        val instance: BoostEventManager = BoostEventManager()
    }

    private fun registerReportPermission(permissionId: Int){
        val code = VBoostSDKManager.getInstance().registerReportPermission(permissionId)
        Log.d(TAG, "registerReportPermission code=$code")
    }

    fun destroy(){
        if(SystemUtils.isAboveOriginOs3() && LiveTextConfig.source_id == "sidebar") {
            VBoostSDKManager.getInstance().destroy { code, data, extra ->
                Log.d(TAG, "destroy result=$code data=$data")
            }
        }
    }

    fun init(){
        if(SystemUtils.isAboveOriginOs3() && LiveTextConfig.source_id == "sidebar"){
            // The as? cast passes null when the context is not an Application.
            VBoostSDKManager.getInstance().init(LiveTextManager.instance.context as? Application, null){code, data, extra ->
                Log.d(TAG, "init result=$code data=$data")
                if(code == 0){
                    registerReportPermission(Constants.OCR_NER_PROMOTION)
                }
            }
        }
    }

    fun reportEvent(eventId: Int, isBegin: Boolean, data: Bundle?, extra: Bundle?): Boolean{
        if(SystemUtils.isAboveOriginOs3() && LiveTextConfig.source_id == "sidebar"){
            val code = VBoostSDKManager.getInstance().reportEvent(eventId, isBegin, data, extra)
            Log.d(TAG, "reportEvent code=$code begin=$isBegin")
            // True only for SDK code 0; a failed gate also returns false, so callers cannot tell
            // the two apart.
            return code == 0
        }
        return false
    }
}
