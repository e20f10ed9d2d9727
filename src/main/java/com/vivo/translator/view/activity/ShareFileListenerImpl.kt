/*
 * Share callback for FloatActivity. A non-empty file path is passed to SharePicUtils to share the
 * picture, an empty path shows the share-failed toast, and a failure is only logged under the
 * FloatActivity tag.
 */
package com.vivo.translator.view.activity

import android.text.TextUtils
import app.AppTranslator
import com.vivo.translator.R
import app.util.LogUtil2
import app.util.SharePicUtils
import app.util.ToastUtil

class ShareFileListenerImpl(private val activity: FloatActivity) : FloatActivity.ShareCallback {
    override fun onSuccess(filePath: String) {
        LogUtil2.logDebug("FloatActivity", "onCreateShareFileSuccess file path = $filePath")
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast(AppTranslator.application.getString(R.string.pic_share_failed))
        } else {
            SharePicUtils.sharePicture(activity, filePath)
        }
    }

    override fun onFailure() {
        LogUtil2.logDebug("FloatActivity", "onCreateShareFileFail")
    }
}
