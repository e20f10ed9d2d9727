/*
 * Callback that receives a ResponseResult; a non-null result has its code and message joined into
 * a string, and a null result is ignored.
 */
package com.vivo.system.translators.lib.framework.nmtlocal

import com.vivo.aisdk.nmt.local.internal.CommApiCallBack
import com.vivo.aisdk.nmt.local.internal.ResponseResult

class PreloadCommApiCallBackCallback internal constructor(
    holder: NmtLocalHolder?
) : CommApiCallBack<ResponseResult?>() {
    public override fun onCallBack(result: ResponseResult?) {
        if (result != null) {
            val text = "${result.code}  ${result.msg}"
        }
    }
}
